/*
 * Base launcher screen that decides how a login starts and then hands off to a server page or
 * login screen. onCreate records the launch intent's targetID and state and may edit stored
 * servers. Subclasses then pick an entry path: SDK launch, outside launch with a server address,
 * third-party launch, or VPN auto-login first. Most paths resolve a stored server ID through
 * getSelectServerID or the database and call IFLoginInfo.login with the subclass handler from
 * getHander. Results of asynchronous steps come back as Message codes on Handlers, so the
 * follow-up work runs on the thread each Handler was created on.
 */
package com.fr.android.platform.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer;
import com.fr.android.platform.addserver.IFAddServer4Pad;
import com.fr.android.platform.addserver.IFAddServer4Phone;
import com.fr.android.platform.common.IFDialogActivity;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.login.IFLoginZY;
import com.fr.android.platform.login.IFLoginZY4Pad;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.IFUrlHelper;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFFileDealer;
import com.fr.android.utils.IFSharedPreferencesHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class IFWelcome extends IFDialogActivity {
    /**
     * Delay in milliseconds that subclasses wait before starting the login flow, so the welcome
     * image stays visible for one second.
     */
    protected static final int welcomePageShowTime = 1000;
    /**
     * Set when an outside launch begins; the subclass handler reads and clears it to decide that a
     * failed login should just close this screen. Being static, it outlives this activity
     * instance.
     */
    public static boolean isOutAppUsing = false;

    public static final String FR_EXTRA = "frextra";
    public static final String SHOW_TIP = "showTip4Add";
    /**
     * Both are static and copied from each launch intent in onCreate, so a later launch overwrites
     * the values seen by every instance.
     */
    protected static String state;
    protected static String targetID;



    /**
     * Reads the launch extras before anything else. State "delete" removes the stored server with
     * ID "1", and state "add" renames and reinserts the demo entry; any other or missing state
     * leaves the database alone.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        targetID = intent.getStringExtra("targetID");
        state = intent.getStringExtra("state");
        IFContextManager.registerDeviceContext(this);
        if ("delete".equals(state)) {
            IFDatabaseDealer.deleteServerInfo(this, "1");
        }else if ("add".equals(state)) {
            IFDatabaseDealer.upDateDemoName(this);
            IFDatabaseDealer.insertBIdemo(this);
        }
    }

    /**
     * 判别是否是从sdk移动管理启动的app
     *
     * @param fromurl 启动路径
     * @return 是的话 true 否则false
     */
    public static boolean isFromSdk4ZY(String fromurl) {
        // A null or empty address returns false before contains runs, so null gives false and any
        // address containing "seeyon" gives true.
        boolean isSdk = false;
        if (IFStringUtils.isNotEmpty(fromurl) && fromurl.contains("seeyon")) {
            isSdk = true;
        }
        return isSdk;
    }

    /**
     * 从sdk启动
     */
    protected void loginFromSdk4ZY() {
        // A saved server ID lets the login skip the add-server screen; otherwise the user adds
        // one, and onActivityResult with request code 999 resumes through loginZY.
        if (IFSharedPreferencesHelper.hasSaveOEMServer(this)) {
            loginZY(IFSharedPreferencesHelper.getSaveServerID(this));
        } else {
            Intent intent = new Intent(this, IFDeviceUtils.isPad()
                    ? IFAddServer4Pad.class : IFAddServer4Phone.class);
            intent.putExtra("addFlag", true);
            intent.putExtra(SHOW_TIP, true);
            this.startActivityForResult(intent, 999);
        }
    }

    /**
     * 进入用户名登录页面
     */
    protected void startLoginUserPassUI() {
        // Finishes this screen first so the login page replaces it, and forwards every launch
        // extra so the login page sees the same parameters.
        this.finish();
        this.overridePendingTransition(R.anim.fr_slide_right_in, R.anim.fr_slide_left_out);
        Intent intent = new Intent(this, IFDeviceUtils.isPad()
                ? IFLoginZY4Pad.class : IFLoginZY.class);
        if (this.getIntent().getExtras() != null) {
            intent.putExtras(this.getIntent().getExtras());
        }
        this.startActivity(intent);
    }

    /**
     * 验证通过后的登陆
     *
     * @param serverID 验证后的用户所在服务器的ID
     */
    protected void loginZY(String serverID) {
        // Saves the chosen server as the current one before reading its record, so a later
        // loginFromSdk4ZY finds it. Credentials and all launch extras come from the launch intent;
        // an unknown ID shows a short toast instead of logging in.
        IFSharedPreferencesHelper.makeSureSaveServer(this);
        IFSharedPreferencesHelper.saveServerID(this, serverID);
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(this, serverID);
        if (loginInfo != null) {
            loginInfo.setUsername(getIntent().getStringExtra("username"));
            loginInfo.setPassword(getIntent().getStringExtra("password"));
            loginInfo.setFrextra(getIntent().getExtras());
            loginInfo.login(this, getHander());
        } else {
            IFUIMessager.toast(this, "Server Error", 300);
        }
    }

    /**
     * 外部启动fr的
     *
     * @return true 是外部启动方式启动的。
     */
    protected boolean isFromoutSide() {
        // An outside launch is recognised solely by a non-empty serverIp extra.
        String outerServerIp = this.getIntent().getStringExtra("serverIp");
        return IFStringUtils.isNotEmpty(outerServerIp);
    }

    /**
     * 外部启动fr
     */
    protected void loginFromOutside() {
        // Asks the server at serverIp for its version before logging in. The request uses the raw
        // address, while the stored login uses the address normalised by IFUrlHelper.dealUrl. The
        // captured values are final so the callback can use them after this method returns.
        Intent welcomeIntent = this.getIntent();
        final String outerUsername = welcomeIntent.getStringExtra("username");
        final String outerPassword = welcomeIntent.getStringExtra("password");
        final String outerServerIp = welcomeIntent.getStringExtra("serverIp");
        final String outerUseServerIP = IFUrlHelper.dealUrl(outerServerIp);
        final String outerServerName = welcomeIntent.getStringExtra("serverName");
        final Bundle bundle = welcomeIntent.getExtras();
        isOutAppUsing = true;
        Map<String, String> others = new HashMap<String, String>();
        others.put("needVersion", "true");
        final Context welcome = IFWelcome.this;
        IFNetworkHelper.loadTextStringWithWaitDialog(outerServerIp, "fs_mobile_main", "isokformobile", others,
                new com.fr.android.platform.utils.http.Callback<String>() {
                    @Override
                    public void load(String s) {
                        // Outcomes map to handler codes: an empty reply or failed request sends 5,
                        // unparsable JSON sends 2, and a version below 7.1.1 sends 4; each failure
                        // also finishes this screen.
                        if (!IFStringUtils.isEmpty(s)) {
                            try {
                                JSONObject object = new JSONObject(s);
                                String version = object.optString("version");
                                // A result of 0 or more lets the login proceed through outLoad; a
                                // result of -1 ends the launch with code 4.
                                int compare = IFComparatorUtils.compare(version, "7.1.1");
                                if (compare > -1) {
                                    outLoad(welcome, outerUsername, outerPassword,
                                            outerUseServerIP, outerServerName, bundle);
                                } else {
                                    getHander().sendEmptyMessage(4);
                                    IFWelcome.this.finish();
                                }
                            } catch (Exception e) {
                                getHander().sendEmptyMessage(2);
                                IFWelcome.this.finish();
                            }
                        } else {
                            getHander().sendEmptyMessage(5);
                            IFWelcome.this.finish();
                        }
                    }

                    @Override
                    public void loadFail() {
                        getHander().sendEmptyMessage(5);
                        IFWelcome.this.finish();
                    }
                }, this);
    }

    /**
     * 判断是否从第三方启动
     */
    protected boolean isFromThirdApp() {
        String name = getIntent().getStringExtra("thirdName");
        String thirdURL = getIntent().getStringExtra("thirdURL");

        // Both thirdName and thirdURL must be non-empty; if either is missing, the launch falls
        // through to the normal startup flow.
        return IFStringUtils.isNotEmpty(name) && IFStringUtils.isNotEmpty(thirdURL);
    }

    /**
     * 从第三方登录
     */
    protected void loginFromThirdApp() {
        // Logs out of the current server first. If a server with this name is stored it logs in
        // straight away; otherwise it tests the URL and lets thirdAddHandler continue.
        IFOnlineManager.logoutToServer(this);
        String thirdName = getIntent().getStringExtra("thirdName");
        final String thirdURL = getIntent().getStringExtra("thirdURL");
        final boolean isExist = IFDatabaseDealer.isServerExists(this, thirdName);

        if (isExist) {
            doLoginThirdApp();
        } else {
            IFLoginInfo.testServer(thirdURL, "", thirdName, thirdAddHandler, this, true);
        }
    }

    /**
     * Receives the result of IFLoginInfo.testServer. Code 0 means the server was accepted and the
     * login proceeds; the other codes show the matching add-server message. Messages arriving once
     * the activity is finishing are ignored, so no dialog opens on a closing screen.
     */
    protected Handler thirdAddHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isFinishing()) {
                if (msg.what == 0) {
                    doLoginThirdApp();
                } else if (msg.what == 1) {
                    //连接服务器失败，请检查地址输入是否正确
                    IFAddServer.onTestServerFail(IFWelcome.this);
                } else if (msg.what == 2) {
                    //版本太低
                    IFAddServer.onTestServerVersionFail(IFWelcome.this);
                } else if (msg.what == 3) {
                    //服务器名称重复
                    IFAddServer.onTestServerRepeatName(IFWelcome.this);
                } else if (msg.what == 4) {
                    //服务器存在 无lic
                    IFAddServer.onTestServerNoLic(IFWelcome.this);
                } else if (msg.what == 5) {
                    //取消
                    IFAddServer.onTestServerCancel(IFWelcome.this);
                }
            }
        }
    };

    /**
     * Resolves or creates the server record via getSelectServerID, which also marks it selected,
     * then logs in with the third-party credentials. Afterwards the record is marked for
     * auto-login, password saving is turned on and the user info is stored.
     */
    private void doLoginThirdApp() {
        String thirdName = getIntent().getStringExtra("thirdName");
        String thirdURL = getIntent().getStringExtra("thirdURL");
        String thirdUser = getIntent().getStringExtra("thirdUser");
        String thirdPass = getIntent().getStringExtra("thirdPass");
        String thirdId = getSelectServerID(thirdURL, thirdName, IFWelcome.this);
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(this, thirdId);
        loginInfo.setUsername(thirdUser);
        loginInfo.setPassword(thirdPass);

        loginInfo.login(this, getHander());
        loginInfo.setAutoLogin(true);
        IFSharedPreferencesHelper.writePasswordConfig(this, "save_password", true);
        IFDatabaseDealer.insertUserInfo(this, loginInfo);
    }

    /**
     * CLEAR_TOP removes activities above an existing server page instance so it comes to the top.
     * The hook call lets subclasses add extras before the start.
     */
    protected void gotoServerPage() {
        Intent intent = new Intent(this, getServerClass());
        needCurrentServerNameToPad(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.overridePendingTransition(R.anim.fr_slide_right_in, R.anim.fr_slide_left_out);
        this.finish();
    }

    /**
     * Empty hook; subclasses override it to add extras to the server-page intent.
     */
    protected void needCurrentServerNameToPad(@NonNull Intent intent){

    }

    /**
     * 登录 外部输入情况
     *
     * @param context    welcom
     * @param useName    用户名
     * @param password   密码
     * @param useServer  地址
     * @param serverName 服务器名
     */
    protected void outLoad(Context context, String useName, String password, String useServer,
                           String serverName, Bundle frextra) {
        // Same steps as doLoginThirdApp, but the launch extras are also passed along with the
        // login.
        IFLoginInfo serverInfo = null;
        String serverID = getSelectServerID(useServer, serverName, IFWelcome.this);
        serverInfo = IFDatabaseDealer.getServerInfo(this, serverID);
        serverInfo.setUsername(useName);
        serverInfo.setPassword(password);
        //设置额外的参数
        serverInfo.setFrextra(frextra);
        serverInfo.login(this, getHander());
    }

    /**
     * 获取 选中的 ID
     *
     * @param useServer  服务器地址
     * @param serverName 服务器名
     * @return 通过地址和名字获取到的 返回ID
     */
    public static String getSelectServerID(String useServer, String serverName, Context context) {
        // Returns the ID of the stored server whose URL matches useServer, adds a new record when
        // none matches, and marks the result as the selected server. A record matches if its
        // trimmed URL equals the trimmed address or the address after dealUrl. The first match
        // wins and, given a non-empty serverName, is renamed and has its URL rewritten. An
        // unmatched address is stored in its dealUrl form under serverName or the default
        // report-server label. useServer must be non-null because it is trimmed.
        String _id = "";
        boolean isServerSaved = false;
        List<IFLoginInfo> serverList = IFDatabaseDealer.getServerList(context);
        for (IFLoginInfo loginInfo : serverList) {
            String compareIp = loginInfo.getServerUrl();
            if (IFStringUtils.isNotEmpty(compareIp)) {
                compareIp = compareIp.trim();
                if (IFComparatorUtils.equals(useServer.trim(), compareIp)
                        || IFComparatorUtils.equals(IFUrlHelper.dealUrl(useServer), compareIp)) {
                    isServerSaved = true;
                    IFLoginInfo info = IFDatabaseDealer.getServerInfoByServerIp(context, compareIp);
                    _id = info.getServerId();
                    if (IFStringUtils.isNotEmpty(serverName)) {
                        IFDatabaseDealer.modifyServerInfo(context, _id, serverName, IFUrlHelper.dealUrl(useServer));
                    }
                    IFDatabaseDealer.setSelectedServer(context, _id);
                    break;
                }
            }
        }
        if (!isServerSaved) {
            IFDatabaseDealer.insertServerInfo(context, IFStringUtils.isEmpty(serverName) ?
                    IFResourceUtil.getStringById(R.string.fr_report_server) : serverName, IFUrlHelper.dealUrl(useServer));
            IFLoginInfo info = IFDatabaseDealer.getServerInfoByServerIp(context, IFUrlHelper.dealUrl(useServer));
            _id = info.getServerId();
            IFDatabaseDealer.setSelectedServer(context, _id);
        }
        return _id;
    }

    //首页登录背景图片
    protected ImageView welcomeImageView;
    /**
     * Handler on the creating thread that subclasses use to delay the start of the login flow.
     */
    protected Handler welcomePageShowHandler = new Handler();

    /**
     * A launch image file, when present, takes priority over the bundled drawables; if it exists
     * but cannot be decoded, the view keeps its current image. Without a file, the drawable
     * follows the current orientation, and an undefined orientation sets nothing.
     */
    protected void showWelcomImage() {
        welcomeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //从文件中读取图片
        File launchImage = IFFileDealer.getLaunchImageFile(this);
        if(launchImage.exists()){
            Bitmap launchImageBitmap = BitmapFactory.decodeFile(launchImage.getAbsolutePath());
            if (launchImageBitmap != null) {
                welcomeImageView.setImageDrawable(new BitmapDrawable(null, launchImageBitmap));
            }
        }else {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Drawable drawable = this.getResources().getDrawable(R.drawable.fr_load_welcome_land);
                welcomeImageView.setImageDrawable(drawable);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Drawable drawable = this.getResources().getDrawable(R.drawable.fr_load_welcome);
                welcomeImageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Entry point of the startup flow, run after the welcome delay or after the VPN step.
     */
    protected abstract void loginAndGetReportList();

    protected abstract Class getServerClass();

    /**
     * Handler receiving login results; outside-launch failures post codes 2, 4 and 5 to it.
     */
    protected abstract Handler getHander();

    /**
     * Opens the server page for the current server, with gesType telling it why the gesture lock
     * ended. Without a current login, both extras are left out.
     */
    protected void gotoCurrentServer(int gesType) {
        Intent intent = new Intent();
        intent.setClass(this, getServerClass());
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
        if (loginInfo != null) {
            intent.putExtra("server", loginInfo.getServerName());
            intent.putExtra("gesType", gesType);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.overridePendingTransition(R.anim.fr_slide_right_in, R.anim.fr_slide_left_out);
        this.finish();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();

    }

    //VPN插件相关
    protected IFVPNPlugin vpnPlugin;
    /**
     * Brings the VPN login back onto this Handler's thread once the polling thread has found the
     * plugin.
     */
    private Handler getVpnPluginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loginVPN();
            }
        }
    };
    /**
     * Both outcomes continue with the normal startup, so a failed VPN login still reaches
     * loginAndGetReportList.
     */
    protected Handler loginVPN = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == IFConstants.VPN_LOGIN_FAIL) {
                //自动登录失败之后延迟2秒执行登录流程
                loginAndGetReportList();
            } else if (msg.what == IFConstants.VPN_LOGIN_OK) {
                //自动登录成功之后延迟1.5秒执行登录流程
                loginAndGetReportList();
            }
        }
    };

    /**
     * If the VPN plugin is not registered yet, it is polled for on a background thread; otherwise
     * the VPN login starts at once.
     */
    protected void doLoginVPN() {
        vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
        if (null == vpnPlugin) {
            getVpnPlugin();
        } else {
            loginVPN();
        }

    }

    /**
     * Initialises the plugin SDK before the auto-login. On success, VPN use is recorded through
     * IFContextManager, and either callback posts a delayed message to the loginVPN Handler.
     */
    private void loginVPN() {
        vpnPlugin.initSDK(getApplication(), this); // sdk初始化
        vpnPlugin.doAutoLogin(this, new IFVPNPlugin.IFVPNLoginCallback() {
            @Override
            public void doWhenFailed(String errorMsg) {
                IFUIMessager.toast(IFWelcome.this, IFResourceUtil.getStringById(R.string.fr_VPN_login_failed), 300);
                //自动登录失败之后延迟2秒执行登录流程
                loginVPN.sendEmptyMessageDelayed(IFConstants.VPN_LOGIN_FAIL, 2000);
            }

            @Override
            public void doWhenSuccess() {
                IFMonitor.getInstance().addMonitor("Sangfovpn", "sangfovpn");
                IFUIMessager.toast(IFWelcome.this, IFResourceUtil.getStringById(R.string.fr_VPN_login_succeeded), 300);
                IFContextManager.setUseVPN(true);
                //自动登录成功之后延迟1.5秒执行登录流程
                loginVPN.sendEmptyMessageDelayed(IFConstants.VPN_LOGIN_OK, 1500);
            }
        });
    }

    private void getVpnPlugin() {
        new Thread(new Runnable() {
            public void run() {
                // Re-reads the plugin registry every 200 ms until it returns a plugin. There is no
                // time limit, so this thread keeps running until a plugin registers.
                while (null == vpnPlugin) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
                }
                getVpnPluginHandler.sendEmptyMessage(0);
            }
        }).start();
    }
}
