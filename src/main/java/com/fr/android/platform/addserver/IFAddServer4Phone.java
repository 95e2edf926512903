/*
 * Runs the phone screen for adding or editing a server, following the same flow as the tablet
 * screen on an IFAddServerUI4Phone view. onCreate builds the view, copies its widgets into
 * inherited fields, runs the inherited init steps and wires back, text and submit listeners.
 * Unlike the tablet screen, the name is captured into currentServerName when submit is pressed.
 * onTestServerSuccess returns that captured value, so edits made after the click don't change the
 * reply.
 */
package com.fr.android.platform.addserver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.common.qrscan.decoding.InactivityTimer;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;

public class IFAddServer4Phone extends IFAddServer {

    private IFAddServerUI4Phone addServerUI4Phone;
    /**
     * Holds the name field's text from the latest submit click; onTestServerSuccess returns it to
     * the caller.
     */
    protected String currentServerName;

    @Override
    protected void onTestServerSuccess() {
        // An empty Intent is enough here: it only carries the "server" extra back with result code
        // 1.
        Intent intent = new Intent();
        intent.putExtra("server", currentServerName);
        setResult(1, intent);
        finish();
        overridePendingTransition(R.anim.fr_slide_left_in, R.anim.fr_slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addServerUI4Phone = new IFAddServerUI4Phone(this);
        addServerUI4Phone.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT));
        addServerUI4Phone.setBackgroundDrawable(IFResourceUtil
            .getDrawableById(R.drawable.fr_body_background));
        setContentView(addServerUI4Phone);
        // 添加监控
        IFMonitor.getInstance().addMonitor("Codeinput", "codeinput");
        // initWidgets must run before the init steps and listeners, since they use the widget
        // fields it sets.
        this.initWidgets();
        this.initIntentData();
        this.initWidgetQrscan();
        this.initWidgetEdit();
        this.initWidgetSubmit();
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                IFAddServer4Phone.this.finish();
            }
        });
        // Both text watchers have empty bodies, so typing does not recheck the submit button on
        // this screen.
        this.serverName.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
        serverUrl.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Scan state is reset and a fresh InactivityTimer is made before switchToEditOrQrscan
        // chooses the starting mode.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // Defaults to false, so the prompt only appears when the caller sets the extra.
        boolean showTips = getIntent().getBooleanExtra("showTip4Add", false);
        if (showTips) {
            IFUIMessager.operation(this, IFResourceUtil.getStringById(R.string.fr_please_add_code),
                new View.OnClickListener() {

                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
        }
        switchToEditOrQrscan();
    }

    private void initWidgets() {
        qrscan = addServerUI4Phone.getQrscan();
        edit = addServerUI4Phone.getEdit();
        back = addServerUI4Phone.getBack();
        submit = addServerUI4Phone.getSubmit();
        serverName = addServerUI4Phone.getServername();
        serverUrl = addServerUI4Phone.getUrl();
        linearLayout = addServerUI4Phone.getServerMsg();
        viewfinderView = addServerUI4Phone.getViewfinderView();
        surfaceView = addServerUI4Phone.getSurfaceView();
    }

    /**
     * Submit needs both name and URL non-empty. If either is empty, only fr_server_name_required
     * is shown and testServer is not called.
     */
    private void initWidgetSubmit() {
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // These are assigned before the empty check, so even a rejected click overwrites
                // currentServerName and isServerNameChange.
                currentServerName = serverName.getText().toString();
                String server_url = serverUrl.getText().toString();
                isServerNameChange = !IFStringUtils.equals(currentServerName, oldServerName);
                if (IFStringUtils.isEmpty(currentServerName) || IFStringUtils.isEmpty(server_url)) {
                    String nameIsRequired = getString(R.string.fr_server_name_required);
                    IFUIMessager.info(IFAddServer4Phone.this, nameIsRequired);
                    return;
                }
                // The URL is cleaned by dealUrl first, and the test reports back through mHander.
                IFLoginInfo.testServer(dealUrl(server_url), id, currentServerName, mHander, IFAddServer4Phone.this, isServerNameChange);
            }
        });
    }
}
