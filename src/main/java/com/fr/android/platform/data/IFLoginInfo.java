/*
 * Holds one server-and-user login profile and runs login against a report server, then builds the
 * root navigation tree and keeps an offline cache of it. A static shared instance is loaded from
 * the selected server in the database and is replaced by whichever instance completes a successful
 * login; most static helpers read the server URL, username and home page from it. A login request,
 * or a login response replayed from the offline cache, is classified by parseError. On success
 * doLoginSuccess pushes settings into IFBaseFSConfig and calls showRootList, which fetches root
 * reports, appends BI roots, converts them to IFEntryNode lists for IFLocalHistory and stores the
 * raw array in the offline table. Outcomes reach callers as Handler messages with integer codes. A
 * static map mirrors the cached per-entry rows and backs the content, parameter and show-value
 * getters.
 */
package com.fr.android.platform.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.chart.IFChartAttrFillStyle;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.core.data.api.IFRequestErrorParser;
import com.fr.android.core.server.ServerInfoManager;
import com.fr.android.core.server.ServerModel;
import com.fr.android.core.server.ServerModelParser;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFMainPage;
import com.fr.android.platform.index.IFMainPage4Pad;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.utils.IFChartUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFLaunchImageManager;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.platform.utils.IFVersionHelper;
import com.fr.android.platform.utils.IFVpnUtils;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.CallbackWithCancel;
import com.fr.android.platform.utils.http.HttpUtil;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFVersionInfo;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.utils.IFUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFLoginInfo implements Serializable {

    /**
     * Node type given to translated BI report nodes; getNodeChildrenWithFilterList copies the url
     * only for this type and type 3.
     */
    public static final int BI_TYPE = 7;

    /**
     * Shared instance, set lazily by getInstance and reassigned to the logging-in object in
     * doLoginSuccess; the static helpers dereference it without a null check, so getInstance or a
     * successful login must come first.
     */
    private static IFLoginInfo THIS;
    /**
     * Row id of the current server in the fr_offline_server table, -1 until a lookup; it becomes
     * the serverid column of every cached entry row.
     */
    private static int cacheServerID = -1;

    private String serverId;
    private String serverName;
    private String serverUrl;
    private String serverType;
    /**
     * The serverType value that isConstantServer compares against.
     */
    private static String CONSTANT_SERVER_TYPE = "0";

    private String username;
    private String password;

    /**
     * Cached entry info keyed by entry id string, each value a JSON object holding content,
     * paravalue and showvalue; it is cleared and reloaded from the database by cacheServerInfo and
     * openAndSaveServerInfo, and a value that has an "id" names its table row.
     */
    private static HashMap<String, JSONObject> cacheEntryInfoMap = new HashMap<String, JSONObject>();
    /**
     * Extra request parameters; getFSLoadParaMaps copies each non-null key and value into the
     * login parameters as strings.
     */
    private Bundle frextra;


    /**
     * Home page address after dealWithHomePageURL; when non-empty, setupLocalData puts a homepage
     * node at the front of the root list.
     */
    private String homePageUrl = "";
    /**
     * Last successful login response; createCacheServerTime appends it to the cached "time" column
     * so an offline login can replay it, and being transient it is left out of serialization.
     */
    private static transient JSONObject loginBackJSON = null;

    /**
     * Sent as fsremember and fr_remember with the login request; setAutoLogin keeps
     * autoLoginExpireTime in step with it.
     */
    private boolean isAutoLogin;
    private int autoLoginExpireTime;

    /**
     * The first call reads the selected server through the application context; later calls return
     * the same object until doLoginSuccess swaps in another one, and if the database returns null
     * the next call tries again.
     */
    public static IFLoginInfo getInstance(Context context) {
        if (THIS == null) {
            THIS = IFDatabaseDealer.getSelectedServer(context.getApplicationContext());
        }
        return THIS;
    }

    public boolean isDemoNow() {
        // True only when URL, username and password are all non-empty, the URL equals one of two
        // demo URLs (each overridable by the system properties fr.demo.url and fr.demo.bi.url),
        // and both username and password are exactly "demo".
        boolean isDemo = IFStringUtils.isNotEmpty(getServerUrl()) && IFStringUtils.isNotEmpty(getUsername())
            && IFStringUtils.isNotEmpty(getPassword())
            && (IFComparatorUtils.equals(System.getProperty("fr.demo.url", "http://demo-a.example:8889/app/ReportServer"), getServerUrl())
            || IFComparatorUtils.equals(System.getProperty("fr.demo.bi.url", "http://demo-b.example:37755/WebReport/ReportServer"), getServerUrl()))
            && IFComparatorUtils.equals("demo", getUsername())
            && IFComparatorUtils.equals("demo", getPassword());

        return isDemo;

    }

    public boolean isConstantServer() {
        return IFComparatorUtils.equals(serverType, CONSTANT_SERVER_TYPE);
    }

    /**
     * Ignores this object's serverType and tests only the argument.
     */
    public boolean isConstantServer(String serverType) {
        return IFComparatorUtils.equals(serverType, CONSTANT_SERVER_TYPE);
    }

    public void login(final Context context, final Handler loginHandler) {
        // A fresh empty cookie store drops any cookies of an earlier session before the new login
        // request goes out; loginNotInitMainMenu skips this step.
        HttpUtil.resetNewBasicCookieStore(new BasicCookieStore());
        loginWithMainMenu(context, loginHandler, true);
    }

    public void loginNotInitMainMenu(final Context context, final Handler loginHandler) {
        // Passing false means the main page is opened only when this server differs from the one
        // selected before.
        loginWithMainMenu(context, loginHandler, false);
    }

    public void loginWithMainMenu(final Context context, final Handler loginHandler, final boolean isInitMainMenu) {
        // The previously selected server is read before setSelectedServer overwrites it, so
        // isSameServer compares the old selection with this profile.
        IFLoginInfo selectedServer = IFDatabaseDealer.getSelectedServer(context);
        String selectedServerId = selectedServer.serverId;
        boolean isSameServer = TextUtils.equals(selectedServerId, serverId);
        IFDatabaseDealer.setSelectedServer(context, serverId);

        // The offline flag is re-read from config on every login, and the rest of the flow
        // (showRootList, loadData, cacheServerInfo) branches on it.
        IFAppConfig.isOffLine = IFAppConfig.isCurrentOffLineInConfig(context);
        // GBK applies only until doLoginSuccess replaces it with the "encoding" field of the login
        // response.
        IFBaseFSConfig.setNetServerEncoding("GBK");
        // Offline login sends no request: the login response is taken from the cached server row,
        // or the default JSON when none was stored, and goes through the same doLoginSuccess path.
        if (IFAppConfig.isOffLine) {
            IFCacheManager manager = new IFCacheManager(context);
            JSONObject serverJSON = manager.getServer(serverUrl, getUsername());
            manager.closeDB();
            // optInt yields 0 when the cached row carries no id.
            cacheServerID = serverJSON.optInt("id");
            JSONObject loginBackJSON = getCacheServerLoginJSON(serverJSON);
            String s = loginBackJSON == null ? "{}" : IFStringUtils.toString(loginBackJSON);

            // Forced to true for offline, so the main page is opened only when isInitMainMenu asks
            // for it.
            isSameServer = true;

            doLoginSuccess(context, loginHandler, s, isInitMainMenu, isSameServer);
        } else {
            final boolean finalIsSameServer = isSameServer;
            // Online login shows a wait dialog; failure sends message 5 and cancel sends 6 to the
            // handler, when one is given.
            IFNetworkHelper.loadTextStringWithWaitDialog(serverUrl, "fs_mobile_main", "login",
                getFSLoadParaMaps(context, getUsername(), getPassword(), isAutoLogin(), getFrextra()),
                new CallbackWithCancel<String>() {
                    @Override
                    public void load(String dataStr) {
                        doLoginSuccess(context, loginHandler, dataStr, isInitMainMenu, finalIsSameServer);
                        // Runs after doLoginSuccess whatever the parsed result was, refreshing the
                        // BI chart colour style.
                        loadBIDefaultConfig();
                        //请求BI的默认配置文件
                    }

                    @Override
                    public void loadFail() {
                        if (loginHandler != null) {
                            loginHandler.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void loadCancel() {
                        if (loginHandler != null) {
                            loginHandler.sendEmptyMessage(6);
                        }
                    }
                }, context);
        }
    }

    /**
     * Offline, the cached root content is written back through cacheServerInfo; online, the login
     * request is sent again with the stored credentials and its response is only logged.
     */
    public void refreshLoginInfos(final Context context) {
        IFAppConfig.isOffLine = IFAppConfig.isCurrentOffLineInConfig(context);
        if (IFAppConfig.isOffLine) {
            // Reads the shared instance rather than this object to find the cached row.
            JSONArray finalDataArray = loadStringToJSONArray(getOffLineCache(context,
                THIS.getServerUrl(), THIS.getUsername()).optString("content"));
            try {
                cacheServerInfo(context, finalDataArray);
            } catch (Exception ignore) {
                // 缓存失败时忽略
            }
        } else {
            IFNetworkHelper.loadJSONDataAsync(serverUrl, "fs_mobile_main", "login",
                getFSLoadParaMaps(context, getUsername(), getPassword(), isAutoLogin(), getFrextra()),
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject dataStr) {
                        IFLogger.debug("refresh login succeed");
                    }

                    @Override
                    public void loadFail() {
                        IFLogger.error("refresh login failed");
                    }
                });
        }
    }

    public void loginWithoutWelcome(final Context context, final String serverUrl,
                                    final String username, final String password, final String title,
                                    final Handler loginHandler) {
        // Same as the overload below with no extra parameters.
        loginWithoutWelcome(context, serverUrl, username, password, title, null, loginHandler);
    }

    public void loginWithoutWelcome(final Context context, final String serverUrl,
                                    final String username, final String password, final String title,
                                    Bundle frextra, final Handler loginHandler) {
        // Fields are set before the request; because url and username are set first, setPassword's
        // demo check sees the new url and username with the old password.
        setServerUrl(serverUrl);
        setServerName(title);
        setUsername(username);
        setPassword(password);
        setFrextra(frextra);
        // Unlike loginWithMainMenu, the selected server in the database is left alone, and both
        // flags passed to doLoginSuccess are true.
        IFAppConfig.isOffLine = IFAppConfig.isCurrentOffLineInConfig(context);
        if (IFAppConfig.isOffLine) {
            IFCacheManager manager = new IFCacheManager(context);
            JSONObject serverJSON = manager.getServer(serverUrl, getUsername());
            manager.closeDB();
            cacheServerID = serverJSON.optInt("id");
            JSONObject loginBackJSON = getCacheServerLoginJSON(serverJSON);
            doLoginSuccess(context, loginHandler, loginBackJSON == null ? "{}"
                : IFStringUtils.toString(loginBackJSON), true, true);
        } else {
            IFNetworkHelper.loadTextStringWithWaitDialog(serverUrl, "fs_mobile_main", "login",
                getFSLoadParaMaps(context, username, password, isAutoLogin(), frextra),
                new CallbackWithCancel<String>() {
                    @Override
                    public void load(String dataStr) {
                        if (dataStr != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(dataStr);
                                // Blanking both fields makes doLoginSuccess derive an empty home
                                // page (dealWithHomePageURL turns an empty string into ""), so no
                                // homepage node is added to the root list.
                                jsonObject.put("homePageUrl", "");
                                jsonObject.put("url", "");
                                dataStr = jsonObject.toString();
                            } catch (JSONException e) {
                                IFLogger.error("no data");
                            }
                        }
                        doLoginSuccess(context, loginHandler, dataStr, true, true);
                    }

                    @Override
                    public void loadFail() {
                        if (loginHandler != null) {
                            loginHandler.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void loadCancel() {
                        if (loginHandler != null) {
                            loginHandler.sendEmptyMessage(6);
                        }
                    }
                }, context);
        }
    }

    private static void updateGestureLockConfig(Context context) {
        // The gesture setting is looked up under the shared instance's server URL followed
        // directly by its username, with no separator.
        IFLoginInfo loginInfo = getInstance(context);
        IFContextManager.setUesGestureLock(
            IFSharedPreferencesHelper.getGestureConfig(context,
                loginInfo.getServerUrl() + loginInfo.getUsername()));
    }

    public static Map<String, String> getFSLoadParaMaps(Context context, String userName, String password,
                                                        boolean isAutoLogin, Bundle frextra) {

        // The device identifier is cached in shared preferences; only when it is empty is it read
        // from the device, and the saved copy is upper-cased while this request still sends the
        // text as read.
        String shareMacAdress = IFSharedPreferencesHelper.getMacAddress(context);

        if (IFStringUtils.isEmpty(shareMacAdress)) {
            shareMacAdress = IFDeviceUtils.getDeviceMacAddress(context);
            IFSharedPreferencesHelper.saveMacAddress(context, shareMacAdress.toUpperCase());
        }
        // 取不到可用的mac地址时改用设备id
        if (IFStringUtils.isEmpty(shareMacAdress) || IFStringUtils.equals(shareMacAdress, "02-00-00-00-00-00")) {
            shareMacAdress = IFDeviceUtils.getDeviceID(context);
            IFSharedPreferencesHelper.saveMacAddress(context, shareMacAdress.toUpperCase());
        }
        Map<String, String> others = new HashMap<String, String>();
        others.put("devname", IFCodeUtils.cjkEncode(IFDeviceUtils.getDeviceName()));
        others.put("macaddress", IFCodeUtils.cjkEncode(shareMacAdress));
        // The credentials are sent twice, under fs-prefixed and fr_-prefixed names.
        others.put("fsusername", userName);
        others.put("fspassword", password);
        others.put("fsremember", isAutoLogin + "");

        others.put("fr_username", userName);
        others.put("fr_password", password);
        others.put("fr_remember", isAutoLogin + "");


        // Extra entries are added last, so a key such as fr_username in the bundle replaces the
        // value put above; null keys and null values are skipped.
        if (frextra != null) {
            Iterator<String> keys = frextra.keySet().iterator();
            while (keys.hasNext()) {
                Object obj = keys.next();
                if (obj != null) {
                    String k = obj.toString();
                    Object v = frextra.get(k);
                    if (v != null) {
                        others.put(k, v.toString());
                    }
                }
            }
        }
        return others;
    }

    //添加请求BI的默认配置文件接口
    private void loadBIDefaultConfig() {
        // Requests the BI default config; a non-null reply replaces the shared chart style with
        // one built from its chartColorList, and a failure leaves the style as it was.
        IFNetworkHelper.loadJSONDataAsync(serverUrl, "fbi", "get_config_setting", null, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    IFChartUtils.preStyle = new IFChartAttrFillStyle(data.optJSONObject("chartColorList"));
                }
            }

            @Override
            public void loadFail() {

            }
        });
    }

    private void loadChartStyleWithName(String styleName) {
        // Requests the chart style with the given name and, on a non-null reply, replaces the
        // shared chart style with it.
        Map<String, String> others = new HashMap<String, String>();
        others.put("fillStyleName", styleName);
        IFNetworkHelper.loadJSONDataAsync(serverUrl, "chart", "chart_get_style", others, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    IFChartUtils.preStyle = new IFChartAttrFillStyle(data);
                }
            }

            @Override
            public void loadFail() {

            }
        });
    }

    private void doLoginSuccess(Context context, Handler loginHandler, String dataStr,
                                boolean isInitMainMenu, boolean isSameServer) {
        // The raw string is classified first; only on success is it parsed again into a JSON
        // object, and if that parse fails nothing further happens and the handler gets no message.
        IFRequestError error = parseError(dataStr);
        if (error.isSuccess()) {
            JSONObject data = null;
            try {
                data = new JSONObject(dataStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (data != null) {
                // The response and the shared instance are set before showRootList, which reads
                // the server URL, username and home page from the shared instance.
                loginBackJSON = data;
                THIS = this;

                // Supported modules are registered before the root list loads, because
                // loadBIShareToMeRoot reads the BIPlate version from ServerInfoManager to choose a
                // response format.
                parseServerInfo(data);
                /**get data info**/
                IFBaseFSConfig.setNetServerEncoding(data.optString("encoding"));
                final String serverMacAddress = data.optString("macaddress");

                IFPushManager.clearUpdates();
                // The push user key is the username, a hyphen, then the macaddress field of the
                // login response.
                IFPushManager.setCurrentUserStr(username + "-" + serverMacAddress);
                IFBaseFSConfig.setCurrentUrl(serverUrl);
                // The static server URL set here is what refreshRootList later requests from.
                IFBaseFSConfig.setStaticServerUrl(serverUrl);
                // Set before showRootList, because preloadAllRoots skips the share-to-me request
                // for admins.
                IFBaseFSConfig.setAdmin(data.optBoolean("isAdmin"));
                homePageUrl = data.optString("homePageUrl");
                if (IFStringUtils.isEmpty(homePageUrl)) {
                    // 缺省页路径也可能放在url字段中
                    homePageUrl = data.optString("url");
                }
                homePageUrl = dealWithHomePageURL(homePageUrl);
                // An exception from showRootList is logged, so the settings below are still
                // applied.
                try {
                    showRootList(context, loginHandler, isInitMainMenu, isSameServer);
                } catch (Exception e) {
                    IFLogger.error("error in showRootList " + e.getMessage());
                }
                IFBaseFSConfig.setAuthType(data.optString("authType"));
                // 决策的tableDataUser字段
                IFBaseFSConfig.setTableDateUser(data.optBoolean("isTableDataUser"));
                IFBaseFSConfig.setCompanyName(data.optString("companyname"));
                IFBaseFSConfig.setLicMac(data.optString("licmac"));
                IFLaunchImageManager.getInstance().downloadLaunchImage(context, serverUrl);
                IFBaseFSConfig.setCurrentServer(serverId);
                IFBaseFSConfig.setCurrentUser(username);
                IFBaseFSConfig.setCurrentServerMac(serverMacAddress);
                // Runs after the shared instance is set, so the gesture setting is read for this
                // server and user.
                updateGestureLockConfig(context);
                IFVpnUtils.setVpnAutoLogin(context, IFContextManager.isUseVPN());
            }
        } else {
            // dealError sends to the handler without a null check, so error paths need a non-null
            // handler.
            dealError(loginHandler, error);
        }
    }

    private void parseServerInfo(JSONObject data) {
        // The "support" array of the login response is parsed into a module map and replaces the
        // supported-module table.
        Map<String, ServerModel> support = ServerModelParser.parse(data.optJSONArray("support"));
        ServerInfoManager.getInstance().setSupportedModule(support);
    }

    private IFRequestError parseError(String data) {
        // The parser's verdict is refined only when it reports success or code -1; every other
        // code is returned unchanged.
        IFRequestError error = IFRequestErrorParser.parse(data);
        if (error.getErrorCode() == -1 || error.isSuccess()) {
            // A body naming the unresolvable fs_mobile_main operation becomes -17, which dealError
            // sends as message 2.
            if (data.contains("Unresolvable Operation:fs_mobile_main")) {
                error = new IFRequestError(-17, "没有注册移动决策平台");
            } else {
                try {
                    JSONObject response = new JSONObject(data);
                    String msg = response.optString("message");
                    int errorCode = 0;
                    // Checks run in order and the first match wins; for example
                    // {"fail":true,"devunsupport":true} yields 11300007 (message 1, wrong user or
                    // password) rather than the device error.
                    if (response.optBoolean("fail")) {
                        error = new IFRequestError(11300007, msg);
                    } else {
                        // A response with a non-empty url but no "support" list, or with a version
                        // below the minimum, yields -15, which dealError sends as message 4.
                        if (!response.has("support") && IFStringUtils.isNotEmpty(response.optString("url"))) {
                            errorCode = -15;
                        } else if (!isInUseVersion(response.optString("version"))) {
                            errorCode = -15;
                        } else if (response.optBoolean("devunsupport")) {
                            errorCode = 11305000;
                            msg = "设备未授权";
                        } else if (IFStringUtils.isNotEmpty(response.optString("errorMsg"))) {
                            errorCode = -16;
                            msg = response.optString("errorMsg");
                        }
                        // When nothing matched, the error is built with code 0 and the response's
                        // message text.
                        error = new IFRequestError(errorCode, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON becomes -1, which dealError reports as message 5.
                    error = new IFRequestError(-1, "登录失败");
                }
            }
        }
        return error;
    }

    private void dealError(Handler handler, IFRequestError error) {
        // Maps error codes to handler messages: -3 and -1 to 5, -17 to 2, -15 to 4, 11300007 to 1,
        // 11305000 to 3, 22400029 to 8, and -16 to 7 with the server text in obj; any other code
        // sends nothing.
        int errorCode = error.getErrorCode();
        IFLogger.info("code = " + errorCode + "; msg = " + error.getMessage());
        if (errorCode == -3) {
            handler.sendEmptyMessage(5);
        } else if (errorCode == -17) {
            handler.sendEmptyMessage(2);
        } else if (errorCode == -15) {
            //server low need to update
            handler.sendEmptyMessage(4);
        } else if (errorCode == 11300007) {
            //user incorrect
            handler.sendEmptyMessage(1);
        } else if (errorCode == 11305000) {
            //device not authorized
            handler.sendEmptyMessage(3);
        } else if (errorCode == -16) {
            Message message = Message.obtain(handler, 7);
            message.obj = error.getMessage();
            message.sendToTarget();
        } else if (errorCode == 22400029) {
            handler.sendEmptyMessage(8);
        } else if (errorCode == -1) {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * 请求计算当前用户的职位公式（$fr_userposition）
     */
    public static void getUserPosition() {
        // The evaluated value is not read on success; a failure shows a toast with an empty
        // message.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("expression", "=$fr_userposition");
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(),
            "fr_base", "evaluate_formula", parameters, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                }

                @Override
                public void loadFail() {
                    IFUIMessager.toast(IFContextManager.getDeviceContext(), "", 300);
                }
            });
    }

    /**
     * 给出登录不成功时的message
     *
     * @param msg
     * @param context
     * @return 错误提示信息
     */
    public static String getLoginErrorInfo(Message msg, Context context) {
        String info = "";

        // Turns the message codes sent by dealError and the login callbacks into display text; 5
        // and any unlisted code give the connection-failed text, 3 appends the local MAC address,
        // 8 gives the number 22400029 as text, and 7 returns the server message from obj
        // unchanged.
        int what = msg.what;
        if (what == 1) {
            info = IFResourceUtil.getStringById(R.string.fr_username_password_not_match);
        } else if (what == 3) {
            info = IFResourceUtil.getStringById(R.string.fr_device_not_authorized) + " " + IFDeviceUtils.getLocalMacAddress(context);
        } else if (what == 2) {
            info = IFResourceUtil.getStringById(R.string.fr_contact_administrator);
        } else if (what == 4) {
            info = IFResourceUtil.getStringById(R.string.fr_server_version_low);
        } else if (what == 6) {
            info = IFResourceUtil.getStringById(R.string.fr_cancel_login);
        } else if (what == 7) {
            info = (String) msg.obj;
            return info;
        } else if (what == 8) {
            info = String.valueOf(22400029);
        } else {
            info = IFResourceUtil.getStringById(R.string.fr_connection_failed);
        }

        return info;
    }

    public void saveDeviceInfo(String devinfo) throws IOException, JSONException {
        // Sends the device info to binddev_single with no callback, so the result is not observed.
        Map<String, String> others = new HashMap<String, String>();
        others.put("devinfo", devinfo);
        IFNetworkHelper.loadJSONDataAsync(serverUrl, "fs_mobile_main", "binddev_single", others, null);
    }

    public static void refreshMainPageInfo(Context context) {
        // Repeats the login with the shared instance's credentials and updates only its home page;
        // unlike doLoginSuccess there is no fallback to the "url" field.
        IFNetworkHelper.loadJSONDataAsync(THIS.serverUrl, "fs_mobile_main", "login",
            getFSLoadParaMaps(context, THIS.getUsername(), THIS.getPassword(), THIS.isAutoLogin(), THIS.getFrextra()),
            new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    IFLogger.debug("refresh login succeed");
                    String homePageUrl = data.optString("homePageUrl");
                    THIS.homePageUrl = dealWithHomePageURL(homePageUrl);
                }

                @Override
                public void loadFail() {
                    IFLogger.error("refresh login failed");
                }
            });
    }

    public static void refreshRootList(final Context context, final Handler refreshHandler) {
        Map<String, String> others = new HashMap<String, String>();
        // Id -1 requests the top-level reports, as in showRootList.
        others.put("id", "-1");
        // Uses the static server URL set in doLoginSuccess; messages are 1 when the list is
        // rebuilt, 0 on failure and 2 on cancel.
        IFNetworkHelper.loadTextStringWithWaitingDialog(IFBaseFSConfig.getStaticServerUrl(), "fs_main",
            "module_getrootreports", others, new CallbackWithCancel<String>() {
                @Override
                public void load(String data) {
                    preloadAllRoots(data, new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray dataArray) {
                            try {
                                // Clears cpr icons and rebuilds local data and cache; refreshData
                                // then sends the handler message.
                                handleFinalDataArray(context, dataArray);
                            } catch (JSONException e) {
                                IFLogger.error("Error in handle final data JSONArray");
                            }
                            refreshData(context, dataArray, refreshHandler);
                        }

                        @Override
                        public void loadFail() {
                            refreshHandler.sendEmptyMessage(0);
                        }
                    }, context);
                    // In the success branch the refresh flag is cleared right after
                    // preloadAllRoots is invoked, not inside its callbacks.
                    IFContextManager.setDoingRefresh(false);
                }

                @Override
                public void loadCancel() {
                    refreshHandler.sendEmptyMessage(2);
                    IFContextManager.setDoingRefresh(false);
                }

                @Override
                public void loadFail() {
                    refreshHandler.sendEmptyMessage(0);
                    IFContextManager.setDoingRefresh(false);
                }
            }, context);
    }

    /**
     * Text that is not a JSON array gives an empty array instead of an error; then a top-level
     * node whose nodeicon is "cpr" gets an empty icon, for example [{"nodeicon":"cpr"}] becomes
     * [{"nodeicon":""}].
     */
    private static JSONArray loadStringToJSONArray(String data) {
        JSONArray dataArray = null;
        try {
            dataArray = new JSONArray(data);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        JSONArray finalDataArray = dataArray;
        // 清除cpr节点的图标
        try {
            // A non-object element makes optJSONObject return null and the exception ends the
            // loop, keeping the edits made before it.
            for (int i = 0; i < finalDataArray.length(); i++) {
                if (IFComparatorUtils.equals(finalDataArray.optJSONObject(i).optString("nodeicon"), "cpr")) {
                    finalDataArray.optJSONObject(i).put("nodeicon", "");
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
        }
        return finalDataArray;
    }

    public static void showRootList(final Context context, final Handler mhander, final boolean isInitMainMenu,
                                    final boolean isSameServer) {
        // Offline, the tree comes from the cached content for the shared server and user, and
        // isSameServer is passed as true.
        if (IFAppConfig.isOffLine) {
            loadData(loadStringToJSONArray(getOffLineCache(context, THIS.getServerUrl(),
                THIS.getUsername()).optString("content")), context, mhander, isInitMainMenu, true/**手动把重复登录去掉 不再刷新界面**/);
        } else {
            Map<String, String> others = new HashMap<String, String>();
            others.put("id", "-1");
            // Online: top-level reports are fetched, BI roots appended by preloadAllRoots, then
            // loadData builds the lists; either failure sends message 5 when a handler is given.
            IFNetworkHelper.loadTextStringWithWaitingDialog(THIS.getServerUrl(), "fs_main",
                "module_getrootreports", others, new Callback<String>() {

                    @Override
                    public void load(String splite) {
                        preloadAllRoots(splite, new Callback<JSONArray>() {

                            @Override
                            public void load(JSONArray dataArray) {
                                loadData(dataArray, context, mhander, isInitMainMenu, isSameServer);
                            }

                            @Override
                            public void loadFail() {
                                if (mhander != null) {
                                    mhander.sendEmptyMessage(5);
                                }
                            }

                        }, context);
                    }

                    @Override
                    public void loadFail() {
                        if (mhander != null) {
                            mhander.sendEmptyMessage(5);
                        }
                    }
                }, context);
        }
    }

    private static JSONObject getOffLineCache(Context context, String serverURL, String userName) {
        // Opens the cache database, reads the row for this server URL and username, and closes it
        // before returning.
        IFCacheManager manager = new IFCacheManager(context);
        JSONObject cache = manager.getServer(serverURL, userName);
        manager.closeDB();
        return cache;
    }

    private static void refreshData(Context context, JSONArray finalDataArray, Handler mHander) {
        // History is cleared before the list is rebuilt; a parse exception is only logged and
        // sends no handler message.
        IFLocalHistory.clear();
        List<IFEntryNode> rootList = null;
        try {
            rootList = getNodeChildrenList(finalDataArray);
            if (rootList == null) {
                mHander.sendEmptyMessage(0);
            } else {
                setupLocalData(context, rootList);
                mHander.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            IFLogger.error("Error in IFLoginInfo.refreshData " + e.getMessage());
        }
        // The array is cached whether or not building the node list succeeded.
        cacheServerInfo(context, finalDataArray);
    }

    private static void preloadAllRoots(String splite, final Callback<JSONArray> callback, final Context context) {
        JSONArray dataArray;
        // Only text that is not a JSON array reaches the caller's loadFail; every BI failure below
        // still delivers the array built so far through load.
        try {
            dataArray = new JSONArray(splite);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            callback.loadFail();
            return;
        }
        final JSONArray finalDataArray = dataArray;
        // Wraps the caller so a failed share-to-me request falls back to delivering the array
        // without that root.
        final Callback<JSONArray> shareToMeCallback = new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if (callback != null) {
                    callback.load(data);
                }
            }

            @Override
            public void loadFail() {
                if (callback != null) {
                    callback.load(finalDataArray);
                }
            }
        };

        loadBIMyCreateRoot(finalDataArray, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if (!IFBaseFSConfig.isAdmin()) {
                    loadBIShareToMeRoot(data, shareToMeCallback, context);
                } else {
                    if (callback != null) {
                        callback.load(data);
                    }
                }
            }

            @Override
            public void loadFail() {
                if (!IFBaseFSConfig.isAdmin()) {
                    loadBIShareToMeRoot(finalDataArray, shareToMeCallback, context);
                } else {
                    if (callback != null) {
                        callback.load(finalDataArray);
                    }
                }
            }
        }, context);
    }

    private static void loadBIShareToMeRoot(final JSONArray finalDataArray, @Nullable final Callback<JSONArray> callback,
                                            final Context context) {
        final String shareToMe = IFResourceUtil.getStringById(R.string.fr_share_to_me);
        Map<String, String> others = new HashMap<String, String>();
        // The request marks the client as an android device.
        others.put("__device__", "android");
        IFNetworkHelper.loadTextString(THIS.getServerUrl(), "fr_bi", "get_share_2_me_report_list", others,
            new Callback<String>() {
                @Override
                public void load(String data) {
                    // An empty reply counts as failure, so no share-to-me root is added.
                    if (TextUtils.isEmpty(data)) {
                        if (callback != null) {
                            callback.loadFail();
                        }
                        return;
                    }
                    JSONArray array = null;

                    ServerModel serverModel = ServerInfoManager.getInstance().get("BIPlate");
                    // From BIPlate version 410 the reply is an object whose "reports" field holds
                    // the list; older versions return a bare array; a missing field or unparsable
                    // text leaves array null.
                    if (serverModel != null && serverModel.getVersionCode() >= 410) {
                        try {
                            // 较新的版本返回json对象，报表列表在reports字段中
                            array = new JSONObject(data).optJSONArray("reports");
                        } catch (JSONException e) {
                            IFLogger.error("Error in create reports JSONArray!");
                        }
                    } else {
                        try {
                            array = new JSONArray(data);
                        } catch (JSONException e) {
                            IFLogger.error("Error in create JSONArray");
                        }
                    }
                    if (array == null && callback != null) {
                        callback.loadFail();
                    } else {
                        try {
                            // Exceptions while building the root are logged and the array is still
                            // delivered to the callback.
                            createOneRoot4BI(context, finalDataArray, array, shareToMe, 2); //创建一个类型为2的根节点
                        } catch (Exception e) {
                            IFLogger.error(e.getMessage());
                        }
                        if (callback != null) {
                            callback.load(finalDataArray);
                        }
                    }
                }

                @Override
                public void loadFail() {
                    if (callback != null) {
                        callback.loadFail();
                    }
                }
            });
    }


    private static void loadBIMyCreateRoot(final JSONArray finalDataArray, final Callback<JSONArray> callback,
                                           final Context context) {
        IFNetworkHelper.loadJSONArrayAsync(THIS.getServerUrl(), "fr_bi", "get_folder_report_list", null,
            new Callback<JSONArray>() {
                @Override
                public void load(JSONArray data) {
                    if (data == null) {
                        callback.loadFail();
                    } else {
                        //在此处判断这个是不是bi的
                        IFContextManager.setIsBI();
                        try {
                            String ICreate = IFResourceUtil.getStringById(R.string.fr_i_create);
                            createOneRoot4BI(context, finalDataArray, data, ICreate, 1); //创建一个类型为1的根节点
                        } catch (Exception e) {
                            IFLogger.error(e.getMessage());
                        }
                        if (callback != null) {
                            callback.load(finalDataArray);
                        }
                    }
                }

                @Override
                public void loadFail() {
                    if (callback != null) {
                        callback.loadFail();
                    }
                }
            });
    }


    /**
     * 一个根在BI平台上的处理
     *
     * @param finalDataArray 最终大的数组
     * @param data           从服务器上拿到的数据
     * @throws JSONException
     */
    public static void createOneRoot4BI(Context context, JSONArray finalDataArray, JSONArray data, String rootName,
                                        int type)
        throws JSONException {
        // Turns a flat BI list, where each node has id, pId and an optional buildUrl, into one
        // root with id "-1" and hasChildren true whose ChildNodes holds the translated nodes; a
        // null list gives a root with no children.
        JSONObject mutable = new JSONObject();
        mutable.put("text", rootName);
        mutable.put("id", "-1");
        mutable.put("hasChildren", true);
        mutable.put("type", type);
        JSONArray result = new JSONArray();
        mutable.put("ChildNodes", result);

        // isAddList tracks, by index, which BI nodes were already placed so that the second pass
        // does not add them again.
        List<JSONObject> nodesList = new ArrayList<JSONObject>();
        List<Boolean> isAddList = new ArrayList<Boolean>();
        int size = data == null ? 0 : data.length();
        for (int i = 0; i < size; i++) {
            nodesList.add(data.optJSONObject(i));
            isAddList.add(false);
        }

        for (int i = 0; i < size; i++) {
            JSONObject biNode = nodesList.get(i);
            // pId为-1且没有buildUrl的节点是顶层文件夹
            if (biNode.getString("pId").equals("-1")) {
                if (!biNode.has("buildUrl")) {
                    JSONObject translatedNode = new JSONObject();
                    translatedNode.put("pId", "-1");
                    translatedNode.put("text", biNode.optString("text"));
                    translatedNode.put("type", 0);
                    translatedNode.put("id", biNode.optString("id"));
                    translatedNode.put("lastModify", biNode.optLong("lastModify"));
                    JSONArray secondResult = new JSONArray();
                    getSecondNodeList(nodesList, biNode, secondResult, isAddList);
                    translatedNode.put("ChildNodes", secondResult);
                    result.put(translatedNode);
                    isAddList.set(i, true);
                }
            }
        }
        // Reports not placed under a top-level folder become direct children of the root; for F(id
        // 1,pId -1), S(id 2,pId 1), R1(pId 2,buildUrl) and R2(pId 9,buildUrl), F holds R1 and R2
        // sits beside F.
        for (int i = 0; i < size; i++) {
            JSONObject biNode = nodesList.get(i);
            if (biNode.has("buildUrl") && !isAddList.get(i)) {
                JSONObject translatedNode = new JSONObject();
                translatedNode.put("url", biNode.optString("buildUrl"));
                translatedNode.put("nodeicon", "bi");
                translatedNode.put("text", biNode.optString("text"));
                translatedNode.put("type", BI_TYPE);
                translatedNode.put("id", biNode.optInt("id"));
                translatedNode.put("lastModify", biNode.optLong("lastModify"));
                result.put(translatedNode);
                isAddList.set(i, true);
            }
        }
        // The root is appended only after both passes succeed, followed by the BI usage flag.
        finalDataArray.put(mutable);

        IFVersionInfo.setUseInBI(true);
    }

    private static void handleFinalDataArray(Context context, JSONArray finalDataArray) throws JSONException {
        // 清除cpr节点的图标
        try {
            for (int i = 0; i < finalDataArray.length(); i++) {
                JSONObject itObject = finalDataArray.optJSONObject(i);
                if (IFComparatorUtils.equals(itObject.optString("nodeicon"), "cpr")) {
                    itObject.put("nodeicon", "");
                }
            }
        } catch (Exception ignore) {
            IFLogger.error("Error in IFLoginInfo when filtering *.png" + ignore.getMessage());
        }

        IFLocalHistory.clear();
        // A JSONException while building the list propagates to the caller; history has already
        // been cleared by then.
        List<IFEntryNode> rootList = getNodeChildrenList(finalDataArray);
        if (rootList != null) {
            setupLocalData(context, rootList);
            cacheServerInfo(context, finalDataArray);
        }
    }

    private static JSONArray getSecondNodeList(List<JSONObject> nodesList, JSONObject biNode,
                                               JSONArray secondResult, List<Boolean> isAddList) throws
        JSONException {
        // Depth-first walk: reports whose pId matches the given node's id are added and marked
        // placed, and subfolders are searched with the same result array, so nested reports come
        // out flat.
        for (int j = 0; j < nodesList.size(); j++) {
            JSONObject secondObject = nodesList.get(j);
            String tempPId = secondObject.optString("pId");
            if (biNode.optString("id").equals(tempPId)) {
                if (secondObject.has("buildUrl")) {
                    JSONObject secondTranslatedNode = new JSONObject();
                    secondTranslatedNode.put("url", secondObject.optString("buildUrl"));
                    secondTranslatedNode.put("nodeicon", "bi");
                    secondTranslatedNode.put("text", secondObject.optString("text"));
                    secondTranslatedNode.put("type", BI_TYPE);
                    secondTranslatedNode.put("id", secondObject.optString("id"));
                    secondTranslatedNode.put("pId", secondObject.optString("pId"));
                    secondTranslatedNode.put("lastModify", secondObject.optLong("lastModify"));
                    secondResult.put(secondTranslatedNode);
                    isAddList.set(j, true);
                } else {
                    getSecondNodeList(nodesList, secondObject, secondResult, isAddList);
                }
            }
        }
        return secondResult;
    }

    private static void setupLocalData(Context context, List<IFEntryNode> rootList) {
        // IFOEMConstants adds its nodes first; the homepage node is then inserted at index 0, the
        // position getHomeEntryNode reads.
        IFOEMConstants.addNodeToRoot(THIS.serverUrl, rootList);
        if (rootList != null && IFStringUtils.isNotEmpty(THIS.homePageUrl)) {
            // On a pad configured to keep folders on the left, the homepage becomes a custom node
            // shown on the right with the fr_cover_home icon.
            if (IFDeviceUtils.isPad() && IFOEMConstants.isKeepFolderLeftOnPad()) {
                rootList.add(0, IFEntryNode.createCustomNodeToShowRight(IFResourceUtil.getStringById(R.string.fr_homepage),
                    THIS.homePageUrl, "fr_cover_home"));
            } else {
                rootList.add(0, IFEntryNode.createHomepageNode(THIS.homePageUrl));
            }
        }
        // The list is stored before the pinyin first letters are computed over all nodes.
        IFLocalHistory.setRootData(rootList);
        IFLocalHistory.setAllNodePinYinFirstLetters();
    }

    public static IFEntryNode getHomeEntryNode() {
        List<IFEntryNode> list = IFLocalHistory.getRootData();
        int size = list == null ? 0 : list.size();
        IFEntryNode node = null;
        // The first root is returned only when a home page is set, since only then did
        // setupLocalData put the homepage node there; otherwise the result is null.
        if (IFStringUtils.isNotEmpty(THIS.homePageUrl) && size > 0) {
            node = list.get(0);
            if (node != null) {
                // For a type-3 node with a URL, the node JSON is replaced by a bilink (the home
                // page with the server URL text removed, so a home page made of the server URL
                // plus ?x=1 gives ?x=1) and the node text.
                if (IFStringUtils.isNotEmpty(node.getUrl()) && node.getType() == 3) {
                    JSONObject nodeJSON = new JSONObject();
                    try {
                        nodeJSON.put("bilink", THIS.homePageUrl.replace(THIS.serverUrl, ""));
                        nodeJSON.put("text", node.getText());
                        node.setNodeJSON(nodeJSON.toString());
                    } catch (JSONException e) {
                        IFLogger.error(e.getLocalizedMessage());
                    }
                }
            }
        }
        return node;
    }

    private static void loadData(JSONArray finalDataArray, Context context, Handler mHander,
                                 boolean isInitMainMenu, boolean isSameServer) {
        // History is cleared before anything else, so a failure below leaves it empty.
        IFLocalHistory.clear();

        IFCacheManager manager = new IFCacheManager(context);
        List<IFEntryNode> rootList = null;
        try {
            if (IFAppConfig.isOffLine) {
                // Offline, leaf nodes are kept only if their id is in the cached entry list;
                // folders are always kept, so they can appear with no children.
                rootList = getNodeChildrenWithFilterList(finalDataArray, manager.getCacheOffLineEntryinfoidList());
                manager.closeDB();
            } else {
                manager.closeDB();
                rootList = getNodeChildrenList(finalDataArray);
            }
            if (rootList == null) {
                mHander.sendEmptyMessage(5);
            } else {
                // Message 0 is sent before the main page opens; any exception in this block sends
                // message 5.
                mHander.sendEmptyMessage(0);
                // The main page opens when asked for, or when login switched to a different
                // server.
                if (isInitMainMenu || !isSameServer) {
                    //hide welcome page
                    intoMainPage(context, rootList);
                }
                setupLocalData(context, rootList);
                cacheServerInfo(context, finalDataArray);
            }
        } catch (Exception e) {
            mHander.sendEmptyMessage(5);
        }
    }

    private static void intoMainPage(Context context, List<IFEntryNode> rootList) {
        // Opens the pad or phone main page with the home page and a pre-click flag; the calling
        // context must be an Activity, since it is cast and finished with no transition animation.
        Intent intent = new Intent();
        if (IFDeviceUtils.isPad()) {
            intent.setClass(context, IFMainPage4Pad.class);
        } else {
            intent.setClass(context, IFMainPage.class);
        }
        intent.putExtra("homePageUrl", THIS.homePageUrl);
        intent.putExtra("doPreClick", true);
        // When used from outside the app the page clears the activities above it; otherwise it
        // starts a new task that replaces the existing one.
        if (IFWelcome.isOutAppUsing) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
        ((Activity) context).finish();
    }

    public String getServerUITitle(Context context) {
        String offline = IFResourceUtil.getStringById(R.string.fr_offline);
        // Reads the shared instance's name rather than this object's, adding the offline label in
        // parentheses while offline.
        return IFAppConfig.isOffLine ? THIS.serverName + "(" + offline + ")" : THIS.serverName;
    }

    public void openAndSaveServerInfo(Context context) {
        // Ensures a fr_offline_server row exists for the shared server and user, creating one with
        // empty content if needed, and records its id without altering an existing row.
        IFCacheManager manager = new IFCacheManager(context);
        JSONObject serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
        try {
            if (serverJSON == null || !serverJSON.has("id")) {
                ContentValues value = new ContentValues();
                value.put("name", THIS.getServerName());
                value.put("serverurl", THIS.getServerUrl());
                value.put("username", THIS.getUsername());
                value.put("userpassword ", THIS.getPassword());
                value.put("content", "");
                value.put("time", createCacheServerTime());
                manager.insert4Table("fr_offline_server", value);
                cacheServerID = manager.getServer(THIS.getServerUrl(), THIS.getUsername()).optInt("id");
            } else {
                cacheServerID = serverJSON.optInt("id");
            }
        } catch (Exception e) {
            IFLogger.error("Error in cache server");
        }
        // The entry map is rebuilt from the table for the current server id and user.
        cacheEntryInfoMap.clear();
        //重新获取缓存的内容
        manager.getEntryInfo(cacheServerID, THIS.getUsername(), cacheEntryInfoMap);
        manager.closeDB();
    }

    private static void cacheServerInfo(Context context, JSONArray dataArray) {
        // Writes the root array as the content of the server row; with no array the content is
        // empty.
        IFCacheManager manager = new IFCacheManager(context);
        JSONObject serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
        ContentValues value = new ContentValues();
        value.put("name", THIS.getServerName());
        value.put("serverurl", THIS.getServerUrl());
        value.put("username", THIS.getUsername());
        value.put("userpassword ", THIS.getPassword());
        if (dataArray != null) {
            value.put("content", dataArray.toString());
        } else {
            value.put("content", "");
        }
        value.put("time", createCacheServerTime());
        try {
            // A missing row is inserted and its new id read back; an existing row is updated only
            // while online, so offline use keeps the stored tree.
            if (serverJSON == null || !serverJSON.has("id")) {
                manager.insert4Table("fr_offline_server", value);
                cacheServerID = manager.getServer(THIS.getServerUrl(), THIS.getUsername()).optInt("id");
            } else {
                cacheServerID = serverJSON.optInt("id");
                if (!IFAppConfig.isOffLine) {
                    manager.update4Table("fr_offline_server", value, "id=?", new String[]{cacheServerID + ""});
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in cache server");
        }
        // The entry map is reloaded after the write so it matches the table for this server id.
        cacheEntryInfoMap.clear();
        //重新获取缓存的内容
        manager.getEntryInfo(cacheServerID, THIS.getUsername(), cacheEntryInfoMap);
        manager.closeDB();
    }

    private static String createCacheServerTime() {
        // Stored as the date text, "__", then the login response JSON; getCacheServerLoginJSON
        // splits this back apart.
        String time = new Date().toString();
        if (loginBackJSON != null) {
            time = time + "__" + loginBackJSON.toString();
        }
        return time;
    }

    /**
     * 分两段，前面存的是时间，后面存的是json对象
     *
     * @param serverJSON
     * @return
     */
    private static JSONObject getCacheServerLoginJSON(JSONObject serverJSON) {
        // The login JSON is used only when splitting on "__" gives exactly two parts; a response
        // whose own text contains "__" gives more parts and falls back to the default JSON.
        if (serverJSON != null) {
            String time = serverJSON.optString("time");
            if (IFStringUtils.isNotEmpty(time)) {
                String[] values = time.split("__");
                if (values.length == 2) {
                    String endValue = values[1];
                    if (IFStringUtils.isNotEmpty(endValue)) {
                        try {
                            return new JSONObject(endValue);
                        } catch (Exception e) {
                            IFLogger.error("error in getCacheServerLoginJSON");
                        }
                    }
                }
            }
        }
        JSONObject defaultBackJson = null;
        try {
            // The default comes from IFBaseFSConfig, or an empty object if that call throws.
            defaultBackJson = IFBaseFSConfig.getDefaultBackJson();
        } catch (Exception ex) {
            ex.printStackTrace();
            defaultBackJson = new JSONObject();
        }
        return defaultBackJson;
    }

    public static void cacheEntryInfoContentValueJSON(String entryid, JSONObject contentJSON) {
        // Entry "-1" and the absence of a shared instance are ignored; otherwise the content is
        // merged into the cached entry and saved.
        if (!IFComparatorUtils.equals("-1", entryid) && THIS != null) {
            JSONObject entryInfo = cacheEntryInfoMap.get(entryid);
            if (entryInfo == null) {
                entryInfo = new JSONObject();
            }
            try {
                entryInfo.put("content", contentJSON);
            } catch (JSONException e) {
                IFLogger.error("Error in cache entryinfo");
            }
            cacheEntryInfoToTable(entryInfo, entryid);
        }
    }

    private static void cacheEntryInfoToTable(JSONObject entryInfo, String entryid) {
        // Rows are keyed by cached server id, username and entry id; JSON fields are stored as
        // their text via optString.
        if (!IFComparatorUtils.equals("-1", entryid) && THIS != null) {
            ContentValues value = new ContentValues();
            value.put("serverid", cacheServerID);
            value.put("username ", THIS.getUsername());
            value.put("entryid", entryid);
            if (entryInfo != null) {
                value.put("content", entryInfo.optString("content"));
                value.put("paravalue", entryInfo.optString("paravalue"));
                value.put("showvalue", entryInfo.optString("showvalue"));
            }
            // The map is updated before the database write, so readers see the new value even if
            // the write fails.
            cacheEntryInfoMap.put(entryid, entryInfo);
            IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
            try {
                // An entry that already has a row id is updated in place; otherwise a row is
                // inserted and updateEntryInfoID is given the map for that entry.
                if (entryInfo.has("id")) {
                    manager.update4Table("fr_offline_entry_info", value, "id=?",
                        new String[]{entryInfo.optString("id")});
                } else {
                    manager.insert4Table("fr_offline_entry_info", value);
                    manager.updateEntryInfoID(cacheServerID, THIS.getUsername(), entryid, cacheEntryInfoMap);
                }
            } catch (Exception e) {
                IFLogger.error("Error in cache entryinfo");
            }
            manager.closeDB();
        }
    }

    public static void cacheReportPageNumberJSON(int entryid, int pageNumber, JSONObject pageContent) {
        cacheReportPageNumberJSON("" + entryid, pageNumber, pageContent);
    }

    /**
     * Page content is stored under the entry's table row id, which is -1 when the entry is not in
     * the map.
     */
    public static void cacheReportPageNumberJSON(String entryid, int pageNumber, JSONObject pageContent) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheEntryInfoReportPage(getEntryInfoIdInTable(entryid), pageNumber, pageContent);
        manager.closeDB();
    }

    public static JSONObject getReportPageNumberJSON(int entryid, int pageNumber) {
        return getReportPageNumberJSON("" + entryid, pageNumber);
    }

    public static JSONObject getReportPageNumberJSON(String entryid, int pageNumber) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        // Reads the page cached under the entry's table row id for that page number.
        JSONObject object = manager.getEntryInfoReportPage(getEntryInfoIdInTable(entryid), pageNumber);
        manager.closeDB();
        return object;
    }

    public static void cacheEntryInfoParaValueJSON(int entryid, JSONObject paravalue) {
        cacheEntryInfoParaValueJSON("" + entryid, paravalue);
    }

    public static void cacheEntryInfoParaValueJSON(String entryid, JSONObject paravalue) {
        // Unlike the content variant there is no guard here, but cacheEntryInfoToTable skips entry
        // "-1" and the no-instance case, so nothing is stored then.
        JSONObject entryInfo = cacheEntryInfoMap.get(entryid);
        if (entryInfo == null) {
            entryInfo = new JSONObject();
        }
        try {
            entryInfo.put("paravalue", paravalue);
        } catch (JSONException e) {
            IFLogger.error("Error in cache entryinfo");
        }
        cacheEntryInfoToTable(entryInfo, "" + entryid);
    }

    public static void cacheEntryInfoShowValueJSON(int entryid, JSONObject showvalue) {
        cacheEntryInfoShowValueJSON("" + entryid, showvalue);
    }

    public static void cacheEntryInfoShowValueJSON(String entryid, JSONObject showvalue) {
        // Merges the show value into the cached entry and saves it through cacheEntryInfoToTable.
        JSONObject entryInfo = cacheEntryInfoMap.get(entryid);
        if (entryInfo == null) {
            entryInfo = new JSONObject();
        }
        try {
            entryInfo.put("showvalue", showvalue);
        } catch (JSONException e) {
            IFLogger.error("Error in cache entryinfo");
        }
        cacheEntryInfoToTable(entryInfo, entryid);
    }

    public static JSONObject getEntryInfoContentValue(int entryid) {
        return getEntryInfoContentValue("" + entryid);
    }

    public static JSONObject getEntryInfoContentValue(String entryid) {
        // Returns null when the entry is not cached or its content is not a JSON object.
        JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
        return entryinfo != null ? entryinfo.optJSONObject("content") : null;
    }

    public static JSONObject getEntryInfoParaValue(int entryid) {
        return getEntryInfoParaValue("" + entryid);
    }

    public static JSONObject getEntryInfoParaValue(String entryid) {
        // Returns null when the entry is not cached or its paravalue is not a JSON object.
        JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
        return entryinfo != null ? entryinfo.optJSONObject("paravalue") : null;
    }

    public static JSONObject getEntryInfoShowValue(int entryid) {
        return getEntryInfoShowValue("" + entryid);
    }

    public static JSONObject getEntryInfoShowValue(String entryid) {
        // Returns null when the entry is not cached or its showvalue is not a JSON object.
        JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
        return entryinfo != null ? entryinfo.optJSONObject("showvalue") : null;
    }

    public static int getEntryInfoIdInTable(int entryid) {
        return getEntryInfoIdInTable("" + entryid);
    }

    public static int getEntryInfoIdInTable(String entryid) {
        // Gives -1 for an entry not in the map and 0 for a cached entry without an id.
        JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
        return entryinfo != null ? entryinfo.optInt("id") : -1;
    }

    /**
     * search corresponding entryId through entryInfoId
     *
     * @param entryInfoId
     * @return entryId
     */
    public static String getEntryIDWithInfo(int entryInfoId) {
        // Linear reverse lookup: each cached id is parsed from its string form, entries whose id
        // is missing or not numeric are skipped, and "" means no match.
        Set<String> keySet = cacheEntryInfoMap.keySet();
        for (String key : keySet) {
            if (key == null) {
                continue;
            }
            JSONObject value = cacheEntryInfoMap.get(key);
            if (value == null) {
                continue;
            }
            try {
                int id = Integer.parseInt(value.optString("id"));
                if (id == entryInfoId) {
                    return key;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return "";
    }

    public static void testServer(final String url, final String id, final String serverName,
                                  final Handler handler, final Context context, boolean isServerNameChange) {
        // The duplicate-name check applies to new servers (empty id) and renamed ones, sending
        // message 3; otherwise the probe starts with fs_mobile_connect_main.
        if (IFStringUtils.isEmpty(id) || isServerNameChange) {
            if (IFDatabaseDealer.isServerExists(context, serverName)) {
                handler.sendEmptyMessage(3);
                return;
            }
        }
        doTest(url, id, serverName, "fs_mobile_connect_main", handler, context);
    }

    private static void doTest(final String url, final String id, final String serverName,
                               final String op, final Handler handler, final Context context) {
        Map<String, String> others = new HashMap<String, String>();
        // Asks the server to report its version; failure sends 1 and cancel sends 5.
        others.put("needVersion", "true");
        IFNetworkHelper.loadTextStringWithWaitDialog(url, op, "isokformobile", others, new CallbackWithCancel<String>() {
            @Override
            public void load(String string) {
                doAddLoadSuccess(url, id, serverName, handler, context, string);
            }

            @Override
            public void loadFail() {
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void loadCancel() {
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
            }
        }, context);
    }

    private static void doAddLoadSuccess(String url, String id, String serverName,
                                         Handler handler, Context context, String string) {
        // Null reply sends 2; an unresolvable fs_mobile_connect_main reruns the probe with
        // fs_mobile_main; an unresolvable fs_mobile_main or an unregistered flag sends 4.
        if (string == null) {
            handler.sendEmptyMessage(2);
        } else if (string.contains("Unresolvable Operation:fs_mobile_connect_main")) {
            doTest(url, id, serverName, "fs_mobile_main", handler, context);
        } else if (string.contains("Unresolvable Operation:fs_mobile_main")) {
            handler.sendEmptyMessage(4);
        } else {
            try {
                JSONObject data = new JSONObject(string);
                String version = data.optString("version");
                if (data.optBoolean("unregistered")) {
                    handler.sendEmptyMessage(4);
                } else if (isInUseVersion(version)) {
                    if (IFStringUtils.isNotEmpty(id)) {
                        IFDatabaseDealer.modifyServerInfo(context, id, serverName, url);
                    } else {
                        IFDatabaseDealer.insertServerInfo(context, serverName, url);
                    }
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public static void testServerConnection(Callback<String> callback) {
        // Same version probe against the current URL, with the raw reply passed to the callback.
        Map<String, String> others = new HashMap<String, String>();
        others.put("needVersion", "true");
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(),
            "fs_mobile_connect_main", "isokformobile", others, callback);
    }

    public static boolean isInUseVersion(String version) {
        // A missing or empty version counts as usable, and so does one whose comparison throws;
        // only a version that compares below NEED_LOWEST_VERSION gives false.
        boolean result = true;
        if (IFStringUtils.isNotEmpty(version)) {
            try {
                if (IFComparatorUtils.compare(version, IFVersionHelper.NEED_LOWEST_VERSION) < 0) {
                    result = false;
                }
            } catch (Exception ignore) {
                IFLogger.error("Error low version");
            }
        }
        return result;
    }

    private static List<IFEntryNode> getNodeChildrenWithFilterList(JSONArray nodeArray, List<String> filterIDList)
        throws JSONException {
        // Converts a JSON node array recursively, dropping nodes that isWantedType rejects;
        // getJSONObject throws for an element that is not an object.
        List<IFEntryNode> childrenList = new ArrayList<IFEntryNode>();
        int nodeLength = nodeArray != null ? nodeArray.length() : 0;
        for (int i = 0; i < nodeLength; i++) {
            JSONObject nodeObj = nodeArray.getJSONObject(i);
            if (isWantedType(nodeObj)) {
                IFEntryNode node = new IFEntryNode();
                node.setId(nodeObj.optString("id"));
                node.setText(nodeObj.optString("text"));
                node.setMobileCoverId(nodeObj.optString("mobileCoverId"));
                node.setType(getContentType(nodeObj));
                node.setShowType(getReportNodeShowType(nodeObj));
                // Only type 3 and BI nodes get a url.
                if (3 == node.getType() || BI_TYPE == node.getType()) {
                    node.setUrl(nodeObj.optString("url"));
                }
                boolean hasChild = nodeObj.has("ChildNodes");
                if (hasChild) {
                    List<IFEntryNode> childList = getNodeChildrenWithFilterList(nodeObj.optJSONArray("ChildNodes"),
                        filterIDList);
                    node.setChildNodes(childList);
                }
                if (nodeObj.has("favoriteid")) {
                    node.setFavoriteid(nodeObj.optInt("favoriteid"));
                } else {
                    // Nodes without a favoriteid get -1.
                    node.setFavoriteid(-1);
                }
                // The node keeps its raw JSON, children included.
                node.setNodeJSON(nodeObj.toString());
                // The filter applies only to leaves: a node with a ChildNodes key is always kept,
                // while a leaf is kept only if its id is listed.
                if (filterIDList != null) {
                    if (hasChild) {
                        childrenList.add(node);
                    } else if (filterIDList.contains(nodeObj.optString("id"))) {
                        childrenList.add(node);
                    }
                } else {
                    childrenList.add(node);
                }
            }
        }
        return childrenList;
    }

    public static List<IFEntryNode> getNodeChildrenList(JSONArray nodeArray) throws JSONException {
        // With a null filter every wanted node is kept; the result is never null, though it may be
        // empty.
        return getNodeChildrenWithFilterList(nodeArray, null);
    }

    public static IFReportShowType getReportNodeShowType(JSONObject nodeObj) {
        // A missing showType defaults to 2; -1 with type "7" becomes 7 (optString turns an int 7
        // into "7").
        int type = nodeObj.optInt("showType", 2);
        if (type == -1 && IFComparatorUtils.equals(nodeObj.optString("type"), "7")) {
            type = 7;
        }
        return IFReportShowType.parse(type);
    }

    public static int getContentType(JSONObject nodeObj) {
        // Folders (hasChildren true) are type 0; other nodes take their type from the raw type and
        // icon.
        return nodeObj.optBoolean("hasChildren")
            ? 0
            : IFNodeType.makeNodeTypeInt(nodeObj.optInt("type"), nodeObj.optString("nodeicon"));
    }

    /**
     * 判断节点是否需要展示
     *
     * @param nodeObj
     * @return
     */
    private static boolean isWantedType(JSONObject nodeObj) {
        // Folders and URL nodes are always shown; with a negative showType only cpr or bi icons
        // pass, so {"nodeicon":"bi","showType":-1} is shown; otherwise any type and icon pair
        // IFNodeType knows is shown.
        boolean result = true;
        //有子节点的都展示
        if (nodeObj.has("hasChildren") && nodeObj.optBoolean("hasChildren")) {
            return result;
        } else {
            int type = nodeObj.optInt("type");
            if (type == IFNodeType.URL.toInt()) {
                return result;
            }
            String icon = nodeObj.optString("nodeicon");
            // A missing showType reads as 0, so such nodes take the IFNodeType check.
            if (nodeObj.optInt("showType") < 0) {
                result = IFComparatorUtils.equals("cpr", icon) || IFComparatorUtils.equals("bi", icon);
            } else {
                result = !IFNodeType.isUnknown(type, icon);
            }
        }
        return result;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // 演示账号的密码不允许修改
        if (!isDemoNow()) {
            this.password = password;
        }
    }

    public String getServerId() {
        return serverId;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public int getCacheServerID() {
        return cacheServerID;
    }

    public void setCacheServerID(int serverID) {
        cacheServerID = serverID;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public int getAutoLoginExpireTime() {
        return autoLoginExpireTime;
    }

    public void setAutoLoginExpireTime(int autoLoginExpireTime) {
        this.autoLoginExpireTime = autoLoginExpireTime;
    }

    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
        // Enabling sets a fresh expiry from IFUtils.getExpireTime; disabling resets it to 0.
        if (isAutoLogin) {
            autoLoginExpireTime = IFUtils.getExpireTime();
        } else {
            autoLoginExpireTime = 0;
        }
    }

    public static String cjkEncode(String text) {
        return IFCodeUtils.cjkEncode(text);
    }

    private static String dealWithHomePageURL(String homePageUrl) {
        // Empty input or input starting with "?" gives ""; .cpt or .frm pages are kept when
        // absolute, otherwise their query text from "?" onward is appended to the base server URL
        // (the bare base URL when there is no "?" after the first character).
        String temp = "";
        String serverUrl = IFBaseFSConfig.getBaseServerURL();
        if (IFStringUtils.isNotEmpty(homePageUrl) && !homePageUrl.startsWith("?")) {
            if (homePageUrl.contains(".cpt") || homePageUrl.contains(".frm")) {
                if (homePageUrl.startsWith("http")) {
                    temp = homePageUrl;
                    return removeFRCheckInfo(temp);
                } else {
                    int index = homePageUrl.indexOf("?");
                    if (index > 0) {
                        temp = homePageUrl.substring(index);
                    }
                    temp = serverUrl + temp;
                    return removeFRCheckInfo(temp);
                }
            } else if (homePageUrl.startsWith("http://") || homePageUrl.startsWith("https://")) {
                temp = homePageUrl;
            } else if (homePageUrl.startsWith("/")) {
                int flag = getIndexOfSpecialFlag(serverUrl);
                if (flag > 0) {
                    temp = serverUrl.substring(0, flag) + homePageUrl;
                }

            } else {
                temp = "http://" + homePageUrl;
            }
            // Every non-empty result ends by dropping an fr_check_url parameter.
            return removeFRCheckInfo(temp);
        } else {
            return removeFRCheckInfo(temp);
        }
    }

    private static int getIndexOfSpecialFlag(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            String s = url.contains("https://") ? "https://" : "http://";
            if (url.startsWith(s)) {
                return url.substring(s.length()).indexOf("/") + s.length();
            }
        }
        return -1;
    }

    private static String removeFRCheckInfo(String homePageUrl) {
        // Cuts from the character before fr_check_url, its "?" or "&" separator, to the end, so
        // x.cpt?a=1&fr_check_url=y becomes x.cpt?a=1; a match at index 0 leaves the text
        // unchanged.
        int index = homePageUrl.indexOf("fr_check_url");
        if (index > 0) {
            return homePageUrl.substring(0, index - 1);
        } else {
            return homePageUrl;
        }
    }


    public Bundle getFrextra() {
        return frextra;
    }

    public void setFrextra(Bundle frextra) {
        this.frextra = frextra;
    }


    @Override
    public String toString() {
        // The password is shown as asterisks when set, and as null otherwise.
        return "IFLoginInfo{"
            + "serverId='" + serverId + '\''
            + ", serverName='" + serverName + '\''
            + ", serverUrl='" + serverUrl + '\''
            + ", serverType='" + serverType + '\''
            + ", username='" + username + '\''
            + ", password='" + (password == null ? null : "******") + '\''
            + ", frextra=" + frextra
            + ", homePageUrl='" + homePageUrl + '\''
            + ", isAutoLogin=" + isAutoLogin
            + ", autoLoginExpireTime=" + autoLoginExpireTime
            + '}';
    }
}
