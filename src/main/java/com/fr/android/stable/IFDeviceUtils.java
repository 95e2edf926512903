package com.fr.android.stable;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.fr.android.ifbase.IFContextHelper;

/**
 * Facts about the device and its screen. The methods without a context read the device context
 * registered in IFContextHelper.
 */
public class IFDeviceUtils {

    /**
     * Devices whose smallest screen width is at least this many dp are pads.
     */
    private static final int PAD_SMALLEST_WIDTH_DP = 600;

    /**
     * Height of the bottom tool bar under report and form content, in dp.
     */
    private static final int BOTTOM_BAR_HEIGHT_DP = 50;

    /**
     * The MAC address Android reports when the real one is hidden (Android 6 and later).
     */
    private static final String HIDDEN_MAC = "02-00-00-00-00-00";

    public static boolean isPad() {
        // Before a screen of the app registers the device context (another app calling the
        // integration API first), the system's configuration tells.
        Context context = IFContextHelper.getDeviceContext();
        return context == null ? Resources.getSystem().getConfiguration().smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP : isPad(context);
    }

    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP;
    }

    public static boolean isPhone() {
        return !isPad();
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * One of the Configuration.ORIENTATION_* values.
     */
    public static int getCurrentOrientation() {
        return IFContextHelper.getDeviceContext().getResources().getConfiguration().orientation;
    }

    /**
     * Width of the app's display area in pixels, in the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the app's display area in pixels, in the current orientation. A navigation bar
     * that takes space is not included.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * Height of the theme's action bar, 0 when the theme defines none.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * True when the device has a navigation bar but it takes no space now, so the app area
     * covers the whole display.
     */
    public static boolean isHideNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id == 0 || !res.getBoolean(id)) {
            return false;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        display.getRealSize(realSize);
        DisplayMetrics metrics = res.getDisplayMetrics();
        return realSize.x == metrics.widthPixels && realSize.y == metrics.heightPixels;
    }

    /**
     * Height left for form content: the screen without the status bar and the action bar.
     */
    public static int getFormShowHeight(Context context) {
        return getScreenHeight(context) - getStatusBarHeight(context) - getActionBarHeight(context);
    }

    /**
     * Height left for an active widget: the form height without the bottom tool bar.
     */
    public static int getActiveShowHeight(Context context) {
        return getFormShowHeight(context) - IFHelper.dip2px(context, BOTTOM_BAR_HEIGHT_DP);
    }

    /**
     * Report sizes (points) to device pixels. One point is shown as one dp, matching the PC
     * pixel rule of IFHelper.pcPix2MobilePix, so report geometry and fonts scale together.
     */
    public static int point2MobilePix(Context context, double point) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) Math.round(point * density);
    }

    public static int getDimensionPx(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * The device model, for example "Pixel 5".
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * The device type sent to the server as "__device__".
     */
    public static String getDeviceType() {
        return isPad() ? "androidpad" : "android";
    }

    /**
     * The Wi-Fi MAC address with "-" separators, "" when the system gives none.
     */
    public static String getDeviceMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac.replace(':', '-');
    }

    /**
     * The Android id, used in place of the MAC address where that is hidden.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The address this device identifies itself with at login: the MAC address, or the device id
     * where the MAC address is hidden or missing, in upper case.
     */
    public static String getLocalMacAddress(Context context) {
        String mac = getDeviceMacAddress(context);
        if (mac.length() == 0 || HIDDEN_MAC.equalsIgnoreCase(mac)) {
            mac = getDeviceID(context);
        }
        return mac == null ? "" : mac.toUpperCase();
    }

    public static String getLocaldeviceId() {
        return getLocalMacAddress(IFContextHelper.getDeviceContext());
    }

    /**
     * True when external storage has no space left.
     */
    public static boolean isNotHasSDSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() <= 0;
    }

    private static int getSystemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
