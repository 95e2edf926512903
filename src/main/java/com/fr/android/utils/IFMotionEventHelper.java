/*
 * Holds timing, distance and event-code constants for touch handling, plus small static helpers
 * that measure motion events.
 */
package com.fr.android.utils;

import android.view.MotionEvent;

public class IFMotionEventHelper {

    /**
     * Time thresholds in milliseconds, compared with event-time differences as in isSingleTap.
     */
    public static final int DOUBLE_CLICK_TIME = 300;
    public static final int SINGLE_CLICK_TIME = 200;

    // code for native event dispatcher
    public static final int NATIVE_EVENT_CLICK = 11;
    public static final int NATIVE_EVENT_LONG_CLICK = 13;
    public static final int NATIVE_EVENT_SWIPE_LEFT = 17;
    public static final int NATIVE_EVENT_SWIPE_RIGHT = 19;
    public static final int NATIVE_DRAG = 23;
    public static final int NATIVE_DROP = 29;
    /**
     * Distance thresholds; the double-click value is derived as 10 * 2 = 20.
     */
    public static final int SINGLE_CLICK_DISTANCE = 10;
    public static final int DOUBLE_CLICK_DISTANCE = SINGLE_CLICK_DISTANCE * 2;

    /**
     * Returns the distance between pointers 0 and 1, or 0 when fewer than two are down. For
     * example, pointers at (0,0) and (3,4) give 5.
     */
    public static float get2PointerDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * @param ev
     * @return 是否单击
     */
    public static boolean isSingleTap(MotionEvent ev) {
        // True when less than 200 ms separate this event from its gesture's down event; a null
        // event counts as not a tap.
        return ev != null && Math.abs(ev.getEventTime() - ev.getDownTime()) < SINGLE_CLICK_TIME;
    }

    /**
     * Euclidean distance between two points, using the same formula as get2PointerDistance.
     */
    public static float getDistance(float x1, float y1, float x2, float y2) {

        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static void logOut(MotionEvent event, String tag) {
        event.getAction();
    }

    public static void logOut(MotionEvent event, String tag, boolean shouldLog) {
        event.getAction();
    }
}
