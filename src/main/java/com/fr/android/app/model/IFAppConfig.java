package com.fr.android.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fr.android.platform.serverlist.IFServerPage;
import com.fr.android.platform.serverlist.IFServerPage4Pad;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFDeviceUtils;

import java.lang.ref.WeakReference;

/**
 * App-wide run state: whether the app works offline (from the local cache), whether the current
 * report was opened from the temp storage page, and, for the old main pages, which activity
 * asked for the login page. The offline choice is kept in SharedPreferences so the next login
 * starts in the same mode.
 */
public class IFAppConfig {

    private static final String CONFIG_NAME = "fr_app_config";
    private static final String KEY_OFFLINE = "isOffLine";

    /**
     * Package prefix of the app's own build, as opposed to a host app embedding it.
     */
    private static final String FR_APP_PACKAGE_PREFIX = "com.fr.android";

    /**
     * The offline mode in use now. Callers read and flip it directly; putConfigOffLineToDataBase
     * stores it.
     */
    public static boolean isOffLine = false;

    private static boolean fromTempPage = false;

    private static IFAppConfig instance;

    private int currentActivityCode;
    private WeakReference<Activity> currentActivity;

    private IFAppConfig() {
    }

    public static synchronized IFAppConfig getInstance() {
        if (instance == null) {
            instance = new IFAppConfig();
        }
        return instance;
    }

    /**
     * Content comes from the local cache both in offline mode and when a report is reopened from
     * the temp storage page.
     */
    public static boolean isOfflineUse() {
        return isOffLine || fromTempPage;
    }

    public static boolean isFromTempPage() {
        return fromTempPage;
    }

    public static void setFromTempPage(boolean fromTempPage) {
        IFAppConfig.fromTempPage = fromTempPage;
    }

    /**
     * @return the offline mode last stored with putConfigOffLineToDataBase; false if never stored
     */
    public static boolean isCurrentOffLineInConfig(Context context) {
        return getConfig(context).getBoolean(KEY_OFFLINE, false);
    }

    public static boolean isCurrentOffLineInConfig() {
        return isCurrentOffLineInConfig(IFContextManager.getDeviceContext());
    }

    /**
     * Stores the current isOffLine value.
     */
    public static void putConfigOffLineToDataBase(Context context) {
        getConfig(context).edit().putBoolean(KEY_OFFLINE, isOffLine).apply();
    }

    public static void putConfigOffLineToDataBase() {
        putConfigOffLineToDataBase(IFContextManager.getDeviceContext());
    }

    /**
     * Switches to offline mode and stores it, so the login that follows reads the cache.
     */
    public static void changeToOffLine(Context context) {
        isOffLine = true;
        putConfigOffLineToDataBase(context);
    }

    /**
     * @return true when this is the app's own build, false when a host app embeds it. Without a
     * registered device context it is false.
     */
    public static boolean isFRApp() {
        Context context = IFContextManager.getDeviceContext();
        return context != null && context.getPackageName().startsWith(FR_APP_PACKAGE_PREFIX);
    }

    public void setCurrentActivity(int code, Activity activity) {
        this.currentActivityCode = code;
        this.currentActivity = new WeakReference<>(activity);
    }

    public void setCurrentActivity(int code) {
        this.currentActivityCode = code;
        this.currentActivity = null;
    }

    /**
     * @return the class name of the login (server list) page for this device
     */
    public String getAppLoginPage() {
        return IFDeviceUtils.isPad() ? IFServerPage4Pad.class.getName() : IFServerPage.class.getName();
    }

    private static SharedPreferences getConfig(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }
}
