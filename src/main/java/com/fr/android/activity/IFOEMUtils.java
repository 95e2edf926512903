/*
 * Static entry points for white-label customization. Most setters just forward a flag or value to
 * IFContextManager, IFVersionHelper, IFOEMConstants or HttpUtil, and setTitleFont keeps its result
 * in oemTitleFont. The server methods manage stored servers and users through IFDatabaseDealer;
 * servers are checked for duplicates by display name and usually found again by name plus url.
 * addServerWithCheck first asks the server at url, through IFNetworkHelper, for its version and
 * inserts only from the response callback. addServerWithName inserts at once with no network
 * request. Duplicate names and failures are reported as toasts when a context is given.
 */
package com.fr.android.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Toast;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFFont;
import com.fr.android.base.IFHttpOEM;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.http.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFOEMUtils {

    /**
     * Stays null until setTitleFont is called, so any code reading this public field has to handle
     * null.
     */
    public static IFFont oemTitleFont = null;

    /**
     * 设置页面上显示服务器配置选项
     */
    public static void showServerOptions() {
        // Passing false to setHideOptions is what makes the server options visible; nothing here
        // hides them again.
        IFContextManager.setHideOptions(false);
    }

    /**
     * 检查一个服务器是否能连接，如果能连接上就添加，否则不添加，既添加服务器，也添加用户
     * @param name 服务器显示名
     * @param url 服务器地址
     * @param userName 用户名
     * @param pwd 密码
     */
    public static void addServerWithCheck(final Context context, final String name, String url, final String userName, final String pwd, boolean userEditable) {
        // Besides any insert done in the callback of checkAndAddServer, the user row is also
        // written here whenever a server with this name is stored by the time that call returns.
        // The id lookup needs both name and url to match.
        checkAndAddServer(context, name, url, userName, pwd, userEditable);
        if (IFDatabaseDealer.isServerExists(context, name)) {
            String sid = IFDatabaseDealer.getServerId(context, name, url);
            if (IFStringUtils.isNotEmpty(sid)) {
                IFDatabaseDealer.insertUserInfo(context, userName, pwd, sid);
            }
        }
    }

    /**
     * 检查一个服务器是否能连接，如果能连接上就添加，否则不添加
     * @param name 服务器显示名
     * @param url 服务器地址
     */
    public static void addServerWithCheck(final Context context, final String name, String url, final boolean userEditable) {
        // With a null userName, the callback skips the user insert (see the userName check inside
        // checkAndAddServer).
        checkAndAddServer(context, name, url, null, null, userEditable);
    }

    /**
     * Sends a request to url for the fs_mobile_main / isokformobile action and decides everything
     * in the callback. An empty reply or a load failure gives the connection toast. A version
     * rejected by IFLoginInfo.isInUseVersion gives the version toast. A name that is already
     * stored gives the duplicate toast. Otherwise the server is inserted and, when userName is
     * non-null, the user is attached to it.
     */
    private static void checkAndAddServer(final Context context, final String name, final String url, final String userName, final String pwd, final boolean userEditable) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Asks the server to include its version; the reply is parsed below as JSON and its
        // "version" field is read.
        parameters.put("needVersion", "true");
        IFNetworkHelper.loadTextStringWithWaitDailog(url, "fs_mobile_main", "isokformobile", parameters,
                new Callback<String>() {
                    public void load(String string) {
                        // An empty reply is handled the same way as a network failure.
                        if (IFStringUtils.isEmpty(string)) {
                            onAddServerConnectFail(context);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // optString yields an empty string when the key is absent, so a
                                // reply with no version is passed to isInUseVersion as "".
                                String version = jsonObject.optString("version");
                                if (IFLoginInfo.isInUseVersion(version)) {
                                    // Duplicates are detected by display name only; a different
                                    // url under the same name is still rejected.
                                    if (IFDatabaseDealer.isServerExists(context, name)) {
                                        onAddServerExisted(context);
                                    } else {
                                        // userEditable chooses between a normal row and a constant
                                        // row; the constant variant is used when the user must not
                                        // edit the entry.
                                        if (userEditable) {
                                            IFDatabaseDealer.insertServerInfo(context, name, url);
                                        } else {
                                            IFDatabaseDealer.insertConstantServerInfo(context, name, url);
                                        }
                                        if (userName != null) {
                                            // The new row's id is looked up again by name and url
                                            // so that the user can be linked to it.
                                            String sid = IFDatabaseDealer.getServerId(context, name, url);
                                            if (IFStringUtils.isNotEmpty(sid)) {
                                                IFDatabaseDealer.insertUserInfo(context, userName, pwd, sid);
                                            }
                                        }
                                    }
                                } else {
                                    onAddServerVersionFail(context);
                                }
                            } catch (Exception e) {
                                // This branch runs only for a non-empty reply, so a reply that is
                                // not valid JSON is reported with the version toast, not the
                                // connection toast.
                                if (IFStringUtils.isNotEmpty(string)) {
                                    onAddServerVersionFail(context);
                                }
                                IFLogger.error(e.getMessage());
                            }
                        }
                    }

                    // Network-level failure; the same toast as an empty reply.
                    public void loadFail() {
                        onAddServerConnectFail(context);
                    }
                }, context);
    }

    /**
     * 检查服务器是否已存在，如果不存在就添加，不检查用户和服务器连通性,既添加服务器，也添加用户
     * @param name 服务器显示名
     * @param url 服务器地址
     * @param userName 用户名
     * @param pwd 密码
     */
    public static void addServerWithName(final Context context, final String name, String url, final String userName, final String pwd) {
        // Defaults to a user-editable server.
        addServerWithName(context, name, url, userName, pwd, true);
    }

    /**
     * 检查服务器是否已存在，如果不存在就添加，不检查用户和服务器连通性，既添加服务器，也添加用户
     * @param name 服务器显示名
     * @param url 服务器地址
     * @param userName 用户名
     * @param pwd 密码
     */
    public static void addServerWithName(final Context context, final String name, String url, final String userName, final String pwd, boolean userEditable) {
        // When the name already exists, the duplicate toast is shown but the method goes on. The
        // user is still attached to whichever stored server matches both name and url.
        addServerWithName(context, name, url, userEditable);
        String sid = IFDatabaseDealer.getServerId(context, name, url);
        if (IFStringUtils.isNotEmpty(sid)) {
            IFDatabaseDealer.insertUserInfo(context, userName, pwd, sid);
        }
    }

    /**
     * 检查服务器是否已存在，如果不存在就添加，不检查用户和服务器连通性
     * @param name 服务器显示名
     * @param url 服务器地址
     */
    public static void addServerWithName(final Context context, final String name, String url, final boolean userEditable) {
        // Only the name is compared, and no connectivity or version check is made.
        if (IFDatabaseDealer.isServerExists(context, name)) {
            onAddServerExisted(context);
        } else {
            if (userEditable) {
                IFDatabaseDealer.insertServerInfo(context, name, url);
            } else {
                IFDatabaseDealer.insertConstantServerInfo(context, name, url);
            }
        }
    }


    /**
     * 删除一个服务器
     * @param name 服务器显示名
     * @param url 服务器地址
     */
    public static void removeServer(final Context context, final String name, String url) {
        // Both name and url must match a stored server; when none does, nothing is deleted and no
        // message is shown.
        String serverId = IFDatabaseDealer.getServerId(context, name, url);
        if (IFStringUtils.isNotEmpty(serverId)) {
            IFDatabaseDealer.deleteServerInfo(context, serverId);
        }
    }

    public static void removeServer(final Context context, final String name) {
        // Looks the server up by name alone, so this works without knowing the stored url.
        String serverId = IFDatabaseDealer.getServerId(context, name);
        if (IFStringUtils.isNotEmpty(serverId)) {
            IFDatabaseDealer.deleteServerInfo(context, serverId);
        }
    }

    /**
     * 删除示例服务器
     */
    public static void removeDemoServer(final Context context) {
        // Removes the built-in sample entry by its fixed name and address; this does nothing when
        // that entry was never stored or was already removed.
        removeServer(context, "Demo服务器", "http://www.vendor-help.example:8889/app/ReportServer");
    }

    /**
     * 删除关于页面入口
     */
    public static void removeAbout() {
        // Hides the entry to the about page.
        IFContextManager.setShowAbout(false);
    }

    /**
     * 设置应用名称
     * @param name 应用名称
     */
    public static void setAppName(String name) {
        IFVersionHelper.setOEMAppName(name);
    }

    /**
     * 设置应用图标
     * @param iconId 图标资源名
     */
    public static void setAppIcon(String iconId) {
        IFVersionHelper.setOEMIcon(iconId);
    }

    /**
     * 设置应用版本号
     * @param version 版本号
     */
    public static void setAppVersion(String version) {
        IFVersionHelper.setOEMVersionInfo(version);
    }

    /**
     * 设置应用更新日期
     * @param date 更新日期
     */
    public static void setAppDate(String date) {
        IFVersionHelper.setOEMVersionDate(date);
    }

    /**
     * 设置应用copyright信息
     * @param copyright copyright信息
     */
    public static void setCopyrightInfo(String copyright) {
        IFVersionHelper.setOEMCopyrightInfo(copyright);
    }

    /**
     * 禁止应用检查更新
     */
    public static void disableUpdate() {
        // With this flag false, IFVersionHelper.checkVersion skips its request entirely.
        IFVersionHelper.setAllowUpdate(false);
    }

    /**
     * 允许应用检查更新
     */
    public static void enableUpdate() {
        IFVersionHelper.setAllowUpdate(true);
    }

    /**
     * The callbacks may hold a null context from the caller, so each toast helper checks for null
     * and stays silent instead of failing.
     */
    private static void onAddServerConnectFail(Context context) {
        if (context != null) {
            Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static void onAddServerVersionFail(Context context) {
        if (context != null) {
            Toast.makeText(context, "服务器版本过低，请联系管理员", Toast.LENGTH_LONG).show();
        }
    }

    private static void onAddServerExisted(Context context) {
        if (context != null) {
            Toast.makeText(context, "同名服务器已经存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置http的OEM impl
     * @param httpOEM http的OEM实现
     */
    public static void setHttpOEM(IFHttpOEM httpOEM) {
        // Replaces the HTTP customization used by HttpUtil.
        HttpUtil.setHttpOEM(httpOEM);
    }

    /**
     * 设置文字颜色，字体大小，字体样式
     * @param color 文字颜色
     * @param size 字体大小
     * @param typeface 字体样式
     */
    public static void setTitleFont(int color, int size, Typeface typeface) {
        // A new IFFont is built on every call and swapped in whole, so a font object handed out
        // earlier is never changed.
        IFFont font = new IFFont();
        font.setColor(color);
        font.setSize(size);
        font.setTypeface(typeface);
        oemTitleFont = font;
    }

    public static void keepFolderLeftOnPad() {
        // Sets a flag in IFOEMConstants for keeping the folder on the left on pads.
        IFOEMConstants.setIsKeepFolderLeftOnPad(true);
    }

    public static void putHomePageOnFolder() {
        // Sets a flag in IFOEMConstants for placing the home page on the folder.
        IFOEMConstants.setHomePageOnFolder(true);
    }

    /**
     * 设置是否支持收藏功能
     */
    public static void supportFavorite(boolean isSupportFavorite) {
        IFOEMConstants.setIsSupportFavorite(isSupportFavorite);
    }

    /**
     * 添加定制节点到某一路径下
     * @param name  节点名称
     * @param url   地址
     * @param imageId   icon
     * @param entryUrl  路径
     */
    public static void addNodeOnFolder(String name, String url, String imageId, String entryUrl) {
        // entryUrl is the folder path the node is filed under; the node itself is built from name,
        // url and imageId by createCustomNodeToShowRight.
        IFOEMConstants.addNodeOnFolder(entryUrl, IFEntryNode.createCustomNodeToShowRight(name, url, imageId));
    }

    public static void clearNodeOnFolder(){
        // Removes every custom node added through addNodeOnFolder.
        IFOEMConstants.clearNodeOnFolder();
    }

}
