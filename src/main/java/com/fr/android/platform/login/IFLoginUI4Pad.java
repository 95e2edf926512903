/*
 * Builds a native pad-style login form in a RelativeLayout. The username field sits at the top,
 * the password field sits 44dp below it, an optional row of remember-password and auto-login
 * checkboxes sits under the password, and the login button is pinned to the bottom. The two
 * checkboxes stay linked: unchecking remember-password unchecks auto-login, and checking
 * auto-login checks remember-password. Checking either box also records a monitor event. The host
 * wires the button through setOnLoginClickListener and reads the input through the getters.
 */
package com.fr.android.platform.login;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.platform.ui.IFRectCheckbox;
import com.fr.android.platform.ui.IFSingleTabListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFSharedPreferencesHelper;

public class IFLoginUI4Pad extends RelativeLayout {

    private TextView login;
    private EditText username = null;
    private EditText password = null;
    private IFRectCheckbox autoLogin;
    private IFRectCheckbox savePassword;
    private String serverId;

    /**
     * Defaults plug to true, so the checkbox row is shown.
     */
    public IFLoginUI4Pad(Context ct) {
        this(ct, true);
    }

    /**
     * plug only decides whether the checkbox row is attached; the checkboxes themselves are always
     * created, so isSavePassword and isAutoLogin work either way. The username and password views
     * are attached inside initCheckbox, and the login button is added last.
     */
    public IFLoginUI4Pad(Context ct, boolean plug) {
        super(ct);
        username = new EditText(ct);
        password = new EditText(ct);
        login = new TextView(ct);
        // 密码
        password.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_name_password));
        password.setPadding(IFHelper.dip2px(ct, 13), 0, 0, 0);
        String psd = IFResourceUtil.getStringById(R.string.fr_password);
        password.setHint(psd);
        password.setId(R.id.fr_login_ui_password_edit_view);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Has no position rule, so the username field sits at the top-left of the layout.
        LayoutParams usnLp = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(ct, 44));

        // 用户名
        username.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_name_password));
        username.setInputType(InputType.TYPE_CLASS_TEXT);
        username.setPadding(IFHelper.dip2px(ct, 13), 0, 0, 0);
        String usn = IFResourceUtil.getStringById(R.string.fr_user_name);
        username.setHint(usn);
        username.setId(R.id.fr_login_ui_user_name_edit_view);
        username.setLayoutParams(usnLp);

        LayoutParams psdLp = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(ct, 44));
        // Depends on the id set on the username field just above.
        psdLp.addRule(RelativeLayout.BELOW, R.id.fr_login_ui_user_name_edit_view);
        psdLp.setMargins(0, IFHelper.dip2px(ct, 44), 0, 0);
        password.setLayoutParams(psdLp);

        LayoutParams loginLp = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(ct, 44));
        // login
        login.setText(IFResourceUtil.getStringById(R.string.fr_login));
        login.setTextSize(18);
        login.setTextColor(Color.WHITE);
        login.setGravity(Gravity.CENTER);
        // Pins the button to the bottom edge regardless of the fields' total height.
        loginLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));

        initCheckbox(plug);
        addView(login, loginLp);
    }

    private void initCheckbox(boolean plug) {
        LinearLayout c_layout = new LinearLayout(getContext());
        // The row is 50dp tall and placed below the password field by the id given to it in the
        // constructor.
        LayoutParams usnLp = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 50));
        LinearLayout.LayoutParams autoLp = new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 150),
                IFHelper.dip2px(getContext(), 43));
        usnLp.addRule(RelativeLayout.BELOW, R.id.fr_login_ui_password_edit_view);
        c_layout.setGravity(Gravity.CENTER_VERTICAL);
        // A no-op listener given to both checkboxes at construction; the linking listeners set
        // below replace it.
        IFSingleTabListener l = new IFSingleTabListener() {

            @Override
            public void singleTab() {
            }

        };
        String remember = IFResourceUtil.getStringById(R.string.fr_remember_password);
        String auto = IFResourceUtil.getStringById(R.string.fr_auto_login);
        // 记住密码
        savePassword = new IFRectCheckbox(getContext(), l);
        savePassword.setText(remember);
        savePassword.setLayoutParams(autoLp);
        c_layout.addView(savePassword);
        LinearLayout space = new LinearLayout(getContext());
        // A fixed 70dp gap between the two 150dp-wide checkboxes.
        space.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(getContext(), 70), ViewGroup.LayoutParams.WRAP_CONTENT));
        c_layout.addView(space);
        // 自动登录
        autoLogin = new IFRectCheckbox(getContext(), l);
        autoLogin.setText(auto);
        autoLogin.setLayoutParams(autoLp);
        c_layout.addView(autoLogin);
        // Only remember-password is seeded from preferences. The auto-login box keeps whatever
        // state IFRectCheckbox starts with until setAutoLogin is called.
        savePassword.setChecked(IFSharedPreferencesHelper.getSavePasswordConfig(getContext(), "save_password"));
        savePassword.setSingleTabListener(new IFSingleTabListener() {

            @Override
            public void singleTab() {
                // Auto-login is never left checked while remember-password is unchecked.
                if (savePassword.isChecked() == false) {
                    autoLogin.setChecked(false);
                } else {
                    // 记住密码的用户点击监控
                    IFMonitor.getInstance().addMonitor("Rememberpassword", "rememberpassword");
                }

            }
        });

        autoLogin.setSingleTabListener(new IFSingleTabListener() {

            @Override
            public void singleTab() {
                if (autoLogin.isChecked() == true) {
                    // Auto-login forces remember-password on; the reverse is enforced by the
                    // listener above.
                    savePassword.setChecked(true);
                    // 自动登录的用户点击监控
                    IFMonitor.getInstance().addMonitor("Autologin", "autologin");
                }
            }
        });

        // Added here rather than in the constructor, but before the optional row, so they appear
        // for either value of plug.
        addView(username);
        addView(password);
        if (plug) {
            addView(c_layout, usnLp);
        }
    }

    public void setOnLoginClickListener(View.OnClickListener onOk) {
        login.setOnClickListener(onOk);
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public EditText getUsername() {
        return username;
    }

    /**
     * Only changes the reference that getUsername returns; the EditText already in the layout
     * stays in place.
     */
    public void setUsername(EditText username) {
        this.username = username;
    }

    public EditText getPassword() {
        return password;
    }

    public void setPassword(EditText password) {
        this.password = password;
    }

    public TextView getLogin() {
        return login;
    }

    public void setLogin(TextView login) {
        this.login = login;
    }

    /**
     * Reads the live checkbox state; the box is never null because initCheckbox always creates it.
     */
    public boolean isSavePassword() {
        return savePassword.isChecked();
    }

    public boolean isAutoLogin() {
        return autoLogin.isChecked();
    }

    /**
     * The null guard matters only if this is called before initCheckbox has run.
     */
    public void setAutoLogin(boolean isAutoLogin) {
        if (autoLogin != null) {
            autoLogin.setChecked(isAutoLogin);
        }
    }

    public void setSavePassword(boolean isSavePass) {
        if (savePassword != null) {
            savePassword.setChecked(isSavePass);
        }
    }
}
