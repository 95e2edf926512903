/*
 * LinearLayout for a report page. A registered listener may consume move events it treats as
 * scaling. Any event with two or more pointers is intercepted, so pinches reach this layout's
 * onTouchEvent and not its children.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fr.android.report.IFDoubleTapListener;

public class IFReportMainPage extends LinearLayout {

    private IFDoubleTapListener doubleScaleListener;

    public IFReportMainPage(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (doubleScaleListener != null) {
            boolean scale = doubleScaleListener.scale(ev);
            if (scale) {
                // Only moves are consumed when scaling; other actions still reach LinearLayout
                // handling.
                if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    return scale;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Single-finger events follow the normal rules, so children keep taps and scrolls.
        return ev.getPointerCount() <= 1 ? super.onInterceptTouchEvent(ev) : true;
    }


    public void registerDoubleTapListener(IFDoubleTapListener listener) {
        doubleScaleListener = listener;
    }
}
