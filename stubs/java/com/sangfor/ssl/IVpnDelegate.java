// Stand-in for the Sangfor SSL VPN SDK, which no package registry serves: only the members this app calls.
package com.sangfor.ssl;

/**
 * Receives the VPN's answers on the main thread.
 */
public interface IVpnDelegate {
    // vpnCallback results
    int RESULT_VPN_INIT_FAIL = -2;
    int RESULT_VPN_AUTH_FAIL = -1;
    int RESULT_VPN_INIT_SUCCESS = 1;
    int RESULT_VPN_AUTH_SUCCESS = 2;
    int RESULT_VPN_AUTH_LOGOUT = 3;
    int RESULT_VPN_AUTH_CANCEL = 4;

    // authentication types: the one a result is about, or on success the next one needed
    int AUTH_TYPE_PASSWORD = 1;
    int AUTH_TYPE_NONE = 17; // no further authentication: logged in

    // vpnQueryStatus values
    int VPN_STATUS_OFFLINE = 0;
    int VPN_STATUS_ONLINE = 5;

    void vpnCallback(int vpnResult, int authType);

    void vpnRndCodeCallback(byte[] data);

    void reloginCallback(int status, int result);
}
