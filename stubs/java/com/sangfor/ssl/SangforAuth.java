// Stand-in for the Sangfor SSL VPN SDK, which no package registry serves: only the members this app calls.
package com.sangfor.ssl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sangfor.ssl.common.VpnCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * A VPN client without a tunnel. It accepts one gateway and one login, named by the Java system
 * properties vpn.stub.host (the gateway's IPv4 address), vpn.stub.user and vpn.stub.password, and
 * refuses every other; with a property unset it refuses all. Answers reach the delegate later on
 * the main thread, as a gateway's would.
 */
public class SangforAuth {
    public static final int AUTH_MODULE_EASYAPP = 0;
    public static final int AUTH_MODULE_L3VPN = 1;

    private static final String HOST_PROPERTY = "vpn.stub.host";
    private static final String USER_PROPERTY = "vpn.stub.user";
    private static final String PASSWORD_PROPERTY = "vpn.stub.password";
    private static final String NAME_PARAM = "NamePasswordAuth.name";
    private static final String PASSWORD_PARAM = "NamePasswordAuth.password";

    private static SangforAuth instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> loginParams = new HashMap<String, String>();
    private IVpnDelegate delegate;
    private int moduleUsed = -1;
    private boolean gatewayAccepted = false;
    private int status = IVpnDelegate.VPN_STATUS_OFFLINE;
    private String lastError = "";
    private Runnable pendingLogin;

    public static synchronized SangforAuth getInstance() {
        if (instance == null) {
            instance = new SangforAuth();
        }
        return instance;
    }

    /**
     * @param mode AUTH_MODULE_EASYAPP or AUTH_MODULE_L3VPN
     */
    public void init(Application application, Context context, IVpnDelegate delegate, int mode) throws SFException {
        if (mode != AUTH_MODULE_EASYAPP && mode != AUTH_MODULE_L3VPN) {
            throw new SFException("unknown VPN mode " + mode);
        }
        this.delegate = delegate;
        this.moduleUsed = mode;
    }

    /**
     * Connects to the gateway at host (as VpnCommon.ipToLong gives it) and port. Returns false at
     * once for any gateway but the accepted one; otherwise RESULT_VPN_INIT_SUCCESS follows.
     */
    public boolean vpnInit(long host, int port) {
        String acceptedHost = System.getProperty(HOST_PROPERTY);
        long accepted = VpnCommon.ipToLong(acceptedHost);
        gatewayAccepted = delegate != null && accepted != 0 && host == accepted;
        if (!gatewayAccepted) {
            lastError = "gateway " + host + ":" + port + " refused the connection";
            return false;
        }
        answer(IVpnDelegate.RESULT_VPN_INIT_SUCCESS, IVpnDelegate.AUTH_TYPE_PASSWORD);
        return true;
    }

    public void setLoginParam(String key, String value) {
        loginParams.put(key, value);
    }

    /**
     * Logs in with the parameters set before. Only name and password login (AUTH_TYPE_PASSWORD)
     * exists here. Success sets the status online and answers RESULT_VPN_AUTH_SUCCESS with
     * AUTH_TYPE_NONE; anything else answers RESULT_VPN_AUTH_FAIL.
     */
    public boolean vpnLogin(final int authType) {
        cancelPendingLogin();
        pendingLogin = new Runnable() {
            @Override
            public void run() {
                pendingLogin = null;
                if (!gatewayAccepted) {
                    lastError = "not connected to a gateway";
                } else if (authType != IVpnDelegate.AUTH_TYPE_PASSWORD) {
                    lastError = "authentication type " + authType + " is not supported";
                } else if (matches(USER_PROPERTY, NAME_PARAM) && matches(PASSWORD_PROPERTY, PASSWORD_PARAM)) {
                    status = IVpnDelegate.VPN_STATUS_ONLINE;
                    deliver(IVpnDelegate.RESULT_VPN_AUTH_SUCCESS, IVpnDelegate.AUTH_TYPE_NONE);
                    return;
                } else {
                    lastError = "user name or password is wrong";
                }
                deliver(IVpnDelegate.RESULT_VPN_AUTH_FAIL, authType);
            }
        };
        mainHandler.post(pendingLogin);
        return true;
    }

    /**
     * Stops a login that has not been answered yet; RESULT_VPN_AUTH_CANCEL follows.
     */
    public void vpnCancelLogin() {
        if (cancelPendingLogin()) {
            answer(IVpnDelegate.RESULT_VPN_AUTH_CANCEL, IVpnDelegate.AUTH_TYPE_PASSWORD);
        }
    }

    /**
     * When online, goes offline; RESULT_VPN_AUTH_LOGOUT follows.
     */
    public boolean vpnLogout() {
        if (status != IVpnDelegate.VPN_STATUS_ONLINE) {
            return false;
        }
        status = IVpnDelegate.VPN_STATUS_OFFLINE;
        answer(IVpnDelegate.RESULT_VPN_AUTH_LOGOUT, IVpnDelegate.AUTH_TYPE_NONE);
        return true;
    }

    /**
     * Leaves the gateway and forgets the login parameters.
     */
    public void vpnQuit() {
        cancelPendingLogin();
        status = IVpnDelegate.VPN_STATUS_OFFLINE;
        gatewayAccepted = false;
        loginParams.clear();
    }

    public int vpnQueryStatus() {
        return status;
    }

    public String vpnGeterr() {
        return lastError;
    }

    public int getModuleUsed() {
        return moduleUsed;
    }

    /**
     * There is no tunnel, so no VPN permission screen is ever shown whose result would matter.
     */
    public void onActivityResult(int requestCode, int resultCode) {
    }

    private boolean matches(String property, String param) {
        String accepted = System.getProperty(property);
        return accepted != null && accepted.equals(loginParams.get(param));
    }

    // Drops a login not answered yet; true when there was one.
    private boolean cancelPendingLogin() {
        if (pendingLogin == null) {
            return false;
        }
        mainHandler.removeCallbacks(pendingLogin);
        pendingLogin = null;
        return true;
    }

    private void answer(final int result, final int authType) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(result, authType);
            }
        });
    }

    private void deliver(int result, int authType) {
        if (delegate != null) {
            delegate.vpnCallback(result, authType);
        }
    }
}
