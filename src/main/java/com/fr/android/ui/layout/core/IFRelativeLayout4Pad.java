/*
 * A white area the width of the screen that places each child at the absolute box in its
 * CoreFitLayoutParams and grows to fit them. Per-y changeHeight growth from getLayoutChangesArray
 * pushes down every child below it, and the same shift is used in measuring, layout and tap
 * hit-testing. The measured height is the larger of showHeight and the lowest unshifted child
 * bottom, plus all growth. A chart or report scroller registered through the setters is held until
 * up or cancel, so getScrollYInPadLayout can report that scroller's vertical offset during a
 * gesture.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.core.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.ui.IFScrollView;

public class IFRelativeLayout4Pad extends CoreFitLayoutAbstract {
    /**
     * Outer report scroller. Its offset is preferred, and reportUIScrollView is read only when
     * this offset is 0.
     */
    private ScrollingView scrollReportView;

    private IFChartWebEvent scrollChartView;

    private IFScrollView reportUIScrollView;

    private float y1;
    private float y2;
    /**
     * Minimum base height. The lowest child bottom can raise it in onMeasure.
     */
    private int showHeight = 0;

    /**
     * Fixed measured width, read from the device whatever the parent offers.
     */
    private int screenWidth;

    private int totalHeight;// 根据layout实际布局情况计算

    public IFRelativeLayout4Pad(Context context, int showWidth, int initShowHeight) {
        super(context);
        showHeight = initShowHeight;
        this.setBackgroundColor(Color.WHITE);
        screenWidth = IFDeviceUtils.getScreenWidth(context);
        totalHeight = initShowHeight;
    }

    public IFRelativeLayout4Pad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        screenWidth = IFDeviceUtils.getScreenWidth(context);
    }

    public IFRelativeLayout4Pad(Context context) {
        this(context, null);
    }

    public IFRelativeLayout4Pad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inflated from a layout file the area has no show height; it then reaches down to its
        // lowest child, so that the children show and take touches.
        int shownHeight = showHeight;
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);

            if (v != null) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                if (lp != null) {
                    measureChild(v, lp.width, lp.height);
                    // Children with other params types are measured but never raise the height.
                    // onLayout, however, still casts every child's params to this type.
                    if (lp instanceof CoreFitLayoutParams) {
                        // Uses the unshifted param bottom, because growth is added once for the
                        // whole area. Example: showHeight 0, children ending at 500 and 800, and
                        // growth 40 give a height of 840.
                        shownHeight = Math.max(shownHeight, ((CoreFitLayoutParams) lp).getY() + lp.height);
                    }
                }
            }
        }

        totalHeight = shownHeight + effectAllParamYValue();

        setMeasuredDimension(screenWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // One snapshot of growth serves every child in this pass.
        SparseIntArray map = getLayoutChangesArray();

        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);

            if (v != null) {
                CoreFitLayoutParams lp = (CoreFitLayoutParams) v.getLayoutParams();
                if (lp != null) {
                    int x = lp.getX();
                    // A child at the left edge is inset by the border padding.
                    if (x == 0) {
                        x = IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding);
                    }
                    // The right edge is computed from the param x, not the inset x. A box that
                    // ends exactly at the screen width is pulled in by the padding.
                    int width = lp.getX() + lp.width;
                    if (width == screenWidth) {
                        width = width - IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding);
                    }

                    int y = lp.getY();

                    int changeHeight = 0;
                    // Only growth keyed at a strictly smaller y counts. Example: with {100:40,
                    // 300:60}, a child at y=200 moves to 240 and a child at y=500 moves to 600.
                    changeHeight += effectOtherParamValue(map, y);

                    y += changeHeight;

                    // The bottom keeps the param height, so changeHeight never enlarges the child
                    // that declares it.
                    int height = y + lp.height;

                    // 多个控件共存时，图表和报表按布局参数设置尺寸
                    if (v instanceof IFBaseWidget) {
                        IFBaseWidget baseWidget = ((IFBaseWidget) v);
                        if (getChildCount() > 1 && (baseWidget.isChart() || baseWidget.isReport())) {
                            baseWidget.setDimension(lp.width, lp.height, false, false);
                        }
                    }

                    v.layout(x, y, width, height);
                }
            }
        }
    }

    protected SparseIntArray getLayoutChangesArray() {
        // Keys come back in ascending y, since SparseIntArray keeps its keys sorted.
        SparseIntArray ret = new SparseIntArray();

        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v == null || v.getLayoutParams() == null) {
                continue;
            }

            CoreFitLayoutParams lp = (CoreFitLayoutParams) v.getLayoutParams();
            int changeHeight = lp.getChangeHeight();
            if (changeHeight != 0) {
                // Keyed by y, so when children share a y, the largest changeHeight is kept.
                int index = ret.indexOfKey(lp.getY());
                ret.put(lp.getY(), index < 0 ? changeHeight : Math.max(ret.valueAt(index), changeHeight));
            }
        }

        return ret;
    }


    /**
     * Total extra height from every y, added to the base height in onMeasure. The array is rebuilt
     * on each call.
     */
    public int effectAllParamYValue() {
        int endChange = 0;
        SparseIntArray map = getLayoutChangesArray();

        for (int i = 0; i < map.size(); i++) {
            int key = map.keyAt(i);
            int changeValue = map.get(key);
            endChange += changeValue;
        }
        return endChange;
    }


    /**
     * A child at exactly a key's y is not shifted by that key.
     */
    public int effectOtherParamValue(SparseIntArray map, int y) {
        int endChange = 0;

        for (int i = 0; i < map.size(); i++) {
            int key = map.keyAt(i);
            int changeValue = map.get(key);

            if ((y > key)) {
                endChange += changeValue;
            }
        }
        return endChange;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A down is handed to onUserInteraction before the children see it. Up or cancel clears
        // the registered scrollers before dispatch, so the last event runs without them.
        if(event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            onUserInteraction(event);
        }else if(event.getAction() == android.view.MotionEvent.ACTION_UP || event.getAction() == android.view.MotionEvent.ACTION_CANCEL){
            resetScrollCurrent();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A registered chart's scroll is returned even when it is 0. Otherwise the outer report
     * scroller's offset is returned if it is non-zero. The report UI scroller is read only when an
     * outer scroller is registered and reads 0. In every remaining case, including an unregistered
     * outer scroller, this view's own scrollY is returned.
     */
    public int getScrollYInPadLayout() {
        if (scrollChartView != null) {
            return scrollChartView.getScrollInY();
        }else {
            int ret = 0;
            if(scrollReportView != null) {
                ret = scrollReportView.computeVerticalScrollOffset();
                if(ret == 0) {
                    if (reportUIScrollView != null) {
                        int realScrollY = reportUIScrollView.computeVerticalScrollOffset();
                        if(realScrollY == 0){
                            return super.getScrollY();
                        }else {
                            return realScrollY;
                        }
                    }else {
                        return super.getScrollY();
                    }
                }else {
                    return ret;
                }
            }else {
               return super.getScrollY();
            }
        }
    }

    /**
     * Replaces any chart registration, because both setters clear everything first.
     */
    public void setScrollReportView(ScrollingView scrollView, IFScrollView reportUIScrollView) {
        resetScrollCurrent();
        this.scrollReportView = scrollView;
        this.reportUIScrollView = reportUIScrollView;
    }

    public void setScrollChartView(IFChartWebEvent scrollWebView) {
        resetScrollCurrent();
        this.scrollChartView = scrollWebView;
    }

    /**
     * Called by both setters and on every up or cancel.
     */
    public void resetScrollCurrent(){
        scrollChartView = null;
        scrollReportView = null;
        reportUIScrollView = null;
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        // Only onDown and onFling report the event as handled; the other callbacks decline without
        // acting.
        return true;
    }

    @Override
    public void computeScroll() {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        SparseIntArray map = getLayoutChangesArray();
        for (int i = 0; i < this.getChildCount(); i++) {
            View v = this.getChildAt(i);
            if (v != null) {
                CoreFitLayoutParams lp = (CoreFitLayoutParams) v.getLayoutParams();
                // Hit testing uses the param box with the same changeHeight shift applied in
                // onLayout. The first match in child order wins, and the tap is never reported as
                // consumed.
                if (lp.isContains(event.getX(), event.getY() - effectOtherParamValue(map, lp.getY()))) {
                    if (v instanceof IFBaseWidget) {
                        ((IFBaseWidget) v).fireEventSingleUp(event);
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * totalHeight is only a cache here, since onMeasure recomputes it, and child bottoms can still
     * lift the height above this value. No relayout is requested.
     */
    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
        totalHeight = showHeight;
    }
}
