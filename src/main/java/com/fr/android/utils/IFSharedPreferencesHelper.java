package com.fr.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the shared preferences file "fr_config": password flags, gesture lock
 * settings per server and user, the server chosen by an OEM integration, the MAC address sent at
 * login and the one-time tip flag.
 */
public class IFSharedPreferencesHelper {

    private static final String PREFERENCES_NAME = "fr_config";
    private static final String GESTURE_CONFIG_PREFIX = "gesture_config_";
    private static final String GESTURE_PASSWORD_PREFIX = "gesture_password_";
    private static final String KEY_SAVE_OEM_SERVER = "save_oem_server";
    private static final String KEY_SERVER_ID = "server_id";
    private static final String KEY_MAC_ADDRESS = "mac_address";
    private static final String KEY_SHOW_TIP = "show_tip";

    private IFSharedPreferencesHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a password flag, such as "save_password" or "check_password".
     */
    public static void writePasswordConfig(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A password flag; false until it is written.
     */
    public static boolean getSavePasswordConfig(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * Whether the gesture lock is on for the key (server URL followed by the user name).
     */
    public static boolean getGestureConfig(Context context, String key) {
        return getPreferences(context).getBoolean(GESTURE_CONFIG_PREFIX + key, false);
    }

    public static void writeGestureConfig(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(GESTURE_CONFIG_PREFIX + key, value).apply();
    }

    /**
     * The gesture password stored for the key (server URL followed by the user name), or
     * defaultValue when none is stored.
     */
    public static String getGesturePassword(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(GESTURE_PASSWORD_PREFIX + key, defaultValue);
    }

    /**
     * The counterpart of getGesturePassword, for the gesture lock screen.
     */
    public static void writeGesturePassword(Context context, String key, String password) {
        getPreferences(context).edit().putString(GESTURE_PASSWORD_PREFIX + key, password).apply();
    }

    /**
     * Whether an OEM integration has chosen a server (see saveServerID).
     */
    public static boolean hasSaveOEMServer(Context context) {
        return getPreferences(context).getBoolean(KEY_SAVE_OEM_SERVER, false);
    }

    public static void makeSureSaveServer(Context context) {
        getPreferences(context).edit().putBoolean(KEY_SAVE_OEM_SERVER, true).apply();
    }

    public static void saveServerID(Context context, String serverID) {
        getPreferences(context).edit().putString(KEY_SERVER_ID, serverID).apply();
    }

    /**
     * The id (table server, column _id) of the saved server, or "" when none is saved.
     */
    public static String getSaveServerID(Context context) {
        return getPreferences(context).getString(KEY_SERVER_ID, "");
    }

    public static void saveMacAddress(Context context, String macAddress) {
        getPreferences(context).edit().putString(KEY_MAC_ADDRESS, macAddress).apply();
    }

    /**
     * The saved MAC address, or "" when none is saved.
     */
    public static String getMacAddress(Context context) {
        return getPreferences(context).getString(KEY_MAC_ADDRESS, "");
    }

    /**
     * Whether the one-time tip of the phone form layout has been shown.
     */
    public static boolean hasShowTip(Context context) {
        return getPreferences(context).getBoolean(KEY_SHOW_TIP, false);
    }

    public static void writeShowTip(Context context) {
        getPreferences(context).edit().putBoolean(KEY_SHOW_TIP, true).apply();
    }
}
