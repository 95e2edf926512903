/*
 * Pages full-screen child widgets side by side and snaps between them after a horizontal drag.
 * Measuring sizes each child to one screen, or to absHeight, and layout widens this view to one
 * screen per child. Touch events feed a VelocityTracker, and dragging scrolls the view directly.
 * On release a Scroller animates to the next page, the previous page or back. computeScroll steps
 * that animation and, once it ends, works out the page, reports it through the listener and
 * resizes that page's child.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.fr.android.form.IFFormActivity;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;

public class CoreFitLayoutHorizontal extends ViewGroup {

    // 松手时判断翻页的速度阈值
    private static final int VELOCITY = 2500;
    // 单位 px/s
    public static final int UNITS = 1000;
    private static final int GAP = 23;// 底部bar target占据位置

    private int screenHeight;
    private int screenWidth;
    private int absHeight;// 最大高度

    private int mLastX;// 手指拖动结束的位置
    private int mScrollStart;// 滑动开始的位置
    private int mScrollEnd;// 手指松开所滑到的位置

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;// 用来获取，滑动的速度，单位：像素/秒
    private OnPageChangeListener mOnPageChangeListener;
    private int currentPage = 0;// 当前页
    /**
     * Cleared after onLayout has applied the stored page index once.
     */
    private boolean needSetIndex = true;
    private boolean isScrolling;// 是否处于滚动状态

    public CoreFitLayoutHorizontal(Context context) {
        super(context);
        mScroller = new Scroller(context);
        absHeight = 0;
        needSetIndex = true;
        // A clickable view's onTouchEvent returns true, so this view keeps receiving the rest of a
        // gesture after ACTION_DOWN.
        setClickable(true);
        // By default the page index is forwarded to IFFormActivity, and onLayout reads it back on
        // its first pass.
        setOnPageChangeListener(
                new OnPageChangeListener() {
                    @Override
                    public void onPageChange(int page) {
                        IFFormActivity.setIndex(page);
                    }
                }
        );

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (getContext() != null) {
            // Sizes come from the display, not from the measure specs. A positive absHeight
            // replaces the display height.
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
            if (absHeight > 0) {
                screenHeight = absHeight;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be an IFWidget or this cast throws.
            IFWidget widget = (IFWidget) getChildAt(i);
            if (widget != null) {
                measureChild(widget, MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(screenWidth, screenHeight);

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // The parent must have supplied MarginLayoutParams. The width becomes one screen per
        // child, so 3 pages at 1080px give 3240.
        MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        lp.width = screenWidth * childCount;
        setLayoutParams(lp);
        for (int i = 0; i < getChildCount(); i++) {
            IFWidget widget = (IFWidget) getChildAt(i);
            if (widget != null) {
                // Child i spans x from i*screenWidth to (i+1)*screenWidth.
                if (widget.concretHeight()) {
                    // 这个40是为了让tab显示部分
                    widget.layout(i * screenWidth, 0, (i + 1) * screenWidth, IFHelper.dip2px(getContext(), 40));
                } else {
                    widget.layout(i * screenWidth, 0, (i + 1) * screenWidth, b - t);
                }
                // 拖拽之后设置当前页高宽，由于给tab设置了40 dp所以使页面显示完整
                if (currentPage == i) {
                    widget.setDimension(screenWidth, screenHeight - IFHelper.dip2px(getContext(), GAP), true, false);
                }
            }
        }

        // 更新当前页
        if (needSetIndex && IFFormActivity.getIndex() >= 0) {
            // needSetIndex makes this jump happen only once, on the first layout after a
            // non-negative index has been stored.
            changePage(IFFormActivity.getIndex());
            needSetIndex = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Non-move events always reach onTouchEvent. A move is dispatched once, and reaches it only
        // when no child handled it.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return super.dispatchTouchEvent(ev) || onTouchEvent(ev);
        } else {
            onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isScrolling) {// 不处理正在滚动的情况
            return super.onTouchEvent(event);
        }
        int act = event.getAction();
        int x = (int) event.getX();
        // The tracker receives every event, including the down, so the release velocity covers the
        // whole gesture.
        obtainVelocity(event);
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                mScrollStart = getScrollX();
                mLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                dealMove(x);
                break;
            // Up, cancel and any other action all count as a release.
            default:
                dealRelease();
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 处理手指抬起
     */
    private void dealRelease() {
        // Example with screenWidth 1080: a drag from 0 to 600 at -1500px/s passes both tests (1500
        // >= 1250, 600 > 540) and scrolls 480 more, to 1080. At -1000px/s it scrolls -600 back to
        // 0.
        mScrollEnd = getScrollX();
        int dScrollX = mScrollEnd - mScrollStart;// 视图偏移距离。注：向左滑时，该值为正数，反之为负数

        if (wantScrollToNext()) {// 像要向左滑动了
            if (shouldScrollToNext()) {// 满足翻到下一页的条件
                mScroller.startScroll(
                        getScrollX(),
                        0,
                        screenWidth - dScrollX,
                        0);// 滚动到下一页

            } else {// 不满足翻页条件，则要滑动回来。
                mScroller.startScroll(getScrollX(), 0, -dScrollX, 0);
            }
        }

        if (wantScrollToPre()) {// 像要向右滑动了：
            if (shouldScrollToPre()) {// 满足翻到上一页的条件
                mScroller.startScroll(
                        getScrollX(),
                        0,
                        -screenWidth - dScrollX,
                        0);// 滚动到上一页

                IFLogger.error("" + getScrollX());
            } else {// 不满足翻页条件，则要滑动回来。
                mScroller.startScroll(getScrollX(), 0, -dScrollX, 0);
            }
        }
        // Set even when nothing moved. In landscape, computeScroll clears it once the Scroller has
        // finished, and until then onTouchEvent ignores input.
        isScrolling = true;
        postInvalidate();
        // The velocity checks above run before this recycle, because the tracker is gone
        // afterwards.
        recycleVelocity();
    }

    /**
     * 处理拖动
     *
     * @param x 拖动的位置
     */
    private void dealMove(int x) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();// 先停止滚动，后面会通过调用scrollBy移动会合适位置
        }
        // dx is positive when the finger moves left, which scrolls toward later pages.
        int dx = mLastX - x;
        int scrollX = getScrollX();

        // 小于0说明屏幕要向左滚动，即看右边内容
        if (dx < 0 && scrollX + dx < 0) {
            dx = -scrollX;
        }

        // 大于0说明屏幕要向右滚动，即看左边内容
        if (dx > 0 && scrollX + dx > getWidth() - screenWidth) {
            // The right limit is getWidth() - screenWidth, so for three 1080px pages it is 2160
            // and the last page cannot be dragged past.
            dx = getWidth() - screenWidth - scrollX;
        }

        scrollBy(dx, 0);
        mLastX = x;
    }

    /**
     * 像向左滑动了，此时是否该直接滚到下一页. 条件：1、速度不小于VELOCITY的一半 2、屏幕左移距离超过屏幕一半或速度大于VELOCITY。
     */
    private boolean shouldScrollToNext() {
        return Math.abs(getVelocity()) >= VELOCITY / 2
                && (mScrollEnd - mScrollStart > screenWidth / 2 ||
                Math.abs(getVelocity()) > VELOCITY);
    }

    /**
     * 判断是否像要向左滑动
     */
    private boolean wantScrollToNext() {
        // X轴移动了才判断
        return mScrollEnd > mScrollStart;
    }

    /**
     * 像向右滑动了，此时是否该直接滚到上一页. HACK: 系数2可以自己调整
     */
    private boolean shouldScrollToPre() {
        return Math.abs(getVelocity()) >= VELOCITY / 2
                && (-mScrollEnd + mScrollStart > screenWidth / 2 ||
                Math.abs(getVelocity()) > VELOCITY);
    }

    /**
     * 判断是否像要向右滑动
     * X轴移动了才判断
     */
    private boolean wantScrollToPre() {
        return mScrollEnd < mScrollStart;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Animation steps and page updates only happen in landscape orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前页的上下fill_paret会使得布局在打开是超出屏幕限制，因此再滚动时更改高度限制，保证能显示底部bar
            if (mScroller.computeScrollOffset()) {// 还没滚动完
                // Each frame moves to the Scroller's current x and requests another pass until the
                // Scroller reports done.
                scrollTo(mScroller.getCurrX(), 0);
                postInvalidate();
            } else {
                // 结束了，
                // 滚动结束后，设置当前页
                int currentPage = getScrollX() / screenWidth;
                if (currentPage != this.currentPage) {
                    // currentPage only changes when a listener is set; without one it stays as it
                    // was.
                    if (mOnPageChangeListener != null) {
                        this.currentPage = currentPage;
                        mOnPageChangeListener.onPageChange(currentPage);
                        // 给组件设置相应的画布
                        for (int i = 0; i < getChildCount(); i++) {
                            IFWidget widget = (IFWidget) getChildAt(i);
                            if (widget != null && currentPage == i) {
                                // 并不是所有的reset都会进入onMeasure，所以需要在此设置
                                int height = screenHeight - IFHelper.dip2px(getContext(), GAP);
                                // The resize is skipped when the page already has the target
                                // height.
                                if (height != widget.getDimenHeight()) {
                                    widget.setDimension(screenWidth, height, true, false);
                                }
                            }
                        }
                    }
                }
                isScrolling = false;
            }
        }
    }

    /**
     * @return 获取速度
     */
    private int getVelocity() {
        // UNITS of 1000 gives pixels per second, the same unit as VELOCITY.
        mVelocityTracker.computeCurrentVelocity(UNITS);
        IFLogger.error("V" + mVelocityTracker.getXVelocity());
        return (int) mVelocityTracker.getXVelocity();// 像左滑动时，速度为负数
    }

    private void recycleVelocity() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 获取VelocityTracker类实例
     */
    private void obtainVelocity(MotionEvent event) {
        if (mVelocityTracker == null) {
            // Created lazily on the first event after a release, since dealRelease recycles it.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    public interface OnPageChangeListener {
        void onPageChange(int currentPage);
    }

    /*
     * 从竖排切换到横排 * 移动到哪一个widget * */
    public void changePage(int index) {
        // Jumps without animation and leaves currentPage as it is. Negative indices are ignored.
        if (index >= 0) {
            scrollTo(screenWidth * index, 0);
        }
    }

    /**
     * @param height 绝对最大高度
     */
    public void setAbsHeight(int height) {
        // Takes effect on the next measure; a value of 0 or less falls back to the display height.
        absHeight = height;
    }


    public static final class LayoutParams extends ViewGroup.LayoutParams {

        private String type;

        public LayoutParams(String type, int width, int height) {
            super(width, height);
            this.type = type;
        }
    }
}
