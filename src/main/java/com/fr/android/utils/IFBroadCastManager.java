package com.fr.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-process broadcasts keyed by an action string, such as "off_line_change" or
 * "refresh_view" + a context, so an action can address one screen. They never leave the app.
 */
public class IFBroadCastManager {

    private IFBroadCastManager() {
    }

    /**
     * The receiver gets every later broadcast of this action until it is unregistered.
     */
    public static void register(Context context, String action, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Removes the receiver from all its actions. A receiver that is not registered is ignored.
     */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void sendBroadCast(Context context, String action) {
        sendBroadCast(context, new Intent(), action);
    }

    /**
     * Sends the intent, with its extras, under the given action.
     */
    public static void sendBroadCast(Context context, Intent intent, String action) {
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
