/*
 * Wraps the Sangfor SSL VPN SDK as one shared object that the SDK also calls back as its
 * IVpnDelegate. initSDK has to run first, because doLogin fails while sfAuth is null. doLogin
 * stores the context and credentials, resolves the host on a worker thread and calls vpnInit, then
 * returns. The SDK reports results through vpnCallback, which starts name/password authentication
 * after a successful init and sends auth results to doWhenLoginSuccess or doWhenLoginFailed. A
 * finished login saves url, user and password as JSON in the "vpn" preferences, and doAutoLogin
 * reads them back. The isReLogin flag links doLogout to reloginCallback, so a relogin that
 * completes after logout is logged out again.
 */
package com.fr.android.plugin.vpn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.widget.Toast;

import com.fr.android.ifbase.IFGeneralUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.vpn.R;
import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class IFVpn implements IVpnDelegate {

    private static final String TAG = "IFVpn";
    /**
     * Port used when the URL has no text after a colon, or when that text does not parse as an
     * int.
     */
    private static final int VPN_PORT = 443;
    /**
     * Passed as text to the SDK's Auth.Connect.timeout login parameter.
     */
    private static final int WAITING_TIME = 5;
    private static IFVpn THIS;
    /**
     * Context from the latest doLogin. SDK callbacks use it for toasts and top messages, and for
     * the Activity cast after a successful login.
     */
    private Context context;
    private String url;
    private String user;
    private String password;
    private SangforAuth sfAuth;
    /**
     * Caller waiting for the current login. doLogin and doAutoLogin set it, and it is cleared
     * after it receives one success or one failure.
     */
    private IFVPNPlugin.IFVPNLoginCallback  autoLoginCallback;
    /**
     * Written by the resolver thread in initSslVpn and read only after join returns.
     */
    private InetAddress m_iAddr = null;
    /**
     * Stays true if init throws, so a later initSDK call tries again.
     */
    private boolean isNeedInit = true;
    //relogin flag
    private boolean isReLogin = true;

    public static IFVpn getInstance() {
        if (THIS == null) {
            THIS = new IFVpn();
        }
        return THIS;
    }

    /**
     * Reads the SDK instance into sfAuth on every call, but runs sfAuth.init only until one call
     * succeeds.
     */
    public void initSDK(Application application, Context context) {
        sfAuth = SangforAuth.getInstance();
        if (sfAuth != null && isNeedInit) {
            try {
                sfAuth.init(application, context, this, 1);
                isNeedInit = false;
            } catch (SFException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    /**
     * Stores the user and password fields that doLogin set, together with the given url, as one
     * JSON string under key "info". apply() writes to disk asynchronously.
     */
    private void saveVPNInfo(Context context, String url) {
        SharedPreferences vpnPreferences = context.getSharedPreferences("vpn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = vpnPreferences.edit();
        JSONObject jo = new JSONObject();
        try {
            jo.put("url", url);
            jo.put("user", user);
            jo.put("password", password);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        editor.putString("info", jo.toString());
        editor.apply();
    }

    /**
     * 使用保存的VPN信息自动登录
     */
    public void doAutoLogin(Context context, IFVPNPlugin.IFVPNLoginCallback callback) {
        if (SangforAuth.getInstance() == null) {
            callback.doWhenFailed("SangforAuth SDK initial failed");
        } else {
            autoLoginCallback = callback;
            SharedPreferences pref = context.getSharedPreferences("vpn", Context.MODE_PRIVATE);
            // When nothing has been saved, the default cannot be parsed as a JSON object, so the
            // catch below reports the failure to the callback.
            String jString = pref.getString("info", "");
            try {
                JSONObject vpnJSON = new JSONObject(jString);
                // Only an object with exactly the three keys that saveVPNInfo writes leads to a
                // login.
                if (vpnJSON.length() == 3) {
                    doLogin(context, vpnJSON.optString("url"), vpnJSON.optString("user"), vpnJSON.optString("password"), callback);
                }
            } catch (JSONException e) {
                callback.doWhenFailed(e.getMessage());
                IFLogger.error(e.getMessage());
            }
        }
    }

    /**
     * Returns before the outcome is known. Authentication starts later in vpnCallback, and the
     * result reaches the callback through doWhenLoginSuccess or doWhenLoginFailed.
     */
    public void doLogin(Context context, String url, String user, String password, IFVPNPlugin.IFVPNLoginCallback loginCallback) {
        this.context = context;
        this.url = url;
        this.user = user;
        this.password = password;
        autoLoginCallback = loginCallback;
        // The url is later used as "host" or "host:port": initSslVpn resolves it directly, or
        // splits it at the first colon.
        if (IFGeneralUtils.isURL(url)) {
            if (sfAuth != null) {
                if (isCurrentLoggedIn(context)) {
                    sfAuth.vpnLogout();
                }
                IFUIMessager.toast(context, IFResourceUtil.getStringById(R.string.fr_VPN_logging), Toast.LENGTH_LONG);
                // The timeout is set only after vpnInit has accepted the address and port.
                if (initSslVpn(url)) {
                    // set vpnInit time out
                    sfAuth.setLoginParam("Auth.Connect.timeout", String.valueOf(WAITING_TIME));
                } else {
                    vpnLoginFailed(IFResourceUtil.getStringById(R.string.fr_VPNSdk_initialization_problem), loginCallback);
                }
            } else {
                vpnLoginFailed(IFResourceUtil.getStringById(R.string.fr_VPNSdk_initialization_problem), loginCallback);
            }
        } else {
            vpnLoginFailed(IFResourceUtil.getStringById(R.string.fr_Illegal_server_url), loginCallback);
        }
    }

    /**
     * Handles failures found before the SDK responds. Because doLogin has already copied
     * loginCallback into autoLoginCallback, a null callback leads to a red top message.
     */
    private void vpnLoginFailed(String errorInfo, IFVPNPlugin.IFVPNLoginCallback loginCallback) {
        if (loginCallback != null) {
            loginCallback.doWhenFailed(errorInfo);
        } else {
            doWhenLoginFailed(errorInfo);
        }
    }

    public void doCancelLogin() {
        sfAuth.vpnCancelLogin();
    }

    /**
     * isReLogin is cleared in both branches, so a relogin that reloginCallback later reports as
     * successful is logged out. vpnLogout is called only for status 5, the value that
     * isCurrentLoggedIn treats as logged in.
     */
    public void doLogout() {
        IFLogger.d(TAG, "CLICK_LOGOUT" + "-------------------------------");
        if (sfAuth != null) {
            try {
                // 获取vpn当前的状态
                if (sfAuth.vpnQueryStatus() == 5) {
                    isReLogin = false;
                    sfAuth.vpnLogout();
                } else {
                    isReLogin = false;
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    /**
     * Logs out, cancels any pending login, then quits the SDK. An exception skips the remaining
     * steps and is only logged.
     */
    public void doDestroy() {
        if (sfAuth != null) {
            try {
                sfAuth.vpnLogout();
                sfAuth.vpnCancelLogin();
                sfAuth.vpnQuit();
            } catch (Exception e) {
                IFLogger.error(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Name lookup runs on its own thread because Android forbids network access on the main
     * thread. join still blocks the caller until the lookup ends. Returns true only when the
     * lookup gave an address and vpnInit accepted it.
     */
    private boolean initSslVpn(final String url) {
        boolean result = false;
        // Uses a local instance fetched from the SDK, not the sfAuth field.
        SangforAuth sfAuth = SangforAuth.getInstance();
        if (sfAuth != null) {
            if (isCurrentLoggedIn(context)) {
                sfAuth.vpnLogout();
            }
            // Cleared so a failed lookup leaves null instead of the previous address.
            m_iAddr = null;
            final Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // For "gw:8443" the lookup uses "gw" and the port becomes 8443. For "gw" the
                    // whole string is looked up and the port stays 443.
                    if (IFStringUtils.contains(url, ":")) {//URL带端口的情况
                        try {
                            m_iAddr = InetAddress.getByName(getAddress(url));
                        } catch (Exception e) {
                            IFLogger.error(e.getMessage());
                        }
                    } else {
                        try {
                            m_iAddr = InetAddress.getByName(url);
                        } catch (Exception e1) {
                            IFLogger.error(e1.getMessage());
                        }
                    }
                }
            });
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                IFLogger.error(e.getMessage());
            }
            // A failed or interrupted lookup leaves m_iAddr null, which ends here as a host error
            // with result false.
            if (m_iAddr != null && m_iAddr.getHostAddress() != null) {
                long host = VpnCommon.ipToLong(m_iAddr.getHostAddress());
                int port = VPN_PORT;
                String portStr = getPort(url);
                if (IFStringUtils.isNotEmpty(portStr)) {
                    try {
                        // A port that is not numeric, such as "gw:abc", keeps 443.
                        port = Integer.parseInt(portStr);
                    } catch (Exception ignore) {
                    }
                }
                // vpnCallback handles the init outcome, labelled there as INIT_SUCCESS or
                // INIT_FAIL.
                if (sfAuth.vpnInit(host, port)) {
                    result = true;
                }
            } else {
                IFLogger.error("vpn host error");
            }
        }
        return result;
    }

    /**
     * Type 1 sends the stored user and password before calling vpnLogin(1). Types 0 and 2 send
     * nothing, type 3 calls vpnLogin with no parameters, and any other type is only logged.
     */
    private void doVpnLogin(int authType) {
        switch (authType) {
            case 1: {
                // 用户名密码认证
                sfAuth.setLoginParam("NamePasswordAuth.name", user);
                sfAuth.setLoginParam("NamePasswordAuth.password", password);
                sfAuth.vpnLogin(1);
                break;
            }
            case 0:
            case 2:
                break;
            case 3: {
                sfAuth.vpnLogin(3);
                break;
            }
            default:
                IFLogger.error("Error:不正确的认证方式");
                break;
        }
    }

    @Override
    public void vpnCallback(int vpnResult, int authType) {
        String info;
        switch (vpnResult) {
            case 1: {
                info = "RESULT_VPN_INIT_SUCCESS, current vpn status is "
                        + sfAuth.vpnQueryStatus() + "\nvpnResult: " + vpnResult
                        + "\nauthType: " + authType;
                // Always starts with type 1, whatever authType the SDK passed.
                doVpnLogin(1);
                break;
            }
            case -2: {
                info = "RESULT_VPN_INIT_FAIL, error is " + sfAuth.vpnGeterr();
                doWhenLoginFailed(info);
                break;
            }
            case 2: {
                info = "RESULT_VPN_AUTH_SUCCESS";
                // doWhenLoginSuccess uses authType to decide whether the login is complete or
                // needs another auth step.
                doWhenLoginSuccess(authType);
                break;
            }
            case -1: {
                info = "RESULT_VPN_AUTH_FAIL, error is " + sfAuth.vpnGeterr();
                doWhenLoginFailed(info);
                break;
            }
            case 3: {
                info = "RESULT_VPN_AUTH_LOGOUT";
                break;
            }
            case 4: {
                IFLogger.error("goto 314");
                info = "RESULT_VPN_AUTH_CANCEL";
                break;
            }
            case 12: {
                info = "online";
                break;
            }
            case 13: {
                info = "offline";
                break;
            }
            default: {
                info = "default result, vpn result is " + vpnResult;
                break;
            }
        }
        IFLogger.error("IFVpn : " + info);
    }

    /**
     * Only authType 17 completes the login. Type 2 shows a toast and waits, and any other type
     * goes to doVpnLogin as the next step.
     */
    private void doWhenLoginSuccess(int authType) {
        if (authType == 17) {
            // Only a login that the gateway accepted is kept, for the next start and the VPN page.
            saveVPNInfo(context, url);
            // The caller is notified only when getModuleUsed returns 1. Otherwise the info is
            // saved, nothing is reported and autoLoginCallback stays set.
            if (SangforAuth.getInstance().getModuleUsed() == 1) {
                if (autoLoginCallback != null) {
                    autoLoginCallback.doWhenSuccess();
                    // Cleared so a later SDK event cannot report to the same caller a second time.
                    autoLoginCallback = null;
                } else {
                    // With no callback, dismissing the message presses back on the stored context,
                    // which must therefore be an Activity.
                    String loginSucceeded = context.getString(R.string.fr_login_succeeded);
                    IFUITopMessager.topInfo(context, loginSucceeded, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            ((Activity) IFVpn.this.context).onBackPressed();
                        }
                    });
                }
            }
        } else if (authType == 2) {
            Toast.makeText(context, R.string.fr_vpn_prompt_input_sms_code, Toast.LENGTH_LONG).show();
        } else {
            doVpnLogin(authType);
        }
    }

    private void doWhenLoginFailed(String info) {
        // A failure goes once to the pending callback, or, without one, to a red top message on
        // the stored context.
        if (autoLoginCallback != null) {
            autoLoginCallback.doWhenFailed(info);
            autoLoginCallback = null;
        } else {
            IFUITopMessager.topInfo(context, info, IFUIConstants.TEXT_COLOR_RED);
        }
    }

    /**
     * Returns everything before the first colon, so "gw:8443" gives "gw". Input without a colon
     * comes back unchanged.
     */
    public static String getAddress(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf(":");
            if (index > -1) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    /**
     * Returns everything after the first colon, so "gw:8443" gives "8443". Input without a colon
     * gives an empty string, and the caller then keeps VPN_PORT.
     */
    public static String getPort(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf(":");

            if (index > -1) {
                return url.substring(index + 1);
            }
        }
        return "";
    }

    /**
     * Status 5 counts as logged in. VpnService.prepare is called before the query, and its
     * returned Intent is not used.
     */
    public boolean isCurrentLoggedIn(Context context) {
        boolean result = false;
        if (sfAuth != null) {
            VpnService.prepare(context);
            if (sfAuth.vpnQueryStatus() == 5) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Required by IVpnDelegate; it does nothing.
     */
    @Override
    public void vpnRndCodeCallback(byte[] bytes) {

    }

    /**
     * do something when relogin
     */
    @Override
    public void reloginCallback(int status, int result) {
        // Status 0 marks the start of an SDK relogin and status 1 its end. Any other status does
        // nothing.
        switch (status) {
            case 0: {
                IFLogger.info("IFVpn : VPN_START_RELOGIN");
                break;
            }
            case 1: {
                IFLogger.info("IFVpn : VPN_END_RELOGIN");
                // relogin success
                if (result == -1) {
                    IFLogger.info("IFVpn : VPN_RELOGIN_SUCCESS");
                    // A false flag means doLogout has run, so the completed relogin is undone and
                    // the flag is reset for the next session.
                    if (!isReLogin) {
                        sfAuth.vpnLogout();
                        isReLogin = true;
                    }
                } else {// relogin failed
                    IFLogger.info("IFVpn : VPN_RELOGIN_FAILED");
                }
                break;
            }
        }
    }

    /**
     * Calls the SDK instance directly instead of going through the sfAuth field.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        SangforAuth.getInstance().onActivityResult(requestCode, resultCode);
    }
}
