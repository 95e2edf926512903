/*
 * NestedScrollView that decides when to take a touch gesture away from an inner scrolling report
 * or chart. Callers register the child being scrolled with setScrollReportView or
 * setScrollChartView; each clears all registrations first, so only one kind is active. The
 * registration is dropped on ACTION_UP or ACTION_CANCEL. For single-pointer gestures,
 * onInterceptTouchEvent takes vertical drags beyond the touch slop only when the inner report is
 * already at its bottom (finger moving up) or top (finger moving down). It leaves mostly
 * horizontal drags to a horizontally scrollable report and lets a registered chart decide for
 * itself.
 */
package com.fr.android.report;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.ui.IFScrollView;

import java.lang.reflect.Field;

public class IFFormNestedScrollLayout extends NestedScrollView{

    private ScrollingView scrollReportView;
    private IFScrollView reportUIScrollView;
    private IFHorizontalScrollView horizontalReportScrollView;
    private IFChartWebEvent scrollChartView;
    /**
     * y1 starts at Integer.MIN_VALUE, which the chart branch reads as "no down point recorded
     * yet".
     */
    private float x1,y1=Integer.MIN_VALUE,x2,y2;
    private int touchSlop;
    /**
     * Added to the inner vertical scroll view's offset plus extent when testing whether it has
     * reached the bottom.
     */
    private int frozenRowHeight;
    private Field mScroller;

    public IFFormNestedScrollLayout(Context context) {
        super(context);
        init();

    }

    public IFFormNestedScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public IFFormNestedScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        // System minimum travel before a move counts as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        try {
            mScroller = getClass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears first so a previously registered chart view is dropped.
     */
    public void setScrollReportView(ScrollingView view,IFHorizontalScrollView view_h,IFScrollView ui_v, int frozenRowHeight){
        resetScrollCurrent();
        scrollReportView = view;
        horizontalReportScrollView = view_h;
        reportUIScrollView = ui_v;
        this.frozenRowHeight = frozenRowHeight;
    }

    public void setScrollChartView(IFChartWebEvent view){
        resetScrollCurrent();
        scrollChartView = view;
    }

    public void resetScrollCurrent(){
        scrollChartView = null;
        scrollReportView = null;
        horizontalReportScrollView = null;
        reportUIScrollView = null;
        frozenRowHeight = 0;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 手指抬起或取消时清除当前滚动的子视图
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Ends the registration with the gesture, so the next gesture starts with no child until a
        // caller registers one again.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            resetScrollCurrent();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        boolean horizontalScrollable = true;

        // The down point is recorded even for gestures that later become multi-pointer.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            y1 = ev.getY();
            x1 = ev.getX();
        }
        // Multi-touch gestures are never intercepted here, for example so inner views keep pinch
        // gestures.
        if(ev.getPointerCount() > 1){
            return intercept;
        }
        /**
         * 既没有chartView滚动也没有报表滚动
         */
        if(scrollChartView == null && horizontalReportScrollView == null && scrollReportView == null){
            // No child registered: plain NestedScrollView behaviour.
            intercept = super.onInterceptTouchEvent(ev);

        }
        /**
         * 当前实际已经crolling的view子项视图为chartView,reportView
         */
        else{

            /**
             * 判断当前view的滚动状态，以便于更合适的拦截ev到达子项视图
             */
           super.onInterceptTouchEvent(ev);

            // Horizontal scrolling counts only when the horizontal view's range exceeds its
            // visible extent.
            if(horizontalReportScrollView != null &&
                    horizontalReportScrollView.computeHorizontalScrollRange() - horizontalReportScrollView.computeHorizontalScrollExtent() > 0){
                horizontalScrollable = true;//可走横向
            }else{
                horizontalScrollable = false;
            }

            // Down, up and other non-move events also go to onTouchEvent, which here only calls
            // super.
            if(ev.getAction() != MotionEvent.ACTION_MOVE){
                onTouchEvent(ev);
            }
            /**
             * 先判断是否有报表view在滑动
             */
            if(ev.getAction() != MotionEvent.ACTION_DOWN && scrollReportView != null){
                y2 = ev.getY();
                x2 = ev.getX();
                // Example: down at (100,100), now at (160,120); dx 60 exceeds dy 20, so a
                // horizontally scrollable report keeps the gesture.
                if(horizontalScrollable && Math.abs(x2 - x1) > Math.abs(y2 - y1)){
                    intercept = false;
                }
                else if(y1 - y2 > touchSlop){
                    // The -1 allows for rounding. The outer vertical view must also be at its
                    // bottom once the frozen row height is counted.
                    if(scrollReportView.computeVerticalScrollOffset() + scrollReportView.computeVerticalScrollExtent() >= scrollReportView.computeVerticalScrollRange()-1){
                        if(reportUIScrollView != null){
                            if((reportUIScrollView.computeVerticalScrollOffset()+reportUIScrollView.computeVerticalScrollExtent()
                                + frozenRowHeight)
                                    >= (reportUIScrollView.computeVerticalScrollRange()-1)){
                                intercept = true;
                            }
                        }else{
                            intercept = true;
                        }
                    }
                }else if(y2 - y1 > touchSlop){
                    // The finger moved down past the slop; intercept only when both the report and
                    // the outer vertical view are at the top.
                    if(scrollReportView.computeVerticalScrollOffset() == 0){
                        if(reportUIScrollView !=null){
                            if(reportUIScrollView.computeVerticalScrollOffset() <= 0){
                                intercept = true;
                            }
                        }else{
                            intercept = true;
                        }
                    }
                }
            }
            /**
             * 当前滑动view只能为chartView->IFChartWebEvent
             */
            else if(scrollChartView != null){
                y2 = ev.getY();
                // Needs a recorded down point and vertical travel past the slop; the chart then
                // decides through isInterceptTouchEvent.
                if(y1 != Integer.MIN_VALUE && Math.abs(y1 - y2) > touchSlop){
                    intercept = scrollChartView.isInterceptTouchEvent(ev);
                }
            }


        }

        return intercept;
    }

    /**
     * True when the registered child is scrolled away from its top. A chart takes precedence over
     * a report, and for a report either its own offset or the outer view's offset counts.
     */
    public boolean isCurrentViewCanScroll(){
        boolean result = false;
        if(scrollChartView != null || scrollReportView != null){
            if(scrollChartView != null){
                result = scrollChartView.getScrollInY() > 0 ? true : false;
            }
            else if(scrollReportView != null){
                if(scrollReportView.computeVerticalScrollOffset() > 0
                        || (reportUIScrollView != null && reportUIScrollView.computeVerticalScrollOffset() > 0)){
                    result = true;
                }
            }
        }

        return result;
    }

}
