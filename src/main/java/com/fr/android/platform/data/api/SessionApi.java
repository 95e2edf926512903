/*
 * Asks the base server to close a session id through one shared, lazily created instance, and
 * reports the result to an optional callback.
 */
package com.fr.android.platform.data.api;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

public class SessionApi {

    public static SessionApi getInstance() {
        return SessionApiHolder.instance;
    }

    public void closeSessionID(String sessionID, final SessionCallback callback) {
        // An empty id returns without sending a request and without calling the callback.
        if (IFStringUtils.isEmpty(sessionID)) {
            return;
        }
        Map<String, String> paraMaps = new HashMap<>();
        paraMaps.put("sessionID", sessionID);
        // The op is "closesessionid" with an empty command, and any loaded response counts as
        // success.
        IFNetworkHelper.getStringData(IFBaseFSConfig.getBaseServerURL(), "closesessionid", "", paraMaps, new Callback<String>() {
            @Override
            public void load(String result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void loadFail() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    public interface SessionCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * The holder class delays creating the instance until getInstance first touches it, and JVM
     * class initialization creates it once.
     */
    private static class SessionApiHolder {
        private static SessionApi instance = new SessionApi();
    }
}
