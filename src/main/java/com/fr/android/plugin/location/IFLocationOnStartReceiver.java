package com.fr.android.plugin.location;

import android.content.Context;
import android.content.Intent;

import com.fr.android.plugin.IFLocationPlugin;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFPluginOnStartReceiver;
import com.fr.android.script.IFJSLocationHelper;

import org.mozilla.javascript.Scriptable;

/**
 * Registers the location plugin when the plugins are started: it finds the position with the
 * device's LocationManager (IFJSLocationHelper) and hands it to the script's callback.
 */
public class IFLocationOnStartReceiver extends IFPluginOnStartReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(IFPluginOnStartReceiver.ACTION)) {
            IFPluginManager.addPlugin(new IFLocationPlugin() {

                @Override
                public void location(Context context, org.mozilla.javascript.Context rhino, Scriptable scope, String methodName) {
                    IFJSLocationHelper.location(context, scope, methodName);
                }

                @Override
                public void exit() {
                    // Nothing is held between calls: without the permission no listener was
                    // registered, and the helper's timeout tells the user.
                }
            });
        }
    }
}
