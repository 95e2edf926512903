/*
 * Decides what the options button does, using static state shared by every caller. With custom
 * options on, it calls the registered IFSingleTabListener; otherwise it opens the settings screen,
 * using the pad version on pads. setCustomOptions and setSingleTabListener must be called before
 * doOptionsClick for the custom path to take effect.
 */
package com.fr.android.platform.settings;

import android.content.Context;
import android.content.Intent;

import com.fr.android.platform.ui.IFSingleTabListener;
import com.fr.android.stable.IFDeviceUtils;

public class IFOptionsHelper {

    /**
     * Defaults to false, so the built-in settings screens are used until setCustomOptions(true) is
     * called.
     */
    private static boolean customOptions = false;
    private static IFSingleTabListener singleTabListener;

    public static void setCustomOptions(boolean customOptions) {
        IFOptionsHelper.customOptions = customOptions;
    }

    public static void setSingleTabListener(IFSingleTabListener singleTabListener) {
        IFOptionsHelper.singleTabListener = singleTabListener;
    }

    public static boolean isUseCustomOptions() {
        return customOptions;
    }

    public static void doOptionsClick(Context context) {
        if (customOptions) {
            // With custom options on but no listener set, a click does nothing.
            if (singleTabListener != null) {
                singleTabListener.singleTab();
            }
        } else {
            // A null context also makes the click do nothing, because starting an activity needs a
            // context.
            if (context != null) {
                if (IFDeviceUtils.isPad()) {
                    Intent intent = new Intent(context, IFConfigActivity4Pad.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, IFConfigActivity.class);
                    context.startActivity(intent);
                }
            }
        }
    }
}
