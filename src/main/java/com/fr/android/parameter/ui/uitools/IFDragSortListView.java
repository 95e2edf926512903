/*
 * Makes list rows reorderable by dragging. A press in onInterceptTouchEvent on a draggable row, to
 * the right of the row's handle child, copies that row into a bitmap. The bitmap goes into a
 * floating, non-touchable window, and the row itself is hidden through the adapter. onTouchEvent
 * then moves the floating image, auto-scrolls near the edges and swaps entries in the adapter's
 * working copy. It also slides the rows it passes one row height at a time. On release or cancel,
 * stopDrag removes the window and calls the adapter's pastList, and onDrop shows the hidden row
 * again. The position fields, lastFlag and isSameDragDirection are shared state between these
 * steps, and stopDrag resets the direction state for the next drag.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.fr.android.bi.contents.PinnedHeader.IFPinnedHeaderListView;
import com.fr.android.stable.IFUIConstants;

/**
 * A list view whose items can be reordered by dragging. It works together
 * with an {@link IFDragSortListViewAdapter}.
 */
public class IFDragSortListView extends IFPinnedHeaderListView {

    /**
     * Turns distance past a scroll bounce into pixels per move: each 10 pixels adds one. With a
     * height of 900, upScrollBounce is 297, and y = 97 gives (297 - 97) * 0.1 + 1 = 21.
     */
    private static final float SPACE_TO_SPEED_RATIO = 0.1f;

    /**
     * 向下滚动提示的高度占ListView 高度的比例
     */
    private float upScrollSpaceRatio = 0.33f;

    /**
     * 向上滚动提示的高度，拖动时手指或item的坐标小于该高度，向下滚动
     */
    private int upScrollBounce;

    /**
     * 向下滚动提示的高度，拖动时手指或item的坐标大于该高度，向上滚动
     */
    private int downScrollBounce;

    /**
     * ListView中每个Item的高度（包括每个形如---的分割条的宽度，即Divider的宽度）。
     * <p/>
     * 作用是： 根据此值计算拖动过程中，手指或item下移或上移对其他Item的影响
     */
    private int mItemVerticalSpace = 0;

    /**
     * 当前使用的Adapter
     */
    private IFDragSortListViewAdapter dragSortAdapter;

    /**
     * One row per loop step. lastFlag is compared with FLAG_DRAG_UP, while a downward drag is
     * stored as 0 and -1 means no direction yet.
     */
    private static final int STEP = 1;
    private static final int FLAG_DRAG_UP = 1;
    private static final int FLAG_DRAG_DOWN = -1;

    /**
     * 动画执行的时长
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * 用户手指当前所在的位置
     */
    private int dragPosition;

    /**
     * 不移动时，被移动的手指或item所在的位置
     */
    private int startPosition;

    /**
     * 用户手指上一帧移动时所在的位置
     */
    private int lastPosition;

    /**
     * 实际应该所在的位置，一帧一帧靠近dragPosition
     */
    private int holdPosition;

    /**
     * 上一次拖动的方向：-1 尚未拖动，0 手指向下拖动，1 手指向上拖动
     */
    private int lastFlag = -1;

    /**
     * Together these place the floating image so its top sits where the row's top is in screen
     * coordinates: dragOffset is raw y minus local y.
     */
    private int dragPoint; // 在当前数据项中的位置
    private int dragOffset; // 当前视图和屏幕的距离
    private WindowManager windowManager; // windows窗口控制类
    /**
     * Created in startDrag and reused by onDrag for every updateViewLayout call.
     */
    private WindowManager.LayoutParams windowParams; // 用于控制拖拽项的显示的参数
    /**
     * Non-null only between startDrag and stopDrag; onTouchEvent uses it to tell whether a drag is
     * active.
     */
    private ImageView dragImageView; // 拖拽时显示项的视图。

    /**
     * DragListView 是否锁定。true:锁定，false: 不锁定
     */
    private boolean isLock;

    /**
     * 是否正在移动。不允许连续的拖动相同的item。
     */
    private boolean isMoving = false;
    /**
     * 拖动的过程中，不允许手指拖动某一个Item.
     */
    private boolean isDragItemMoving = false;
    /**
     * 拖动时自动滚动的步长
     */
    private int current_Step;

    /**
     * 是否已经取得Item的高度
     */
    private boolean bHasGetSpace = false;

    /**
     * 在拖拽过程中，手指的拖动方向和Item的移动方向的是否一致。
     */
    private boolean isSameDragDirection = true;


    /**
     * @param context
     *            set
     */
    public IFDragSortListView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        init();
    }

    /**
     * Sets the lock.
     *
     * @param isLock
     *            the new lock
     */
    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    private void init() {
        // Fetched once; the same manager adds, updates and removes the floating image.
        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 初始化常量
     */
    private void initItemVerticalSpace() {

        // Set before measuring, so this runs only once even when no child exists yet;
        // mItemVerticalSpace then stays 0 and every row offset is 0.
        bHasGetSpace = true;

        // For a height of 900 this gives 297, and downScrollBounce becomes 603.
        upScrollBounce = (int) (getHeight() * upScrollSpaceRatio);

        downScrollBounce = getHeight() - upScrollBounce;

        // The first visible row stands for all rows, so the offset assumes equal row heights.
        ViewGroup item = (ViewGroup) getChildAt(0);

        if (item != null) {
            mItemVerticalSpace = item.getHeight() + getDividerHeight();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // An adapter of any other type throws ClassCastException before super.setAdapter runs;
        // null leaves dragSortAdapter null, which turns drag mode off.
        dragSortAdapter = (IFDragSortListViewAdapter) adapter;
        super.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;

        // Only a press can start a drag, and not while locked or while a drag flag is set.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isLock && !isMoving && !isDragItemMoving) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            // All three start at the touched row; lastPosition then tracks the row most recently
            // swapped past.
            dragPosition = startPosition = lastPosition = pointToPosition(x, y);

            // A press outside any row gets normal list handling.
            if (dragPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }

            //if it is in drag mode and can be dragged
            if (isInDragMode() &&
                    dragSortAdapter.isItemDraggable(dragPosition)) {

                if (!bHasGetSpace)
                    initItemVerticalSpace();

                // Child indexes count from the first visible row, so the adapter position is
                // shifted down by it.
                ViewGroup item = (ViewGroup) getChildAt(dragPosition
                        - getFirstVisiblePosition());

                dragPoint = y - item.getTop();
                dragOffset = (int) (ev.getRawY() - y);

                // The child tagged with Integer 0 acts as the handle. A press to its left, or on a
                // row without it, returns false without calling super.
                View imageView = item.findViewWithTag(0);

                if (imageView != null) {
                    if (x > imageView.getLeft()) {

                        //start drag
                        item.destroyDrawingCache();
                        // The background is swapped for the drag color only while the cache is
                        // read, so the bitmap shows that color and the row keeps its own.
                        item.setDrawingCacheEnabled(true);
                        Drawable itemBackground = item.getBackground();
                        item.setBackgroundDrawable(new ColorDrawable(IFUIConstants.COLOR_DRAG_ITEM_BACKGROUND));
                        Bitmap bm = Bitmap.createBitmap(item
                                .getDrawingCache(true));
                        item.setDrawingCacheEnabled(false);
                        item.setBackgroundDrawable(itemBackground);

                        //just show bitmap, do not to show invisible item
                        hideDropItem();
                        // Hides the original row after the bitmap is taken, so only the floating
                        // copy is visible.
                        dragSortAdapter.setInvisiblePosition(startPosition);
                        dragSortAdapter.notifyDataSetChanged();

                        startDrag(bm, y);

                        isMoving = false;

                        // copyList runs before setOnDrag(true); later exchangeCopy calls act on
                        // that copy until stopDrag calls pastList.
                        dragSortAdapter.copyList();
                        dragSortAdapter.setOnDrag(true);
                    }
                }

            } else {
                ret = super.onInterceptTouchEvent(ev);
            }

        } else
            ret = super.onInterceptTouchEvent(ev);

        return ret;
    }

    private void hideDropItem() {
        dragSortAdapter.showDropItem(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean ret = false;

        // Falls back to normal handling when no floating image exists, the press was off any row,
        // or the list is locked.
        if (dragImageView == null || dragPosition == AdapterView.INVALID_POSITION || isLock)
        {
            ret = super.onTouchEvent(ev);
        } else {
            switch (ev.getAction()) {

                case MotionEvent.ACTION_MOVE:

                    int moveYTmep = (int) ev.getY();

                    // The image and scroll are updated first; playAnimation then reads the row now
                    // under the finger.
                    onDrag(moveYTmep);

                    playAnimation(moveYTmep);

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int upY = (int) ev.getY();

                    // stopDrag runs before onDrop: it removes the window and calls pastList, then
                    // onDrop makes the hidden row visible and refreshes.
                    stopDrag();
                    onDrop(upY);
                    break;

                default:
                    break;
            }
            // Every event during a drag is consumed, so the list never handles it itself.
            ret = true;
        }

        return ret;
    }

    private void onChangeCopy(int from, int to) {
        if (from != to) {
            dragSortAdapter.exchangeCopy(from, to);
        }
    }

    /**
     * 为移动添加动画的部分
     */
    private void playAnimation(int moveY) {

        // Only the vertical position matters, so the row is looked up at x = 0.
        int tempPosition = pointToPosition(0, moveY);

        if (tempPosition != AdapterView.INVALID_POSITION) {

            if (tempPosition != lastPosition) {
                dragPosition = tempPosition;

                // If the swap is refused, lastPosition is not advanced, and the next move is
                // compared with the same old row.
                if (dragSortAdapter.exchangeable(lastPosition, dragPosition)) {

                    // One swap covers the whole jump, then the loop animates one row per step.
                    // From 2 to 5, MoveNum is 3 and getItemOffset runs for 3, 4 and 5, leaving
                    // lastPosition at 5.
                    onChangeCopy(lastPosition, dragPosition);

                    int MoveNum = tempPosition - lastPosition;
                    int count = Math.abs(MoveNum);

                    for (int i = 0; i < count; i++) {
                        Point offSet = getItemOffset(lastPosition + (MoveNum > 0 ? STEP : -STEP),
                                MoveNum > 0 ? true : false);

                        int xAbsOffset = offSet.x;
                        int yAbsOffset = offSet.y;

                        // holdPosition was just chosen by getItemOffset and names the row to
                        // slide.
                        ViewGroup moveView = (ViewGroup) getChildAt(holdPosition
                                - getFirstVisiblePosition());

                        Animation animation = null;
                        // When the drag continues in its direction, the row slides away from its
                        // own spot. After a reversal it slides back from the opposite offset to
                        // its own spot, undoing an earlier shift.
                        if (isSameDragDirection) {
                            animation = getFromSelfAnimation(xAbsOffset,
                                    yAbsOffset);
                        } else {
                            animation = getToSelfAnimation(xAbsOffset,
                                    -yAbsOffset);
                        }

                        moveView.startAnimation(animation);

                    }
                }
            }

        }
    }

    /**
     * 获取item的偏移量
     *
     * @param position
     *            目标位置的positon
     * @param dragDown
     *            true 向下拖动，false 向上拖动
     * @return 返回Item的偏移量
     */
    private Point getItemOffset(int position, boolean dragDown) {
        // Updates the direction state, picks holdPosition and advances lastPosition by one row per
        // call.
        int xAbsOffset;
        int yAbsOffset;

        if (dragDown) {
            // The first move sets the direction, and any change of direction toggles
            // isSameDragDirection.
            if (lastFlag == -1) {
                lastFlag = 0;
                isSameDragDirection = true;
            }
            if (lastFlag == FLAG_DRAG_UP) {
                lastFlag = 0;
                isSameDragDirection = isSameDragDirection ? false : true;
            }
        } else {
            if (lastFlag == 0) {
                lastFlag = FLAG_DRAG_UP;
                isSameDragDirection = isSameDragDirection ? false : true;
            }
            if (lastFlag == -1) {
                lastFlag = FLAG_DRAG_UP;
                isSameDragDirection = true;
            }
        }

        // 为了让移动在拖动方向的距离保持同步
        if (isSameDragDirection) {
            // The next row in the drag direction is the one that moves.
            holdPosition = lastPosition
                    + (dragDown ? STEP : -STEP);
        } else {
            // After a reversal, the row at lastPosition moves back until the finger passes the
            // start row. Starting at 2, dragging down to 5 and then up, the rows at 5, 4 and 3
            // return; at position 1 the direction is the same again and row 1 moves.
            if (dragDown) {
                if (startPosition < position) {
                    isSameDragDirection = true;
                    holdPosition = lastPosition
                            + (dragDown ? STEP : -STEP);
                } else {
                    holdPosition = lastPosition;
                }
            } else
            {
                if (startPosition > position) {
                    isSameDragDirection = true;
                    holdPosition = lastPosition
                            + (dragDown ? STEP : -STEP);
                } else {
                    holdPosition = lastPosition;
                }
            }
        }

        // Moving down, the passed row shifts up one row height; moving up, it shifts down.
        if (dragDown) {
            xAbsOffset = 0;
            yAbsOffset = -mItemVerticalSpace;
            lastPosition++;
        } else {
            xAbsOffset = 0;
            yAbsOffset = mItemVerticalSpace;
            lastPosition--;
        }

        return new Point(xAbsOffset, yAbsOffset);
    }

    /**
     * Shows the dragged item's bitmap in a floating window.
     *
     * @param bm the bitmap of the dragged item
     * @param y set
     */
    private void startDrag(Bitmap bm, int y) {

        windowParams = new WindowManager.LayoutParams();
        // The window cannot take focus or touches, so the list keeps receiving the finger's
        // events.
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        // Touch y 150 on a row whose top is 120 gives dragPoint 30; with dragOffset 200 the image
        // top lands at 320.
        windowParams.y = y - dragPoint + dragOffset;

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        windowParams.windowAnimations = 0;
        windowParams.format = PixelFormat.TRANSLUCENT;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);

        windowManager.addView(imageView, windowParams);

        dragImageView = imageView;
    }

    /**
     * Ondrag.
     *
     * @param y
     *            the y
     */
    public void onDrag(int y) {
        int drag_top = y - dragPoint;
        // The image stops following once its top would go above the list top, but scrolling still
        // runs.
        if (dragImageView != null && drag_top >= 0) {
            windowParams.y = y - dragPoint + dragOffset;

            windowManager.updateViewLayout(dragImageView, windowParams);
        }

        doScroller(y);
    }

    /**
     * the scroller
     *
     * @param y
     *            the y
     */
    public void doScroller(int y) {

        // The step is positive near the top, negative near the bottom and 0 in between. At height
        // 900, y = 700 gives -(int)(97 * 0.1 + 1) = -10.
        if (y < upScrollBounce) {
            current_Step = (int) ((upScrollBounce - y) * SPACE_TO_SPEED_RATIO + 1);
        } else if (y > downScrollBounce) {
            current_Step = -(int) ((y - downScrollBounce) * SPACE_TO_SPEED_RATIO + 1);
        } else
            current_Step = 0;

        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        // Re-pins the dragged row shifted by the step, which scrolls the list; the row at
        // dragPosition must be a visible child.
        setSelectionFromTop(dragPosition, view.getTop() + current_Step);

    }

    /**
     * Stop drag.
     */
    public void stopDrag() {
        // Resets the direction state, so the next drag starts with lastFlag -1.
        isMoving = false;
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }

        isSameDragDirection = true;
        lastFlag = -1;

        // pastList runs before setOnDrag(false), ending the adapter's drag state.
        dragSortAdapter.pastList();
        dragSortAdapter.setOnDrag(false);
    }

    /**
     * Ondrop.
     *
     * @param y
     *            the y
     */
    public void onDrop(int y) {
        onDrop(0, y);
    }

    private void onDrop(int x, int y) {
        // -1 clears the hidden position, so every row draws again after the refresh.
        dragSortAdapter.setInvisiblePosition(-1);
        dragSortAdapter.showDropItem(true);
        dragSortAdapter.notifyDataSetChanged();
    }

    /**
     * Gets the from self animation.
     *
     * @param fromXDelta
     *            x 移动的绝对值
     * @param fromYDelta
     *            y 移动的绝对值
     * @return the from self animation
     */
    public Animation getFromSelfAnimation(int fromXDelta, int fromYDelta) {
        // Moves from the row's own position to the given absolute offset; fillAfter keeps the row
        // displaced after the 200 ms run.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, fromXDelta,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, fromYDelta);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);

        // 效果有慢到快
        animation.setInterpolator(new AccelerateInterpolator());

        return animation;
    }

    /**
     * Gets the to self animation.
     *
     * @param toXDelta
     *            x 移动的绝对值
     * @param toYDelta
     *            y 移动的绝对值
     * @return the to self animation
     */
    public Animation getToSelfAnimation(int toXDelta, int toYDelta) {
        // Starts displaced by the given offset and ends at the row's own position, keeping it
        // there.
        Animation animation = new TranslateAnimation(
                Animation.ABSOLUTE, toXDelta, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, toYDelta, Animation.RELATIVE_TO_SELF, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);

        // 效果有慢到快
        animation.setInterpolator(new AccelerateInterpolator());

        return animation;
    }

    /**
     * Warning: if there is no IFDragListViewAdapter, don't use it
     *
     * @param isDragMode
     *            true: in dragMode, false: out dragMode
     */
    public void setDragMode(boolean isDragMode) {
        // Without an adapter the request is ignored.
        if(dragSortAdapter != null) {
            dragSortAdapter.setDragMode(isDragMode);
        }
    }

    /**
     * Warning: if there is no IFDragListViewAdapter, it will return false
     *
     * @return true: 插拔图标是显示的
     */
    public boolean isInDragMode() {
        // Returns false without an adapter, so onInterceptTouchEvent never starts a drag.
        return dragSortAdapter != null ? dragSortAdapter.isInDragMode() : false;
    }

}
