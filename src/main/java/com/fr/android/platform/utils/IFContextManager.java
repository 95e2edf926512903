/*
 * Holds app-wide static state shared across screens: UI option flags, the current session id, the
 * JavaScript context and scope, the registered device context, drilled-down activities and dynamic
 * setting items. It also offers helpers built on that state. These cover screen-ratio coefficients
 * for web views, a localized "last refreshed" hint, saving a screenshot as a cover, emulator
 * detection and a broadcast that closes the main screen. Methods reading deviceContext
 * (coefficient, uncoefficient and the cover-saving thread) expect registerDeviceContext to have
 * been called first.
 */
package com.fr.android.platform.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFBaseItemSetting;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFFileDealer;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 本类管理从DeviceContext中剥离出来的，基础设备无关的可写可读的状态变量.
 */
public class IFContextManager {

    /**
     * Activities opened by drilling down, created on first add; cleanDrilledActivity finishes and
     * removes them all.
     */
    private static List<Activity> drilledActivities;
    /**
     * Dynamic setting items, created lazily by addSettingItem; getSettingItem returns null until
     * the first add.
     */
    private static List<IFBaseItemSetting> itemlist;
    public static ResponseHandlerInterface responseHandler;

    // 会话期间不允许退到杯具主界面
    private static boolean showAbout = true;
    private static boolean hideOptions = true;

    // 是否忽略掉一些扩展项,如 锁屏密码等
    private static boolean hideExtraItems = false;

    // 由于Template和FS的锁屏默认不一样，所以以此区分
    private static boolean showMainMenuBack = false;

    private static boolean isDoingRefresh = false;
    //是否使用手势锁
    private static boolean isUesGestureLock = false;
    // 保存当前的sessionid，不用于请求，但可用于和服务器的次数比较
    private static String sessionid = "";
    private static boolean isUseVPN = false;

    /**
     * Milliseconds per second, used by getRefreshHint to turn a time difference into seconds.
     */
    public static final int THOUSAND = 1000;
    /**
     * Below this many seconds the refresh hint shows the "just now" text.
     */
    public static final int SHORT_TIME = 10;
    public static final int SECOND_IN_MINUTE = 60;
    public static final int SECONDIN_HOUR = 3600;
    public static final int SECOND_IN_DAY = 86400;

    public static final int DEFAULT_COVER_SIZE = 500;//截屏默认宽度

    /**
     * Set by registerDeviceContext and read by coefficient, uncoefficient and the cover-saving
     * thread.
     */
    private static android.content.Context deviceContext = null;

    // BI invoke FR
    public static String bisessionID = "";

    /**
     * Only ever set to true, by setIsBI; nothing here clears it.
     */
    private static boolean isBI = false;

    private IFContextManager() {
    }

    /**
     * 返回值为true时，禁止收藏按钮出现：
     * 1、离线设置情况下
     * 2、特殊的OEM需求时
     */
    public static boolean isNoShowCollectButton(){
        return IFAppConfig.isOfflineUse() || IFOEMConstants.isNotSupportFavorite();
    }

//    ------------------------------Javascript相关操作------------------------------start

    private static Scriptable scope;
    private static Context jsCx;

    public static Context getJsCx() {
        return jsCx;
    }

    public static Scriptable getScope() {
        return scope;
    }

    /**
     * Stores the Rhino context and scope together; both getters return null until this is called.
     */
    public static void setJsCx(Context jsCx, Scriptable scope) {
        IFContextManager.scope = scope;
        IFContextManager.jsCx = jsCx;
    }

    public static String getCurrentSessionid() {
        return sessionid;
    }

    public static void setCurrentSessionid(String id) {
        IFContextManager.sessionid = id;
    }

//    ------------------------------Javascript相关操作------------------------------end

//    ------------------------------上下文相关操作------------------------------start
    @Deprecated
    public static android.content.Context getDeviceContext(){
        return deviceContext;
    }

    @Deprecated
    public static void registerDeviceContext(android.content.Context context) {
        // Also hands the same context to IFContextHelper.
        deviceContext = context;
        IFContextHelper.registerDeviceContext(deviceContext);
    }

    /**
     * 去掉Url中?之后的参数部分，如：formName?i_formName=AcatwtwT 返回 formName
     */
    public static String getServerFromString(String url){
        String serverStr = url;
        // Because indexOf must be above 0, a url starting with "?" or lacking one is returned
        // unchanged.
        if(IFStringUtils.isNotEmpty(url) && url.indexOf("?") > 0){
            serverStr = url.substring(0,  url.indexOf("?"));
        }
        return serverStr;
    }

    /**
     * 根据屏幕尺寸不同，返回EchartWebview高度的 系数.
     */
    public static float coefficient() {
        DisplayMetrics dm = deviceContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        final double SHORT_SCREEN_RATIO = 1.55;// (4 : 3) 等，高度小的需要系数稍微大一些
        final double TALL_SCREEN_RATIO = 1.65;// (16 : 9) 等

        float COEFFICIENT_SHORT_SCREEN = 0.82f; //返回短屏幕的比值
        float COEFFICIENT_MID_SCREEN = 0.78f;
        float COEFFICIENT_TALL_SCREEN = 0.74f;

        // 80 pixels are taken off the height before the height/width ratio is compared. For
        // 1080x1920, 1840/1080 ≈ 1.70 is at least 1.65, giving 0.74. For 1200x1920, 1840/1200 ≈
        // 1.53 is below 1.55, giving 0.82.
        height -= 80;
        float coefficient = COEFFICIENT_SHORT_SCREEN;
        if ((double)height / width < SHORT_SCREEN_RATIO) {
            coefficient = COEFFICIENT_SHORT_SCREEN;
        } else if ((double)height / width >= SHORT_SCREEN_RATIO && (double)height / width < TALL_SCREEN_RATIO) {
            coefficient = COEFFICIENT_MID_SCREEN;
        } else {
            coefficient = COEFFICIENT_TALL_SCREEN;
        }
        return coefficient;
    }

    /**
     * 根据屏幕尺寸不同，返回获先生成组件时服务器时，告知前台的WebView的宽度根据屏幕宽高的比值.
     */
    public static float uncoefficient() {
        // Same thresholds and 80-pixel height cut as coefficient, but each result is exactly half
        // of its counterpart: 0.41, 0.39 and 0.37.
        DisplayMetrics dm = deviceContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        final double SHORT_SCREEN_RATIO = 1.55; // (4 : 3) 等，高度小的需要系数稍微大一些
        final double TALL_SCREEN_RATIO = 1.65; // (16 : 9) 等

        float UNCOEFFICIENT_SHORT_SCREEN = 0.41f;
        float UNCOEFFICIENT_MID_SCREEN = 0.39f;
        float UNCOEFFICIENT_TALL_SCREEN = 0.37f;

        height -= 80;
        float coefficient = UNCOEFFICIENT_SHORT_SCREEN;
        if ((float)height / width < SHORT_SCREEN_RATIO) {
            coefficient = UNCOEFFICIENT_SHORT_SCREEN;
        } else if ((float)height / width >= SHORT_SCREEN_RATIO && (float)height / width < TALL_SCREEN_RATIO) {
            coefficient = UNCOEFFICIENT_MID_SCREEN;
        } else {
            coefficient = UNCOEFFICIENT_TALL_SCREEN;
        }
        return coefficient;
    }

    // -------------------------参数界面下屏蔽一部分操作-------------------------
    private static boolean inParaUI = false;

    /**
     * Set while the parameter panel is shown, so isInParaUI can tell other screens to block
     * pull-down and similar actions.
     */
    public static void setInParaUI(boolean inParaUI) {
        IFContextManager.inParaUI = inParaUI;
    }

    //在参数面板界面,用于禁止下拉等操作
    public static boolean isInParaUI() {
        return inParaUI;
    }

    // -------------------------下钻上一级界面向上返回逻辑--------------------

    public static void addDrilledActivity(Activity docUrl) {
        if (drilledActivities == null) {
            drilledActivities = new ArrayList<Activity>();
        }
        drilledActivities.add(docUrl);
    }

    public static void removeDrilledActivity(Activity docUrl) {
        if (drilledActivities == null) {
            return;
        }
        drilledActivities.remove(docUrl);
    }

    /**
     * Returns 0 until the first drilled activity is added.
     */
    public static int getDrilledNum() {
        if (drilledActivities == null) {
            return 0;
        } else {
            return drilledActivities.size();
        }
    }

    public static void cleanDrilledActivity() {
        if (drilledActivities == null || drilledActivities.isEmpty()) {
            return;
        }
        // Removing through the iterator before finish keeps the iteration valid and leaves the
        // list empty. The trailing System.gc only requests a collection.
        Iterator<Activity> il = drilledActivities.iterator();

        while (il.hasNext()) {
            Activity a = il.next();
            il.remove();
            a.finish();
        }
        drilledActivities.clear();
        System.gc();
    }

    public static boolean isShowAbout() {
        return showAbout;
    }

    public static void setShowAbout(boolean showAbout) {
        IFContextManager.showAbout = showAbout;
    }

    public static boolean isHideOptions() {
        return hideOptions;
    }

    public static void setHideOptions(boolean hideOptions) {
        IFContextManager.hideOptions = hideOptions;
    }

    public static ResponseHandlerInterface getResponseHandler() {
        return responseHandler;
    }

    public static void setResponseHandler(ResponseHandlerInterface responseHandler) {
        IFContextManager.responseHandler = responseHandler;
    }

    public static boolean isDoingRefresh() {
        return isDoingRefresh;
    }

    public static void setDoingRefresh(boolean isDoingRefresh) {
        IFContextManager.isDoingRefresh = isDoingRefresh;
    }

    public static boolean isHideExtraItems() {
        return hideExtraItems;
    }

    public static void setHideExtraItems(boolean hideExtraItems) {
        IFContextManager.hideExtraItems = hideExtraItems;
    }

    // ----------------------------------------------------------操作动态列表------------------------------------------------------
    public static void addSettingItem(IFBaseItemSetting item) {
        if (itemlist == null) {
            itemlist = new ArrayList<IFBaseItemSetting>();
        }
        itemlist.add(item);
    }

    public static List<IFBaseItemSetting> getSettingItem() {
        return itemlist;
    }

    public static void clearSettingList() {
        if (itemlist == null) {
            return;
        } else {
            itemlist.clear();
            return;
        }
    }

    public static String getRefreshHint(android.content.Context c) {
        String justNow = IFResourceUtil.getStringById(R.string.fr_now);
        String minutesbefore = " " + IFResourceUtil.getStringById(R.string.fr_minutes_ago);
        String daysbefore = " " + IFResourceUtil.getStringById(R.string.fr_days_ago);
        String hoursbefore = " " + IFResourceUtil.getStringById(R.string.fr_hours_ago);
        String secondsbefore = " " + IFResourceUtil.getStringById(R.string.fr_seconds_ago);

        String minuteago = " " + IFResourceUtil.getStringById(R.string.fr_minute_ago);
        String dayago = " " + IFResourceUtil.getStringById(R.string.fr_day_ago);
        String hourago = " " + IFResourceUtil.getStringById(R.string.fr_hour_ago);
        String secondago = " " + IFResourceUtil.getStringById(R.string.fr_second_ago);


        // The refresh time comes from the "refreshTime" long in preferences named by current
        // server plus current user. A value of 0, including one never stored, yields an empty
        // hint.
        long refreshTime = 0;
        SharedPreferences pref = c.getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), 0);
        if (pref != null) {
            refreshTime = pref.getLong("refreshTime", 0);
        }
        if (refreshTime == 0) {
            return "";
        }
        // Elapsed whole seconds pick the unit: under 10 shows "just now", then seconds, then
        // minutes (divide by 60), hours (by 3600) and days (by 86400). For 150 seconds, 150 / 60 =
        // 2 gives "2" plus the plural minutes text. Exactly one unit uses the singular text. A
        // refresh time in the future makes the difference negative, which falls into "just now".
        int secondsbetween = (int) ((System.currentTimeMillis() - refreshTime) / THOUSAND);
        String timeString = "";
        if (secondsbetween < SHORT_TIME) {
            timeString = justNow;
        } else if (secondsbetween < SECOND_IN_MINUTE) {
            timeString = "";
            timeString += secondsbetween;
            if (secondsbetween == 1) {
                timeString += secondago;
            } else {
                timeString += secondsbefore;
            }
        } else if (secondsbetween < SECONDIN_HOUR) {
            int min = secondsbetween / SECOND_IN_MINUTE;
            timeString = "";
            timeString += min;
            if (min == 1) {
                timeString += minuteago;
            } else {
                timeString += minutesbefore;
            }
        } else if (secondsbetween < SECOND_IN_DAY) {
            int day = secondsbetween / SECONDIN_HOUR;
            timeString = "";
            timeString += day;
            if (day == 1) {
                timeString += hourago;
            } else {
                timeString += hoursbefore;
            }
        } else {
            int hour = secondsbetween / SECOND_IN_DAY;
            timeString = "";
            timeString += hour;
            if (hour == 1) {
                timeString += dayago;
            } else {
                timeString += daysbefore;
            }
        }
        return timeString;
    }

    public static void createBitmapWithServerSaveName(android.content.Context context, String saveName) {
        // The context is cast to Activity, so callers must pass one.
        if (context != null) {
            // The current server is prefixed to the save name for the cover file.
            final String saveWithServer = IFBaseFSConfig.getCurrentServer() + saveName;
            DisplayMetrics dm = new DisplayMetrics();
            Activity a = (Activity) context;
            a.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            int size = Math.min(screenWidth, screenHeight);// 拿到最狭窄的长度

            int defaultSize = DEFAULT_COVER_SIZE;// 保证默认至少500*500的cover
            // The square side is the shorter screen edge but at least 500: 1080x1920 gives 1080,
            // and 480x800 gives 500.
            int useSize = Math.max(size, defaultSize);

            // RGB_565 uses 2 bytes per pixel, so a 1080 square takes about 2.3 MB.
            final Bitmap bitmap = Bitmap.createBitmap(useSize,useSize, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            try {
                // The content view is drawn on the caller's thread. Writing the file, broadcasting
                // "cover_change" and recycling then run on a new thread in that order, so the
                // bitmap is recycled only after it is saved. The catch covers drawing and thread
                // start, not failures inside the thread.
                a.getWindow().findViewById(android.R.id.content).draw(c);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        IFFileDealer.createCoverFile(getDeviceContext(), bitmap, saveWithServer);
                        IFBroadCastManager.sendBroadCast(getDeviceContext(), "cover_change");
                        bitmap.recycle();
                    }
                }).start();
            }catch (Exception e){
                IFLogger.error(e.getMessage());
            }

        }
    }

    public static boolean isUseVPN() {
        return isUseVPN;
    }

    public static void setUseVPN(boolean isUseVPN) {
        IFContextManager.isUseVPN = isUseVPN;
    }

    /**
     *  根据Build中的多个属性来区分是不是模拟器。
     */
    public static boolean isInEmulator() {
        // Logs the build fields first, then reports an emulator if any single check below matches.
        boolean result = false;
        String fingerprint = android.os.Build.FINGERPRINT;
        String model = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;
        String brand = android.os.Build.BRAND;
        String device = android.os.Build.DEVICE;
        String product = android.os.Build.PRODUCT;
        String sb = "FingerPrint:" + fingerprint +
                "\nModel:" + model +
                "\nManufacturer:" + manufacturer +
                "\nBrand:" + brand +
                "\nDevice:" + device +
                "\nProduct:" + product;
        IFLogger.info(sb);

        // 对一些特征进行分析
        result = fingerprint.startsWith("generic")
                || fingerprint.toLowerCase().contains("vbox")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for x86")
                || manufacturer.contains("Genymotion")
                || (brand.startsWith("generic") && device.startsWith("generic"))
                || product.equals("google_sdk");
        return result;
    }
    public static boolean isUesGestureLock() {
        return isUesGestureLock;
    }

    public static void setUesGestureLock(boolean isUesGestureLock) {
        IFContextManager.isUesGestureLock = isUesGestureLock;
    }

    public static boolean isShowMainMenuBack() {
        return showMainMenuBack;
    }

    public static void setShowMainMenuBack(boolean showMainMenuBack) {
        IFContextManager.showMainMenuBack = showMainMenuBack;
    }

    public static void setIsBI(){
        isBI = true;
    }
    public static boolean isBI(){
        return isBI;
    }

    /**
     * 通过广播关闭MainActivity.
     */
    public static void closeMainActivity(android.content.Context context) {
        IFBroadCastManager.sendBroadCast(context, "com.fr.android.broadcast.closeMain");
    }
}
