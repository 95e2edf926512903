/*
 * Base for receivers of the broadcast that IFPluginManager.startPlugins sends, with ACTION as its
 * intent action.
 */
package com.fr.android.plugin;

import android.content.BroadcastReceiver;

/**
 * 发现完插件后用来统一启动插件的广播
 */
public abstract class IFPluginOnStartReceiver extends BroadcastReceiver {

    public static String ACTION = "com.fr.android.plugin.IFPluginOnStartReceiver";
}
