package com.fr.android.bi.utils;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFAppConstants;

import org.apache.http.cookie.Cookie;

/**
 * The current server's address and login session, for the pages bi/LinkController opens.
 */
public class FineBIHelper {

    /**
     * The current server's URL followed by url, e.g. "?op=fs_main&cmd=entry_report&id=3".
     */
    public static String appendUrlToCurrentServerUrl(String url) {
        return IFBaseFSConfig.getBaseServerURL() + url;
    }

    public static ServerInfo currentServerInfor() {
        return new ServerInfo(IFAppConstants.appCookie);
    }

    public static class ServerInfo {
        private final Cookie session;

        ServerInfo(Cookie session) {
            this.session = session;
        }

        /**
         * The cookie that carries the login session ("JSESSIONID=..."); empty before a login.
         */
        public String getCookie() {
            return session == null ? "" : session.getName() + "=" + session.getValue();
        }
    }
}
