/*
 * Builds a password-change form entirely in code: a title bar with a confirm button and three
 * masked text fields. The confirm button triggers doChangePassword. It requires a non-empty
 * current password and a new password that isLegalPasswd accepts, then sends the old and new
 * values to the current server as "oldp" and "np". The JSON reply chooses among a success path, a
 * login-timeout path and an incorrect-password message. Success in the FR app, or a confirmed
 * timeout, runs backToServerList, which logs out, releases app state and opens the server list
 * page that matches the device.
 */
package com.fr.android.platform.settings;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.oem.IFOEMUtils;
import com.fr.android.platform.oem.TimeoutCallBack;
import com.fr.android.platform.serverlist.IFServerPage;
import com.fr.android.platform.serverlist.IFServerPage4Pad;
import com.fr.android.platform.serverlist.IFServerPageCustom;
import com.fr.android.platform.ui.IFTopActionViewBar;
import com.fr.android.platform.utils.IFAppManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IFChangePasswordActivity extends BaseActivity{
    /**
     * Assigned in initEditorArea during onCreate; doChangePassword reads all three, so it relies
     * on initUI having run first.
     */
    private EditText curPasswd, newPasswd, confirmPasswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole view tree is built here instead of being inflated from a layout resource.
        initUI();
    }

    private void initUI() {
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_body_background));
        // A tap on any blank part of the screen toggles the soft keyboard through the system
        // InputMethodManager, passing HIDE_NOT_ALWAYS as the hide flag.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // The title bar is added before the editor area, so it sits on top in this vertical
        // layout.
        rootLayout.addView(createTopTitleBar());
        rootLayout.addView(initEditorArea());
        setContentView(rootLayout);
    }

    private View createTopTitleBar() {
        IFTopActionViewBar titleUI = new IFTopActionViewBar(this);
        titleUI.setTitle(IFResourceUtil.getStringById(R.string.fr_modify_password));
        // The right-hand confirm button is the only place that starts doChangePassword.
        titleUI.registerRightTextButton(IFResourceUtil.getStringById(R.string.fr_confirm_sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChangePassword();
            }
        });
        // The back arrow delegates to onBackPressed, so it behaves like the device back key.
        titleUI.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        return titleUI;
    }

    private View initEditorArea() {
        LinearLayout editAreaLayout = new LinearLayout(this);
        editAreaLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        editAreaLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        editAreaLayout.setOrientation(LinearLayout.VERTICAL);

        // Pads get 60dp of top padding and phones 25dp; dip2px converts each value to pixels for
        // the current screen density.
        if (IFDeviceUtils.isPad(this)) {
            editAreaLayout.setPadding(0, IFHelper.dip2px(this, 60), 0, 0);
        } else {
            editAreaLayout.setPadding(0, IFHelper.dip2px(this, 25), 0, 0);
        }

        curPasswd = new EditText(this);
        newPasswd = new EditText(this);
        confirmPasswd = new EditText(this);

        // All three fields get the same treatment, so none of them can open the selection toolbar
        // with its copy, cut and paste actions.
        disablePaste(curPasswd);
        disablePaste(newPasswd);
        disablePaste(confirmPasswd);

        String currentPassword = IFResourceUtil.getStringById(R.string.fr_current_password);
        String newPassword = IFResourceUtil.getStringById(R.string.fr_new_password);
        String confirmNewPassword = IFResourceUtil.getStringById(R.string.fr_confirm_new_password);

        editAreaLayout.addView(createEditor(currentPassword + ":", curPasswd));
        editAreaLayout.addView(createEditor(newPassword + ":", newPasswd));
        editAreaLayout.addView(createEditor(confirmNewPassword + ":", confirmPasswd));

        return editAreaLayout;
    }

    /**
     * Long-click and text selection are turned off. The installed ActionMode.Callback returns
     * false from onCreateActionMode, which makes the framework cancel any selection action mode
     * before it shows.
     */
    private void disablePaste(EditText editText) {
        editText.setLongClickable(false); // 设置长按无效
        editText.setTextIsSelectable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {

            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }

    /**
     * Builds one 34dp-high row with 15dp above and 5dp below: a 100dp right-aligned label, then a
     * 180dp field. When editText is null, the row holds only the label.
     */
    private View createEditor(String editorTitle, EditText editText) {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, IFHelper.dip2px(this, 34));
        layoutParams.setMargins(0, IFHelper.dip2px(this, 15), 0, IFHelper.dip2px(this, 5));// 设置间距
        layout.setLayoutParams(layoutParams);

        TextView text = new TextView(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 100), LinearLayout.LayoutParams.MATCH_PARENT));
        text.setTextSize(17);
        text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        text.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        text.setText(editorTitle);
        layout.addView(text);

        if (editText != null) {
            editText.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 180), LinearLayout.LayoutParams.MATCH_PARENT));
            editText.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_name_password));
            // Combining the text class with the password variation masks the typed characters.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            layout.addView(editText);
        }

        return layout;
    }

    private void doChangePassword() {
        // Appending "" turns the Editable into a plain String for the checks and the request map.
        String curPasswdStr = curPasswd.getText() + "";

        // The new and confirm fields are read only after the current password is found non-empty;
        // otherwise only the enter-current-password message shows.
        if (IFStringUtils.isNotEmpty(curPasswdStr)) {

            String newPasswordStr = newPasswd.getText() + "";
            String confirmPasswdStr = confirmPasswd.getText() + "";

            // When isLegalPasswd returns false it has already shown its own red message, so this
            // branch needs no else.
            if (isLegalPasswd(newPasswordStr, confirmPasswdStr)) {
                Map<String, String> others = new HashMap<String, String>();
                others.put("oldp", curPasswdStr);
                others.put("np", newPasswordStr);

                // The two strings "fs_main" and "user_changepw" select the server action. The map
                // carries the old and new passwords, and the activity is passed as the final
                // argument.
                IFNetworkHelper.loadTextStringWithWaitDialog(IFBaseFSConfig.getCurrentUrl(),
                        "fs_main", "user_changepw", others, new Callback<String>() {
                            @Override
                            public void load(String result) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // optBoolean yields false when "success" is absent or not a
                                    // boolean, so such a reply falls through to the other
                                    // branches.
                                    if (object.optBoolean("success")) {
                                        doWhenChangeSuccess();
                                    } else if (object.has("errorCode") && object.optInt("errorCode") == 21300001) {
                                        TimeoutCallBack timeoutCallback = IFOEMUtils.getTimeoutCallback();
                                        // A registered OEM timeout callback can take over. The
                                        // built-in dialog appears only when no callback is set or
                                        // its onLoginTimeOut returns false.
                                        if (timeoutCallback == null ||
                                                !timeoutCallback.onLoginTimeOut(IFChangePasswordActivity.this)) {
                                            IFUIMessager.operation(IFChangePasswordActivity.this,
                                                    IFResourceUtil.getStringById(R.string.fr_login_timeout_return), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // On confirmation the dialog closes, the session is
                                                            // logged out, the server list opens, and only then
                                                            // does this screen finish.
                                                            IFUIMessager.dismiss();
                                                            backToServerList();
                                                            finish();
                                                        }
                                                    });
                                        }
                                    } else {
                                        String currentPasswordIncorrect = IFResourceUtil.getStringById(R.string.fr_current_password_incorrect);
                                        IFUITopMessager.topInfo(IFChangePasswordActivity.this,
                                                currentPasswordIncorrect, IFUIConstants.TEXT_COLOR_RED);
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON shows the reset-failed
                                    // message and logs the parse error message.
                                    String passwordResetFailed = IFResourceUtil.getStringById(R.string.fr_password_reset_failed);
                                    IFUITopMessager.topInfo(IFChangePasswordActivity.this,
                                            passwordResetFailed, IFUIConstants.TEXT_COLOR_RED);
                                    IFLogger.error(e.getMessage());
                                }
                            }

                            @Override
                            public void loadFail() {
                                // On a failed request only a message is shown; the typed passwords
                                // stay in their fields, so the user can retry.
                                String checkConnectionSettings = IFResourceUtil.getStringById(R.string.fr_check_connection_settings);
                                IFUITopMessager.topInfo(IFChangePasswordActivity.this, checkConnectionSettings,
                                        IFUIConstants.TEXT_COLOR_RED);
                            }
                        }, this);
            }
        } else {
            String enterCurrentPassword = IFResourceUtil.getStringById(R.string.fr_enter_current_password);
            IFUITopMessager.topInfo(IFChangePasswordActivity.this, enterCurrentPassword,
                    IFUIConstants.TEXT_COLOR_RED);
        }
    }

    /**
     * 注销
     */
    private void backToServerList() {
        // The logout request passes null parameters and a null callback, so its result is ignored
        // and the steps below run without waiting for it.
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fs_load", "logout", null, null);
        IFAppManager.release(IFChangePasswordActivity.this);
        Intent intent = new Intent();
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
        // When login info exists, the intent carries the server name and clear=true; otherwise it
        // is started with no extras.
        if(loginInfo != null){
            intent.putExtra("server", loginInfo.getServerName());
            intent.putExtra("clear", true);
        }

        // The pad check comes first: a pad always gets IFServerPage4Pad, even when USE_H5_LOGINUI
        // is set.
        if (IFDeviceUtils.isPad(this)) {
            intent.setClass(this, IFServerPage4Pad.class);
        } else if (IFAppConstants.USE_H5_LOGINUI) {
            intent.setClass(this, IFServerPageCustom.class);
        } else {
            intent.setClass(this, IFServerPage.class);
        }

        // Starting the page does not close this one; each caller calls finish itself after
        // backToServerList.
        startActivity(intent);
    }

    /**
     * Shows a blue success message and waits for it to dismiss before acting. Only when
     * IFAppConfig.isFRApp() is true does it log out and return to the server list; in every case
     * the screen then finishes.
     */
    private void doWhenChangeSuccess() {
        String passwordResetSucceeded = IFResourceUtil.getStringById(R.string.fr_password_reset_succeeded);
        IFUITopMessager.topInfo(this, passwordResetSucceeded,
                IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        if (IFAppConfig.isFRApp()) {
                            backToServerList();
                        }
                        finish();
                    }
                });
    }

    /**
     * Checks the blank case first, then the mismatch case, showing a red message for whichever
     * fails and returning false. For example, "abc" with "abd" shows the mismatch message and
     * returns false, while "abc" with "abc" returns true. The new password is not compared with
     * the current one.
     */
    private boolean isLegalPasswd(String newPasswordStr, String confirmPasswdStr) {
        boolean legal = false;
        if (IFStringUtils.isBlank(newPasswordStr)) {
            String passwordRequired = IFResourceUtil.getStringById(R.string.fr_password_required);
            IFUITopMessager.topInfo(IFChangePasswordActivity.this,
                    passwordRequired, IFUIConstants.TEXT_COLOR_RED);
        } else if (!IFComparatorUtils.equals(newPasswordStr, confirmPasswdStr)) {
            String passwordsMismatch = IFResourceUtil.getStringById(R.string.fr_passwords_mismatch);
            IFUITopMessager.topInfo(IFChangePasswordActivity.this,
                    passwordsMismatch, IFUIConstants.TEXT_COLOR_RED);
        } else {
            legal = true;
        }
        return legal;
    }

}
