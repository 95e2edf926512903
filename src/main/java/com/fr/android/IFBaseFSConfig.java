/*
 * Holds the settings of the current server connection and login as static fields shared by the
 * whole process: server and static URLs, response encoding, user, server id, admin and table-data
 * flags and license details. Values are set by the setters and read back as stored, except that
 * the encoding falls back to a default and the base server URL drops any query string.
 */
package com.fr.android;

import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

public class IFBaseFSConfig {
    public static String SERVER_ENCODE = "GBK";
    public final static String DEFAULT_ENCODE = "GBK";

    private static String projectName = "";

    /**
     * A value that IFStringUtils.isNotEmpty rejects resets the encoding to DEFAULT_ENCODE rather
     * than keeping the previous one.
     */
    public static void setNetServerEncoding(String encoding) {
        if (IFStringUtils.isNotEmpty(encoding)) {
            SERVER_ENCODE = encoding;
        } else {
            SERVER_ENCODE = DEFAULT_ENCODE;
        }
    }

    private static String licMac = "";

    public static String getLicMac() {
        return licMac;
    }

    public static void setLicMac(String licMacStr) {
        licMac = licMacStr;
    }

    private static String companyName = "";

    public static String getCompanyName() {
        return companyName;
    }

    public static void setCompanyName(String companyNameStr) {
        companyName = companyNameStr;
    }

    private static String authType;

    public static void setAuthType(String authType) {
        IFBaseFSConfig.authType = authType;
    }

    private static boolean isAdmin;

    public static boolean isAdmin() {
        return isAdmin;
    }

    public static void setAdmin(boolean isAdmin) {
        IFBaseFSConfig.isAdmin = isAdmin;
    }

    private static boolean isTableDateUser;

    public static boolean isTableDateUser() {
        return isTableDateUser;
    }

    public static void setTableDateUser(boolean isTableDateUser) {
        IFBaseFSConfig.isTableDateUser = isTableDateUser;
    }

    private static String currentUrl;

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String currentUrl) {
        IFBaseFSConfig.currentUrl = currentUrl;
    }

    private static String staticServerUrl;

    public static void setStaticServerUrl(String currentUrl) {
        staticServerUrl = currentUrl;
    }

    public static String getStaticServerUrl() {
        return staticServerUrl;
    }

    public static void setBaseServerURL(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf("?");
            if (index > 0) {
                currentUrl = url.substring(0, index);
            } else {
                currentUrl = url;
            }
        }
    }

    /**
     * Applies the same query stripping on read; when currentUrl is empty the call falls through to
     * getCurrentUrl and returns that same empty or null value.
     */
    public static String getBaseServerURL() {

        return IFStringUtils.isNotEmpty(currentUrl) ? (currentUrl.indexOf("?") > 0 ?
                currentUrl.substring(0, currentUrl.indexOf("?")) : currentUrl) : getCurrentUrl();
    }

    private static String currentServer;

    public static String getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(String serverID) {
        currentServer = serverID;
    }

    private static String currentUser;

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(String currentUser) {
        IFBaseFSConfig.currentUser = currentUser;
    }

    private static String currentServerMac;

    public static void setCurrentServerMac(String currentServerMac) {
        IFBaseFSConfig.currentServerMac = currentServerMac;
    }

    /**
     * Builds a new object of default values on each call, with the encoding set to DEFAULT_ENCODE
     * and every other field empty or false.
     */
    public static JSONObject getDefaultBackJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isTableDataUser", false);
            jsonObject.put("macaddress", "");
            jsonObject.put("encoding", DEFAULT_ENCODE);
            jsonObject.put("homePageUrl", "");
            jsonObject.put("isAdmin", false);
            jsonObject.put("projectname", "");
            jsonObject.put("authType", "");
            jsonObject.put("licmac", "");
            jsonObject.put("companyname", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
