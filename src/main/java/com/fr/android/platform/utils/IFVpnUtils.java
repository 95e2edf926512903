/*
 * Keeps a per-server VPN auto-login flag in the private "vpn_login" preferences. The key is the
 * selected server's URL joined with its username, as returned by IFDatabaseDealer. Turning the
 * flag off also clears auto-login on the server record and re-selects that server by id.
 */
package com.fr.android.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fr.android.platform.data.IFLoginInfo;

public class IFVpnUtils {

    public static void setVpnAutoLogin(Context context, boolean autoLogin) {
        IFLoginInfo loginInfo = IFDatabaseDealer.getSelectedServer(context);
        String vpnKey = loginInfo.getServerUrl() + loginInfo.getUsername();
        SharedPreferences vpnLoginConfig = context.getSharedPreferences("vpn_login", Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = vpnLoginConfig.edit();
        loginEditor.putBoolean(vpnKey, autoLogin);
        loginEditor.apply();
        if (!autoLogin) {
            // 关闭自动登录，刷新数据库
            loginInfo.setAutoLogin(false);
            // The auto-login change is made on loginInfo in memory before the server is
            // re-selected by id.
            IFDatabaseDealer.setSelectedServer(context, loginInfo.getServerId());
        }
    }

    public static boolean isVpnAutoLogin(Context context) {
        IFLoginInfo loginInfo = IFDatabaseDealer.getSelectedServer(context);
        String vpnKey = loginInfo.getServerUrl() + loginInfo.getUsername();
        SharedPreferences vpnLoginConfig = context.getSharedPreferences("vpn_login", Context.MODE_PRIVATE);
        // A server with no stored entry counts as not auto-login.
        return vpnLoginConfig.getBoolean(vpnKey, false);
    }
}
