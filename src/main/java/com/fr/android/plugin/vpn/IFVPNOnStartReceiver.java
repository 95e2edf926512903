/*
 * Registers a VPN plugin with IFPluginManager when a broadcast arrives with
 * IFPluginOnStartReceiver.ACTION. The plugin is an anonymous IFVPNPlugin whose methods each pass
 * their arguments unchanged to the IFVpn singleton. The wrapper keeps no state of its own, so all
 * session and login state lives in IFVpn.getInstance().
 */
package com.fr.android.plugin.vpn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFPluginOnStartReceiver;
import com.fr.android.plugin.IFVPNPlugin;

/**
 * 广播接收器： 注册插件
 */
public class IFVPNOnStartReceiver extends IFPluginOnStartReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(IFPluginOnStartReceiver.ACTION)) {
            // Each matching broadcast creates and adds a new wrapper instance.
            IFPluginManager.addPlugin(new IFVPNPlugin() {

                @Override
                public boolean isCurrentLoggedIn(Context context) {
                    // getInstance runs on every call, so the first plugin method used is what
                    // creates the IFVpn singleton.
                    return IFVpn.getInstance().isCurrentLoggedIn(context);
                }

                @Override
                public void initSDK(Application application, Context context) {
                    IFVpn.getInstance().initSDK(application, context);
                }

                @Override
                public void doLogout() {
                    IFVpn.getInstance().doLogout();
                }

                @Override
                public void doLogin(Context context, String url, String name, String password, IFVPNLoginCallback loginCallback) {
                    IFVpn.getInstance().doLogin(context, url, name, password, loginCallback);
                }

                @Override
                public void doAutoLogin(Context context, IFVPNLoginCallback callback) {
                    IFVpn.getInstance().doAutoLogin(context, callback);
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode) {
                    IFVpn.getInstance().onActivityResult(requestCode, resultCode);
                }
            });
        }
    }
}
