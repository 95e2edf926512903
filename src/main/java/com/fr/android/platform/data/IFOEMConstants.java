package com.fr.android.platform.data;

import com.fr.android.platform.R;
import com.fr.android.platform.data.bean.IFEntryNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OEM switches and texts, set through platform.oem.IFOEMUtils and saved with the instance state
 * by IFAppManager. Empty texts mean "use the app's own".
 */
public class IFOEMConstants {

    private static boolean useGuidePage = true;
    private static boolean useTempStorage = true;
    private static boolean usePhoneChartAnimate = false;
    private static boolean supportFavorite = true;
    private static boolean keepFolderLeftOnPad = false;
    private static boolean homePageOnFolder = false;

    private static int oemIcon = R.drawable.fr_app_icon;
    private static String oemAppName;
    private static String oemVersionInfo;
    private static String oemVersionDate;
    private static String oemCopyrightInfo;
    private static String oemCheckVersionUrl;
    private static String oemDownloadUrl;
    private static String customItemsClazz;

    /**
     * Custom entries added to the root folder, keyed by the server URL they belong to.
     */
    private static final Map<String, List<IFEntryNode>> folderNodes = new HashMap<>();

    /**
     * Set by clearNodeOnFolder: the server's own root entries are dropped and only the custom
     * ones are shown.
     */
    private static boolean clearFolder = false;

    private IFOEMConstants() {
    }

    public static boolean isUseGuidPage() {
        return useGuidePage;
    }

    public static void setUseGuidePage(boolean isUseGuidePage) {
        useGuidePage = isUseGuidePage;
    }

    public static boolean isUseTempStorage() {
        return useTempStorage;
    }

    public static void setUseTempStorage(boolean isUseTempStorage) {
        useTempStorage = isUseTempStorage;
    }

    public static boolean isUsePhoneChartAnimate() {
        return usePhoneChartAnimate;
    }

    public static void setUsePhoneChartAnimate(boolean isUsePhoneChartAnimate) {
        usePhoneChartAnimate = isUsePhoneChartAnimate;
    }

    public static boolean isSupportFavorite() {
        return supportFavorite;
    }

    public static boolean isNotSupportFavorite() {
        return !supportFavorite;
    }

    public static void setIsSupportFavorite(boolean isSupportFavorite) {
        supportFavorite = isSupportFavorite;
    }

    public static boolean isKeepFolderLeftOnPad() {
        return keepFolderLeftOnPad;
    }

    public static void setIsKeepFolderLeftOnPad(boolean isKeepFolderLeftOnPad) {
        keepFolderLeftOnPad = isKeepFolderLeftOnPad;
    }

    public static boolean isHomePageOnFolder() {
        return homePageOnFolder;
    }

    public static void setHomePageOnFolder(boolean isHomePageOnFolder) {
        homePageOnFolder = isHomePageOnFolder;
    }

    public static int getOEMIcon() {
        return oemIcon;
    }

    public static void setOEMIcon(int iconId) {
        oemIcon = iconId;
    }

    public static String getOEMAppName() {
        return oemAppName;
    }

    public static void setOEMAppName(String appName) {
        oemAppName = appName;
    }

    public static String getOEMVersionInfo() {
        return oemVersionInfo;
    }

    public static void setOEMVersionInfo(String versionInfo) {
        oemVersionInfo = versionInfo;
    }

    public static String getOEMVersionDate() {
        return oemVersionDate;
    }

    public static void setOEMVersionDate(String versionDate) {
        oemVersionDate = versionDate;
    }

    public static String getOEMCopyrightInfo() {
        return oemCopyrightInfo;
    }

    public static void setOEMCopyrightInfo(String copyrightInfo) {
        oemCopyrightInfo = copyrightInfo;
    }

    public static String getOemCheckVersionUrl() {
        return oemCheckVersionUrl;
    }

    public static void setOemCheckVersionUrl(String url) {
        oemCheckVersionUrl = url;
    }

    public static String getOemDownloadUrl() {
        return oemDownloadUrl;
    }

    public static void setOemDownloadUrl(String url) {
        oemDownloadUrl = url;
    }

    /**
     * @return the class name of the registered IFCustomCreateItem, or null
     */
    public static String getCustomItemsClazz() {
        return customItemsClazz;
    }

    public static void setCustomItemsClazz(String clazz) {
        customItemsClazz = clazz;
    }

    /**
     * Adds a custom entry to the root folder of the server with this URL.
     */
    public static void addNodeOnFolder(String serverUrl, IFEntryNode node) {
        synchronized (folderNodes) {
            List<IFEntryNode> nodes = folderNodes.get(serverUrl);
            if (nodes == null) {
                nodes = new ArrayList<>();
                folderNodes.put(serverUrl, nodes);
            }
            nodes.add(node);
        }
    }

    /**
     * Empties the root folder: from now on it shows only the entries added afterwards with
     * addNodeOnFolder.
     */
    public static void clearNodeOnFolder() {
        synchronized (folderNodes) {
            folderNodes.clear();
            clearFolder = true;
        }
    }

    /**
     * Appends the custom entries added for this server to the root list, after dropping the
     * server's own entries if the folder was cleared. A null list is left as it is.
     */
    public static void addNodeToRoot(String serverUrl, List<IFEntryNode> rootList) {
        if (rootList == null) {
            return;
        }
        synchronized (folderNodes) {
            if (clearFolder) {
                rootList.clear();
            }
            List<IFEntryNode> nodes = folderNodes.get(serverUrl);
            if (nodes != null) {
                rootList.addAll(nodes);
            }
        }
    }
}
