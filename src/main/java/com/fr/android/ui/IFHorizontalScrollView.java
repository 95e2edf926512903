/*
 * Horizontal scroller for report content. A registered double-tap or scale listener sees each
 * touch first and can consume moves. Event interception follows the chart that IFLayoutManager's
 * main page returns for this session. When the finger lifts, a handler polls the scroll position
 * every 5 ms until it stops changing. Scroll positions go to an optional listener, and the class
 * can tell whether it sits at either end.
 */
package com.fr.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.report.IFDoubleTapListener;
import com.fr.android.report.IFHorizontalScrollStatusListener;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshMainPage;
import com.fr.android.utils.IFLinkManager;

public class IFHorizontalScrollView extends HorizontalScrollView implements IFHorizontalScrollStatusListener {

    private IFDoubleTapListener doubleScaleListener;

    private OnScrollListener onScrollListener;
    /**
     * Key used to look up this session's main page layout when deciding whether to intercept
     * touches.
     */
    private String sessionID;

    public IFHorizontalScrollView(Context context, String sessionID) {
        this(context, null, sessionID);
    }

    public IFHorizontalScrollView(Context context, AttributeSet attrs, String sessionID) {
        this(context, attrs, 0, sessionID);
    }

    public IFHorizontalScrollView(Context context, AttributeSet attrs, int defStyle, String sessionID) {
        super(context, attrs, defStyle);
        this.sessionID = sessionID;
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX * 3);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (doubleScaleListener != null) {
            boolean scale = doubleScaleListener.scale(ev);
            if (scale) {
                // A move that the listener treats as scaling is consumed here and does not scroll;
                // other actions still reach the normal scroll handling.
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    return scale;
                }
            }
        }

        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // ACTION_MASK drops the pointer index, so any final finger lift starts the polling
            // loop in handler.
            handler.sendMessageDelayed(handler.obtainMessage(), 5);
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Chart found on the main page during the current gesture, kept so the lift event can clear
     * it.
     */
    private IFChartWebEvent currentChart;
    private int lastScrollX;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IFPullToRefreshMainPage mainPageLayout = IFLinkManager.getMainPageLayout(sessionID);

        if (mainPageLayout != null) {
            currentChart = mainPageLayout.getChartView();
            if (currentChart != null) {
                // Leaving the down event unintercepted lets the chart see the start of every
                // gesture.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // 官方是先执行子view事件，再执行父view事件；这里父亲view不拦截，让事件传递给子view
                    return false;
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    // 水平滚动时，直接父亲view去拦截事件，子控件不去使用
                    return currentChart.isInterceptTouchEvent(ev) ? super.onInterceptTouchEvent(ev) : false;
                }
            }

        }
        // Any lift that ends a gesture with a chart is not intercepted, and the stored chart is
        // dropped.
        if (ev.getAction() == MotionEvent.ACTION_UP && currentChart != null) {
            currentChart = null;
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l);
        }

    }

    @Override
    public boolean isScroll2End(){
        // Treats the end as reached when the child width plus 2 dp on each side fits within screen
        // width plus scroll offset; a 1500 px child with 4 px margins is at the end once scrollX
        // reaches 428 on a 1080 px screen.
        return getChildAt(0) != null && getChildAt(0).getWidth() + IFHelper.dip2px(getContext(), 2) * 2
                <= IFDeviceUtils.getScreenWidth(getContext()) + getScrollX();
    }

    @Override
    public boolean isScroll2Start(){
        return getScrollX() == 0 ? true : false;
    }

    /**
     * 抬起手指后持续检查滚动位置，直到滚动停止
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int scrollX = getScrollX();
            // Keeps rescheduling itself while the position changes; the loop stops when two reads
            // 5 ms apart match.
            if (lastScrollX != scrollX) {
                lastScrollX = scrollX;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }

        }
    };
    
    public void registerDoubleTapListener(IFDoubleTapListener listener) {
        doubleScaleListener = listener;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    public interface OnScrollListener {

        void onScroll(int scrollX);

    }
}
