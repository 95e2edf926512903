/*
 * A pager that decides, gesture by gesture, whether to take the touch stream from an inner
 * scroller registered by the caller. On down it records the start point. Once the finger moves
 * past 1.5 px it locks the drag as horizontal or vertical, then intercepts only when the
 * registered scroller is already at the end it is being dragged toward. With a chart registered,
 * it intercepts when the chart agrees after a horizontal drag of more than 50 px. Up or cancel
 * clears the registered scrollers and the direction, so they must be set again for each gesture.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.ui.IFScrollView;

public class IFFormViewPagerHorizontal extends ViewPager {
    /**
     * Set through setScrollChartView. Each setter first clears every registered scroller, so a
     * chart and a horizontal scroller are never active together.
     */
    private IFChartWebEvent scrollChartView;
    private IFHorizontalScrollView horizontalScrollView;

    private ScrollingView verticalScrollView;
    private IFScrollView reportUIScrollView;

    /**
     * The start point (x1, y1) comes from ACTION_DOWN, and the latest point (x2, y2) comes from
     * the current event in onInterceptTouchEvent.
     */
    private float x1;
    private float x2;
    private float y1;
    private float y2;

    /**
     * Locked once per gesture and reset to unknown on up or cancel.
     */
    private int direction = DIRECTION_UNKOWN;

    private static final int DIRECTION_UNKOWN = -1;
    private static final int DIRECTION_LANDSCAPE = 1;
    private static final int DIRECTION_PORTRAIT = 2;

    public IFFormViewPagerHorizontal(Context context) {
        super(context);
    }

    public IFFormViewPagerHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // Only IllegalArgumentException is logged and swallowed here; other exceptions still
            // propagate.
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            IFLogger.error(ex.toString());
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        // Clearing happens before dispatch, so the final up event is already handled with no
        // registered scrollers.
        if(event.getAction() == android.view.MotionEvent.ACTION_CANCEL || event.getAction() == android.view.MotionEvent.ACTION_UP){
            resetScrollCurrent();
            direction = DIRECTION_UNKOWN;
        }
        try {
            result = super.dispatchTouchEvent(event);
        }catch (IllegalArgumentException ex) {
            IFLogger.error(ex.toString());
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            // The base result is discarded, and interception is decided below. This override
            // catches every exception type, unlike the other two.
            super.onInterceptTouchEvent(ev);
        } catch (Exception ex) {
            IFLogger.error(ex.toString());
        }

        if (ev.getAction() != android.view.MotionEvent.ACTION_MOVE) {
            // Down, up and cancel events are also fed to this pager's own onTouchEvent, whether or
            // not they are intercepted.
            this.onTouchEvent(ev);
        }

        if (ev.getAction() == android.view.MotionEvent.ACTION_DOWN) {

            x1 = ev.getX();
            y1 = ev.getY();

            // The down itself is never intercepted, so the child gets the gesture first.
            result = false;
        }else if(horizontalScrollView != null){
            x2 = ev.getX();
            y2 = ev.getY();
            float xOffset = Math.abs(x1 - x2);
            float yOffset = Math.abs(y1 - y2);

            //判断移动方向,xyoffset>1.5，忽略点击时小的偏差
            if (direction < 0 && (xOffset > 1.5 || yOffset > 1.5)) {
                // A tie counts as vertical. Example: a move of 3 px in both axes locks to
                // portrait.
                if (xOffset > yOffset) {
                    direction = DIRECTION_LANDSCAPE;
                } else {
                    direction = DIRECTION_PORTRAIT;
                }
            }
            // While the direction is still unknown, the horizontal rule in the else branch
            // applies.
            if (direction == DIRECTION_PORTRAIT) {
                // Unless both vertical scrollers are registered, a vertical drag is never
                // intercepted.
                if(verticalScrollView != null && reportUIScrollView != null) {
                    int scrollStart = verticalScrollView.computeVerticalScrollOffset();
                    int scrollVisibleLength = verticalScrollView.computeVerticalScrollExtent();
                    int scrollLength = verticalScrollView.computeVerticalScrollRange();
                    boolean reportUiCanScrollUp = reportUIScrollView.canScrollVertically(-1);
                    boolean reportUiCanScrollDown = reportUIScrollView.canScrollVertically(1);
                    if (y1 < y2) {
                        // A finger moving down is taken only when the outer scroller and the
                        // report scroller are both at their top.
                        result = scrollStart <= 0 && !reportUiCanScrollUp;
                    } else  {
                        // A finger moving up is taken only when both scrollers are at their
                        // bottom. The minus 1 lets the outer one count as at the bottom one pixel
                        // early. Example: offset 899, extent 100 and range 1000 gives 999 >= 999.
                        result = scrollStart + scrollVisibleLength >= scrollLength - 1 && !reportUiCanScrollDown;
                    }
                }
            } else {
                // 最右边向左滑动，分发给父控件
                result = (x1 - x2) > 0 && horizontalScrollView.computeHorizontalScrollOffset() + horizontalScrollView.computeHorizontalScrollExtent() == horizontalScrollView.computeHorizontalScrollRange();
                // 最左边向右滑动，分发给父控件
                result =  result || ((x2 - x1) > 0 && horizontalScrollView.computeHorizontalScrollOffset() == 0);
            }
        } else if (scrollChartView != null) {
            x2 = ev.getX();
            // The chart is asked only after a horizontal drag of more than 50 px; shorter drags
            // are never intercepted.
            if (Math.abs(x2 - x1) > 50) {
                result = scrollChartView.isInterceptTouchEvent(ev);
            }
        }
        return result;
    }

    /**
     * With a chart registered, returns the pager's own scrollY. Otherwise it returns the outer
     * scroller's offset, falling back to the report scroller when that offset is 0. With neither
     * registered, it also returns the pager's scrollY.
     */
    public int getScrollYInViewPager() {
        if (scrollChartView != null) {
            return super.getScrollY();
        }else {
            int ret = 0;
            if(verticalScrollView != null) {
                ret = verticalScrollView.computeVerticalScrollOffset();
                if(ret == 0 && reportUIScrollView != null) {
                    ret = reportUIScrollView.computeVerticalScrollOffset();
                }
            }else {
               return super.getScrollY();
            }

            return ret;
        }
    }

    public void setScrollChartView(IFChartWebEvent scrollChartView) {
        resetScrollCurrent();
        this.scrollChartView = scrollChartView;
    }

    public void setHorizontalScrollView(IFHorizontalScrollView horizontalScrollView, ScrollingView verticalScrollView, IFScrollView reportUIScrollView) {
        resetScrollCurrent();
        this.horizontalScrollView = horizontalScrollView;
        this.verticalScrollView = verticalScrollView;
        this.reportUIScrollView = reportUIScrollView;
    }

    /**
     * Called by both setters and at the end of each gesture.
     */
    public void resetScrollCurrent(){
        scrollChartView = null;
        horizontalScrollView = null;
        verticalScrollView = null;
        reportUIScrollView = null;
    }
}
