package com.fr.android.ifbase;

import org.apache.http.cookie.Cookie;

/**
 * App-wide values. The strings start with the default-language texts and are replaced with the
 * localised ones by IFStaticName.convertNames once a device context is registered.
 */
public class IFAppConstants {

    public static String DEMO_SERVER_NAME = "Demo server";

    public static String BI_DEMO_SERVER_NAME = "BI demo server";

    public static String VERSION_NAME = "Data analysis";

    public static String CANCEL = "Cancel";

    /**
     * Inserts the demo server row when the database is first created. IFStaticName rebuilds it
     * whenever DEMO_SERVER_NAME changes, since the name is embedded as a literal.
     */
    public static String DB_DEMO_SERVER_CREATE = "insert into server(servername, serverurl, servertype, username, password, isAutologin) values('"
            + DEMO_SERVER_NAME + "', " + "'http://demo.example:8889/app/ReportServer', '0', 'demo', 'demo', 1)";

    /**
     * Filter conditions for text fields. IFStaticName overwrites the entries in place, keeping the
     * order: belong to, not belong to, empty, not empty, contain, not contain, start with, end with.
     */
    public static String[] FILTER_TYPE_TEXT = new String[]{
            "Belong to", "Not belong to", "Empty", "Not empty", "Contain", "Not contain", "Start with", "End with"
    };

    /**
     * Filter conditions for number and date fields: belong to, not belong to, empty, not empty.
     */
    public static String[] FILTER_TYPE_NUMBER_AND_DATE = new String[]{
            "Belong to", "Not belong to", "Empty", "Not empty"
    };

    /**
     * Whether the login screen is the HTML5 page (set by OEM configuration).
     */
    public static boolean USE_H5_LOGINUI = false;

    /**
     * The session cookie (jsessionid) of the current server, kept by HttpUtil.
     */
    public static Cookie appCookie;
}
