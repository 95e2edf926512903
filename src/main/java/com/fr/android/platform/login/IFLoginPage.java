/*
 * Shows a server's login form as an HTML page inside a WebView whose window is shrunk to 95% of
 * the screen, and links that page to native code. onCreate reads the chosen server's IFLoginInfo,
 * its list position and a gesture flag from the launching Intent. When the page finishes loading,
 * the WebViewClient gathers the stored user values, lets any gesture outcome override them, and
 * pushes them into the page as JSON. The page calls back through the JavaScriptInterface object to
 * log in, delete or edit the server, record monitor events, or close. loginInfo.login receives
 * loginHandler4Phone, whose message codes decide what happens next.
 */
package com.fr.android.platform.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFLoginInterface;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Phone;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.login.gesturelock.IFGestureLockActivity;
import com.fr.android.platform.oem.IFOEMUtils;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.utils.IFUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IFLoginPage extends BaseActivity {

    /**
     * Request code for the edit screen; onActivityResult acts only when this code comes back
     * together with RES_ADD_OK.
     */
    private static int REQ_ADD_SERVER = 635;
    private static int RES_ADD_OK = 634;
    /**
     * Result code handed back to the caller, with the removed row's list position in the
     * "deletePosition" extra.
     */
    private static int DELETE_SERVER = 123;
    /**
     * Fraction applied to both screen dimensions, e.g. a 1080x1920 display gives a 1026x1824
     * window.
     */
    private static float LOGIN_VIEW = 0.95F;


    /**
     * Server id taken from the Intent's loginInfo; each login, edit and delete reloads or removes
     * the database row by this id.
     */
    private String id;
    private IFLoginInfo server;
    /**
     * These fields are filled in onPageFinished, possibly changed by the doGes* methods, and then
     * sent to the page as JSON.
     */
    private String serverMsg;
    private int serverPosition;
    private String username;
    private String password;
    private boolean autoLogin;
    private boolean savePassword;
    private boolean constantsServerNow;
    private boolean passwordConfig;
    private IFLoginInfo loginInfo;

    private WebView mWebview;

    private String tmpServerName = "";
    /**
     * Set only by doGesForgetGes; a following what == 0 login message then opens gesture setup.
     */
    private boolean resetGesture = false;
    private boolean doGesture = false;

    /**
     * Created with no explicit Looper, so it posts to the thread that builds the activity. For
     * what 0 it optionally starts gesture setup and then initialises IFOnlineManager with the
     * singleton's auto-login flag. For 5 it offers offline work, but only when not already
     * offline. Every other code, including 5 while offline, is shown as error text.
     */
    private Handler loginHandler4Phone = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (resetGesture) {
                    Intent ges = new Intent();
                    ges.setClass(IFLoginPage.this, IFGestureLockActivity.class);
                    ges.putExtra("setGesture", true);
                    ges.putExtra("changeConfig", true);
                    startActivity(ges);
                }
                IFOnlineManager.initManager(IFLoginPage.this, IFLoginInfo.getInstance(IFLoginPage.this).isAutoLogin());
            } else if (msg.what == 5 && !IFAppConfig.isOffLine) {
                IFOnlineManager.showOfflineOperation(IFLoginPage.this, new CallBackListener() {
                    @Override
                    public void callBack() {
                        if (mWebview != null) {
                            // The offline callback re-runs the page's own login() script, which
                            // calls back into the login bridge method.
                            mWebview.loadUrl("javascript:login();");
                        }
                    }
                });
            } else {
                IFUIMessager.info(IFLoginPage.this, IFLoginInfo.getLoginErrorInfo(msg, IFLoginPage.this));
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebview = (new WebView(this));
        mWebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        rl.addView(mWebview);
        setContentView(rl);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Integer casts truncate, e.g. 1001 * 0.95 = 950.95 becomes 950.
        p.height = (int) (d.getHeight() * LOGIN_VIEW);
        p.width = (int) (d.getWidth() * LOGIN_VIEW);
        getWindow().setAttributes(p);     //设置生效
        Intent intent = getIntent();
        // The Intent must carry this extra, because getServerId is called on it straight away.
        loginInfo = (IFLoginInfo) intent.getSerializableExtra("loginInfo");
        serverPosition = intent.getIntExtra("serverPosition", 0);
        doGesture = intent.getBooleanExtra("doGesture", false);
        id = loginInfo.getServerId();
        // Kept only for webViewEdit, which passes this record's name, id and url to the edit
        // screen.
        server = IFDatabaseDealer.getServerInfo(this, id);
        initLogin();
    }

    private void initLogin() {
        WebSettings ws = mWebview.getSettings();
        ws.setJavaScriptEnabled(true);//支持JS
        ws.setSupportZoom(false);
        // Sets the default text encoding for content that declares no charset.
        ws.setDefaultTextEncodingName("GBK");
        mWebview.loadUrl(IFOEMUtils.setH5File(null));
        mWebview.setWebChromeClient(new WebChromeClient());
        initWebViewClient();
        // The page can call only the @JavascriptInterface methods, under the name
        // "JavaScriptInterface". WebView invokes them off the UI thread, so login and deleteItem,
        // which show dialogs, pass their work to the UI thread.
        mWebview.addJavascriptInterface(new IFLoginInterface() {

            @JavascriptInterface
            public void login(final String username, final String password, final boolean autoLogin, final boolean savePassword) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webViewLogin(username, password, autoLogin, savePassword);
                    }
                });
            }

            @JavascriptInterface
            public void deleteItem(final int position) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webViewDeleteItem(position);
                    }
                });
            }

            // Unlike login and deleteItem, this runs directly on the bridge's calling thread.
            @JavascriptInterface
            public void edit() {
                webViewEdit();
            }

            @JavascriptInterface
            public void functionMonitorSavePassword() {
                IFMonitor.getInstance().addMonitor("Rememberpassword", "rememberpassword");
            }

            @JavascriptInterface
            public void functionMonitorAutoLogin() {
                IFMonitor.getInstance().addMonitor("Autologin", "autologin");
            }

            @JavascriptInterface
            public void backToServerList() {
                // Finishes without setting a result, so the caller gets no deletePosition.
                IFLoginPage.this.finish();
            }

        }, "JavaScriptInterface");
    }

    /**
     * The edit screen's answer comes back in onActivityResult under REQ_ADD_SERVER.
     */
    private void webViewEdit() {
        Intent in = new Intent(IFLoginPage.this, IFAddServer4Phone.class);
        in.putExtra("name", server.getServerName());
        in.putExtra("id", server.getServerId());
        in.putExtra("url", server.getServerUrl());
        startActivityForResult(in, REQ_ADD_SERVER);
        overridePendingTransition(R.anim.fr_slide_right_in, R.anim.fr_slide_left_out);
    }

    /**
     * Does nothing for demo or constant servers. For any other server it asks for confirmation,
     * then deletes the row by id and finishes with DELETE_SERVER and the position, so the caller
     * can drop that list entry.
     */
    private void webViewDeleteItem(final int position) {
        if (!(loginInfo.isDemoNow() || loginInfo.isConstantServer())) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IFDatabaseDealer.deleteServerInfo(IFLoginPage.this, id);
                    dialog.dismiss();
                    Intent in = new Intent();
                    in.putExtra("deletePosition", position);
                    setResult(DELETE_SERVER, in);
                    finish();
                }
            };

            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            String cancelString = IFResourceUtil.getStringById(R.string.fr_cancel);
            String continueString = IFResourceUtil.getStringById(R.string.fr_continue);
            String sure = IFResourceUtil.getStringById(R.string.fr_sure_delete_server);
            String notice = IFResourceUtil.getStringById(R.string.fr_notice);

            new AlertDialog.Builder(this)
                    .setTitle(notice)
                    .setMessage(sure)
                    .setPositiveButton(continueString, listener)
                    .setNegativeButton(cancelString, cancel)
                    .create().show();
        }

    }

    /**
     * If either field is empty, only a notice is shown. Otherwise a fresh record is read from the
     * database by id; this local loginInfo shadows the Intent's field.
     */
    private void webViewLogin(String username, String password, boolean autoLogin, boolean savePassword) {
        if (IFStringUtils.isEmpty(username) || IFStringUtils.isEmpty(password)) {
            String info = IFResourceUtil.getStringById(R.string.fr_username_password_required);
            IFUIMessager.info(IFLoginPage.this, info);
        } else {
            IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(this, id);
            loginInfo.setUsername(username);
            loginInfo.setPassword(password);
            loginInfo.setAutoLogin(autoLogin);
            try {
                // The outcome is reported asynchronously through loginHandler4Phone. A thrown
                // exception is only logged, and the steps below still run.
                loginInfo.login(this, loginHandler4Phone);
            } catch (Exception e) {
                IFLogger.error("error in login " + e.getMessage());
            }
            // The user record and both password flags are saved whether or not login threw;
            // "save_password" and "check_password" always get the same value.
            IFDatabaseDealer.insertUserInfo(IFLoginPage.this, loginInfo);
            IFSharedPreferencesHelper.writePasswordConfig(IFLoginPage.this, "save_password", savePassword);
            IFSharedPreferencesHelper.writePasswordConfig(IFLoginPage.this, "check_password", savePassword);
        }
    }

    private void initWebViewClient() {
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Auto-login is offered only while the singleton's stored expiry time has not
                // passed.
                autoLogin = !IFUtils.isExpired(IFLoginInfo.getInstance(IFLoginPage.this).getAutoLoginExpireTime());
                savePassword = IFSharedPreferencesHelper.getSavePasswordConfig(IFLoginPage.this,
                        "save_password");
                serverMsg = loginInfo.getServerName();
                username = loginInfo.getUsername();
                password = loginInfo.getPassword();
                constantsServerNow = loginInfo.isDemoNow() || loginInfo.isConstantServer();
                passwordConfig = IFSharedPreferencesHelper.getSavePasswordConfig(IFLoginPage.this,
                        "save_password");
                // The gesture handlers must run before the JSON is built, so the page receives
                // their cleared or overridden values rather than the stored ones.
                if (doGesture) {
                    resetGesture = false;
                    if (getIntent().hasExtra("gesType")) {
                        // Any gesType other than the switch-user and forget-gesture constants
                        // falls through to doGesErrorMany.
                        int gesType = getIntent().getIntExtra("gesType", 1);
                        if (IFConstants.GESTURE_RESULT_SWITCH_USER == gesType) {
                            doGesSwitchUser();
                        } else if (IFConstants.GESTURE_RESULT_FORGET_GESTURE == gesType) {
                            doGesForgetGes();
                        } else {
                            doGesErrorMany();
                        }
                    }
                }


                JSONObject loginJson = null;
                try {
                    loginJson = new JSONObject();
                    loginJson.put("position", serverPosition);
                    loginJson.put("autoLogin", autoLogin);
                    loginJson.put("savePassword", savePassword);
                    loginJson.put("serverMsg", serverMsg);
                    loginJson.put("username", username);
                    loginJson.put("password", password);
                    loginJson.put("constantsServerNow", constantsServerNow);
                    loginJson.put("passwordConfig", passwordConfig);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                String info = loginJson.toString();
                // escape for embedding in a single-quoted JS string literal
                info = info.replace("\\", "\\\\").replace("'", "\\'");
                // Example: a password a'b is sent as getUserInfo('{..."password":"a\'b"...}').
                mWebview.loadUrl("javascript:getUserInfo('" + info + "')");
            }

        });
    }

    /**
     * Turns off auto-login on the singleton, blanks the username and password unless the demo
     * server is active, then saves the record. The page is then shown with both checkboxes
     * unchecked.
     */
    private void doGesSwitchUser() {
        IFLoginInfo.getInstance(this).setAutoLogin(false);
        if (!IFLoginInfo.getInstance(this).isDemoNow()) {
            IFLoginInfo.getInstance(IFLoginPage.this).setUsername("");
            username = "";
            IFLoginInfo.getInstance(IFLoginPage.this).setPassword("");
            password = "";
        }
        IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(IFLoginPage.this));
        autoLogin = false;
        savePassword = false;
    }

    /**
     * Clears the stored save_password flag and saves the singleton with auto-login off. The page
     * still shows both boxes checked, with the password blanked unless on the demo server, so the
     * user must type it again. resetGesture makes a what == 0 login message open gesture setup.
     */
    private void doGesForgetGes() {
        IFSharedPreferencesHelper.writePasswordConfig(IFLoginPage.this, "save_password", false);
        IFLoginInfo.getInstance(this).setAutoLogin(false);
        IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(IFLoginPage.this));
        autoLogin = true;
        savePassword = true;

        if (!IFLoginInfo.getInstance(this).isDemoNow()) {
            password = "";
        }
        resetGesture = true;
    }

    /**
     * Gets exactly the same handling as a forgotten gesture.
     */
    private void doGesErrorMany() {
        doGesForgetGes();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_ADD_SERVER && resultCode == RES_ADD_OK) {
            tmpServerName = data.getStringExtra("server");
        }
    }
}
