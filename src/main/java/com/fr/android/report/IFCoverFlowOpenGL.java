/*
 * Keeps one float, offset, as the position shown in the middle: gestures move it, snapTo animates
 * it to a whole tile, and onDraw lays out up to three tiles on each side of it through
 * getTileRect. The listener supplies the count and the page images, which are cached by position
 * and dropped once they fall outside the drawn range. Without a listener the count is 0, clamp
 * gives 0 and nothing is drawn. The listener hears tileOnTop when a snap finishes and
 * topTileClicked when the middle tile is tapped.
 */
package com.fr.android.report;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Cover flow of page images: the selected tile sits in the middle at full size, its neighbours
 * shrink and overlap on both sides. Dragging or flinging moves through the tiles, the view snaps
 * to the nearest one, and tapping the middle tile reports it. Drawn with a Canvas.
 */
public class IFCoverFlowOpenGL extends View {

    public interface CoverFlowListener {
        int getCount(IFCoverFlowOpenGL view);

        Bitmap getImage(IFCoverFlowOpenGL view, int position);

        void tileOnTop(IFCoverFlowOpenGL view, int position);

        void topTileClicked(IFCoverFlowOpenGL view, int position);
    }

    private static final int VISIBLE_SIDE_TILES = 3;
    private static final float SIDE_SCALE = 0.7f;
    private static final float TILE_HEIGHT_RATIO = 0.6f;
    private static final long SNAP_DURATION = 250;

    private CoverFlowListener listener;
    /**
     * Position shown in the middle, in tiles; fractional while dragging.
     */
    private float offset = 0;
    /**
     * A null image from the listener is stored but reads back as null, so that position is asked
     * for again on the next draw.
     */
    private final SparseArray<Bitmap> images = new SparseArray<Bitmap>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF tileRect = new RectF();
    private final GestureDetector gestureDetector;
    private ValueAnimator snapAnimator;

    public IFCoverFlowOpenGL(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running snap, so a new drag starts from the current fractional offset
                // instead of fighting the animation.
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old finger position minus the new one, so dragging left raises
                // the offset; e.g. width 800 gives a spacing of 200, and a 100 px drag moves half
                // a tile.
                offset = clamp(offset + distanceX / getTileSpacing());
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling moves at least one tile in its direction, more when faster.
                int tiles = Math.max(1, (int) (Math.abs(velocityX) / (getTileSpacing() * 4)));
                // Velocity is in pixels per second: with a spacing of 200, a fling of -2000 px/s
                // gives 2000 / 800 = 2.5, so 2 tiles toward higher positions. snapTo clamps the
                // target to the pages there are.
                snapTo(Math.round(offset) + (velocityX < 0 ? tiles : -tiles));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The middle tile is the rounded offset; a tap beside it steps one tile toward the
                // side tapped.
                int selected = Math.round(offset);
                getTileRect(selected, tileRect);
                if (tileRect.contains(e.getX(), e.getY())) {
                    if (listener != null) {
                        listener.topTileClicked(IFCoverFlowOpenGL.this, selected);
                    }
                } else {
                    snapTo(e.getX() < getWidth() / 2f ? selected - 1 : selected + 1);
                }
                return true;
            }
        });
    }

    public void setCoverFlowListener(CoverFlowListener listener) {
        this.listener = listener;
        images.clear();
        offset = clamp(offset);
        invalidate();
    }

    /**
     * Shows the given position in the middle without animation.
     */
    public void setSelection(int position) {
        offset = clamp(position);
        invalidate();
    }

    public void setBackgroundTexture(int drawableId) {
        setBackgroundResource(drawableId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A lift or cancel snaps to the nearest tile, which finishes a plain drag, unless a fling
        // or side tap has already started a snap.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (snapAnimator == null || !snapAnimator.isRunning())) {
            snapTo(Math.round(offset));
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count <= 0) {
            return;
        }
        int center = Math.round(offset);
        // Drops cached images before drawing, keeping only the seven positions this frame can
        // show.
        releaseImagesOutside(center - VISIBLE_SIDE_TILES, center + VISIBLE_SIDE_TILES);
        // Far tiles first, so nearer tiles overlap them and the middle one is on top.
        for (int distance = VISIBLE_SIDE_TILES; distance >= 0; distance--) {
            drawTile(canvas, center - distance, count);
            if (distance != 0) {
                drawTile(canvas, center + distance, count);
            }
        }
    }

    private void drawTile(Canvas canvas, int position, int count) {
        // Positions past either end are skipped, so the first and last pages show fewer side
        // tiles.
        if (position < 0 || position >= count) {
            return;
        }
        Bitmap image = getImage(position);
        if (image == null) {
            return;
        }
        getTileRect(position, tileRect);
        // Keep the image's aspect ratio inside the tile.
        float scale = Math.min(tileRect.width() / image.getWidth(), tileRect.height() / image.getHeight());
        float w = image.getWidth() * scale;
        float h = image.getHeight() * scale;
        tileRect.set(tileRect.centerX() - w / 2, tileRect.centerY() - h / 2, tileRect.centerX() + w / 2, tileRect.centerY() + h / 2);
        float distance = Math.abs(position - offset);
        // Opacity drops 20% per tile of distance, down to 40%: distance 0 gives 255, 1 gives 204,
        // and 3 gives 102.
        paint.setAlpha((int) (255 * Math.max(0.4f, 1 - distance * 0.2f)));
        canvas.drawBitmap(image, null, tileRect, paint);
    }

    /**
     * The area of a tile: full size in the middle, smaller and shifted sideways further out.
     */
    private void getTileRect(int position, RectF rect) {
        float delta = position - offset;
        // Scale falls linearly from 1 in the middle to SIDE_SCALE at one tile out and stays there.
        // E.g. for an 800x600 view at delta 1, the tile is 280x252 with its centre at x = 400 +
        // 200 = 600.
        float scale = Math.abs(delta) >= 1 ? SIDE_SCALE : 1 - (1 - SIDE_SCALE) * Math.abs(delta);
        float height = getHeight() * TILE_HEIGHT_RATIO * scale;
        float width = getWidth() * 0.5f * scale;
        float centerX = getWidth() / 2f + delta * getTileSpacing();
        float centerY = getHeight() / 2f;
        rect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    private float getTileSpacing() {
        // Kept at least 1, so onScroll and onFling never divide by zero while the view has no
        // width yet.
        return Math.max(1, getWidth() / 4f);
    }

    private void snapTo(int position) {
        final int target = (int) clamp(position);
        // Only one animator may drive offset at a time.
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        snapAnimator = ValueAnimator.ofFloat(offset, target);
        snapAnimator.setDuration(SNAP_DURATION);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
                // Fires on the frame where the animation reaches its end, with the clamped target.
                if (animation.getAnimatedFraction() >= 1f && listener != null) {
                    listener.tileOnTop(IFCoverFlowOpenGL.this, target);
                }
            }
        });
        snapAnimator.start();
    }

    private int getCount() {
        return listener == null ? 0 : listener.getCount(this);
    }

    private float clamp(float position) {
        // Gives a result in 0..count-1; when the count is 0, the upper bound is -1 and the result
        // is 0.
        return Math.max(0, Math.min(position, getCount() - 1));
    }

    private Bitmap getImage(int position) {
        Bitmap image = images.get(position);
        if (image == null && listener != null) {
            image = listener.getImage(this, position);
            images.put(position, image);
        }
        return image;
    }

    /**
     * Drops images that are no longer on screen, so only a few page images are held at once.
     */
    private void releaseImagesOutside(int first, int last) {
        // Walks backwards because removeAt shifts the later entries down.
        for (int i = images.size() - 1; i >= 0; i--) {
            int key = images.keyAt(i);
            if (key < first || key > last) {
                images.removeAt(i);
            }
        }
    }
}
