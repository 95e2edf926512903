package com.fr.android.utils;

import android.content.BroadcastReceiver;

/**
 * Base of the receivers registered through IFBroadCastManager. Subclasses implement onReceive.
 */
public abstract class IFBroadcastReceiver extends BroadcastReceiver {
}
