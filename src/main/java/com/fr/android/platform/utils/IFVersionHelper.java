/*
 * Checks for a newer app version and offers an update dialog. When allowUpdate is true,
 * checkVersion fetches a version from an OEM URL returning JSON, or else from a version endpoint
 * returning plain text, with separate handling for dev builds. It then compares that version with
 * the local version and the version the user chose to skip. The dialog's positive button starts
 * IFUpdateService, and skipping records the offered version in ACache. The fetched version lives
 * in the singleton's updateVersion field, which the ignore methods read, so they must run after a
 * check has set it.
 */
package com.fr.android.platform.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.update.IFUpdateService;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFVersionInfo;
import com.fr.android.utils.ACache;

import org.json.JSONObject;

public class IFVersionHelper {

    public static final String NEED_LOWEST_VERSION = "7.1.1";

    public static final int NEED_LOWEST_VERSION_NUMBER = 711;
    public static boolean allowUpdate = true;

    /**
     * Created lazily on the first getInstance call and shared by every caller.
     */
    private static IFVersionHelper THIS;
    /**
     * Weights used by parseVersion2Array to pack up to four dotted parts into one int.
     */
    private static final int BAI = 100;
    private static final int QIAN = 1000;
    private static final int SHI = 10;
    private static final int VERSION_LENGTH = 4;
    //版本号
    private String updateVersion;

    private static final String IGNORE_VERSION = "ignoreversion";
    private static final String IGNORE_DEV_VERSION = "ignoredevversion";
    private static final String GET_VERSION_URL = "http://www.report-help.example:8889/app/AVServer?op=version";
    /**
     * Default for a missing ignore entry. It compares as older than any real version, so nothing
     * is suppressed.
     */
    private static final String NONE_VERSION = "0.0.0.0";

    public static String frCopyrightInfo = "Copyright©2016 Example Software Co.,Ltd.";

    /**
     * Dev and release checks use the same default URL, and both can be overridden by the
     * fr.version.url system property.
     */
    private static final String GET_DEV_VERSION_URL = GET_VERSION_URL;

    public final static IFVersionHelper getInstance() {
        if (THIS == null) {
            THIS = new IFVersionHelper();
        }
        return THIS;
    }
    
    public static boolean isAllowUpdate() {
        return allowUpdate;
    }

    public static void setAllowUpdate(boolean allowUpdate) {
        IFVersionHelper.allowUpdate = allowUpdate;
    }

    public void checkVersion(final Context context) {

        if (allowUpdate) {

            // A non-empty OEM URL selects the JSON path; otherwise the built-in plain-text check
            // runs.
            if (IFStringUtils.isNotEmpty(IFOEMConstants.getOemCheckVersionUrl())) {
                dealCustomCheckUpdateVersion(context);
            } else {
                dealPrivateCheckUpdateVersion(context);
            }
        }

    }

    private void dealCustomCheckUpdateVersion(final Context context) {
        IFNetworkHelper.loadJSONDataAsync(IFOEMConstants.getOemCheckVersionUrl(), null, null, null, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    // Both "version" and "url" must be present. The url is stored as the OEM
                    // download URL even if no dialog follows.
                    updateVersion = data.optString("version");
                    String url = data.optString("url");
                    if (IFStringUtils.isNotEmpty(updateVersion) && IFStringUtils.isNotEmpty(url)) {
                        IFOEMConstants.setOemDownloadUrl(url);
                        if (isTargetBigger(IFOEMConstants.getOEMVersionInfo(), updateVersion)
                                && isTargetBigger(getIgnoreVersionn(context), updateVersion)) {
                            showNoticeDialog(context);
                        }
                    }
                }

            }

            @Override
            public void loadFail() {
                IFLogger.error("custom update check error");
            }
        });
    }

    private void dealPrivateCheckUpdateVersion(final Context context) {
        // The dev text is read as main version and build number joined by '_', for example
        // "8.5.22_3".
        if(IFVersionInfo.IS_DEV) {
            IFNetworkHelper.loadTextString(System.getProperty("fr.version.url", GET_DEV_VERSION_URL), null, null, null, new Callback<String>() {
                @Override
                public void load(String targetDev) {
                    updateVersion = targetDev;
                    if(isNeedUpdateNewDev(targetDev, context)) {
                        showDevNoticeDialog(context);
                    }
                }

                @Override
                public void loadFail() {
                }
            });
        } else {
            IFNetworkHelper.loadTextString(System.getProperty("fr.version.url", GET_VERSION_URL), null, null, null, new Callback<String>() {
                @Override
                public void load(String tmpVersion) {
                    if (IFStringUtils.isNotEmpty(tmpVersion)) {
                        updateVersion = tmpVersion;
                        // The release path compares against the literal "8.5.21", not the
                        // installed package version.
                        if (IFStringUtils.isNotEmpty("8.5.21") && isTargetBigger("8.5.21", updateVersion)
                            && isTargetBigger(getIgnoreVersionn(context), updateVersion)) {
                            showNoticeDialog(context);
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
        boolean isNew = false;
        if (IFContextManager.getDeviceContext() != null) {
            // Stores "8.5.21" under "version" the first time it differs, so the next call returns
            // false. It also returns false when there is no device context.
            SharedPreferences sharedPreferences = IFContextManager.getDeviceContext().getSharedPreferences("last_version", 0);
            if (sharedPreferences != null) {
                if (!IFComparatorUtils.equals(sharedPreferences.getString("version", ""), "8.5.21")) {
                    isNew = true;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("version", "8.5.21");
                    editor.apply();
                }
            } else {
                isNew = true;
            }
        }
        return isNew;
    }

    /**
     * updateVersion was just set to targetDevVersion, so the ignore check compares against this
     * fetch. Example: "8.5.21_2" has a main part equal to 8.5.21, but 0 < 2, so it returns true
     * unless that exact string was skipped.
     */
    private boolean isNeedUpdateNewDev(String targetDevVersion, Context context) {
        if(IFStringUtils.isNotEmpty(targetDevVersion)) {
            String ignoreDevVersion = getIgnoreDevVersionn(context);
            int devInt = Integer.parseInt("00");
            int targetDevInt = getDevVersion(targetDevVersion);
            if(!IFComparatorUtils.equals(ignoreDevVersion, updateVersion)
                    && (isTargetBigger("8.5.21", getDevMainVersion(targetDevVersion)) || devInt < targetDevInt)
                ) {
                return true;
            }
        }
        return false;
    }

    private int getDevVersion(String targetDevVersion) {
        String[] values = targetDevVersion.split("_");
        // Example: "8.5.22_3" gives 3. No underscore, or more than one, gives 0. A non-numeric
        // suffix throws NumberFormatException.
        return values.length == 2 ? Integer.parseInt(values[1]) : 0;
    }

    private String getDevMainVersion(String targetDevVersion) {
        String[] values = targetDevVersion.split("_");
        return values.length > 0 ? values[0] : NONE_VERSION;
    }

    private boolean isTargetBigger(String nowVersion, String downloadVersion) {
        return compareVersion(nowVersion, downloadVersion) > 0;
    }

    public boolean isTargetLower(String nowVersion, String downloadVersion) {
        return compareVersion(nowVersion, downloadVersion) < 0;
    }

    /**
     * Returns 1 when downloadVersion is newer, -1 when older and 0 when equal, comparing up to
     * four dotted parts with missing parts as 0. Each single part passed to parseVersion2Array
     * comes back times 1000 (for example "21" gives 21000), which keeps the order. So "8.5.21"
     * versus "8.5.3" gives -1.
     */
    private int compareVersion(String nowVersion, String downloadVersion) {
        String[] now = nowVersion.split("\\.");
        String[] download = downloadVersion.split("\\.");
        for (int i = 0; i < VERSION_LENGTH; i++) {
            int nowPart = i < now.length ? parseVersion2Array(now[i]) : 0;
            int downloadPart = i < download.length ? parseVersion2Array(download[i]) : 0;
            if (downloadPart != nowPart) {
                return downloadPart > nowPart ? 1 : -1;
            }
        }
        return 0;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void ignoreUpdateVersion(Context context) {
        ACache.get(context).put(IGNORE_VERSION, updateVersion);
    }

    public void ignoreUpdateDevVersion(Context context) {
        ACache.get(context).put(IGNORE_DEV_VERSION, updateVersion);
    }

    public String getIgnoreVersionn(Context context) {
        String cacheIgnore = ACache.get(context).getAsString(IGNORE_VERSION);
        if(IFStringUtils.isEmpty(cacheIgnore)) {
            cacheIgnore = NONE_VERSION;
        }
        return cacheIgnore;
    }

    public String getIgnoreDevVersionn(Context context) {
        String cacheIgnore = ACache.get(context).getAsString(IGNORE_DEV_VERSION);
        if(IFStringUtils.isEmpty(cacheIgnore)) {
            cacheIgnore = NONE_VERSION;
        }
        return cacheIgnore;
    }
    
    private final int parseVersion2Array(String verision){
        int[] array = new int[VERSION_LENGTH];
        String[] tmp = verision.split("\\.");
        for(int i = 0 ; i < VERSION_LENGTH; i++){
            if(i < tmp.length){
                try {
                    array[i] = Integer.valueOf(tmp[i]);
                } catch (Exception e) {
                    array[i] = 0;
                    IFLogger.error("Error in parseVersion2Array");
                }
            }else{
                array[i] = 0;
            }
        }
        return (array[0] * QIAN) + (array[1] * BAI) + (array[2] * SHI) + array[3];
    }

    /**
     * Reads versionName of this app's own package. It throws NameNotFoundException if the lookup
     * fails.
     */
    private final String getLocalAppVersion(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionName;
    }

    private void showNoticeDialog(final Context mContext) {
        // The network callback can arrive later, so the dialog is shown only while the context is
        // a running activity.
        if (IFContextHelper.isActivityRunning(mContext)) {
            String updateStr = IFResourceUtil.getStringById(R.string.fr_update);
            String skipStr = IFResourceUtil.getStringById(R.string.fr_skip);
            String wantToUpdate = IFResourceUtil.getStringById(R.string.fr_want_to_update);
            doCreateDialog(mContext, IFResourceUtil.getStringById(R.string.fr_version_update), wantToUpdate, updateStr, skipStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Skipping stores the current updateVersion, so the same offered version is
                    // not prompted again.
                    getInstance().ignoreUpdateVersion(mContext);
                }
            });
        }
    }

    private void doCreateDialog(final Context mContext, String title, String message, String doPos
            , String doNegative, DialogInterface.OnClickListener doNegativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(doPos, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Starts IFUpdateService with the context the dialog was built from.
                Intent intent = new Intent(mContext, IFUpdateService.class);
                mContext.startService(intent);
            }
        });
        builder.setNegativeButton(doNegative, doNegativeListener);
        // Back key and outside touches do not dismiss the dialog; the user must choose a button.
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showDevNoticeDialog(final Context mContext) {
        if (IFContextHelper.isActivityRunning(mContext)) {
            String skipStr = IFResourceUtil.getStringById(R.string.fr_skip);
            String newDevelopedApp = IFResourceUtil.getStringById(R.string.fr_new_developed_app);
            String update = IFResourceUtil.getStringById(R.string.fr_update_two);
            doCreateDialog(mContext, IFResourceUtil.getStringById(R.string.fr_version_update), newDevelopedApp, update, skipStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Dev skips are saved under a separate key from release skips.
                    getInstance().ignoreUpdateDevVersion(mContext);
                }
            });
        }
    }
}
