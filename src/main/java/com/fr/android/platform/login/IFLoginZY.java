/*
 * Shows a sign-in dialog for the server whose id is saved in shared preferences, and signs the
 * user in to it. onCreate reads that server's database record to show its name and prefill the
 * user name, then wires the back, edit and submit views. Submitting checks the fields, copies them
 * onto the record, calls its login with loginHandler4Phone, and on a normal return stores the
 * record and the save-password flag. The handler restores the button look and either closes the
 * dialog or shows an error, and editing the server goes through a result request with code 999.
 */
package com.fr.android.platform.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Phone;
import com.fr.android.platform.common.IFDialogActivity;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFSharedPreferencesHelper;

public class IFLoginZY extends IFDialogActivity {

    private View backButton;
    private ImageView edit;
    private EditText userName;
    private EditText passWord;
    private TextView login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_login_layout);

        // Each method looks the record up again from the saved id, and none keeps it in a field.
        String serverID = IFSharedPreferencesHelper.getSaveServerID(this);
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(this, serverID);
        TextView serverMsg = (TextView) findViewById(R.id.server_msg);
        // A missing record, or a layout without server_msg, leaves the server name label
        // untouched.
        if (loginInfo != null && serverMsg != null) {
            serverMsg.setText(loginInfo.getServerName());
        }

        backButton = findViewById(R.id.fr_login_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFLoginZY.this.onBackPressed();
            }
        });

        edit = (ImageView) findViewById(R.id.server_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCurrentServer();
            }
        });

        userName = (EditText) findViewById(R.id.login_username);
        passWord = (EditText) findViewById(R.id.login_password);
        login = (TextView) findViewById(R.id.login_submit);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCurrentServer();
            }
        });
        // In demo mode both fields are locked and filled with demo, so the empty-field check in
        // loginCurrentServer passes without any typing.
        if (IFLoginInfo.getInstance(this).isDemoNow()) {
            userName.setEnabled(false);
            passWord.setEnabled(false);
            userName.setText("demo");
            passWord.setText("demo");
        } else {
            // Otherwise the stored user name is prefilled, or left empty when no record exists,
            // and the password always starts empty.
            userName.setText(loginInfo != null ? loginInfo.getUsername() : "");
            passWord.setText("");
        }
        // These views are hidden even though loginCurrentServer still turns auto login and
        // password saving on.
        hideSomeButtons();
    }

    private void editCurrentServer() {
        String serverID = IFSharedPreferencesHelper.getSaveServerID(this);
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(this, serverID);
        // The current server's name, id and url go to the add-server screen as extras, and request
        // code 999 is what onActivityResult matches to take back a renamed server.
        Intent addServer = new Intent(this, IFAddServer4Phone.class);
        addServer.putExtra("name", loginInfo.getServerName());
        addServer.putExtra("id", loginInfo.getServerId());
        addServer.putExtra("url", loginInfo.getServerUrl());
        startActivityForResult(addServer, 999);
        int anim_slide_right_in = R.anim.fr_slide_right_in;
        int anim_slide_left_out = R.anim.fr_slide_left_out;
        overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
    }

    private void loginCurrentServer() {
        // The pressed background marks a request in progress. The normal background comes back
        // either here when validation fails or in loginHandler4Phone.
        login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_press));
        String name = userName.getText().toString();
        String password = passWord.getText().toString();
        if (IFStringUtils.isEmpty(name) || IFStringUtils.isEmpty(password)) {
            String usernamePasswordRequired = IFResourceUtil.getStringById(R.string.fr_username_password_required);
            IFUIMessager.info(this, usernamePasswordRequired);
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
            return;
        }
        String serverID = IFSharedPreferencesHelper.getSaveServerID(this);
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(this, serverID);
        // The entered credentials and this activity's intent extras are written onto the database
        // record before login, and auto login is forced to true.
        loginInfo.setUsername(name);
        loginInfo.setPassword(password);
        loginInfo.setFrextra(this.getIntent().getExtras());
        loginInfo.setAutoLogin(true);
        // An exception from login is logged and reported through the handler, and nothing is stored.
        try {
            loginInfo.login(this, loginHandler4Phone);
        } catch (Exception e) {
            IFLogger.error("error in login " + e.getMessage());
            // Code 5 is not 0, so the handler treats it as a failure and shows the matching error
            // text.
            loginHandler4Phone.sendEmptyMessage(5);
            return;
        }
        // Storing happens whenever login returns without throwing, and does not depend on the
        // message code the handler receives.
        IFDatabaseDealer.insertUserInfo(this, loginInfo);
        IFSharedPreferencesHelper.writePasswordConfig(this, "save_password", true);
    }

    private void hideSomeButtons() {
        findViewById(R.id.fr_login_save_password).setVisibility(View.GONE);
        findViewById(R.id.fr_login_auto_login).setVisibility(View.GONE);
        findViewById(R.id.server_delete).setVisibility(View.GONE);
    }

    /**
     * Created with no Looper argument, so the handler is bound to the thread that builds the
     * activity, and its messages run there.
     */
    private Handler loginHandler4Phone = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            login.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_button_login_normal));
            // Code 0 closes the dialog. Any other code shows the text that
            // IFLoginInfo.getLoginErrorInfo builds from the message.
            if (msg.what == 0) {
                IFLoginZY.this.finish();
            } else {
                IFUIMessager.info(IFLoginZY.this, IFLoginInfo.getLoginErrorInfo(msg, IFLoginZY.this));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 999) {
            // Result code 1 from the editor carries the new name under server. An empty name keeps
            // the old label.
            if (resultCode == 1) {
                String tmpServerName = data.getStringExtra("server");
                TextView serverMsg = (TextView) findViewById(R.id.server_msg);
                if (serverMsg != null && IFStringUtils.isNotEmpty(tmpServerName)) {
                    serverMsg.setText(tmpServerName);
                }
            }
        } else {
            // For any other request, a cancelled result closes this dialog too, and other result
            // codes are ignored.
            switch (resultCode) {
                case RESULT_CANCELED:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
