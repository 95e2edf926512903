/*
 * A vertical RecyclerView of report page rows that builds its own IFPageRecyclerAdapter over the
 * given cache list. Every touch goes first to a GestureDetector and then to the normal
 * RecyclerView handling, so scrolling keeps working. Double taps are passed to the
 * IFDoubleTapListener. Single taps are hit-tested against the visible rows and forwarded to
 * IFPageItemView.dealWithSingleTap. setScaleX also pushes the new scale to the adapter's charts.
 */
package com.fr.android.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fr.android.chart.shape.IFChartRect;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

@SuppressLint("ViewConstructor")
public class IFPageRecyclerView extends RecyclerView {
    private GestureDetector gestureDetector;
    private IFDoubleTapListener doubleTapListener;
    /**
     * The same list object is given to the adapter, so border adjustments made here affect the
     * data the adapter binds.
     */
    private List<IFPageItemCaches> cacheList;

    public IFPageRecyclerView(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, List<IFPageItemCaches> cacheList,
                              IFDoubleTapListener listener) {
        super(context);
        this.cacheList = cacheList;
        setOverScrollMode(OVER_SCROLL_NEVER);
        setNestedScrollingEnabled(false);
        // A pivot at 0,0 makes setScaleX and setScaleY grow the view from its top-left corner
        // rather than its center.
        setPivotX(0);
        setPivotY(0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Child views are recycled when the RecyclerView is detached, instead of being kept
        // attached to the layout manager.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        setLayoutManager(linearLayoutManager);
        setItemAnimator(new DefaultItemAnimator());
        setAdapter(new IFPageRecyclerAdapter(context, jsCx, parentScope, cacheList));


        this.doubleTapListener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListener != null) {
                    doubleTapListener.doDoubleTap(e);
                }
                // Both callbacks return false, and onTouchEvent ignores the detector's result
                // anyway, so every event still reaches the RecyclerView's own scrolling.
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                fireEventSingleUp(e);
                return false;
            }
        });

        // The one-pixel bottom padding is applied only on Android M and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setPadding(0, 0, 0, 1);
        }

    }
    public void addChartInPageView(JSONObject iChartOption) {
        // Assumes the adapter set in the constructor has not been replaced; any other adapter type
        // makes this cast throw.
        IFPageRecyclerAdapter adapter = (IFPageRecyclerAdapter)getAdapter();
        adapter.addChartInPageView(iChartOption);
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);

        // After the view itself is scaled, the same factor is passed on to chart widgets through
        // the adapter.
        Adapter adapter = getAdapter();
        if (adapter instanceof IFPageRecyclerAdapter) {
            ((IFPageRecyclerAdapter)adapter).scaleChartX(scaleX);
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    /**
     * Every child is cast to IFPageItemView. The first visible child whose bounds contain the tap
     * receives it. For example, with a tap at y=350, a child at y=300 and a vertical scroll offset
     * of 1200, the y passed on is 350+1200-300=1250, and x is the tap x plus the horizontal
     * offset. Always returns false.
     */
    public boolean fireEventSingleUp(MotionEvent e) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            IFPageItemView childView = (IFPageItemView) getChildAt(i);
            IFChartRect itemRect = new IFChartRect(childView.getX(), childView.getY(), childView.getWidth(), childView.getHeight());
            if (itemRect.isContains((int) e.getX(), (int) e.getY())) {
                int cellX = (int) e.getX() + computeHorizontalScrollOffset();
                int cellY = (int) e.getY() + computeVerticalScrollOffset();
                childView.dealWithSingleTap(e, cellX, cellY - (int)childView.getY());
                break;
            }
        }
        return false;
    }

    /**
     * Applies the border scale to every cache entry, including rows not on screen; a null list
     * does nothing.
     */
    public void ajustEveryCellBorderWithScale(float scale) {
        int size = cacheList == null ? 0 : cacheList.size();
        for (int i = 0; i< size; i++) {
            cacheList.get(i).ajustEveryCellBorderWithScale(scale);
        }
    }

    public void setDoubleTapListener(IFDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

}
