package com.fr.android.report;

import android.view.MotionEvent;

/**
 * Receives double taps and pinch gestures on a report page.
 */
public interface IFDoubleTapListener {

    void doDoubleTap(MotionEvent e);

    /**
     * Returns true when the event was taken as part of a scale (pinch) gesture.
     */
    boolean scale(MotionEvent e);
}
