/*
 * Lets the user draw freehand colored strokes over an optional background bitmap, with undo and
 * redo. Touch events on the UI thread become messages for DrawHandler, which runs on a "DRAW"
 * HandlerThread started from surfaceCreated. That thread owns the stroke list, rebuilds an
 * off-screen cache bitmap and posts it to the SurfaceView. After each change to the visible stroke
 * count it posts enable/disable messages through MainHandler to the main looper, where the button
 * listener runs. The background and the listener are read only when DrawHandler and MainHandler
 * are built, so both setters must run before the surface first appears.
 */
package com.fr.android.platform.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.fr.android.stable.IFHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 分享标注层，同{@link SurfaceView}保持同步
 */
public class IFCommentLayer extends FrameLayout {

    private static final String TAG = "IFCommentLayer";

    /**
     * Pen width handed to IFHelper.dip2px; the result becomes the DrawHandler paint stroke width.
     */
    private static final int STROKE_WIDTH = 3;

    /**
     * 背景bitmap
     */
    private Bitmap captureBitmap = null;

    /**
     * 绘图区
     */
    private SurfaceView commentView;

    /**
     * 绘图线程的handler
     */
    private DrawHandler drawHandler;

    /**
     * 主线程handler
     */
    private MainHandler mainHandler;

    /**
     * Lays a full-size SurfaceView over a white background. The surface callback creates, and
     * later quits, the draw thread.
     */
    public IFCommentLayer(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        commentView = new SurfaceView(context);
        addView(commentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //设置背景透明，不对替换的界面进行遮挡
        commentView.setDrawingCacheBackgroundColor(0);
        commentView.getHolder().addCallback(new SurfaceHolder.Callback() {
            // This unstarted thread is replaced on the first surfaceCreated, because drawHandler
            // is still null then.
            private HandlerThread drawThread = new HandlerThread("DRAW");

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A new thread and handler are built on first creation, or after surfaceDestroyed
                // has nulled drawThread; otherwise the running handler is kept as is.
                if (drawHandler == null || drawThread == null) {
                    DrawHandler previous = drawHandler;
                    drawThread = new HandlerThread("DRAW");
                    drawThread.start();
                    // The background is copied into the handler here, so a later setCaptureBitmap
                    // only takes effect for a handler built after it.
                    drawHandler = new DrawHandler(drawThread.getLooper(), holder, IFHelper.dip2px(getContext(), STROKE_WIDTH), captureBitmap);
                    if (previous != null) {
                        // Strokes, undo position and pen color carry over to the new draw thread.
                        drawHandler.pathCache = previous.pathCache;
                        drawHandler.displayedCount = previous.displayedCount;
                        drawHandler.willColor = previous.willColor;
                    }
                }
                // Built once, so the listener set at this moment is the one that receives every
                // later button-state change.
                if (mainHandler == null) {
                    mainHandler = new MainHandler(buttonStatusListener);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Handled on the draw thread, which sizes the cache bitmap to the surface and
                // redraws all visible strokes.
                drawHandler.sendChangeSurfaceMsg(width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // drawHandler is left non-null, so input after this still posts to the quit looper
                // and is not delivered until a new surface builds a new handler.
                if (drawThread != null) {
                    drawThread.quit();
                    drawThread = null;
                }
            }
        });
    }

    /**
     * Read only when MainHandler is created in surfaceCreated.
     */
    public IFShareBar.ButtonStatusListener buttonStatusListener;

    /**
     * 设置按钮状态监听
     */
    public void setButtonStatusListener(IFShareBar.ButtonStatusListener buttonStatusListener) {
        this.buttonStatusListener = buttonStatusListener;
    }

    /**
     * DOWN starts a path, MOVE extends it and UP commits it, each as a message processed in order
     * on the draw thread. Coordinates are truncated to int.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawHandler == null) {
            // No surface yet: the gesture is not claimed, so none of it reaches a later draw thread.
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The raw action is not masked, so CANCEL and secondary-pointer actions match no case:
        // they are consumed but send nothing, and the stroke in progress is not committed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawHandler.sendDrawNewPathMsg(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawHandler.sendDrawNewPointMsg(x, y);
                break;
            case MotionEvent.ACTION_UP:
                drawHandler.sendCacheNewPathMsg();
                break;
        }
        return true;
    }

    /**
     * 向后
     */
    public void redo() {
        // Shows one more hidden stroke; the count is clamped to the list size on the draw thread.
        if (drawHandler != null) {
            drawHandler.sendIncreaseDisplayedCountMsg();
        }
    }

    /**
     * 向前
     */
    public void undo() {
        // Hides the most recent visible stroke; strokes stay in the list and the count stops at 0.
        if (drawHandler != null) {
            drawHandler.sendDecreaseDisplayCountMsg();
        }
    }

    /**
     * 设置新的笔的颜色
     *
     * @param color 颜色值
     */
    public void resetWillColor(@ColorInt int color) {
        // Applies only to strokes started after the message is handled; the stroke being drawn
        // keeps its color.
        if (drawHandler != null) {
            drawHandler.sendSetWillColorMsg(color);
        }
    }

    /**
     * 设置背景
     *
     * @param bitmap 背景bitmap
     */
    public void setCaptureBitmap(Bitmap bitmap) {
        // Only stored here; DrawHandler copies it when it is constructed.
        this.captureBitmap = bitmap;
    }

    /**
     * 获取当前标注的bitmap
     *
     * @return 标注后的bitmap
     */
    public Bitmap captureComment() {
        // Renders on the calling thread into a bitmap the size of this layout, never into the
        // surface. drawCachePath(Canvas) scales the background over the whole canvas, or fills
        // white, then draws the visible strokes. It needs a created surface (drawHandler set) and
        // a nonzero layout size, since createBitmap rejects zero dimensions.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawHandler.drawCachePath(canvas);
        return bitmap;
    }

    /**
     * A Path that remembers the pen color it was started with and begins at the touch-down point.
     */
    private class ColorPath extends Path {

        private int color = Color.TRANSPARENT;

        private ColorPath(int color, int x, int y) {
            this.color = color;
            moveTo(x, y);
        }

        public int getColor() {
            return color;
        }
    }

    /**
     * 绘图线程的handler
     */
    private class DrawHandler extends Handler {
        /**
         * Message codes. Depending on the code, arg1/arg2 carry width/height, x/y, or a color in
         * arg1.
         */
        private static final int CHANGE_SURFACE = 1;

        private static final int INCREASE_DISPLAYED_COUNT = 2;

        private static final int DECREASE_DISPLAYED_COUNT = 3;

        private static final int DRAW_NEW_PATH = 4;

        private static final int DRAW_NEW_POINT = 5;

        private static final int SET_WILL_COLOR = 6;

        private static final int CACHE_NEW_PATH = 7;

        /**
         * 当前显示的path数量
         */
        private int displayedCount;

        /**
         * 背景bitmap
         */
        private Bitmap background;

        /**
         * 背景bitmap矩阵
         */
        private Rect backgroundBound = new Rect();

        /**
         * 缓存区的引用
         */
        private SurfaceHolder surfaceHolder;

        /**
         * 缓存区新加path
         */
        private ColorPath currentPath;

        /**
         * path列表，包含至有标识的总数
         */
        private List<ColorPath> pathCache;

        /**
         * 缓存区bitmap，同{@link DrawHandler#surfaceHolder}同步
         */
        private Bitmap cacheBitmap;

        /**
         * 缓存区bitmap矩阵
         */
        private Rect cacheBound = new Rect();

        /**
         * 画笔
         */
        private Paint paint;

        /**
         * 画笔颜色
         */
        private int willColor = Color.RED;

        /**
         * Starts with an empty stroke list and count 0. With a background, its full bounds become
         * the source rectangle and an RGB_565 cache of the same size is made. Without one, the
         * cache stays null until CHANGE_SURFACE.
         */
        private DrawHandler(@NonNull Looper looper, @NonNull SurfaceHolder holder, float strokeWidth, Bitmap background) {
            super(looper);
            surfaceHolder = holder;

            pathCache = new LinkedList<ColorPath>();
            displayedCount = 0;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            this.background = background;
            if (background != null) {
                backgroundBound.set(0, 0, background.getWidth(), background.getHeight());

                cacheBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.RGB_565);
            }
        }

        @Override
        @WorkerThread
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Size taken before the switch; the redo clamp uses it.
            final int maxSize = pathCache.size();
            int what = msg.what;
            int arg1 = msg.arg1;
            int arg2 = msg.arg2;
            switch (what) {
                case CHANGE_SURFACE:
                    // Zero or negative sizes are ignored. cacheBound becomes the source rectangle
                    // used to blit the cache onto the surface.
                    if (arg1 > 0 && arg2 > 0) {
                        cacheBound.set(0, 0, arg1, arg2);
                        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                            cacheBitmap.recycle();
                        }
                        cacheBitmap = Bitmap.createBitmap(arg1, arg2, Bitmap.Config.RGB_565);
                        drawCachePath();
                    }
                    break;
                case INCREASE_DISPLAYED_COUNT:
                    // Redo clamp: with 3 strokes, a count of 1 becomes 2, and a count of 3 stays
                    // 3.
                    displayedCount++;
                    if (displayedCount > maxSize) {
                        displayedCount = maxSize;
                    }
                    sendChangeButtonStatueMsg(displayedCount);
                    drawCachePath();
                    break;
                case DECREASE_DISPLAYED_COUNT:
                    // Undo never goes below 0.
                    displayedCount--;
                    if (displayedCount < 0) {
                        displayedCount = 0;
                    }
                    sendChangeButtonStatueMsg(displayedCount);
                    drawCachePath();
                    break;
                case DRAW_NEW_PATH:
                    // Any unfinished path is dropped and a new one starts at the touch point with
                    // the current pen color.
                    currentPath = new ColorPath(willColor, arg1, arg2);
                    drawNewPath();
                    break;
                case DRAW_NEW_POINT:
                    // Needs currentPath from a preceding DRAW_NEW_PATH; each move adds a straight
                    // segment.
                    currentPath.lineTo(arg1, arg2);
                    drawNewPath();
                    break;
                case CACHE_NEW_PATH:
                    // Locked because captureComment reads the list from the UI thread. The stroke
                    // is inserted at the visible count, not appended. Example: with 3 strokes
                    // after two undos (count 1), it goes in at index 1 and the count becomes 2.
                    // The two hidden strokes move to indexes 2 and 3 and can still be redone after
                    // it.
                    synchronized (pathCache) {
                        pathCache.add(displayedCount, currentPath);
                        currentPath = null;
                        displayedCount++;
                    }
                    sendChangeButtonStatueMsg(displayedCount);
                    drawCachePath();
                    break;
                case SET_WILL_COLOR:
                    // Only stored; later DRAW_NEW_PATH messages read it.
                    willColor = arg1;
                    break;
            }
        }

        /**
         * 绘制新path
         */
        private void drawNewPath() {
            // Preview while a finger is down: blits the cache (background plus committed strokes)
            // scaled to the surface, then draws the unfinished path on top without baking it into
            // the cache.
            Canvas canvas = surfaceHolder.lockCanvas();
            if (cacheBitmap != null && cacheBitmap.getWidth() > 0 && cacheBitmap.getHeight() > 0) {
                canvas.drawBitmap(cacheBitmap, cacheBound, canvas.getClipBounds(), paint);
            }
            if (currentPath != null) {
                paint.setColor(currentPath.getColor());
                canvas.drawPath(currentPath, paint);
            }
            surfaceHolder.unlockCanvasAndPost(canvas);
        }

        /**
         * 绘制缓存的所有path
         */
        private void drawCachePath() {
            // Rebuilds the cache from scratch: background scaled to the cache size (or white),
            // then the first displayedCount strokes in list order, then a blit to the surface. It
            // reads the list without the lock because it runs on the draw thread, the only thread
            // that changes the list.
            final Canvas cacheCanvas = new Canvas(cacheBitmap);
            if (background != null && background.getWidth() > 0 && background.getHeight() > 0) {
                cacheCanvas.drawBitmap(background, backgroundBound, cacheCanvas.getClipBounds(), paint);
            } else {
                cacheCanvas.drawColor(Color.WHITE);
            }
            Iterator<ColorPath> iter = pathCache.iterator();
            // Guards against a count larger than the list.
            int maxCount = Math.min(displayedCount, pathCache.size());
            for (int i = 0; i < maxCount && iter.hasNext(); i++) {
                ColorPath path = iter.next();
                paint.setColor(path.getColor());
                cacheCanvas.drawPath(path, paint);
            }
            Canvas canvas = surfaceHolder.lockCanvas();
            // Scaled from cacheBound, which CHANGE_SURFACE sets to the surface size.
            canvas.drawBitmap(cacheBitmap, cacheBound, canvas.getClipBounds(), paint);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }

        private void drawCachePath(Canvas canvas) {
            // A copy, so setting stroke colors here from the UI thread does not change the draw
            // thread's paint.
            Paint paint = new Paint(this.paint);
            if (background != null && background.getWidth() > 0 && background.getHeight() > 0) {
                canvas.drawBitmap(background, backgroundBound, canvas.getClipBounds(), paint);
            } else {
                canvas.drawColor(Color.WHITE);
            }
            synchronized (pathCache) {
                Iterator<ColorPath> iter = pathCache.iterator();
                int maxCount = Math.min(displayedCount, pathCache.size());
                for (int i = 0; i < maxCount && iter.hasNext(); i++) {
                    ColorPath path = iter.next();
                    paint.setColor(path.getColor());
                    canvas.drawPath(path, paint);
                }
            }
        }

        /**
         * 发送屏幕尺寸变化消息，缓存区根据屏幕尺寸初始化并绘制缓存path
         */
        private void sendChangeSurfaceMsg(int w, int h) {
            // Each send method runs on the caller's thread and only enqueues the message. Messages
            // are handled one at a time, in send order, on the draw thread.
            Message msg = Message.obtain();
            msg.what = CHANGE_SURFACE;
            msg.arg1 = w;
            msg.arg2 = h;
            sendMessage(msg);
        }

        /**
         * 发送向后消息
         */
        private void sendIncreaseDisplayedCountMsg() {
            sendEmptyMessage(INCREASE_DISPLAYED_COUNT);
        }

        /**
         * 发生向前消息
         */
        private void sendDecreaseDisplayCountMsg() {
            sendEmptyMessage(DECREASE_DISPLAYED_COUNT);
        }

        /**
         * 绘制新的path消息，无条件重置{@link DrawHandler#currentPath}
         */
        private void sendDrawNewPathMsg(int x, int y) {
            Message msg = Message.obtain();
            msg.what = DRAW_NEW_PATH;
            msg.arg1 = x;
            msg.arg2 = y;
            sendMessage(msg);
        }

        /**
         * 绘制新的点，{@link DrawHandler#currentPath}必须存在
         */
        private void sendDrawNewPointMsg(int x, int y) {
            Message msg = Message.obtain();
            msg.what = DRAW_NEW_POINT;
            msg.arg1 = x;
            msg.arg2 = y;
            sendMessage(msg);
        }

        /**
         * 缓存新的path，同时更新{@link DrawHandler#displayedCount}
         */
        private void sendCacheNewPathMsg() {
            sendEmptyMessage(CACHE_NEW_PATH);
        }

        /**
         * 设置新的画笔颜色
         *
         * @param color 颜色
         */
        private void sendSetWillColorMsg(int color) {
            Message msg = Message.obtain();
            msg.what = SET_WILL_COLOR;
            msg.arg1 = color;
            sendMessage(msg);
        }

        /**
         * 发送改变按钮状态的消息
         */
        private void sendChangeButtonStatueMsg(int displayedCount) {
            // Undo is enabled while any stroke is visible, and redo while hidden strokes remain.
            // Example: 3 strokes, count 3 gives undo on, redo off; count 0 gives undo off, redo
            // on.
            int max = pathCache.size();
            if (displayedCount > 0) {
                mainHandler.enableUndo();
            } else {
                mainHandler.diableUndo();
            }
            if (displayedCount < max) {
                mainHandler.enableRedo();
            } else {
                mainHandler.diableRedo();
            }
        }
    }

    /**
     * 绘图线程通知主线程进行按钮状态改变
     */
    private static class MainHandler extends Handler {

        private static final int DISABLE_UNDO = 1;
        private static final int ENABLE_UNDO = 2;
        private static final int DISABLE_REDO = 3;
        private static final int ENABLE_REDO = 4;

        private IFShareBar.ButtonStatusListener statusListener;

        private MainHandler(IFShareBar.ButtonStatusListener buttonStatusListener) {
            // Bound to the main looper, so the listener runs on the UI thread even though the draw
            // thread sends the messages.
            super(Looper.getMainLooper());
            this.statusListener = buttonStatusListener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case DISABLE_UNDO:
                    // With no listener the state change is dropped.
                    if (statusListener != null) {
                        statusListener.onDisableUndo();
                    }
                    break;
                case ENABLE_UNDO:
                    if (statusListener != null) {
                        statusListener.onEnableUndo();
                    }
                    break;
                case DISABLE_REDO:
                    if (statusListener != null) {
                        statusListener.onDisableRedo();
                    }
                    break;
                case ENABLE_REDO:
                    if (statusListener != null) {
                        statusListener.onEnableRedo();
                    }
                    break;
            }
        }

        /**
         * Each of these four senders only enqueues its code; the listener call happens later in
         * handleMessage.
         */
        public void diableUndo() {
            sendEmptyMessage(DISABLE_UNDO);
        }

        public void enableUndo() {
            sendEmptyMessage(ENABLE_UNDO);
        }

        public void diableRedo() {
            sendEmptyMessage(DISABLE_REDO);
        }

        public void enableRedo() {
            sendEmptyMessage(ENABLE_REDO);
        }
    }
}
