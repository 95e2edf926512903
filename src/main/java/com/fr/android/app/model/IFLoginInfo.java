/*
 * Holds one saved server's login details and drives the login flow against that server. login
 * posts the credentials through IFNetworkHelper. Unless the answer reports a credential failure or
 * an unsupported device, it records the home page URL and the JSESSIONID cookie and starts
 * showRootList. showRootList fetches the root report tree, which loadData parses with
 * getNodeChildrenList and, when non-empty, hands to the main page activity. Results reach the
 * caller only as Handler message codes. The static THIS instance and static JSESSIONID are shared
 * across calls, so getMainPage and getCookie carry a session only after a login answer has set
 * that cookie.
 */
package com.fr.android.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFLaunchImageManager;
import com.fr.android.app.utils.IFUrlCreator;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFBase64;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.http.HttpUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFLoginInfo {

    /**
     * Read once per instance; loadData uses it to choose IFMainPage4Pad over IFMainPage.
     */
    private final boolean isPad = IFContextManager.isPad();

    private static final String DEBUG_TAG = "IFWelcome";

    // 登录信息
    private String serverName;
    private String serverUrl;
    private String serverType;
    private String username;
    private String password;
    private String serverId;

    private boolean isAutoLogin;

    /**
     * Shared by every instance and null until a login answer brings a JSESSIONID cookie; before
     * that, string concatenation in getMainPage and getCookie yields the text null.
     */
    private static String JSESSIONID = null;

    /**
     * Code point of '[', which cjkEncode escapes so that its own bracket markers stay unambiguous.
     */
    private static final int ASCII_91 = 91;

    /**
     * Code point of ']', escaped by cjkEncode for the same reason as '['.
     */
    private static final int ASCII_93 = 93;

    /**
     * Upper bound of plain ASCII; cjkEncode keeps only characters below it as they are.
     */
    private static final int ASCII_128 = 128;

    /**
     * Current instance, loaded from the selected server by getInstance and replaced by login on
     * each successful answer.
     */
    private static IFLoginInfo THIS;

    /**
     * Filled from the login answer; dealWithHomePageURL turns the empty default into an empty
     * extra.
     */
    private String homePageUrl = "";

    /**
     * Cache for getMainPage; stays null until a 200 answer arrives, so later calls retry.
     */
    private String mainPage;

    private boolean isBindDev;

    /**
     * Lazy lookup; while the database yields null, each call queries it again.
     */
    public static final IFLoginInfo getInstance(Context context) {
        if (THIS == null) {
            THIS = IFDatabaseDealer.getSelectedServer(context);
        }
        return THIS;
    }

    /**
     * Blocking HTTP call, bounded by the two 10-second timeouts below, made only while no page is
     * cached.
     */
    public String getMainPage() {
        try {
            if (mainPage == null) {
                IFUrlCreator urlCreator = new IFUrlCreator(serverUrl, "fs_mobile_main",
                        "getMobileHomePageURL");
                HttpPost httpPost = new HttpPost(urlCreator.getUrl());
                // Sends the shared session id so the server treats this as the logged-in user.
                httpPost.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
                BasicHttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String url = EntityUtils.toString(httpResponse.getEntity());
                    if (!url.startsWith("http") && url.contains("?")) {
                        url = this.getServerUrl() + url.substring(url.indexOf("?"));
                    }
                    this.mainPage = url;
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the method returns whatever is cached, possibly
            // null.
            IFLogger.error(e.getMessage());
        }
        return this.mainPage;
    }

    /**
     * True only when both username and password are exactly "demo".
     */
    public boolean isDemoNow() {
        return IFStringUtils.isNotEmpty(this.getUsername())
                && IFStringUtils.isNotEmpty(this.getPassword())
                && IFComparatorUtils.equals("demo", this.getPassword())
                && IFComparatorUtils.equals("demo", this.getUsername());
    }

    /**
     * Marks this server as selected before the request. All outcomes reach the caller through
     * mhander: 3 for rejected credentials, 4 for an unsupported device, and otherwise the codes
     * from showRootList and loadData.
     */
    public void login(final Context context, final Handler mhander) throws IOException,
            JSONException {
        // 将此服务器设为选中
        IFDatabaseDealer.setSelectedServer(context, serverId);

        String deviceName = IFUrlHelper.getDeviceName();
        String macAddress = IFUrlHelper.getMac(context);
        Map<String, String> others = new HashMap<String, String>();
        // Device name and MAC go through cjkEncode, and credentials are URL-encoded as UTF-8, so
        // getUsername and getPassword must not be null here.
        others.put("__mobileapp__", "true");
        others.put("devname", IFCodeUtils.cjkEncode(deviceName));
        others.put("macaddress", IFCodeUtils.cjkEncode(macAddress));
        others.put("fsusername", URLEncoder.encode(getUsername(), "utf-8"));
        others.put("fspassword", URLEncoder.encode(getPassword(), "utf-8"));
        others.put("fsremember", "true");
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_load", "login", others,
                new Callback<JSONObject>() {

                    @Override
                    public void load(JSONObject data) {
                        // A failure answer counts as rejected credentials only for non-demo
                        // accounts with both fields filled. Demo or empty-field logins fall
                        // through to the success branch, unless the answer reports devunsupport.
                        if (data.optBoolean("fail") && (!isDemoNow())
                                && IFStringUtils.isNotEmpty(getUsername())
                                && IFStringUtils.isNotEmpty(getPassword())) {
                            mhander.sendEmptyMessage(3);
                        } else if (data.optBoolean("devunsupport")) {
                            mhander.sendEmptyMessage(4);
                        } else {
                            // optString gives an empty string when the answer lacks homePageUrl.
                            IFLoginInfo.this.homePageUrl = data.optString("homePageUrl");
                            // The session cookie the login answer set, for getMainPage and getCookie.
                            for (Cookie cookie : HttpUtil.cookieStore.getCookies()) {
                                // Matches the cookie name case-insensitively and keeps the first
                                // match only.
                                if ("JSESSIONID".equalsIgnoreCase(cookie.getName())) {
                                    JSESSIONID = cookie.getValue();
                                    break;
                                }
                            }
                            // Errors raised while starting the root-list request map to 0 for I/O
                            // and 2 for JSON.
                            try {
                                showRootList(context, mhander);
                            } catch (IOException e) {
                                mhander.sendEmptyMessage(0);
                            } catch (JSONException e) {
                                mhander.sendEmptyMessage(2);
                            }
                            IFLaunchImageManager.getInstance().downloadLaunchImage(
                                    context, IFLoginInfo.this.serverUrl);// 登录成功后下载启动画面
                            // Makes getInstance return this logged-in instance from now on.
                            THIS = IFLoginInfo.this;

                            IFContextManager.setCurrentUrl(IFLoginInfo.this.serverUrl);
                        }

                    }
                }, context);
    }

    /**
     * Sends the device info JSON to the binddev_single action and ignores the reply.
     */
    public void saveDeviceInfo(String json) throws IOException, JSONException {
        Map<String, String> others = new HashMap<String, String>();
        others.put("devinfo", json);
        IFNetworkHelper.loadJSONDataAsync(serverUrl, "fs_mobile_main", "binddev_single", others,
                new Callback<JSONObject>() {

                    @Override
                    public void load(JSONObject data) {

                    }
                });
    }

    /**
     * 从服务器获取目录信息
     * 
     * @param context
     * @param mhander
     * @throws IOException
     * @throws JSONException
     */
    public void showRootList(final Context context, final Handler mhander) throws IOException,
            JSONException {
        // The id -1 asks the server for the top level of the report tree.
        Map<String, String> others = new HashMap<String, String>();
        others.put("id", "-1");
        IFNetworkHelper.loadNormalDataAsyncWithWaitDialog(serverUrl, "fs_main",
                "module_getrootreports", others, new Callback<String>() {
                    @Override
                    public void load(String data) {
                        // Always passes false for the new-version flag, so the main page gets
                        // isNewVersion=false from this path.
                        loadData(data, context, false, mhander);
                    }
                }, context);
    }

    /**
     * Every exception, including a JSON parse error or a context that is not an Activity, ends as
     * message 0. An empty tree sends no message and starts no activity.
     */
    private void loadData(String data, final Context context, boolean isNewVersionAvailable,
            Handler mHander) {

        try {
            List<IFReportNode> rootList = getNodeChildrenList(data);
            if (rootList == null) {
                if (isBindDev()) {
                    mHander.sendEmptyMessage(4);// 版本或设备支持
                } else {
                    mHander.sendEmptyMessage(3);// 用户没有相关权限
                }
            } else {
                // 设置一次数据，登录成功后重用
                if (!rootList.isEmpty()) {
                    // Stored globally so the main page can reuse the tree after login.
                    IFLocalHistory.setRootData(rootList);
                    IFLocalHistory.setServerName(serverName);

                    Intent intent = new Intent();
                    if (isPad) {
                        intent.setClass(context, IFMainPage4Pad.class);
                    } else {
                        intent.setClass(context, IFMainPage.class);
                    }
                    // The cast holds because getNodeChildrenList always builds an ArrayList.
                    intent.putParcelableArrayListExtra("rootList", (ArrayList<IFReportNode>) rootList);
                    intent.putExtra("pageTitle", serverName);
                    intent.putExtra("isNewVersion", isNewVersionAvailable);
                    intent.putExtra("homePageUrl", dealWithHomePageURL(homePageUrl));
                    intent.putExtra("doPreClick", true);
                    IFLogger.info(DEBUG_TAG + "'s isNewVersion is:  " + isNewVersionAvailable);

                    // Clears activities above an existing instance of the target page in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);

                    // Animation ids are looked up by resource name at run time.
                    int anim_slide_right_in = IFResourceUtil.getAnimId(context, "slide_right_in");
                    int anim_slide_left_out = IFResourceUtil.getAnimId(context, "slide_left_out");
                    ((Activity) context).overridePendingTransition(anim_slide_right_in,
                            anim_slide_left_out);
                    ((Activity) context).finish();
                }

                // Drops directories that have no children, before and after clean(). The i-- makes
                // the loop revisit the element that shifted into slot i. For example, in
                // [emptyDir, report], emptyDir is removed at i=0, i becomes -1, and the next pass
                // handles the report at 0.
                for (int i = 0; i < rootList.size(); i++) {
                    IFReportNode node = rootList.get(i);
                    if (node.isDir() && node.getChildNodes().size() == 0) {
                        rootList.remove(i);
                        i--;
                        continue;
                    }
                    node.clean();
                    if (node.isDir() && node.getChildNodes().size() == 0) {
                        rootList.remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            mHander.sendEmptyMessage(0);
        }
    }

    /**
     * For each top-level node, replaces the children of every child directory with that
     * directory's flattened report leaves, via getChildren.
     */
    private List<IFReportNode> getList4Mobile(List<IFReportNode> list) {
        if (list == null) {
            return null;
        }

        for (IFReportNode node : list) {
            List<IFReportNode> items = node.getChildNodes();
            for (IFReportNode rNode : items) {
                if (rNode.isDir()) {
                    rNode.setChildNodes(getChildren(rNode));
                }
            }
        }

        return list;
    }

    /**
     * Depth-first flattening that keeps leaves only. A directory D holding [r1, directory E with
     * [r2]] yields [r1, r2]. Returns null for a null node or a null child list.
     */
    private List<IFReportNode> getChildren(IFReportNode node) {
        if (node == null)
            return null;
        List<IFReportNode> result = new ArrayList<IFReportNode>();

        List<IFReportNode> items = node.getChildNodes();
        if (items == null)
            return null;
        for (IFReportNode rNode : items) {
            if (rNode.isDir()) {
                result.addAll(getChildren(rNode));
            } else {
                result.add(rNode);
            }
        }

        return result;
    }

    /**
     * 测试服务器是否正常
     * 
     * @param url 要测的url
     * @param id
     * @param serverName
     * @param mHander Handler
     * @throws Exception
     */
    public static final void testServer(final String url, final String id, final String serverName,
            final Handler mHander, final Context context) throws Exception {
        IFNetworkHelper.loadNormalDataAsyncWithWaitDialog(url, "fs_mobile_main", "isokformobile",
                null, new Callback<String>() {
                    @Override
                    public void load(String data) {
                        if (data == null) {
                            mHander.sendEmptyMessage(1);
                        } else if (IFComparatorUtils.compare(data, "7.1.1") > -1) {
                            // A non-null id edits the existing record; a null id adds a new
                            // server.
                            if (id != null) {
                                IFDatabaseDealer.modifyServerInfo(context, id, serverName, url);
                            } else { // 根据serverName判断，不允许两个工作区名称相同。
                                if (!IFDatabaseDealer.isServerExists(context, serverName)) {
                                    IFDatabaseDealer.insertServerInfo(context, serverName, url);
                                } else {
                                    mHander.sendEmptyMessage(3);
                                    return;
                                }
                            }
                            mHander.sendEmptyMessage(0);
                        } else {
                            mHander.sendEmptyMessage(2);

                        }
                    }
                }, context);
    }

    private void addCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        IFUrlCreator urlCreator = new IFUrlCreator(serverUrl, "fs_main", "module_getrootreports");
        urlCreator.appendParam("id", "-1");
        String url = urlCreator.getUrl();

        String username = "username=" + IFCodeUtils.cjkEncode(getUsername());
        // Prefixes the password with two digits of a random number before Base64. For
        // Math.random() = 0.4821…, substring(2,4) gives "48", so the bytes of "48"+password are
        // encoded.
        String password = "password="
                + IFBase64.encode(((java.lang.Math.random() + "").substring(2, 4)
                        + getPassword()).getBytes());
        String isremember = "fsremember=true";
        cookieManager.setCookie(url, username);
        cookieManager.setCookie(url, password);
        cookieManager.setCookie(url, isremember);
        // Flushes the cookie settings so WebViews see them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 解析服务器返回的目录节点
     * 
     * @param jsonString
     * @return
     * @throws JSONException
     */
    private List<IFReportNode> getNodeChildrenList(String jsonString) throws JSONException {
        // Builds one node for each array entry that isWantedType accepts. Favourites are
        // registered in IFLocalHistory as they are met, and ChildNodes are parsed recursively.
        // Never returns null, and a bad top-level string throws JSONException.
        List<IFReportNode> childrenList = new ArrayList<IFReportNode>();
        JSONArray array = new JSONArray(jsonString);
        for (int i = 0; i < array.length(); i++) {
            JSONObject nodeObj = array.getJSONObject(i);

            if (isWantedType(nodeObj)) {
                IFReportNode node = new IFReportNode();
                node.setId(nodeObj.optInt("id"));
                node.setText(nodeObj.optString("text"));
                node.setMobileCoverId(nodeObj.optString("mobileCoverId"));
                node.setType(getContentType(nodeObj));
                // Entries without showType default to 2.
                node.setShowType(IFReportShowType.parse(nodeObj.optInt("showType",
                        2)));

                // Only link nodes (content type 3) carry a URL.
                if (3 == node.getType()) {
                    node.setUrl(nodeObj.optString("url"));
                }
                if (nodeObj.has("ChildNodes")) {
                    // getString returns the nested array as JSON text, which the recursive call
                    // parses again.
                    node.setChildNodes(getNodeChildrenList(nodeObj
                            .getString("ChildNodes")));
                }

                if (nodeObj.has("favoriteid")) {
                    node.setFavoriteid(nodeObj.optInt("favoriteid"));
                    IFLocalHistory.addFavourite(node);
                } else {
                    // -1 marks a node that is not a favourite.
                    node.setFavoriteid(-1);
                }

                childrenList.add(node);
            }

        }

        return childrenList;
    }

    /**
     * Maps server nodes to content types: type 3 gives 3, type 2 with nodeicon "frm" gives 1, type
     * 2 with "cpt" gives 2, and hasChildren true gives 0. Anything else, including a missing key,
     * gives -1.
     */
    private int getContentType(JSONObject nodeObj) {
        try {
            int type = nodeObj.getInt("type");
            if (type == 3) {
                return 3;
            } else if ((type == 2 && IFComparatorUtils.equals(nodeObj.getString("nodeicon"), "frm"))) {
                return 1;
            } else if ((type == 2 && IFComparatorUtils.equals(nodeObj.getString("nodeicon"), "cpt"))) {
                return 2;
            } else if (nodeObj.getBoolean("hasChildren")) {
                return 0;
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return -1;
    }

    /**
     * Accepts frm and cpt reports (type 2), type 3 nodes, and nodes whose hasChildren is true. A
     * type-1 node without hasChildren is rejected.
     */
    private boolean isWantedType(JSONObject nodeObj) {
        try {
            if ((nodeObj.getInt("type") == 2 && IFComparatorUtils.equals(nodeObj
                    .getString("nodeicon"), "frm"))
                    || nodeObj.getInt("type") == 3
                    || (nodeObj.has("hasChildren") && nodeObj.getBoolean("hasChildren"))) {
                return true;
            } else if (nodeObj.getInt("type") == 2
                    && IFComparatorUtils.equals(nodeObj.getString("nodeicon"), "cpt")) {
                return true;
            }
        } catch (JSONException e) {
            // A missing type key, or a type 2 node without nodeicon, lands here and the node is
            // kept.
            IFLogger.error(e.getMessage());
            // 解析失败时保留该节点
            return true;
        }
        return false;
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
        this.password = password;
    }

    /**
     * Builds a Cookie header such as "JSESSIONID=abc; fsusername=u; fspassword=p;", with username
     * and password inserted without encoding.
     */
    public String getCookie() {
        StringBuilder sb = new StringBuilder();
        sb.append("JSESSIONID=");
        sb.append(JSESSIONID);
        sb.append("; ");
        sb.append("fsusername=");
        sb.append(username);
        sb.append("; ");
        sb.append("fspassword=");
        sb.append(password);
        sb.append(";");
        return sb.toString();
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public boolean isBindDev() {
        return isBindDev;
    }

    public void setBindDev(boolean isBindDev) {
        this.isBindDev = isBindDev;
    }

    /**
     * Keeps ASCII characters other than brackets and writes every other character as its lowercase
     * hex code in brackets: 'é' (0xE9) becomes "[e9]", '[' becomes "[5b]" and '中' becomes
     * "[4e2d]". Null gives "".
     */
    public static final String cjkEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer newTextBuf = new StringBuffer();

        int len = text.length();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (ch < ASCII_128 && ch != ASCII_91 && ch != ASCII_93) {
                newTextBuf.append(ch);
            } else {
                newTextBuf.append('[');
                newTextBuf.append(Integer.toString(ch, 16));
                newTextBuf.append(']');
            }
        }

        return newTextBuf.toString();
    }

    /**
     * 修改登录成功后的跳转url
     * 
     * @param passedHomePage
     * @return 处理后的url
     */
    private String dealWithHomePageURL(String passedHomePage) {
        String temp = "";
        if (IFStringUtils.isNotEmpty(passedHomePage)) {
            // A cpt or frm page not starting with http keeps only its query on serverUrl:
            // "/WebReport/ReportServer?reportlet=a.cpt" becomes serverUrl+"?reportlet=a.cpt".
            // Without a "?", the result is serverUrl alone.
            if (passedHomePage.contains(".cpt") || passedHomePage.contains(".frm")) {
                if(passedHomePage.startsWith("http")){
                    return passedHomePage;
                }
                int index = passedHomePage.indexOf("?");
                if (index > 0) {
                    temp = passedHomePage.substring(index);
                }
                passedHomePage = this.serverUrl + temp;
            }

            int index = passedHomePage.indexOf("fr_check_url");
            if (index > 0) {
                temp = passedHomePage.substring(0, index - 1);
            } else {
                if (passedHomePage.matches("[a-zA-z]+:\\/\\/[^\\s]*")
                        || passedHomePage.matches("\\/[^\\s]*")) {
                    return passedHomePage;
                } else {
                    temp = "http://" + passedHomePage;
                }
            }
        }
        return temp;
    }
}
