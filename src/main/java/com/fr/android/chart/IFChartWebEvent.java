package com.fr.android.chart;

import android.view.MotionEvent;

/**
 * Lets a scrolling parent ask a chart whether it wants to keep the current gesture.
 */
public interface IFChartWebEvent {

    boolean isInterceptTouchEvent(MotionEvent ev);

    int getScrollInY();
}
