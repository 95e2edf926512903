/*
 * Requests the device location for a script by handing the Rhino context, scope and callback name
 * to the registered location plugin. When no such plugin is registered, it shows a red top message
 * instead.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.message.IFUITopMessager;
import com.fr.android.plugin.IFLocationPlugin;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import org.mozilla.javascript.Scriptable;

/**
 * 注意rhino的实现
 */
public class IFJSLocation {

	public static void location(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String callback) {
		IFLocationPlugin plugin = (IFLocationPlugin) IFPluginManager.getPlugin(IFLocationPlugin.TAG);
		if (plugin != null) {
			plugin.location(context, jsCx, parentScope, callback);
		} else {
			IFUITopMessager.topInfo(context,
					IFResourceUtil.getStringById(R.string.fr_plugin_no_location),
					IFUIConstants.TEXT_COLOR_RED);
		}
	}

}
