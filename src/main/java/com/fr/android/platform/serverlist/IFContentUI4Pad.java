/*
 * Builds the tablet login screen: a centred box with the server list on the left, the login form
 * on the right and a thin divider between them, plus an optional VPN row added directly to this
 * outer layout. Picking a server in the list fills the form. The login button checks the input,
 * loads the stored server record, starts the login with loginHandler4Pad, and saves the user info
 * and the save-password choice. The handler acts on the result code. While the view is attached, a
 * background thread polls for the VPN plugin and shows the VPN row through a second handler once
 * the plugin appears.
 */
package com.fr.android.platform.serverlist;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Pad;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.login.IFLoginUI4Pad;
import com.fr.android.platform.login.IFVPNPage4Pad;
import com.fr.android.platform.login.gesturelock.IFGestureLockActivity;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFPermissionUtils;
import com.fr.android.utils.IFSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFContentUI4Pad extends RelativeLayout {

    /**
     * PADDING is in dp and is used for the side margins and the label padding; SIZE is the text
     * size of the VPN label.
     */
    public static final int PADDING = 30;
    public static final int SIZE = 20;


    private Context context;
    private IFSimpleEditAdapter4Pad adapter;
    /**
     * Holds only real servers, in the same order as the first rows of the adapter; the padding
     * rows after them have indexes at or past its size, so the index checks below ignore them.
     */
    private List<IFLoginInfo> serverData;
    private String sureDeleteServer;
    private String continueStr;
    private String cancelStr;
    private String notice;
    /**
     * Set by setRelogin: login then calls loginNotInitMainMenu, and a result of 0 broadcasts
     * off_line_change and finishes the hosting Activity.
     */
    private boolean relogin;

    private RelativeLayout finalRelayout;
    private IFLoginUI4Pad rightRelayout;
    private IFServerUI4Pad leftRelayout;
    private TextView centerLine;

    private EditText username;
    private EditText password;
    private TextView login;
    /**
     * When true, a result of 0 first opens the gesture lock screen so a new gesture can be set.
     */
    private boolean resetGesture = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so
     * handleMessage runs there. The first step restores the normal button background for every
     * result, undoing the pressed look set in the click listener.
     */
    private Handler loginHandler4Pad = new Handler() {
        public void handleMessage(Message msg) {
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
            if (msg.what == 0) {
                if (resetGesture){//重置新手势
                    // The setGesture and changeConfig extras are passed to the gesture screen,
                    // which starts before the online manager is set up.
                    Intent intent = new Intent();
                    intent.setClass(getContext(), IFGestureLockActivity.class);
                    intent.putExtra("setGesture", true);
                    intent.putExtra("changeConfig", true);
                    getContext().startActivity(intent);
                }
                // The online manager is set up with the auto-login flag of the shared login info.
                IFOnlineManager.initManager(getContext(), IFLoginInfo.getInstance(getContext()).isAutoLogin());
                if (relogin) {
                    //更换账号 finish
                    IFBroadCastManager.sendBroadCast(getContext(), "off_line_change");
                    // A context that is not an Activity throws on the cast; the catch logs it and
                    // leaves the screen open.
                    try {
                        ((Activity) getContext()).finish();
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            } else if (msg.what == 5 && !IFAppConfig.isOffLine) {
                //可以离线登录 但是没有切换在线离线
                IFOnlineManager.showOfflineOperation(context, new CallBackListener() {
                    @Override
                    public void callBack() {
                        // Result 5 while online lets the user switch to offline operation;
                        // confirming repeats the whole button flow through performLogin.
                        performLogin();
                    }
                });
            } else {
                // Any other result, including 5 while already offline, shows the error text that
                // IFLoginInfo builds from the message.
                IFUIMessager.info(context, IFLoginInfo.getLoginErrorInfo(msg, getContext()));
            }
        }

    };

    public IFContentUI4Pad(Context context, List<IFLoginInfo> serverData) {
        super(context);
        this.context = context;
        this.serverData = serverData;
        setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_pad_background_2x));
        // Order matters: the plugin lookup runs before initLayout so addVpnInfo can hide the row
        // when no plugin was found yet, and the layout must exist before initAdapter and the
        // listeners below, which use leftRelayout and rightRelayout.
        initVpnPlugin();
        initStrings();
        initLayout();
        initAdapter();
        //登录监听事件
        rightRelayout.setOnLoginClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed look is set at once; the two failing branches below undo it, and the
                // handler undoes it after a login attempt.
                rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_press));
                String userName = username.getText().toString();
                String passWord = password.getText().toString();
                // The missing-server check comes first, so a user with no server selected sees
                // that message even when the fields are empty.
                if (IFStringUtils.isEmpty(rightRelayout.getServerId())) {
                    rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
                    String chooseOneServer = IFResourceUtil.getStringById(R.string.fr_choose_one_server);
                    IFUIMessager.info(context, chooseOneServer);
                } else if (!IFStringUtils.isEmpty(userName) && !IFStringUtils.isEmpty(passWord)) {
                    // The server record is read fresh from the database by id, and the typed
                    // credentials and auto-login choice are set on it.
                    IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(context, rightRelayout.getServerId());
                    loginInfo.setUsername(userName);
                    loginInfo.setPassword(passWord);
                    loginInfo.setAutoLogin(rightRelayout.isAutoLogin());
                    if (relogin) { //登陆操作
                        loginInfo.loginNotInitMainMenu(context, loginHandler4Pad);
                    } else {
                        loginInfo.login(context, loginHandler4Pad);
                    }
                    //将信息存放在数据库中
                    IFDatabaseDealer.insertUserInfo(context, loginInfo);
                    //将密码的配置写在配置文件中
                    IFSharedPreferencesHelper.writePasswordConfig(getContext(), "save_password", rightRelayout.isSavePassword());
                } else {
                    rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
                    String enterUsernamePassword = IFResourceUtil.getStringById(R.string.fr_enter_username_password);
                    IFUIMessager.info(context, enterUsernamePassword);
                }
            }
        });

        leftRelayout.setOnAddClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IFAddServer4Pad.class);
                // The hosting Activity receives the result under request code 999; the cast
                // requires context to be an Activity.
                intent.putExtra("addFlag", true);
                ((Activity) context).startActivityForResult(intent, 999);
            }
        });
    }

    /**
     * Added to this view, outside the centred box; it stays hidden until a VPN plugin is known.
     */
    private LinearLayout vpnLayout;

    private void initVpnPlugin() {
        // A single lookup runs at once; if it fails, the polling thread keeps trying.
        vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
        if (vpnPlugin == null) {
            getVpnPlugin();
        }
    }

    /**
     * Identity of the current polling thread. Setting it to null or to a new thread makes a
     * running loop stop at its next check; volatile makes the change visible to that thread.
     */
    private volatile Thread vpnPollThread;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts polling after the view is attached again, because detaching cleared the thread;
        // skipped once the plugin is known or while a poller runs.
        if (vpnPlugin == null && vpnPollThread == null) {
            getVpnPlugin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The poller is not interrupted; it sees the null and exits after its current sleep.
        vpnPollThread = null;
        super.onDetachedFromWindow();
    }

    /**
     * Polls every 200 ms until the plugin is found or this view leaves the window. Once found, the
     * handler shows the row on the UI thread, because views must not be touched from this thread.
     */
    private void getVpnPlugin() {
        vpnPollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop stops when the plugin is found or when this thread is no longer the
                // registered poller.
                while (vpnPlugin == null && vpnPollThread == Thread.currentThread()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop continues while its condition
                        // holds.
                        e.printStackTrace();
                    }
                    vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
                }
                // Still null here means polling stopped because the view was detached, so the row
                // stays hidden.
                if (vpnPlugin != null) {
                    getVpnPluginHandler.sendEmptyMessage(0);
                }
            }
        });
        vpnPollThread.start();
    }

    /**
     * Bound to the constructing thread like the login handler; only message 0 is handled, and it
     * shows the row.
     */
    private Handler getVpnPluginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                vpnLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private TextView vpnStatus;

    /**
     * Loaded once for the delete confirmation dialog.
     */
    private void initStrings() {
        cancelStr = IFResourceUtil.getStringById(R.string.fr_cancel);
        continueStr = IFResourceUtil.getStringById(R.string.fr_continue);
        sureDeleteServer = IFResourceUtil.getStringById(R.string.fr_sure_delete_server);
        notice = IFResourceUtil.getStringById(R.string.fr_notice);

    }

    private void initLayout() {
        //构建层
        finalRelayout = new RelativeLayout(context);
        // A fixed 759 by 240 dp box, centred in this view.
        LayoutParams finalParams = new LayoutParams(IFHelper.dip2px(context, 759.0F), IFHelper.dip2px(context, 240.0F));
        finalParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        finalRelayout.setLayoutParams(finalParams);


        rightRelayout = new IFLoginUI4Pad(context);
        LayoutParams rightParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Each side keeps PADDING dp of space next to the divider.
        rightParams.setMargins(IFHelper.dip2px(context, PADDING), 0, 0, 0);
        // Refers to the divider id, which is set below before the views are added; the rule is
        // resolved among the siblings in finalRelayout.
        rightParams.addRule(RelativeLayout.RIGHT_OF, R.id.fr_content_ui_center_line);
        rightRelayout.setLayoutParams(rightParams);

        leftRelayout = new IFServerUI4Pad(context);
        LayoutParams leftParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        leftParams.setMargins(0, 0, IFHelper.dip2px(context, PADDING), 0);
        leftParams.addRule(RelativeLayout.LEFT_OF, R.id.fr_content_ui_center_line);
        leftRelayout.setLayoutParams(leftParams);

        //增加vpn信息
        addVpnInfo();


        centerLine = new TextView(context);
        LayoutParams lineParams = new LayoutParams(IFHelper.dip2px(context, 2), LayoutParams.MATCH_PARENT);
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        centerLine.setLayoutParams(lineParams);
        centerLine.setBackgroundColor(IFUIConstants.CENTER_LINE_BACKGROUND);
        // This id must match the RIGHT_OF and LEFT_OF rules above, or the two sides will not be
        // placed around the line.
        centerLine.setId(R.id.fr_content_ui_center_line);
        //添加左右两部分及中间的分隔线
        finalRelayout.addView(leftRelayout);
        // Left side, divider and right side go into the box; the box is then added to this view
        // after the VPN row.
        finalRelayout.addView(centerLine);
        finalRelayout.addView(rightRelayout);
        addView(finalRelayout);

        //获取输入框和登录按钮
        username = rightRelayout.getUsername();
        password = rightRelayout.getPassword();
        // Cached so the handler, the click listener and the list selection can change the form
        // directly.
        login = rightRelayout.getLogin();


    }

    private void addVpnInfo() {
        Context context = getContext();
        vpnLayout = new LinearLayout(context);
        // A full-width row 50 dp tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50));
        vpnLayout.setLayoutParams(layoutParams);
        vpnLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setTextSize(SIZE);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(IFHelper.dip2px(context, PADDING), 0, 0, 0);
        String sangforVpn = IFResourceUtil.getStringById(R.string.fr_sangfor_vpn);
        // The two trailing spaces separate the label from the status text that
        // setVpnStatusHintType fills in.
        textView.setText(sangforVpn + "  ");

        vpnStatus = new TextView(context);
        vpnStatus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        vpnStatus.setTextSize(17);
        vpnLayout.addView(textView);
        vpnLayout.addView(vpnStatus);
        addView(vpnLayout);
        // Hidden when the synchronous lookup failed; getVpnPluginHandler shows it once polling
        // finds the plugin.
        if (vpnPlugin == null) {
            vpnLayout.setVisibility(View.GONE);
        }

        vpnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for all five permissions with request code 2; only success opens the VPN
                // page.
                IFPermissionUtils.with(getContext()).permission(
                        Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).request(2, new IFPermissionUtils.OnPermissionRequestHandler() {
                    @Override
                    public void success() {
                        Intent intent = new Intent();
                        intent.setClass(context, IFVPNPage4Pad.class);
                        // The cast requires an Activity; the zero arguments turn off the
                        // transition animation.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    }

                    // A denial is ignored; nothing is shown to the user.
                    @Override
                    public void failure(List<String> permissionDenied) {

                    }
                });

            }
        });
    }

    private void initAdapter() {
        // The adapter gets the padded row list; its click and delete hooks send the row index back
        // to this class.
        adapter = new IFSimpleEditAdapter4Pad(context, initServerData(serverData)) {
            @Override
            protected void onClickView(int position) {
                clickItemView(position);
            }

            @Override
            protected void onDelete(final int position) {
                // Indexes past the real servers belong to padding rows, so clicks or deletes on
                // them do nothing.
                if (position >= 0 && position < serverData.size()) {
                    // The id is read before the dialog opens, so the database delete uses the
                    // server that was tapped.
                    final String deleteId = serverData.get(position).getServerId();
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The adapter and serverData drop the same index, which keeps their
                            // real rows aligned.
                            adapter.deleteItem(position);
                            serverData.remove(position);
                            // With 4 rows, deleting one leaves 3, so an empty row is requested at
                            // that position to keep the grid at 4; with 6 rows nothing is added.
                            if (adapter.getCount() < 4) {
                                adapter.addEmptyItem(position);
                            }
                            // The database row is removed after both in-memory lists.
                            IFDatabaseDealer.deleteServerInfo(context, deleteId);
                            dialog.dismiss();
                            // Editing state is switched only on confirm; Cancel just closes the
                            // dialog.
                            adapter.changeEditingState();
                        }
                    };
                    DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    new AlertDialog.Builder(context)
                            .setTitle(notice).setMessage(sureDeleteServer)
                            .setPositiveButton(continueStr, listener).setNegativeButton(cancelStr, cancel)
                            .create().show();
                }
            }
        };
        leftRelayout.getServerList().setAdapter(adapter);

    }

    private void clickItemView(int position) {
        if (position >= 0 && position < serverData.size()) {
            // Marks the row as selected and redraws the list to show it.
            adapter.selectIndex = position;
            adapter.notifyDataSetChanged();
            IFLoginInfo server = serverData.get(position);
            if (server != null) {
                username.setText(server.getUsername());
                rightRelayout.setServerId(server.getServerId());
                // Demo and fixed servers lock both fields and always fill the stored password.
                if (server.isDemoNow() || server.isConstantServer()) {
                    username.setEnabled(false);
                    password.setEnabled(false);
                    password.setText(server.getPassword());
                } else {
                    username.setEnabled(true);
                    password.setEnabled(true);
                    // For other servers, the saved password is shown only when the save_password
                    // preference is on; otherwise the field is cleared.
                    if (IFSharedPreferencesHelper.getSavePasswordConfig(getContext(), "save_password")) {
                        password.setText(server.getPassword());
                    } else {
                        password.setText("");
                    }
                }
            }
        }
    }

    /**
     * Turns each server into a map keyed id, name, url, username and password; for example, 1
     * server gives 1 filled map and 3 empty ones, and 6 servers give 6 maps and no padding.
     */
    private List<Map<String, Object>> initServerData(List<IFLoginInfo> serverList) {
        List<Map<String, Object>> data;
        // A null list gives an empty list with no padding rows.
        if (serverList == null) {
            data = new ArrayList<Map<String, Object>>();
        } else {
            Map<String, Object> map;
            data = new ArrayList<Map<String, Object>>();
            for (IFLoginInfo server : serverList) {
                map = new HashMap<String, Object>();
                map.put("id", server.getServerId());
                map.put("name", server.getServerName());
                map.put("url", server.getServerUrl());
                map.put("username", server.getUsername());
                map.put("password", server.getPassword());
                data.add(map);
            }
            //数满一排
            while (data.size() < 4) {
                // Empty maps pad the list to one full row of 4.
                map = new HashMap<String, Object>();
                data.add(map);
            }
        }
        return data;
    }


    /**
     * 设置当前登录的服务器
     *
     * @param serverName
     */
    public void setSelectedServer(String serverName) {
        if (adapter != null) {
            // Reloads the list from the database and refreshes the adapter from the same list, so
            // their indexes stay aligned.
            serverData = IFDatabaseDealer.getServerList(getContext());
            adapter.refreshData(initServerData(serverData));//刷新适配器的数据
            IFLoginInfo server = null;
            for (int i = 0; i < serverData.size(); i++) {
                // The first server whose name matches wins; if none matches, selectIndex keeps its
                // old value and the form is not changed.
                if (IFComparatorUtils.equals(serverData.get(i).getServerName(), serverName)) {
                    server = serverData.get(i);
                    adapter.selectIndex = i;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            if (server != null) {
                username.setText(server.getUsername());
                // Unlike clickItemView, this leaves the fields' enabled state alone and does not
                // clear the password when it is not filled.
                if (IFSharedPreferencesHelper.getSavePasswordConfig(getContext(), "save_password")
                        || server.isDemoNow() || server.isConstantServer()) {
                    password.setText(server.getPassword());
                }
                rightRelayout.setServerId(server.getServerId());
            }
        }
    }

    public void clearUserName() {
        if (rightRelayout != null && rightRelayout.getUsername() != null) {
            rightRelayout.getUsername().setText("");
        }
    }

    public void clearPassword() {
        if (password != null) {
            password.setText("");
        }
    }

    public void setAutoLogin(boolean isChexked) {
        if (rightRelayout != null) {
            rightRelayout.setAutoLogin(isChexked);
        }
    }

    public void setSavePass(boolean isSavePass) {
        if (rightRelayout != null) {
            rightRelayout.setSavePassword(isSavePass);
        }
    }

    public void setRelogin(boolean relogin) {
        this.relogin = relogin;
    }

    /**
     * 是否要刷新手势
     *
     * @param resetGesture
     */
    public void setResetGesture(boolean resetGesture) {
        this.resetGesture = resetGesture;
    }

    private IFVPNPlugin vpnPlugin;

    public void setVpnStatusHintType(boolean isCurrentLoggedIn) {
        if (vpnPlugin != null && vpnStatus != null) {
            // The status comes from asking the plugin, not from the argument; both texts start
            // with a space.
            if (vpnPlugin.isCurrentLoggedIn(getContext())) {
                String connected = IFResourceUtil.getStringById(R.string.fr_connected);
                vpnStatus.setText(" " + connected);
                vpnStatus.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            } else {
                String unconnected = IFResourceUtil.getStringById(R.string.fr_unconnected);
                vpnStatus.setText(" " + unconnected);
                // Grey is used for the disconnected state.
                vpnStatus.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    public void performLogin() {
        if (rightRelayout != null && rightRelayout.getLogin() != null) {
            // Runs the button's click listener, so the same checks and login flow run as for a
            // user tap.
            rightRelayout.getLogin().performClick();
        }
    }
}
