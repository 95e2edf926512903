/*
 * Lists the servers stored in the local database and, when one is chosen, builds a full-screen
 * popup login form for it. onCreate loads the server list into row maps for the adapter. A row
 * tap, the intent's "server" extra, or a name returned from the add/edit screen then leads to
 * showWindow. showWindow inflates a new form, fills it from the stored record, wires its edit,
 * login, delete and back buttons, and shows it one second later through popupHandler. A login
 * click passes the entered credentials to IFLoginInfo, and loginHandler4Phone reacts to the result
 * code it receives. Widget fields, serverId and server are overwritten by each showWindow call, so
 * they refer to the most recently built form.
 */
package com.fr.android.platform.serverlist;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Phone;
import com.fr.android.platform.common.IFDialogListActivity;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.index.IFSimpleEditAdapter;
import com.fr.android.platform.login.IFVPNPage;
import com.fr.android.platform.login.gesturelock.IFGestureLockActivity;
import com.fr.android.platform.ui.IFRectCheckbox;
import com.fr.android.platform.ui.IFSingleTabListener;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFFingerGesture;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFPermissionUtils;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.utils.IFUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页面
 */
public class IFServerPage extends IFDialogListActivity implements View.OnTouchListener {

    /**
     * Milliseconds between building the popup and showing it, so one second.
     */
    private static final long DELAY_TIME = 1000;

    /**
     * One map per server with "name" and "url" keys, in serverList order, so a row position
     * indexes both lists alike.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

    private IFSimpleEditAdapter adapter;
    private EditText userName;
    private EditText passWord;
    private TextView login;
    private TextView serverMsg;
    private TextView delete;
    private ImageView edit;
    private TextView vpnStatus;
    private View vpnInfo;
    private IFRectCheckbox autoLogin;
    private IFRectCheckbox savePassword;
    private PopupWindow popupWindow;
    /**
     * Server records as read from the database by initServerData.
     */
    private List<IFLoginInfo> serverList;
    /**
     * Full record of the server in the current popup, reloaded by serverId in initWidgets and read
     * by the edit button.
     */
    private IFLoginInfo server;
    private IFFingerGesture fingerGesture = new IFFingerGesture();
    /**
     * Name of a server to open when the page resumes; empty means none. Only the popup's back
     * button resets it to empty.
     */
    protected String tmpServerName = "";
    /**
     * Set by the forget-gesture path so that a successful login opens the gesture setup screen.
     */
    private boolean resetGesture = false;
    private String serverId;
    /**
     * Taken from the intent. When true, login uses loginNotInitMainMenu, and success broadcasts
     * off_line_change and finishes the page.
     */
    private boolean relogin;
    private View backButton;
    /**
     * Volatile because the polling thread writes it while the main thread reads it.
     */
    private volatile IFVPNPlugin vpnPlugin;
    private View popupParent;
    /**
     * Set in onDestroy and checked by the polling thread so that it stops.
     */
    private volatile boolean destroyed = false;

    /**
     * Every outcome first resets the login button from its pressed look. Code 0 is success: the
     * popup closes, gesture setup may start, and the online manager starts with the auto-login
     * flag. Code 5 while not offline offers offline operation. Any other code, including 5 when
     * already offline, shows the text from getLoginErrorInfo.
     */
    private Handler loginHandler4Phone = new Handler() {
        public void handleMessage(Message msg) {
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
            if (msg.what == 0) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (resetGesture) {
                    Intent intent = new Intent();
                    intent.setClass(IFServerPage.this, IFGestureLockActivity.class);
                    intent.putExtra("setGesture", true);
                    intent.putExtra("changeConfig", true);
                    startActivity(intent);
                }
                IFOnlineManager.initManager(IFServerPage.this, IFLoginInfo.getInstance(IFServerPage.this).isAutoLogin());

                if (relogin) {
                    IFBroadCastManager.sendBroadCast(IFServerPage.this,"off_line_change");
                    finish();
                }
            } else if (msg.what == 5 && !IFAppConfig.isOffLine) {
                IFOnlineManager.showOfflineOperation(IFServerPage.this, new CallBackListener() {
                    @Override
                    public void callBack() {
                        // Retries by clicking login again, which rereads the username and password
                        // fields.
                        login.performClick();
                    }
                });
            } else {
                IFUIMessager.info(IFServerPage.this, IFLoginInfo.getLoginErrorInfo(msg, IFServerPage.this));
            }
        }
    };

    /**
     * The message arrives a second after it is sent, so the page may be finishing or the popup may
     * be gone by then, hence the checks.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 延迟显示登录弹窗
                    if (!isFinishing() && popupParent != null && popupWindow != null) {
                        popupWindow.showAsDropDown(popupParent, 0, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main thread. The polling thread sends 0 once the plugin is found, and that
     * reveals the VPN row.
     */
    private Handler getVpnPluginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                vpnInfo.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler only processes messages after onCreate returns on the main thread, so
        // vpnInfo is assigned before any plugin-found message touches it.
        initVpnPlugin();
        setContentView(R.layout.fr_server);
        // Must run before the adapter is built, because the adapter wraps this same list. Later
        // refills change the list in place, so notifyDataSetChanged is enough.
        initServerData();
        adapter = new IFSimpleEditAdapter(this, data) {
            @Override
            protected void onClickView(int position) {
                showWindow(position);
            }

            @Override
            protected boolean isTouchEventForbidden(int position) {
                // Touch is blocked on the last server's row; with three servers, position 2 is
                // excluded.
                return position == serverList.size() - 1;
            }
        };
        setListAdapter(adapter);
        View server_layout = findViewById(R.id.server_layout);
        // onTouch consumes every touch on this layout and records coordinates only for
        // three-finger events.
        server_layout.setOnTouchListener(this);

        vpnInfo = findViewById(R.id.fr_vpn_layout);
        // Hidden only while the plugin is missing; the polling thread can still reveal the row
        // later.
        if (vpnPlugin == null && vpnInfo != null) {
            vpnInfo.setVisibility(View.GONE);
        }

        initVPNView();
        ImageView addServerBtn = (ImageView) findViewById(R.id.add_new_server_btn);

        addServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IFServerPage.this, IFAddServer4Phone.class);
                intent.putExtra("addFlag", true);
                // Request code 999 is shared with the edit button. onActivityResult opens the
                // server named in the result when the result code is 1.
                startActivityForResult(intent, 999);
            }
        });
        // When asked to, offers offline operation at once. The callback clicks login, which exists
        // only after a popup form has been built, hence the null check in it.
        boolean showOfflineOperation = getIntent().getBooleanExtra("showOfflineOperation", false);
        if (showOfflineOperation) {
            IFOnlineManager.showOfflineOperation(this, new CallBackListener() {
                @Override
                public void callBack() {
                    if (login != null) {
                        login.performClick();
                    }
                }
            });
        }
        // Runs last so that the list and adapter already exist when the popup for the intent's
        // server is built.
        editCurrentServer();
    }

    /**
     * Looks the plugin up once on the main thread and falls back to background polling only when
     * it is not yet registered.
     */
    private void initVpnPlugin() {
        vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
        if (vpnPlugin == null) {
            getVpnPlugin();
        }
    }

    /**
     * Polls every 200 ms on a background thread until the plugin is registered or the page is
     * destroyed. An interrupt is
     * only logged and the loop goes on. The UI change is posted to the main thread through the
     * handler.
     */
    private void getVpnPlugin() {
        new Thread(new Runnable() {
            public void run() {
                while (vpnPlugin == null && !destroyed) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
                }
                // The destroyed check stops a message from being posted when the loop ended
                // because the page was torn down.
                if (vpnPlugin != null && !destroyed) {
                    getVpnPluginHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    /**
     * A click on the VPN row requests five permissions with request code 2. On success it opens
     * the VPN page with no transition animation; a denial does nothing.
     */
    private void initVPNView() {
        vpnStatus = (TextView) findViewById(R.id.fr_vpn_status);
        if (vpnInfo != null) {
            vpnInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IFPermissionUtils.with(IFServerPage.this).permission(Manifest.permission.INTERNET,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .request(2, new IFPermissionUtils.OnPermissionRequestHandler() {

                                @Override
                                public void success() {
                                    Intent intent = new Intent();
                                    intent.setClass(IFServerPage.this, IFVPNPage.class);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                }

                                @Override
                                public void failure(List<String> permissionDenied) {

                                }
                            });
                }
            });
        }
    }

    /**
     * 切换服务器时编辑当前服务器
     */
    protected void editCurrentServer() {
        // Does nothing when the intent names no server. Otherwise it opens that server's popup
        // first, because that call creates the widgets and checkboxes adjusted below. It then
        // applies any gesture result. Without one, auto login is checked only while its expiry
        // time has not passed, and remember-password follows the preference.
        Intent intent = getIntent();
        relogin = intent.getBooleanExtra("relogin", false);
        String currentServer = intent.getStringExtra("server");
        if (!IFStringUtils.isEmpty(currentServer)) {
            // An unknown name gives index 0, so the first server's form opens.
            int index = findCurrentServerIndex(currentServer);
            showWindow(index);

            resetGesture = false;
            // Any gesType other than the switch-user and forget-gesture constants is handled as
            // too many gesture errors.
            if (intent.hasExtra("gesType")) {
                int gesType = intent.getIntExtra("gesType", 1);
                if (IFConstants.GESTURE_RESULT_SWITCH_USER == gesType) {
                    doGesSwitchUser();
                } else if (IFConstants.GESTURE_RESULT_FORGET_GESTURE == gesType) {
                    doGesForgetGes();
                } else {
                    doGesErrorMany();
                }
            } else {
                if (autoLogin != null) {
                    autoLogin.setChecked(!IFUtils.isExpired(IFLoginInfo.getInstance(this).getAutoLoginExpireTime()));
                }

                //初始化保存密码按钮
                if (savePassword != null) {
                    savePassword.setChecked(IFSharedPreferencesHelper.getSavePasswordConfig(this, "save_password"));
                    boolean checkedId = savePassword.isChecked();
                    // An unchecked remember box clears the prefilled password, except for the demo
                    // server, whose fields stay filled.
                    if (!checkedId && !IFLoginInfo.getInstance(this).isDemoNow() && passWord != null) {
                        passWord.setText("");
                    }
                }
            }
        }
    }

    /**
     * Turns auto login off and, unless the demo server is active, clears both the stored and the
     * shown username and password. It then saves the record and unchecks both boxes.
     */
    private void doGesSwitchUser() {
        IFLoginInfo.getInstance(this).setAutoLogin(false);
        if (userName != null && !IFLoginInfo.getInstance(this).isDemoNow()) {
            IFLoginInfo.getInstance(this).setUsername("");
            userName.setText("");
        }
        if (passWord != null && !IFLoginInfo.getInstance(this).isDemoNow()) {
            IFLoginInfo.getInstance(this).setPassword("");
            passWord.setText("");
        }
        IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(this));
        if (autoLogin != null) {
            autoLogin.setChecked(false);
        }
        if (savePassword != null) {
            savePassword.setChecked(false);
        }
    }

    /**
     * Writes save_password as false and disables auto login in the stored record, yet checks both
     * boxes on screen. The click handler writes the box state back to the preference at login
     * time. The shown password is cleared unless the server is the demo.
     */
    private void doGesForgetGes() {
        IFSharedPreferencesHelper.writePasswordConfig(this, "save_password", false);
        IFLoginInfo.getInstance(this).setAutoLogin(false);
        IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(this));
        if (autoLogin != null) {
            autoLogin.setChecked(true);
        }
        if (savePassword != null) {
            savePassword.setChecked(true);
        }
        if (passWord != null && !IFLoginInfo.getInstance(this).isDemoNow()) {
            passWord.setText("");
        }
        resetGesture = true;
    }

    /**
     * Too many gesture errors are handled the same way as a forgotten gesture.
     */
    private void doGesErrorMany() {
        doGesForgetGes();
    }

    /**
     * Returns the first row whose map holds serverName as any value, name or url. With rows
     * {A,u1},{B,u2}, "B" gives 1, while "C" or an empty list gives 0.
     */
    protected int findCurrentServerIndex(String serverName) {
        int index = 0;
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Map<String, Object> map = data.get(i);
                if (map.containsValue(serverName)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 登录界面
     * @param position
     */
    private void showWindow(final int position) {
        // Each call builds a fresh form, and initWidgets points the widget fields at it. The edit
        // and login listeners set here therefore act on this form. Edit opens the add-server
        // screen prefilled with the loaded server's name, id and url.
        final View parent = getListView();
        RelativeLayout mRelativeLayout = new RelativeLayout(this);

        LayoutInflater inflater = getLayoutInflater();
        final View left = inflater.inflate(R.layout.fr_login_layout, null);
        //宽高设置
        initWidgets(position, mRelativeLayout, left);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IFServerPage.this, IFAddServer4Phone.class);
                intent.putExtra("name", server.getServerName());
                intent.putExtra("id", server.getServerId());
                intent.putExtra("url", server.getServerUrl());
                startActivityForResult(intent, 999);
                overridePendingTransition(R.anim.fr_slide_right_in, R.anim.fr_slide_left_out);
            }
        });

        setOnLoginListener();

        createPopupWindow(parent, mRelativeLayout, left, position);
    }

    /**
     * Both fields must be non-empty. A fresh record is loaded by serverId and given the
     * credentials and auto-login choice, then one of two login variants runs with
     * loginHandler4Phone. An exception is logged and sent to the handler as code 5, which offers
     * offline mode. The early return then skips saving.
     */
    private void setOnLoginListener() {
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_press));
                String name = userName.getText().toString();
                String password = passWord.getText().toString();
                if (!IFStringUtils.isEmpty(name) && !IFStringUtils.isEmpty(password)) {
                    IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(IFServerPage.this, serverId);
                    try {
                        loginInfo.setUsername(name);
                        loginInfo.setPassword(password);
                        loginInfo.setAutoLogin(autoLogin.isChecked());
                        if (relogin) {
                            loginInfo.loginNotInitMainMenu(IFServerPage.this, loginHandler4Phone);
                        } else {
                            loginInfo.login(IFServerPage.this, loginHandler4Phone);
                        }
                    } catch (Exception e) {
                        IFLogger.error("error in login " + e.getMessage());
                        loginHandler4Phone.sendEmptyMessage(5);
                        return;
                    }
                    // The save_password choice is written at click time, before the login result
                    // arrives.
                    IFDatabaseDealer.insertUserInfo(IFServerPage.this, loginInfo);
                    IFSharedPreferencesHelper.writePasswordConfig(IFServerPage.this,
                            "save_password", savePassword.isChecked());
                } else {
                    String usernamePasswordRequired = IFResourceUtil.getStringById(R.string.fr_username_password_required);
                    IFUIMessager.info(IFServerPage.this, usernamePasswordRequired);
                    // No handler message follows on this path, so the button look is reset here.
                    login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
                }
            }
        });

    }

    /**
     * getIdentifier returns 0 when the system dimension is not found, so the height stays 0 in
     * that case and when resources are null.
     */
    public int getStatusBarHeight() {
        int result = 0;
        if (getResources() != null) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Demo and constant servers lose their edit and delete buttons. The popup is full screen,
     * focusable, and has a transparent background. Back closes it and clears tmpServerName so the
     * next resume does not reopen it.
     */
    private void createPopupWindow(View parent, RelativeLayout mRelativeLayout,
                                   View left, final int position) {
        // Closes the previous popup so that only the newest form stays open; showWindow can run on
        // every resume.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (serverList != null && position < serverList.size()) {
            IFLoginInfo loginInfo = serverList.get(position);
            if (loginInfo != null && (loginInfo.isDemoNow() || loginInfo.isConstantServer())) {
                edit.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            }
        }


        popupWindow = new PopupWindow(mRelativeLayout, RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT, true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                tmpServerName = "";
            }
        });

        popupWindow.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        // 设置弹出窗体显示时的动画
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);

        popupParent = findViewById(R.id.pop_window_placeholder);
        // Showing is deferred through popupHandler instead of being done here. The placeholder is
        // looked up again each time because the handler reads popupParent later.
        popupHandler.sendEmptyMessageDelayed(0, DELAY_TIME);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete acts on this form's position and on the popup that was current when the
                // listener was set.
                deleteItem(position, popupWindow);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 from the add/edit screen must carry an Intent with the "server" extra. Android
        // runs onResume after this, so editNewServer builds the popup a second time and the first
        // one is dismissed. For other request codes, a cancelled result finishes this page.
        if (requestCode == 999) {
            switch (resultCode) {
                case 1:
                    tmpServerName = data.getStringExtra("server");
                    editNewServer();
                    break;
                default:
                    break;
            }
        } else {
            switch (resultCode) {
                case RESULT_CANCELED:
                    finish();
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to IFPermissionUtils is what delivers the success and failure callbacks of
        // the request made in initVPNView.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IFPermissionUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Logs the VPN plugin out before normal back handling closes the page.
        if (vpnPlugin != null) {
            vpnPlugin.doLogout();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Set before clearing the handler so the polling thread stops and a late plugin-found
        // message is never handled after destroy.
        destroyed = true;
        getVpnPluginHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Rereads servers from the database and refills the shared list in place, keeping each row
     * position aligned with serverList.
     */
    private void initServerData() {
        serverList = IFDatabaseDealer.getServerList(this);
        data.clear();
        for (IFLoginInfo server : serverList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", server.getServerName());
            map.put("url", server.getServerUrl());
            data.add(map);
        }
    }

    /**
     * Wraps the inflated form in a full-size transparent layout and binds the widget fields. For a
     * valid position it sets serverId, reloads server, and shows the name and username. The
     * password is shown only when save_password is on or the server is demo or constant; those
     * servers also get locked fields. An out-of-range position leaves the fields empty and keeps
     * serverId and server from before.
     */
    private void initWidgets(final int position, RelativeLayout mRelativeLayout, View left) {
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        mRelativeLayout.setLayoutParams(params1);
        mRelativeLayout.setBackgroundDrawable(IFResourceUtil.getDrawableByColorId(R.color.transparent));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        left.setLayoutParams(params);
        mRelativeLayout.addView(left);
        serverMsg = (TextView)left.findViewById(R.id.server_msg);
        backButton = left.findViewById(R.id.fr_login_back);
        edit = (ImageView) left.findViewById(R.id.server_edit);
        userName = (EditText) left.findViewById(R.id.login_username);
        passWord = (EditText) left.findViewById(R.id.login_password);
        login = (TextView) left.findViewById(R.id.login_submit);
        delete = (TextView) left.findViewById(R.id.server_delete);
        //初始化控件上的内容
        if (position < serverList.size()) {
            IFLoginInfo loginInfo = serverList.get(position);
            serverId = loginInfo.getServerId();
            server = IFDatabaseDealer.getServerInfo(this, serverId);
            if (loginInfo.isDemoNow() || loginInfo.isConstantServer()) {
                delete.setVisibility(View.GONE);
            } else {
                delete.setVisibility(View.VISIBLE);
            }
            serverMsg.setText(loginInfo.getServerName());
            userName.setText(server.getUsername());
            if (IFSharedPreferencesHelper.getSavePasswordConfig(this, "save_password") ||
                    loginInfo.isDemoNow() || loginInfo.isConstantServer()) {
                passWord.setText(server.getPassword());
            }
            if (loginInfo.isDemoNow() || loginInfo.isConstantServer()) {
                userName.setEnabled(false);
                passWord.setEnabled(false);
            }
        }

        // The checkboxes are built last, from the same inflated form.
        initCheckbox(left);
    }

    // 初始化记住密码与自动登录选项
    private void initCheckbox(View left) {
        // Keeps the rule that auto login implies remembering the password. Unchecking remember
        // unchecks auto login, and checking auto login checks remember; each check also records a
        // monitor event.
        String rememberPassword = IFResourceUtil.getStringById(R.string.fr_remember_password);
        String autoLoginStr = IFResourceUtil.getStringById(R.string.fr_auto_login);
        savePassword = (IFRectCheckbox) left.findViewById(R.id.fr_login_save_password);
        savePassword.setText(rememberPassword);
        autoLogin = (IFRectCheckbox) left.findViewById(R.id.fr_login_auto_login);
        autoLogin.setText(autoLoginStr);

        savePassword.setChecked(IFSharedPreferencesHelper.getSavePasswordConfig(this, "save_password"));
        savePassword.setSingleTabListener(new IFSingleTabListener() {
            @Override
            public void singleTab() {
                if(!savePassword.isChecked()) {
                    autoLogin.setChecked(false);
                }else {
                    IFMonitor.getInstance().addMonitor("Rememberpassword", "rememberpassword");
                }
            }
        });
        autoLogin.setSingleTabListener(new IFSingleTabListener() {
            @Override
            public void singleTab() {
                if(autoLogin.isChecked()) {
                    savePassword.setChecked(true);
                    IFMonitor.getInstance().addMonitor("Autologin", "autologin");
                }

            }
        });
    }

    /**
     * Also called directly after a deletion. Reloads servers, refreshes the list, and reopens any
     * pending tmpServerName popup.
     */
    protected void onResume() {
        super.onResume();
        refreshVpnStatusHint();
        initServerData();
        adapter.notifyDataSetChanged();
        editNewServer();
    }

    /**
     * Leaves the hint alone without a plugin. It shows connected in blue only when VPN use is on
     * and the plugin reports a login; otherwise it shows unconnected in grey, with a leading space
     * after the label.
     */
    private void refreshVpnStatusHint() {
        if (vpnPlugin != null) {
            String unconnected = IFResourceUtil.getStringById(R.string.fr_unconnected);
            if (IFContextManager.isUseVPN()) {
                if (vpnStatus != null) {
                    if (vpnPlugin.isCurrentLoggedIn(this)) {
                        String connected = IFResourceUtil.getStringById(R.string.fr_connected);
                        vpnStatus.setText(" "+connected);
                        vpnStatus.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
                    } else {
                        vpnStatus.setText(" "+unconnected);
                        vpnStatus.setTextColor(Color.parseColor("#999999"));
                    }
                }
            } else {
                if (vpnStatus != null) {
                    vpnStatus.setText(" "+unconnected);
                    vpnStatus.setTextColor(Color.parseColor("#999999"));
                }
            }
        }
    }

    /**
     * tmpServerName stays set until the back button clears it, so every resume reopens the same
     * server's popup.
     */
    protected void editNewServer() {
        if (!IFComparatorUtils.equals(tmpServerName, "")) {
            int index = findCurrentServerIndex(tmpServerName);
            showWindow(index);
        }

    }

    /**
     * Always returns true, consuming the event. Coordinates go to fingerGesture only when exactly
     * three pointers are down.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            // get the coord
            if (event.getPointerCount() == 3) {
                fingerGesture.setEvent(event.getX(), event.getY());
            }
            return true;
        }
    }

    // 删除
    private void deleteItem(final int position, final PopupWindow popupWindow) {
        // The id is captured now, so the dialog deletes that server even if the list is reloaded
        // before the user confirms.
        if (serverList.isEmpty() || position >= serverList.size()) {
            return;
        }
        final String deleteId = serverList.get(position).getServerId();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                adapter.deleteItem(position);
                IFDatabaseDealer.deleteServerInfo(IFServerPage.this, deleteId);
                // Reloads the list from the database after removal. A still-set tmpServerName
                // makes it open a popup again.
                onResume();
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        String cancelStr = IFResourceUtil.getStringById(R.string.fr_cancel);
        String continueStr = IFResourceUtil.getStringById(R.string.fr_continue);
        String sureDeleteServer = IFResourceUtil.getStringById(R.string.fr_sure_delete_server);
        String notice = IFResourceUtil.getStringById(R.string.fr_notice);
        new AlertDialog.Builder(this)
                .setTitle(notice)
                .setMessage(sureDeleteServer)
                .setPositiveButton(continueStr, listener)
                .setNegativeButton(cancelStr, cancel)
                .create().show();
    }

}
