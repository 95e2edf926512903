/*
 * Reacts to the plugin start broadcast by initializing the Baidu map SDK with the application
 * context and registering a GIS plugin. The plugin's factory passes every argument straight to a
 * new IFBaiduGisMap. Broadcasts with any other action are ignored. Because initialization runs
 * before registration, any map built through this plugin is created only after the SDK has been
 * initialized.
 */
package com.fr.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.baidu.mapapi.SDKInitializer;
import com.fr.android.chart.IFBaseGisMap;
import com.fr.android.plugin.IFGisPlugin;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFPluginOnStartReceiver;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFGisOnStartReceiver extends IFPluginOnStartReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(IFPluginOnStartReceiver.ACTION)) {
            // The application context is used so the SDK does not hold on to the shorter-lived
            // receiver context.
            SDKInitializer.initialize(context.getApplicationContext());
            IFPluginManager.addPlugin(new IFGisPlugin() {
                @NonNull
                @Override
                public IFBaseGisMap getGisMap(Context context, org.mozilla.javascript.Context jsCx,
                                              Scriptable parentScope, JSONObject data, String sessionID,
                                              String chartPainterID, String widgetName, int width, int height,
                                              int defaultShowIndex, int chartCount) {
                    return new IFBaiduGisMap(context, jsCx, parentScope, data, sessionID, chartPainterID, widgetName, width, height, defaultShowIndex, chartCount);
                }
            });
        }

    }

}
