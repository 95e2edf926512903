/*
 * Plugin slot under the tag "VPN". It covers SDK setup, manual login with URL and credentials,
 * automatic login, a login-state query, logout and forwarding of activity results. Both login
 * methods report their outcome through IFVPNLoginCallback.
 */
package com.fr.android.plugin;

import android.app.Application;
import android.content.Context;

/*
  VPN插件接口
 */
public abstract class IFVPNPlugin implements IFPluggable {

    public static String TAG = "VPN";

    @Override
    public final String getTag() {
        return TAG;
    }

    //初始化SDK
    public abstract void initSDK(Application app, Context context);

    //使用原始账号密码登陆
    public abstract void doLogin(Context context, String vpnurl, String user, String pwd, IFVPNLoginCallback vpnLoginCallback);

    //自动登陆，非手动
    public abstract void doAutoLogin(Context context, IFVPNLoginCallback vpnLoginCallback);

    //当前是否已经登陆过vpn
    public abstract boolean isCurrentLoggedIn(Context context);

    //退出
    public abstract void doLogout();

    //必要的时候覆盖基类的onActivityResult会用到
    public abstract void onActivityResult(int requestCode, int resultCode);

    /**
     * vpn 登陆情况的回调
     */
    public interface IFVPNLoginCallback {
        /**
         * Called once the VPN login succeeds.
         */
        void doWhenSuccess();

        /**
         * Called when the login fails, with a message describing the failure.
         */
        void doWhenFailed(String msg);
    }

}
