/*
 * Crash handler variant whose isOutSideLoad hook returns true. Everything else is inherited from
 * UncaughtExceptionHandler.
 */
package com.fr.android.tools;

import android.content.Context;

import com.fr.android.platform.utils.UncaughtExceptionHandler;

public class LoadUncaughtExceptionHandler extends UncaughtExceptionHandler {

    public LoadUncaughtExceptionHandler(Context con) {
        super(con);
    }

    @Override
    protected boolean isOutSideLoad() {
        return true;
    }
}
