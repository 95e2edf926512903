package com.fr.android.stable;

import android.util.Log;

/**
 * Static logger on top of android.util.Log. Everything goes to the tag "FR" unless the caller
 * names its own tag. A null message is logged as "null", because Log rejects null messages.
 */
public class IFLogger {

    private static final String TAG = "FR";

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Traffic statistics output (see IFTestHelper).
     */
    public static void testRx(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
