/*
 * Builds the tablet login panel: a fixed-size box centred on screen with a server list on the
 * left, a 2 dp divider, and a login form on the right. The constructor builds the layout first,
 * then the adapter, then wires the login button. A click checks that a server is chosen and that
 * both fields are filled, starts the login, and stores the user info; loginHandler4Pad restores
 * the button and reports errors. The list shows only the saved server, padded with empty rows up
 * to four. Tapping a row fills the form from that saved server and locks it for demo or constant
 * servers.
 */
package com.fr.android.platform.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.serverlist.IFServerUI4Pad;
import com.fr.android.platform.serverlist.IFSimpleEditAdapter4Pad;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PAD上完整的登录界面，由一个左侧的IFServerUI4Pad加一个右侧的IFLoginUI4Pad
 */
public class IFContentUI4PadZY extends RelativeLayout {
    /**
     * Margin in dp on each side of the divider; the left list uses it as a right margin and the
     * form uses it as a left margin.
     */
    public static final int PADDING = 30;
    private RelativeLayout finalRelayout;
    private IFLoginUI4Pad rightRelayout;
    private IFServerUI4Pad leftRelayout;
    private TextView centerLine;
    private Context context;
    private IFSimpleEditAdapter4Pad adapter;
    private TextView login;
    private EditText username, password;

    /**
     * frextra is attached to every login started from this panel.
     */
    public IFContentUI4PadZY(final Context context, final Bundle frextra) {
        super(context);
        this.context = context;
        setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_pad_background_2x));
        this.initLayout();
        this.initAdapter();//由于Adapter要引用rightRelayout的方法，所以把这个初始化放在后面
        rightRelayout.setOnLoginClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed drawable is set at once; each failure branch below restores the
                // normal one, and loginHandler4Pad restores it after a login attempt.
                rightRelayout.getLogin().setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_press));
                String userName = username.getText().toString();
                String passWord = password.getText().toString();
                // The server check comes first, so a missing server is reported even when the
                // credentials are filled.
                if (IFStringUtils.isEmpty(rightRelayout.getServerId())) {
                    login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
                    IFUIMessager.info(context, IFResourceUtil.getStringById(R.string.fr_choose_one_server));
                } else if (!IFStringUtils.isEmpty(userName) && !IFStringUtils.isEmpty(passWord)) {
                    IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(context, rightRelayout.getServerId());
                    loginInfo.setUsername(userName);
                    loginInfo.setPassword(passWord);
                    loginInfo.setFrextra(frextra);
                    // insertUserInfo runs as soon as login() returns, whatever the outcome; the
                    // result is reported only through loginHandler4Pad.
                    loginInfo.login(context, loginHandler4Pad);
                    IFDatabaseDealer.insertUserInfo(context, loginInfo);
                } else {
                    login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
                    IFUIMessager.info(context, IFResourceUtil.getStringById(R.string.fr_enter_username_password));
                }
            }
        });
    }

    /**
     * 初始化左侧服务器列表、中间分隔线和右侧登录区域
     */
    private void initLayout() {
        finalRelayout = new RelativeLayout(context);
        // The whole panel is 759 by 240 dp, converted to pixels for the current screen density.
        RelativeLayout.LayoutParams finalLayoutParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 759), IFHelper.dip2px(context, 240));
        // -1 is RelativeLayout's TRUE value, used as the rule anchor.
        finalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        finalRelayout.setLayoutParams(finalLayoutParams);
        rightRelayout = new IFLoginUI4Pad(context, false);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        rightParams.setMargins(IFHelper.dip2px(context, PADDING), 0, 0, 0);
        // Both side panels ask for full width, but the LEFT_OF and RIGHT_OF rules against the
        // divider's id limit each one to its half.
        rightParams.addRule(RelativeLayout.RIGHT_OF, R.id.fr_content_ui_center_line);
        rightRelayout.setLayoutParams(rightParams);
        leftRelayout = new IFServerUI4Pad(context, false);
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        leftLayoutParams.setMargins(0, 0, IFHelper.dip2px(context, PADDING), 0);
        leftLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.fr_content_ui_center_line);
        leftRelayout.setLayoutParams(leftLayoutParams);
        centerLine = new TextView(context);
        RelativeLayout.LayoutParams centerLineLayoutParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 2), RelativeLayout.LayoutParams.FILL_PARENT);
        centerLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        centerLine.setLayoutParams(centerLineLayoutParams);
        centerLine.setBackgroundColor(IFUIConstants.CENTER_LINE_BACKGROUND);
        // This id must match the one used in the side panels' rules; rules are resolved at layout
        // time, so setting it after those rules still works.
        centerLine.setId(R.id.fr_content_ui_center_line);
        finalRelayout.addView(leftRelayout);
        finalRelayout.addView(centerLine);
        finalRelayout.addView(rightRelayout);
        this.addView(finalRelayout);

        // These are the right panel's own views, so text and enabled state set through these
        // fields change the visible form directly.
        this.username = rightRelayout.getUsername();
        this.password = rightRelayout.getPassword();
        this.login = rightRelayout.getLogin();
    }

    /**
     * 主要就是要为服务器列表的Item设置onClickListener
     */
    private void initAdapter() {
        // An anonymous subclass sends row clicks to clickItemView.
        adapter = new com.fr.android.platform.serverlist.IFSimpleEditAdapter4Pad(context, initServerData()) {
            @Override
            protected void onClickView(int position) {
                clickItemView(position);
            }
        };
        leftRelayout.getServerList().setAdapter(adapter);
    }

    /**
     * 点击服务器列表的项目后的响应
     * @param position
     */
    private void clickItemView(int position) {
        // Negative positions are ignored, so no row is marked selected.
        if (position >= 0) {
            // selectIndex is static, so the selected row is shared by every adapter instance.
            IFSimpleEditAdapter4Pad.selectIndex = position;
            // Whatever the position, the form is filled from the saved server id, which is the
            // only real row in the list.
            IFLoginInfo server = IFDatabaseDealer.getServerInfo(context, IFSharedPreferencesHelper.getSaveServerID(context));
            if (server != null) {
                username.setText(server.getUsername());
                rightRelayout.setServerId(server.getServerId());
                // 演示服务器或固定服务器时禁止编辑，并填入保存的密码
                if (server.isDemoNow() || server.isConstantServer()) {
                    username.setEnabled(false);
                    password.setEnabled(false);
                    // The saved password is filled only in the locked case; for editable servers
                    // the current password text is kept.
                    password.setText(server.getPassword());
                } else {
                    username.setEnabled(true);
                    password.setEnabled(true);
                }
            }
        }
    }

    /**
     * 初始化列表数据
     * @return
     */
    private List<Map<String, Object>> initServerData() {
        List<IFLoginInfo> serverList = new ArrayList<IFLoginInfo>();
        // The saved-server lookup may return null; the loop below skips a null entry.
        serverList.add(IFDatabaseDealer.getServerInfo(context, IFSharedPreferencesHelper.getSaveServerID(context)));
        List<Map<String, Object>> localList = new ArrayList<Map<String, Object>>();
        for (IFLoginInfo server : serverList) {
            if (server == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", server.getServerId());
            map.put("name", server.getServerName());
            map.put("url", server.getServerUrl());
            map.put("username", server.getUsername());
            map.put("password", server.getPassword());
            localList.add(map);
        }
        // Pads the list with empty maps up to four rows; for example, one saved server gives 1
        // filled row and 3 empty ones, and no saved server gives 4 empty rows.
        while (localList.size() < 4) {
            Map<String, Object> map = new HashMap<String, Object>();
            localList.add(map);
        }
        return localList;
    }
    /**
     * Rebuilds the rows from the current saved server; nothing happens if called before the
     * adapter exists.
     */
    public void refreshData() {
        if (adapter != null) {
            adapter.refreshData(initServerData());
            adapter.notifyDataSetChanged();
        }
    }

    // --------------------------------------------------------------------------------------------------------------------
    // 登录回调Handler
    // --------------------------------------------------------------------------------------------------------------------
    /**
     * 恢复登录按钮背景，登录失败时提示错误信息
     */
    private Handler loginHandler4Pad = new Handler() {
        public void handleMessage(Message msg) {
            // The button is restored on success too, so it never stays pressed after a result
            // arrives.
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
            if (msg.what != 0) {
                // Any non-zero code is a failure, and the error text is derived from the message.
                IFUIMessager.info(context, IFLoginInfo.getLoginErrorInfo(msg, getContext()));
            }
        }
    };

    /**
     * Runs the same click listener as a tap, with its validation; nothing happens if the form or
     * its button is missing.
     */
    public void performLogin() {
        if (rightRelayout != null && rightRelayout.getLogin() != null) {
            rightRelayout.getLogin().performClick();
        }
    }
}
