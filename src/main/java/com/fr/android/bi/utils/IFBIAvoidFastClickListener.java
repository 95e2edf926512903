/*
 * Wraps a click listener and drops any click that comes within the given number of milliseconds
 * (200 by default) of the previous one.
 */
package com.fr.android.bi.utils;

import android.view.View;

public class IFBIAvoidFastClickListener implements View.OnClickListener {

    private static final int DEFAULT_FAST_CLICK_DURATION = 200;
    private View.OnClickListener listener;
    private int fastClickDuration;

    public IFBIAvoidFastClickListener(View.OnClickListener l) {
        this(l, DEFAULT_FAST_CLICK_DURATION);
    }

    public IFBIAvoidFastClickListener(View.OnClickListener l, int duration) {
        fastClickDuration = duration;
        listener = l;
    }


    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime > fastClickDuration && listener != null) {
            listener.onClick(v);
        }
        // Dropped clicks also update the time, so steady rapid tapping stays blocked until a long
        // enough pause.
        lastClickTime = currentClickTime;
    }
}
