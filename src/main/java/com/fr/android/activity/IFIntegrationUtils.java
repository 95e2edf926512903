/*
 * Static entry points that let a host app drive the report client without its own screens: logging
 * in to a report server, caching report pages for offline viewing, loading the report tree and
 * favorites, opening entries, changing the password and managing the stored server list. The login
 * methods first record the URL and user in IFBaseFSConfig and IFLoginInfo, then send a "login"
 * request to the server's fs_mobile_main service. Once an answer arrives they save the server
 * info. loadReportTree, loadFavorites, logout and changePasswd read the target from
 * IFBaseFSConfig.getCurrentUrl, so a login or cacheServerInfo call has to come first. The
 * server-list methods look up and insert rows by server name through IFDatabaseDealer and report
 * clashes, old server versions or connection failures as toasts.
 */
package com.fr.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFCacheDownCallBack;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.serverlist.IFServerPage;
import com.fr.android.platform.serverlist.IFServerPage4Pad;
import com.fr.android.platform.settings.IFOptionsHelper;
import com.fr.android.platform.settings.offline.IFTempCacheReport;
import com.fr.android.platform.settings.offline.IFTempStoragePageActivity;
import com.fr.android.platform.settings.offline.IFTempStoragePagePadActivity;
import com.fr.android.platform.utils.IFAppManager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.http.CallBackLoad;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields of its own. Every method is static, and the state these calls share
 * lives in IFBaseFSConfig, the IFLoginInfo instance and the server database.
 */
public class IFIntegrationUtils {

    /**
     * Passes a null extra bundle to the overload at the next level, which adds an empty server
     * name and ends in the Callback form that takes a server name.
     */
    public static void logInto(Context context, String serverUrl, String username, String pw, final Callback<JSONObject> loadCallBack) {
        logInto(context, serverUrl, username, pw, null, loadCallBack);
    }

    /**
     * Same chain as the Callback form, but it ends in the CallBackLoad variant, which turns
     * server-side refusals into loadFail messages instead of passing them to load.
     */
    public static void logInto(Context context, String serverUrl, String username, String pw, final CallBackLoad<JSONObject> loadCallBack) {
        logInto(context, serverUrl, username, pw, null, loadCallBack);
    }

    public static void logInto(Context context, String serverUrl, String username, String pw,
                               Bundle frextra, final Callback<JSONObject> loadCallBack) {

        // The server name is stored as an empty string, not null, for callers that give no name.
        logInto(context, "", serverUrl, username, pw, frextra, loadCallBack);
    }

    public static void logInto(Context context, String serverUrl, String username, String pw,
                               Bundle frextra, final CallBackLoad<JSONObject> loadCallBack) {

        // Same defaulting as above: the server name is stored as an empty string.
        logInto(context, "", serverUrl, username, pw, frextra, loadCallBack);
    }

    /**
     * Saves the server and user without extra data and without contacting the server.
     */
    public static void cacheServerInfo(Context context, String serverName, String serverUrl, String username, String pw) {
        cacheServerInfo(context, serverName, serverUrl, username, pw, null);
    }

    public static void cacheServerInfo(Context context, String serverName, String serverUrl, String username, String pw,
                                       Bundle frextra) {
        // Sets the current URL, user and server ID and persists them without any network request,
        // so later calls that read getCurrentUrl work without a login round trip.
        IFBaseFSConfig.setCurrentUrl(serverUrl);
        IFBaseFSConfig.setCurrentUser(username);

        // The server ID is looked up from both URL and name, and that ID becomes the current
        // server.
        String id = IFWelcome.getSelectServerID(serverUrl, serverName, context);
        IFBaseFSConfig.setCurrentServer(id);

        IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);

        // If no IFLoginInfo instance is available, only the global IFBaseFSConfig values change
        // and nothing is saved.
        if (loginInfo != null) {
            loginInfo.setServerUrl(serverUrl);
            loginInfo.setServerName(serverName);
            loginInfo.setUsername(username);
            loginInfo.setPassword(pw);
            loginInfo.setFrextra(frextra);
            loginInfo.openAndSaveServerInfo(context);
        }
    }

    public static void logInto(Context context, String serverName, String serverUrl, String username, String pw,
                               Bundle frextra, final Callback<JSONObject> loadCallBack) {
        // The current URL and user are set before the request is sent, so they stay changed even
        // if the login later fails.
        IFBaseFSConfig.setCurrentUrl(serverUrl);
        IFBaseFSConfig.setCurrentUser(username);
        final IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
        if (loginInfo != null) {
            loginInfo.setServerName(serverName);
            loginInfo.setServerUrl(serverUrl);
            loginInfo.setUsername(username);
            loginInfo.setPassword(pw);
            loginInfo.setFrextra(frextra);
        }
        // Builds the login request parameters from the credentials and the extra bundle.
        Map<String, String> paraMaps = IFLoginInfo.getFSLoadParaMaps(context, username, pw, true, frextra);
        // The call is asynchronous: this method returns at once and the outcome arrives in the
        // anonymous Callback below.
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main",
                "login",
                paraMaps, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (loginInfo != null) {
                            // Server info is saved on any answer, including one that reports wrong
                            // credentials, because this variant never inspects the reply's fields.
                            loginInfo.openAndSaveServerInfo(context);
                        }
                        // The server's text encoding, as the app's own login keeps it.
                        IFBaseFSConfig.setNetServerEncoding(data == null ? "" : data.optString("encoding"));
                        if (loadCallBack != null) {
                            loadCallBack.load(data);
                        }
                    }

                    @Override
                    public void loadFail() {
                        // loadFail here carries no reason. Callers that need a message should use
                        // the CallBackLoad variant.
                        if (loadCallBack != null) {
                            loadCallBack.loadFail();
                        }
                    }
                }, context);
    }

    public static void logInto(Context context, String serverName, String serverUrl, String username, String pw,
                               Bundle frextra, final CallBackLoad<JSONObject> loadCallBack) {
        // The failure messages are read through the device context, which no screen of this app
        // has registered when another app calls first.
        IFContextManager.registerDeviceContext(context);
        IFBaseFSConfig.setCurrentUrl(serverUrl);
        IFBaseFSConfig.setCurrentUser(username);
        final IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
        if (loginInfo != null) {
            loginInfo.setServerName(serverName);
            loginInfo.setServerUrl(serverUrl);
            loginInfo.setUsername(username);
            loginInfo.setPassword(pw);
            loginInfo.setFrextra(frextra);
        }
        Map<String, String> paraMaps = IFLoginInfo.getFSLoadParaMaps(context, username, pw, true, frextra);
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main",
                "login",
                paraMaps, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (loginInfo != null) {
                            loginInfo.openAndSaveServerInfo(context);
                        }
                        // The reply is checked in a fixed order and the first match wins. For
                        // example, {"version":<old>,"fail":true} yields the low-version message,
                        // not the password one, because the version check runs before the fail
                        // check.
                        if (data == null) {
                            loadCallBackFailWithString(loadCallBack, IFResourceUtil.getStringById(R.string.fr_connection_failed));
                        } else if (!IFLoginInfo.isInUseVersion(data.optString("version"))) {//版本判断
                            loadCallBackFailWithString(loadCallBack, IFResourceUtil.getStringById(R.string.fr_server_version_low));
                        } else if (data.has("url") && IFStringUtils.isNotEmpty(data.optString("url"))) {
                            loadCallBackFailWithString(loadCallBack, IFResourceUtil.getStringById(R.string.fr_server_version_low));
                        } else if (data.has("fail")) {
                            loadCallBackFailWithString(loadCallBack, IFResourceUtil.getStringById(R.string.fr_username_password_not_match));
                        } else if (data.optBoolean("devunsupport")) {
                            // The device's MAC address is appended to the not-authorized message
                            // after a space.
                            loadCallBackFailWithString(loadCallBack, IFResourceUtil.getStringById(R.string.fr_device_not_authorized) + " " + IFDeviceUtils.getLocalMacAddress(context));
                        } else if (IFStringUtils.isNotEmpty(data.optString("errorMsg"))) {// 服务器自定义错误信息
                            // A custom error text sent by the server is passed through as is.
                            loadCallBackFailWithString(loadCallBack, data.optString("errorMsg"));
                        } else {
                            // The server's text encoding, as the app's own login keeps it.
                            IFBaseFSConfig.setNetServerEncoding(data.optString("encoding"));
                            if (loadCallBack != null) {
                                loadCallBack.load(data);
                            }
                        }
                    }

                    @Override
                    public void loadFail() {
                        // A transport failure gives the same connection-failed text as a null
                        // reply.
                        loadCallBackFailWithString(loadCallBack, IFResourceUtil.getStringById(R.string.fr_connection_failed));
                    }
                }, context);
    }

    /**
     * Uses the raw CallBackLoad type. A null callback makes the failure a silent no-op.
     */
    private static void loadCallBackFailWithString(CallBackLoad callBackLoad, String string) {
        if (callBackLoad != null) {
            callBackLoad.loadFail(string);
        }
    }

    public static void downloadAndCacheReport(Context context, String reportPath, Map<String, String> parametersMap,
                                              String cacheName, IFCacheDownCallBack callBackListener) {
        // A null or empty path does nothing at all, and the callback is never called.
        if (!IFStringUtils.isEmpty(reportPath)) {
            List<IFTempCacheReport> includes = new ArrayList<IFTempCacheReport>();
            if (parametersMap == null) {
                parametersMap = new HashMap<String, String>();
            }
            // "op" and "reportlet" are written into the caller's own map, replacing any entries
            // the caller had under those keys.
            parametersMap.put("op", "write");
            parametersMap.put("reportlet", reportPath);
            includes.add(new IFTempCacheReport(reportPath, parametersMap, cacheName));
            IFTempDownUtils.doOneKeyDownload(context, includes, callBackListener);
        }
    }

    /**
     * [{"reportPath":"/chinese/cpr", "parameters": {"aa":12,"bb":"test"}, "cacheName": "name"}]
     */
    public static void downloadAndCacheReports(Context context, JSONArray arrJSONObject, IFCacheDownCallBack callBackListener) {
        // A null or empty array returns without calling the callback.
        if (arrJSONObject == null || arrJSONObject.length() == 0) return;
        IFTempDownUtils.doOneKeyDownload(context, createUpdateList(arrJSONObject), callBackListener);
    }

    /**
     * Turns each JSON description (see the format above) into an IFTempCacheReport. A null list
     * gives an empty result.
     */
    private static List<IFTempCacheReport> createUpdateList(JSONArray cacheJsonList) {
        List<IFTempCacheReport> cacheReports = new ArrayList<IFTempCacheReport>();

        int cachedCounts = cacheJsonList == null ? 0 : cacheJsonList.length();

        for (int i = 0; i < cachedCounts; i++) {
            JSONObject cacheJSONObject = cacheJsonList.optJSONObject(i);
            // Elements that are not JSON objects are skipped, not treated as errors.
            if (cacheJSONObject == null) continue;
            // optString turns a missing reportPath or cacheName into an empty string.
            String path = cacheJSONObject.optString("reportPath");
            String cacheName = cacheJSONObject.optString("cacheName");
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("op", "write");
            parameters.put("reportlet", path);
            // Caller parameters are added after op and reportlet, so a caller key "op" overrides
            // "write".
            JSONObject params = cacheJSONObject.optJSONObject("parameters");
            if (params != null) {
                Iterator<?> iKeys = params.keys();
                while (iKeys.hasNext()) {
                    String key = iKeys.next().toString();
                    // Every value is stringified. For {"aa":12,"bb":"test"} the map ends up
                    // holding aa="12", bb="test", op="write" and reportlet=path.
                    String value = params.optString(key);
                    parameters.put(key, value);
                }
            }
            cacheReports.add(new IFTempCacheReport(path, parameters, cacheName));
        }
        return cacheReports;
    }


    /**
     * @param parentContext 父级Context
     */
    public static void loadCacheReportView(Context parentContext) {
        // A null context does nothing. Otherwise the device context is registered before the
        // offline-cache screen is opened.
        if (null != parentContext) {
            IFContextManager.registerDeviceContext(parentContext);
            Intent intent = new Intent();
            // The tablet layout gets its own activity class, chosen the same way as the server
            // page in loginWithoutWelcome.
            if (IFDeviceUtils.isPad()) {
                intent.setClass(parentContext, IFTempStoragePagePadActivity.class);
            } else {
                intent.setClass(parentContext, IFTempStoragePageActivity.class);
            }
            parentContext.startActivity(intent);
        }
    }

    public static void loadReportTree(Context context, final Callback<List<IFEntryNode>> getTreeCallback) {
        Map<String, String> others = new HashMap<String, String>();
        // An id of "-1" asks module_getrootreports for the top-level entries.
        others.put("id", "-1");
        // Uses the server stored as current, so a login or cacheServerInfo must have set it.
        IFNetworkHelper.loadTextStringWithWaitingDialog(IFBaseFSConfig.getCurrentUrl(), "fs_main",
                "module_getrootreports", others, new Callback<String>() {

                    @Override
                    public void load(String data) {
                        // The raw text reply is parsed by getAllEntryNodes, which returns an empty
                        // list for unparseable text.
                        if (getTreeCallback != null)
                            getTreeCallback.load(IFIntegrationUtils.getAllEntryNodes(data));
                    }

                    @Override
                    public void loadFail() {
                        if (getTreeCallback != null)
                            getTreeCallback.loadFail();
                    }
                }, context);
    }

    /**
     * 加载收藏列表，每项的 "entry" 对象转换为一个节点。
     */
    public static void loadFavorites(final Callback<List<IFEntryNode>> loadFavoritesCallBack) {

        // No context is passed, so no wait dialog is shown and the current URL must already be
        // set.
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(), "fs_main",
                "module_getfavorite", null, new Callback<JSONArray>() {

                    @Override
                    public void load(JSONArray data) {
                        List<IFEntryNode> favoriteList = new ArrayList<IFEntryNode>();
                        // A null reply still reaches load, as an empty list rather than loadFail.
                        if (data != null) {
                            int length = data.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject tmp = data.optJSONObject(i);
                                if (tmp != null) {
                                    JSONObject nodeObj = tmp.optJSONObject("entry");
                                    // Items without an "entry" object are dropped.
                                    if (nodeObj != null) {
                                        IFEntryNode node = new IFEntryNode();
                                        // The favorite id comes from the outer item, while the
                                        // node id, text and cover come from its "entry" object.
                                        node.setFavoriteid(tmp.optInt("id"));
                                        node.setId(nodeObj.optString("id"));
                                        node.setText(nodeObj.optString("text"));
                                        node.setMobileCoverId(nodeObj.optString("mobileCoverId"));
                                        int nodeType = IFLoginInfo.getContentType(nodeObj);
                                        node.setType(nodeType);
                                        IFReportShowType nodeShowType = IFLoginInfo.getReportNodeShowType(nodeObj);
                                        node.setShowType(nodeShowType);

                                        // 链接类型的节点带有url
                                        if (IFConstants.URL == nodeType) {
                                            node.setUrl(nodeObj.optString("url"));
                                        }
                                        favoriteList.add(node);
                                    }
                                }
                            }
                        }
                        if (loadFavoritesCallBack != null) {
                            loadFavoritesCallBack.load(favoriteList);
                        }

                    }

                    @Override
                    public void loadFail() {
                        if (loadFavoritesCallBack != null) {
                            loadFavoritesCallBack.loadFail();
                        }
                    }
                });

    }

    /**
     * Parses the root-report reply into nodes. Text that is not a JSON array yields an empty
     * array, and so an empty list.
     */
    private static List<IFEntryNode> getAllEntryNodes(String data) {
        JSONArray dataArray;
        try {
            dataArray = new JSONArray(data);
        } catch (JSONException ex) {
            dataArray = new JSONArray();
        }
        final JSONArray finalDataArray = dataArray;
        try {
            for (int i = 0; i < finalDataArray.length(); ++i) {
                // Entries whose "nodeicon" is "cpr" get an empty icon. Any exception, for example
                // from a non-object element, ends the loop early and is only logged, and entries
                // already passed keep their change.
                if (IFComparatorUtils.equals(finalDataArray.optJSONObject(i).optString("nodeicon"), "cpr")) {
                    finalDataArray.optJSONObject(i).put("nodeicon", "");
                }
            }
        } catch (Exception ex) {
            IFLogger.error("Error int root filtering *.png " + ex.getMessage());
        }

        List<IFEntryNode> rootList = new ArrayList<IFEntryNode>();
        try {
            // If building the children fails, the error is logged and the empty list created above
            // is returned.
            rootList = IFLoginInfo.getNodeChildrenList(finalDataArray);
        } catch (Exception ex) {
            IFLogger.error("Error in filter rootlist " + ex.getMessage());
        }

        return rootList;
    }

    public static void loadEntryView(Context mContext, IFEntryNode node) {
        // Does nothing if either argument is null. Otherwise routing to the matching form page is
        // left to IFFormRouter.
        if (mContext != null && node != null) {
            IFFormRouter.toFormPageByNode(mContext, node);
        }
    }

    /**
     * 不使用欢迎页登录。
     *
     * @param context    当前上下文
     * @param url        当前服务器地址
     * @param userName   用户名
     * @param password   密码
     * @param servername 当前服务器名，可以为空
     */
    public static void loginWithoutWelcome(final Context context, final String url, final String userName,
                                           final String password, final String servername) {
        // Logs in without extra custom data.
        loginWithoutWelcome(context, url, userName, password, servername, null);
    }

    /**
     * 不使用欢迎页登录。
     *
     * @param context        当前上下文
     * @param url            当前服务器地址
     * @param userName       用户名
     * @param userPassword   密码
     * @param serverName     当前服务器名，可以为空
     * @param customizedVars 登录时附带的自定义信息。
     */
    public static void loginWithoutWelcome(final Context context, final String url, final String userName,
                                           final String userPassword, final String serverName, final Bundle customizedVars) {
        // Registers the context first so the toasts and pages below can resolve resources.
        IFContextManager.registerDeviceContext(context);
        // If either credential is empty, no login is tried. The server-list page (tablet or phone
        // version) opens instead, with FLAG_ACTIVITY_CLEAR_TOP.
        if (IFStringUtils.isEmpty(userName) || IFStringUtils.isEmpty(userPassword)) {
            Intent intent = new Intent();
            if (IFDeviceUtils.isPad()) {
                intent.setClass(context, IFServerPage4Pad.class);
            } else {
                intent.setClass(context, IFServerPage.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            // Custom options are switched on before the login starts, whether or not it later
            // succeeds.
            IFOptionsHelper.setCustomOptions(true);
            // new Handler() binds to the calling thread's Looper, so this method must be called
            // from a thread that has one, such as the main thread. Otherwise Android throws.
            IFLoginInfo.getInstance(context).loginWithoutWelcome(context, url, userName, userPassword, serverName, customizedVars, new Handler() {
                public void handleMessage(Message msg) {
                    // Success needs no handling here. Only failure codes are acted on.
                    if (msg.what != IFConstants.LOGIN_SUCCESS)//登录信息验证失败
                    {
                        if (msg.what == IFConstants.LOGIN_CONNECT_FAIL) {
                            // A connection failure offers offline operation. Its callback retries
                            // the login with a null handler, so a second failure shows nothing.
                            IFOnlineManager.showOfflineOperation(context, new CallBackListener() {

                                @Override
                                public void callBack() {
                                    IFLoginInfo.getInstance(context).loginWithoutWelcome(context, url, userName, userPassword, serverName, customizedVars, null);
                                }

                            });
                        } else {
                            // Other failures show the error text resolved from the message; 300 is
                            // the duration argument passed to IFUIMessager.toast.
                            IFUIMessager.toast(context, IFLoginInfo.getLoginErrorInfo(msg, context), 300);
                        }

                    }
                }
            });
        }

    }

    /**
     * 退出当前用户，所有的都清理。
     *
     * @param activity
     */
    public static void logout(Context activity) {
        // The logout request is sent with a null callback and its result is never awaited, so
        // local release happens even if the server is unreachable.
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fs_load",
                "logout", null, null);
        // Local cleanup runs right after the request is issued.
        IFAppManager.release(activity);
    }


    //修改密码
    public static void changePasswd(Context context, String passwd, String newPasswd, final Callback<String> callBackSuccess, final Callback<String> callBackFailure) {
        // The server expects the old password as "oldp" and the new one as "np".
        Map<String, String> others = new HashMap<String, String>();
        others.put("oldp", passwd);
        others.put("np", newPasswd);
        // Both callbacks are dereferenced without null checks, so callers must supply both.
        IFNetworkHelper.loadTextStringWithWaitDialog(IFBaseFSConfig.getCurrentUrl(), "fs_main",
                "user_changepw", others, new Callback<String>() {

                    @Override
                    public void load(String data) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            // Success requires a JSON reply with success=true. Any other JSON, or
                            // text that is not JSON, goes to the failure callback with the raw
                            // reply.
                            if (obj.optBoolean("success")) {
                                callBackSuccess.load(data);
                            } else {
                                callBackFailure.load(data);
                            }
                        } catch (JSONException e) {
                            callBackFailure.load(data);
                        }
                    }

                    @Override
                    public void loadFail() {
                        // A network failure passes the literal text "Network Error" to the failure
                        // callback instead of a server reply.
                        callBackFailure.load("Network Error");
                    }
                }, context);
    }

    /**
     * 以下为添加，去除Server的一些集成接口
     */


    /**
     * 检查服务器版本后添加服务器
     *
     * @param canAlter   是否可变更服务器
     */
    public static void addServerWithCheck(final Context context, final String serverName, final String url, boolean canAlter) {
        // Adds the server without saving any user, because the username passed on is null.
        addServerWithCheck(context, serverName, url, null, null, canAlter);
    }

    /**
     * 以ServerName为主键Key，检查服务器版本后增加新的Server列表信息，并保存用户信息。
     * The version check runs asynchronously; user info (when username is not null) is saved in its
     * answer, once a server with this name and URL is stored.
     *
     * @param canAlter   是否可变更服务器
     */
    public static void addServerWithCheck(final Context context, final String serverName, final String url, final String username, final String password, final boolean canAlter) {
        // Registers the device context so the toast texts in the answer can be resolved.
        IFContextManager.registerDeviceContext(context);
        //1 判断版本兼容性
        //2 判断服务器名称存在冲突否
        //3 新增服务器。
        Map<String, String> param = new HashMap<String, String>();
        // needVersion=true asks isokformobile to include "version" in its reply, which the check
        // below reads.
        param.put("needVersion", "true");
        IFNetworkHelper.loadTextStringWithWaitDialog(url, "fs_mobile_main",
                "isokformobile", param, new Callback<String>() {

                    @Override
                    public void load(String data) {
                        // An empty reply counts as a connection failure.
                        if (IFStringUtils.isEmpty(data)) {
                            onAddServerConnectFail(context);
                        } else {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(data);
                                String version = json.optString("version");
                                if (IFLoginInfo.isInUseVersion(version)) {
                                    // A name that already exists only shows a toast, and the
                                    // user-info step below still runs for that name and URL.
                                    if (IFDatabaseDealer.isServerExists(context, serverName)) {
                                        onAddServerExisted(context);
                                    } else {
                                        if (canAlter) {
                                            IFDatabaseDealer.insertServerInfo(context, serverName, url);
                                        } else {
                                            IFDatabaseDealer.insertConstantServerInfo(context, serverName, url);
                                        }
                                    }
                                    // The user is saved only when an ID is found for this exact
                                    // name and URL pair.
                                    if (username != null) {
                                        //获取Id
                                        String id = IFDatabaseDealer.getServerId(context, serverName, url);
                                        if (IFStringUtils.isNotEmpty(id)) {
                                            IFDatabaseDealer.insertUserInfo(context, username, password, id);
                                        }
                                    }
                                } else {
                                    onAddServerVersionFail(context);
                                }
                            } catch (Exception e) {
                                // Reached for replies that are not JSON, and also for exceptions
                                // from the database calls in the try block. All of them show the
                                // version-too-low toast and log the message.
                                if (IFStringUtils.isNotEmpty(data)) {
                                    onAddServerVersionFail(context);
                                }
                                IFLogger.error(e.getMessage());
                            }
                        }


                    }

                    @Override
                    public void loadFail() {
                        // Transport failure gives the connection-failed toast, and nothing is
                        // stored.
                        onAddServerConnectFail(context);
                    }
                }, context);


    }

    /**
     * 以ServerName为主键Key，增加新的Server列表信息，并保存用户信息。
     */
    public static void addServerWithName(Context context, String serverName, String url, String username, String password) {
        // Adds the server as changeable (canAlter true) and saves the user.
        addServerWithName(context, serverName, url, username, password, true);
    }

    /**
     * 以ServerName为主键Key，增加新的Server列表信息，并保存用户信息。
     *
     * @param canAlter   是否可变更服务器
     */
    public static void addServerWithName(Context context, String serverName, String url, String username, String password, boolean canAlter) {
        // Synchronous, with no version check. The user is saved whenever an ID exists for the name
        // and URL, even if the server row was already there.
        addServerWithName(context, serverName, url, canAlter);
        //获取Id
        String id = IFDatabaseDealer.getServerId(context, serverName, url);
        if (IFStringUtils.isNotEmpty(id)) {
            IFDatabaseDealer.insertUserInfo(context, username, password, id);
        }
    }

    /**
     * 以ServerName为主键Key，增加新的Server列表信息。
     *
     * @param context    上下文
     * @param serverName 服务器名称
     * @param url        服务器地址
     * @param canAlter   是否可变更
     */
    public static void addServerWithName(Context context, String serverName, String url, boolean canAlter) {
        // Existence is checked by name alone. A clash only shows a toast and stores nothing.
        boolean existServer = IFDatabaseDealer.isServerExists(context, serverName);
        if (existServer) {
            onAddServerExisted(context);
        } else {
            // canAlter picks between the two insert methods. Per the parameter note, it decides
            // whether the stored server may be changed later.
            if (canAlter) {
                IFDatabaseDealer.insertServerInfo(context, serverName, url);
            } else {
                IFDatabaseDealer.insertConstantServerInfo(context, serverName, url);
            }
        }

    }

    /**
     * 灵活编辑服务器
     *
     * @param context    上下文
     * @param serverName 服务器名
     * @param url        地址
     */
    public static void addServer(Context context, String serverName, String url) {
        // Unlike addServerWithName, an existing name is skipped silently, and new rows always use
        // the changeable insert.
        boolean existServer = IFDatabaseDealer.isServerExists(context, serverName);
        if (!existServer) {
            IFDatabaseDealer.insertServerInfo(context, serverName, url);
        }
    }

    /**
     * 服务器名称存在
     *
     * @param context    上下文
     * @param serverName 服务器名称
     */
    public static boolean isServerExists(Context context, String serverName) {
        return IFDatabaseDealer.isServerExists(context, serverName);
    }

    /**
     * 删除服务器
     */
    public static void removeServer(Context context, String serverName, String url) {
        // Only a row matching both name and URL is deleted. If no ID is found, nothing happens.
        String id = IFDatabaseDealer.getServerId(context, serverName, url);
        if (IFStringUtils.isNotEmpty(id)) {
            IFDatabaseDealer.deleteServerInfo(context, id);
        }
    }

    //删除所有服务器
    public static void removeAllServer(Context context) {
        // A null or empty list returns at once. Entries without an ID are skipped.
        List<IFLoginInfo> list = IFDatabaseDealer.getServerList(context);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            IFLoginInfo info = list.get(i);
            String id = info.getServerId();
            if (IFStringUtils.isNotEmpty(id)) {
                IFDatabaseDealer.deleteServerInfo(context, id);
            }
        }
    }

    /**
     * 删除服务器
     */
    public static void removeServer(Context context, String serverName) {
        // Finds the row by name alone, so the URL does not need to match.
        String id = IFDatabaseDealer.getServerId(context, serverName);
        if (IFStringUtils.isNotEmpty(id)) {
            IFDatabaseDealer.deleteServerInfo(context, id);
        }
    }

    /**
     * 删除DEMO服务器
     */
    public static void removeDemoServer(Context context) {
        // The demo URL comes from the "fr.demo.url" system property, with the literal as the
        // default. The row is removed only if both the name and this URL match.
        removeServer(context, IFAppConstants.DEMO_SERVER_NAME, System.getProperty("fr.demo.url", "http://demo.example:8889/app/ReportServer"));
    }


    private static void onAddServerVersionFail(Context context) {
        // A null context means no toast. This one uses the long duration, while the other two use
        // the short one.
        if (context != null) {
            String string = IFResourceUtil.getStringById(R.string.fr_server_version_low);
            Toast.makeText(context, string, Toast.LENGTH_LONG).show();
        }
    }

    private static void onAddServerExisted(Context context) {
        // Shown whenever an add finds the server name already stored.
        if (context != null) {
            String string = IFResourceUtil.getStringById(R.string.fr_same_server_exists);
            Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
        }
    }

    private static void onAddServerConnectFail(Context context) {
        // Shown for an empty reply or a transport failure during addServerWithCheck.
        if (context != null) {
            String string = IFResourceUtil.getStringById(R.string.fr_connection_failed);
            Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
        }

    }

}
