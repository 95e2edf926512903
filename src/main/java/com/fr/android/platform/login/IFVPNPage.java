/*
 * Builds in code a page for entering a VPN address, user name and password and for switching VPN
 * use on or off. onCreate loads and initialises the VPN plugin, then calls initLayout, initEditor
 * and initButton in that order; each step adds to views the earlier step made, and subclasses
 * change the layout by overriding them. The switch flips a global flag in IFContextManager, saves
 * it as the VPN auto-login setting and logs out through the plugin when turning off. The button
 * starts a plugin login only when the flag is on and the plugin is loaded and not yet logged in.
 */
package com.fr.android.platform.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFVpnUtils;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class IFVPNPage extends BaseActivity {

    /**
     * Set by createButton so doWhenSwitch can recolour it; it holds the last button created.
     */
    protected Button button;
    protected LinearLayout root;
    protected IFLoginEditor urlEditor;
    protected IFLoginEditor userEditor;
    protected IFLoginEditor passwordEditor;

    /**
     * Spacer height in dp used by createSpaceHolder.
     */
    protected static final int HOLDER_HEIGHT = 25;
    /**
     * Top and bottom padding in dp for the back arrow and switch icons, and side padding for the
     * button row.
     */
    protected static final int PADDING = 15;
    /**
     * Stays null if no plugin is returned for IFVPNPlugin.TAG or loading fails. The click, switch
     * and result paths each check for this.
     */
    protected IFVPNPlugin vpnPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure here is only logged, so the page is still built even when no plugin is
        // working.
        try {
            // 加载vpnplugin
            vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
            if (vpnPlugin != null) {
                // 初始化VPN
                vpnPlugin.initSDK(this.getApplication(), this);
            }
        } catch (Exception e) {
            IFLogger.error("VPN初始化失败", e);
        }

        // Order matters: initEditor and initButton add to root, which initLayout creates and sets
        // as the content view.
        initLayout();
        initEditor();
        initButton();
    }

    protected void initLayout() {
        root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        String sangforVpn = IFResourceUtil.getStringById(R.string.fr_sangfor_vpn);
        root.addView(createTitle(sangforVpn));

        setContentView(root);
    }

    protected void initEditor() {
        root.addView(createSpaceHolder());

        urlEditor = new IFLoginEditor(this, R.drawable.fr_icon_link, false);
        userEditor = new IFLoginEditor(this, R.drawable.fr_icon_name_normal, false);
        passwordEditor = new IFLoginEditor(this, R.drawable.fr_icon_password_normal, true);

        urlEditor.setHint(IFResourceUtil.getStringById(R.string.fr_vpn_address));
        userEditor.setHint(IFResourceUtil.getStringById(R.string.fr_user_name));
        passwordEditor.setHint(IFResourceUtil.getStringById(R.string.fr_password));

        root.addView(urlEditor);
        root.addView(createSpaceHolder());
        root.addView(userEditor);
        root.addView(createSpaceHolder());
        root.addView(passwordEditor);
        root.addView(createSpaceHolder());
        // Restoring runs after the editors exist, since restoreVPNInfo writes into them.
        restoreVPNInfo();
    }

    protected void restoreVPNInfo() {
        // Mode 0 is Context.MODE_PRIVATE. With nothing stored, the default empty string makes the
        // JSONObject constructor throw, which is caught and logged, so the fields stay empty.
        SharedPreferences perf = getSharedPreferences("vpn", 0);
        String jString = perf.getString("info", "");
        JSONObject vpnJSON;
        try {
            vpnJSON = new JSONObject(jString);
            // The fields are filled only when the object has exactly three keys, such as url, user
            // and password. An object with two or four keys fills none of them.
            if (vpnJSON.length() == 3) {
                urlEditor.setText(vpnJSON.optString("url"));
                userEditor.setText(vpnJSON.optString("user"));
                passwordEditor.setText(vpnJSON.optString("password"));
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    protected void initButton() {
        String completed = IFResourceUtil.getStringById(R.string.fr_completed);

        root.addView(createButton(completed, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doWhenClickButton();
            }
        }));
    }

    protected void doWhenClickButton() {
        // Returns silently when VPN use is switched off, when the plugin is missing, or when the
        // plugin already reports a login.
        if (!IFContextManager.isUseVPN() || vpnPlugin == null || vpnPlugin.isCurrentLoggedIn(IFVPNPage.this)) {
            return;
        }

        if (urlEditor == null || userEditor == null || passwordEditor == null) {
            return;
        }

        // The address and user name are required, but the password may be empty. The last doLogin
        // argument is passed as null.
        if (!IFStringUtils.isEmpty(urlEditor.getText()) && !IFStringUtils.isEmpty(userEditor.getText())) {
            vpnPlugin.doLogin(IFVPNPage.this, urlEditor.getText(), userEditor.getText(), passwordEditor.getText(), null);
            // The monitor entry is recorded right after doLogin is called.
            IFMonitor.getInstance().addMonitor("Sangfovpn", "sangfovpn");
            return;
        }

        // Reached only when the address or user name is empty. The warning is shown whatever the
        // password holds.
        if (IFStringUtils.isEmpty(urlEditor.getText()) || IFStringUtils.isEmpty(userEditor.getText())) {
            String loginInformationUncompleted = IFResourceUtil.getStringById(R.string.fr_login_information_uncompleted);
            IFUITopMessager.topInfo(IFVPNPage.this, loginInformationUncompleted, IFUIConstants.TEXT_COLOR_RED);
            return;
        }
    }

    protected View createTitle(String title) {
        RelativeLayout layout = new RelativeLayout(this);
        // A 50 dp bar with the back arrow on the left, the title centred and the switch icon on
        // the right.
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));

        ImageView back = new ImageView(this);
        back.setLayoutParams(new LayoutParams(IFHelper.dip2px(this, 43), IFHelper.dip2px(this, 50)));
        back.setImageResource(R.drawable.fr_icon_leftblue_normal);
        // The 15 dp top and bottom padding leaves 20 dp of the 50 dp height for the icon.
        back.setPadding(0, IFHelper.dip2px(this, PADDING), 0, IFHelper.dip2px(this, PADDING));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IFVPNPage.this.onBackPressed();
            }
        });

        layout.addView(back);

        TextView text = new TextView(this);
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        text.setLayoutParams(textLayout);
        text.setSingleLine();
        text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        text.setTextSize(18);
        text.setText(title);
        text.setGravity(Gravity.CENTER);

        layout.addView(text);

        final ImageView switcher = new ImageView(this);
        RelativeLayout.LayoutParams switchLayout = new RelativeLayout.LayoutParams(IFHelper.dip2px(this, 52), IFHelper.dip2px(this, 50));
        switchLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switcher.setLayoutParams(switchLayout);
        switcher.setPadding(0, IFHelper.dip2px(this, PADDING), 0, IFHelper.dip2px(this, PADDING));
        // The icon shows the flag's state when the bar is built, and doWhenSwitch updates it
        // afterwards.
        switcher.setImageResource(IFContextManager.isUseVPN() ? R.drawable.fr_vpn_on : R.drawable.fr_vpn_off);
        switcher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doWhenSwitch(switcher);
            }
        });

        layout.addView(switcher);

        return layout;
    }

    protected void doWhenSwitch(final ImageView switcher) {
        // The global flag is flipped first, so every later read in this method sees the new state.
        IFContextManager.setUseVPN(!IFContextManager.isUseVPN());

        IFVpnUtils.setVpnAutoLogin(this, IFContextManager.isUseVPN());
        // Turning off logs out through the plugin. Turning on does not log in; that waits for the
        // button.
        if (!IFContextManager.isUseVPN() && vpnPlugin != null) {
            vpnPlugin.doLogout();
            // 将VPN开关状态同步一下
            IFVpnUtils.setVpnAutoLogin(this, IFContextManager.isUseVPN());
        }

        // The icon and button background follow the new flag. The button is null only if
        // createButton has not run yet.
        switcher.setImageResource(IFContextManager.isUseVPN() ? R.drawable.fr_vpn_on : R.drawable.fr_vpn_off);

        if (button != null) {
            button.setBackgroundResource(IFContextManager.isUseVPN() ? R.drawable.fr_editor_bg_blue : R.drawable.fr_editor_bg_gray);
        }
    }

    protected View createSpaceHolder() {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, HOLDER_HEIGHT)));
        // The empty listener makes the spacer clickable, so taps on the gap are consumed by the
        // spacer.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 仅拦截点击
            }
        });
        return layout;
    }

    /**
     * A 50 dp row with 15 dp side padding around a full-size button. The background is blue when
     * VPN use is on and gray when it is off.
     */
    protected View createButton(String text, View.OnClickListener clickListener) {
        LinearLayout btnlayout = new LinearLayout(this);
        btnlayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 50)));
        btnlayout.setPadding(IFHelper.dip2px(this, PADDING), 0, IFHelper.dip2px(this, PADDING), 0);
        button = new Button(this);
        button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setText(text);
        button.setBackgroundResource(IFContextManager.isUseVPN() ? R.drawable.fr_editor_bg_blue : R.drawable.fr_editor_bg_gray);
        button.setOnClickListener(clickListener);

        btnlayout.addView(button);
        return btnlayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plugin gets the request and result codes before the superclass handles the result.
        // The intent data is not passed to it.
        if (vpnPlugin != null) {
            vpnPlugin.onActivityResult(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
