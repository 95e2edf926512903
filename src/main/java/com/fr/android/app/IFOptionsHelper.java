/*
 * Decides what an options click does: it either hands the click to a registered
 * IFSingleTabListener or opens the built-in configuration screen, picking the pad or phone
 * activity. The two static fields are shared across the app, so they must be set before the first
 * click.
 */
package com.fr.android.app;

import android.content.Context;
import android.content.Intent;

import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.activity.IFConfigActivity4Pad;
import com.fr.android.base.IFSingleTabListener;
import com.fr.android.utils.IFContextManager;

public class IFOptionsHelper {

    /**
     * When true, the built-in configuration screen is never opened from doOptionsClick.
     */
    private static boolean customOptions = false;
    private static IFSingleTabListener singleTabListener;

    public static void setCustomOptions(boolean custom) {
        customOptions = custom;
    }

    public static void setSingleTabListener(IFSingleTabListener listener) {
        singleTabListener = listener;
    }

    public static void doOptionsClick(Context context) {
        if (customOptions) {
            // Custom mode with no listener set makes the click do nothing.
            if (singleTabListener != null) {
                singleTabListener.singleTab();
            }
        } else if (context != null) {
            // The pad and phone configuration activities are chosen by device type.
            if (IFContextManager.isPad()) {
                Intent intent = new Intent(context, IFConfigActivity4Pad.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, IFConfigActivity.class);
                context.startActivity(intent);
            }
        }
    }
}
