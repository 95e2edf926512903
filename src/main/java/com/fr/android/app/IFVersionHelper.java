/*
 * Holds the built-in version constants, the branding values set through IFOEMUtils, and the update
 * check. checkVersion fetches the latest version string, keeps it in updateVersion, and shows a
 * dialog only when that string is newer than both CURRENT_VERSION and the skipped version stored
 * in ACache. In the dialog, "update" starts IFUpdateService and "skip" stores updateVersion as
 * ignored. Versions are compared segment by segment over at most four dotted parts. Separately,
 * isNewVersion uses SharedPreferences to detect the first call after the version changed.
 */
package com.fr.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fr.android.app.activity.IFUpdateService;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.ACache;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

public class IFVersionHelper {

    public static final boolean IS_DEV = false;

    /**
     * Used as the local side of every update comparison and as the value isNewVersion records.
     */
    public static final String CURRENT_VERSION = "8.1.6.1";

    public static final String CURRENT_VERSION_DATE = "2015/12/14";

    public static final String VERSION_NAME = "数据分析";

    public static final String DEV_VERSION = "00";

    /**
     * Created lazily by getInstance; the skip handlers go through it, so a skip records
     * updateVersion of this instance only.
     */
    private static IFVersionHelper THIS = null;

    public static String frAppName = "数据分析";
    public static String frCopyrightInfo = "CopyRight@2006-2015 Sample Soft, Inc";

    /**
     * Read by checkVersion before any request; changed through setAllowUpdate or IFOEMUtils.
     */
    public static boolean allowUpdate = true;

    public static final String NEED_LOWEST_VERSION = "7.1.1";
    public static final int NEED_LOWEST_VERSION_NUMBER = 711;

    private static final String GET_VERSION_URL = "http://www.vendor-help.example:8889/app/AVServer?op=version";
    private static final String GET_DEV_VERSION_URL = "http://www.vendor-help.example:8889/app/AVServer?op=version";

    //记住用户跳过的版本，避免每次启动应用都弹出更新对话框
    private static final String IGNORE_VERSION = "ignoreversion";
    /**
     * ACache key under which the skipped dev version is stored.
     */
    private static final String IGNORE_DEV_VERSION = "ignoredevversion";

    /**
     * Resource name of the icon, defaulting to "app_icon" until IFOEMUtils.setAppIcon changes it.
     */
    private static String OEMIcon = "app_icon";
    private static String OEMAppName = "";
    private static String OEMVersionInfo = "";
    private static String OEMVersionDate = "";
    private static String OEMCopyrightInfo = "";

    private static boolean isUseInBI = false;
    private final static String NONE_VERSION = "0.0.0.0";

    /**
     * Only the first four dotted segments are compared, so in "8.1.6.1.9" the final segment is
     * ignored.
     */
    private final static int VERSION_LENGTH = 4;
    /**
     * Weights of the four parts in parseVersion2Array: thousands, hundreds, tens and units.
     */
    private final static int BAI = 100;
    private final static int QIAN = 1000;
    private final static int SHI = 10;

    public static final IFVersionHelper getInstance() {
        if (THIS == null) {
            THIS = new IFVersionHelper();
        }
        return THIS;
    }

    public static String getVersionInfo() {
        // Once setUseInBI(true) has been called, the fixed label replaces the numeric version.
        return isUseInBI ? "BI_Android" : CURRENT_VERSION;
    }

    public static void setUseInBI(boolean useInBI) {
        isUseInBI = useInBI;
    }

    /**
     * Null until checkVersion receives a non-empty reply; the ignore methods store whatever value
     * it holds.
     */
    private String updateVersion;

    /**
     * 自动更新版本
     *
     * @param context
     */
    public void checkVersion(final Context context) {
        if(allowUpdate) {
            IFNetworkHelper.loadTextString(GET_VERSION_URL, null, null, null, new Callback<String>() {
                @Override
                public void load(String tmpVersion) {
                    if (IFStringUtils.isNotEmpty(tmpVersion)) {
                        // Stored before the comparison, so getUpdateVersion returns the latest
                        // fetched string even when no dialog is shown.
                        updateVersion = tmpVersion;
                        if (IFStringUtils.isNotEmpty(CURRENT_VERSION)) {
                            if (isTargetBigger(CURRENT_VERSION, updateVersion) && isTargetBigger(getIgnoreVersionn(context), updateVersion)) {
                                showNoticeDialog(context);
                            }
                        }
                    }
                }

                @Override
                public void loadFail() {

                }
            });
        }
    }

    public static boolean isNewVersion() {
        boolean newVer = true;
        // Reading this has a side effect: the first call after a version change returns true and
        // saves CURRENT_VERSION, so later calls return false.
        SharedPreferences pref = IFContextManager.getDeviceContext().getSharedPreferences("last_version", Context.MODE_PRIVATE);
        if (pref != null) {
            String lastVersion = pref.getString("version", "");
            // An empty stored value on first install also differs, so a fresh install counts as a
            // new version.
            if (!IFComparatorUtils.equals(lastVersion, CURRENT_VERSION)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("version", CURRENT_VERSION);
                editor.apply();
            } else {
                newVer = false;
            }
        }
        return newVer;
    }

    /**
     * 是否需要更新开发版本
     *
     * @param updateVersion 目标开发版本
     * @return 是否需要更新
     */
    private boolean isNeedUpdateNewDev(String updateVersion, Context context) {
        // Returns true when the stored ignored dev version differs from the updateVersion field,
        // and either the main part of the argument is newer than CURRENT_VERSION or its numeric
        // suffix is greater than DEV_VERSION (which parses to 0).
        if (IFStringUtils.isNotEmpty(updateVersion)) {
            String ignoreDevVersion = getIgnoreDevVersionn(context);
            int localDevVersion = Integer.parseInt(DEV_VERSION);
            int updateDevVersion = getDevVersion(updateVersion);
            if (!IFComparatorUtils.equals(ignoreDevVersion, this.updateVersion) && (isTargetBigger(CURRENT_VERSION, getDevMainVersion(updateVersion)) || localDevVersion < updateDevVersion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回updateVersion的版本日期：1.0.0.1_20140405返回20140405
     *
     * @param updateVersion 目标开发版本
     * @return 版本日期
     */
    private int getDevVersion(String updateVersion) {
        String[] values = updateVersion.split("_");
        return values.length == 2 ? Integer.parseInt(values[1]) : 0;
    }

    private String getDevMainVersion(String updateVersion) {
        String[] values = updateVersion.split("_");
        return values.length > 0 ? values[0] : NONE_VERSION;
    }

    private boolean isTargetBigger(String src, String target) {
        String[] local = src.split("\\.");
        String[] update = target.split("\\.");
        for (int i = 0; i < VERSION_LENGTH; i++) {
            // Each segment holds no dot, so parseVersion2Array returns its number times 1000,
            // which keeps the order; a non-numeric segment becomes 0.
            int localInt = i < local.length ? parseVersion2Array(local[i]) : 0;
            int updateInt = i < update.length ? parseVersion2Array(update[i]) : 0;
            if (updateInt != localInt) {
                return updateInt > localInt;
            }
        }
        return false;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    /**
     * 抛弃此目标版本
     *
     * @param context
     */
    public void ignoreUpdateVersion(Context context) {
        ACache ac = ACache.get(context);
        // Must run after a successful checkVersion; otherwise null is stored, and
        // getIgnoreVersionn then falls back to NONE_VERSION.
        ac.put(IGNORE_VERSION, updateVersion);
    }

    /**
     * 开发版本忽略此目标版本
     *
     * @param context
     */
    public void ignoreUpdateDevVersion(Context context) {
        ACache ac = ACache.get(context);
        ac.put(IGNORE_DEV_VERSION, updateVersion);
    }

    public String getIgnoreVersionn(Context context) {
        ACache ac = ACache.get(context);
        String result = ac.getAsString(IGNORE_VERSION);
        // A missing or empty entry means nothing has been skipped.
        if (IFStringUtils.isEmpty(result)) {
            result = NONE_VERSION;
        }
        return result;
    }

    /**
     * 获取开发版本忽略版本
     *
     * @param context
     * @return 忽略的开发版本
     */
    public String getIgnoreDevVersionn(Context context) {
        ACache ac = ACache.get(context);
        String result = ac.getAsString(IGNORE_DEV_VERSION);
        if (IFStringUtils.isEmpty(result)) {
            result = NONE_VERSION;
        }
        return result;
    }

    /**
     * 将版本号解析成int格式，方便比较大小
     *
     * @param verision 版本是4位，需要字符，如：1.0.0.1
     */
    private final int parseVersion2Array(String verision) {
        int[] tmpVer = new int[VERSION_LENGTH];
        String[] tmp = verision.split("\\.");
        for (int i = 0; i < VERSION_LENGTH; i++) {
            if (i < tmp.length) {
                try {
                    tmpVer[i] = Integer.valueOf(tmp[i]);
                } catch (Exception e) {
                    tmpVer[i] = 0;
                    IFLogger.error("Error in parseVersion2Array");
                }
            } else {
                tmpVer[i] = 0;
            }
        }
        return tmpVer[0] * QIAN + tmpVer[1] * BAI + tmpVer[2] * SHI + tmpVer[3];
    }

    private final String getLocalAppVersion(Context context) throws PackageManager.NameNotFoundException {
        // Reads versionName from the installed package; this throws NameNotFoundException if the
        // package cannot be found.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        return info.versionName;
    }

    /**
     * 显示更新提示对话框
     *
     * @param mContext
     */
    private void showNoticeDialog(final Context mContext) {
        // Android cannot show a dialog on an activity that is not running, so the dialog is built
        // only for a live one.
        if(IFContextManager.isActivityRunning(mContext)) {
            doCreateDialog(mContext, "软件更新", "检测到新版本, 更新吗?", "更新", "跳过", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Goes through the singleton, so the version recorded is the one fetched by
                    // the instance getInstance returns.
                    IFVersionHelper.getInstance().ignoreUpdateVersion(mContext);
                }
            });
        }
    }

    /**
     * The positive button always starts IFUpdateService; the caller supplies only the negative
     * action.
     */
    private void doCreateDialog(final Context mContext, String title, String message, String doPos, String doNegative, DialogInterface.OnClickListener doNegativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(doPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, IFUpdateService.class);
                mContext.startService(intent);
            }
        });
        builder.setNegativeButton(doNegative,
                doNegativeListener);
        // The back key and outside touches cannot close the dialog, so the user has to press one
        // of the two buttons.
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 显示开发版本更新提示对话框
     *
     * @param mContext
     */
    private void showDevNoticeDialog(final Context mContext) {
        // Same flow as showNoticeDialog, but "skip" stores the version under the dev key.
        if(IFContextManager.isActivityRunning(mContext)) {
            doCreateDialog(mContext, "软件更新", "有新的开发版本, 需要升级吗?", "升级", "跳过", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    IFVersionHelper.getInstance().ignoreUpdateDevVersion(mContext);
                }
            });
        }
    }

    public static boolean isAllowUpdate() {
        return allowUpdate;
    }

    public static void setAllowUpdate(boolean allowUpdate) {
        IFVersionHelper.allowUpdate = allowUpdate;
    }

    public static String getOEMIcon(){
        return OEMIcon;
    }
    public static void setOEMIcon(String oemIconID){
        OEMIcon = oemIconID;
    }

    public static String getOEMAppName(){
        return OEMAppName;
    }

    public static void setOEMAppName(String oemAppName){
        OEMAppName = oemAppName;
    }

    public static String getOEMVersionInfo(){
        return OEMVersionInfo;
    }

    public static void setOEMVersionInfo(String versionInfo){
        OEMVersionInfo = versionInfo;
    }

    public static String getOEMVersionDate(){
        return OEMVersionDate;
    }

    public static void setOEMVersionDate(String versionDate){
        OEMVersionDate = versionDate;
    }

    public static String getOEMCopyrightInfo(){
        return OEMCopyrightInfo;
    }

    /**
     * Separate from the public frCopyrightInfo default and empty until IFOEMUtils.setCopyrightInfo
     * sets it.
     */
    public static void setOEMCopyrightInfo(String copyrightInfo){
        OEMCopyrightInfo = copyrightInfo;
    }

}
