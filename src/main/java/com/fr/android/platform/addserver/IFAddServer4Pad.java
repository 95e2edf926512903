/*
 * Runs the tablet screen for adding or editing a server, on top of the inherited IFAddServer
 * state. onCreate builds an IFAddServerUI4Pad view and copies its widgets into the inherited
 * fields. It then runs the inherited init steps and attaches the back, text and submit listeners.
 * A submit with both fields filled passes the cleaned URL, id, name and mHander to
 * IFLoginInfo.testServer. onTestServerSuccess hands the name field's current text back to the
 * caller with result code 1 and closes the screen with a slide animation.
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
import com.fr.android.platform.serverlist.IFServerPage4Pad;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;

public class IFAddServer4Pad extends IFAddServer {

    private IFAddServerUI4Pad addServerUI4Pad;

    @Override
    protected void onTestServerSuccess() {
        Intent intent = new Intent(this, IFServerPage4Pad.class);
        // The name is read from the field when this runs, not when submit was pressed, so edits
        // made in between are what the caller receives.
        intent.putExtra("server", addServerUI4Pad.getServerName().getText().toString());
        // The caller gets result code 1 with the name under the "server" extra.
        setResult(1, intent);
        finish();
        // The slide animation replaces the default close transition, so it is set right after
        // finish.
        overridePendingTransition(R.anim.fr_slide_left_in, R.anim.fr_slide_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must exist before initWidgets, which pulls every widget out of it.
        addServerUI4Pad = new IFAddServerUI4Pad(this);
        addServerUI4Pad.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            RelativeLayout.LayoutParams.FILL_PARENT));
        addServerUI4Pad.setBackgroundDrawable(IFResourceUtil
            .getDrawableById(R.drawable.fr_pad_background_2x));
        setContentView(addServerUI4Pad);
        // 添加监控
        IFMonitor.getInstance().addMonitor("Codeinput", "codeinput");
        // 初始化监听
        this.initOrientationEventListener();
        // initWidgets fills back, submit, serverName and serverUrl, which the listeners below and
        // initWidgetSubmit dereference, so it has to run first.
        this.initWidgets();
        this.initIntentData();
        this.initWidgetQrscan();
        this.initWidgetEdit();
        this.initWidgetSubmit();
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                IFAddServer4Pad.this.finish();
            }
        });
        // Each finished edit of either field re-runs checkSubmitButtonEnabled, so the submit state
        // follows the text.
        this.serverName.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                checkSubmitButtonEnabled();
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
                checkSubmitButtonEnabled();
            }
        });
        // Scan state is reset and a fresh InactivityTimer is made before switchToEditOrQrscan
        // picks the starting mode.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // The extra defaults to false, so the prompt only shows when the caller asks for it.
        boolean showTips = getIntent().getBooleanExtra("showTip4Add", false);
        if (showTips) {
            IFUIMessager.operation(this, IFResourceUtil.getStringById(R.string.fr_please_add_code),
                new View.OnClickListener() {

                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                    }
                });
        }
        // This runs last, once every widget and listener is in place.
        switchToEditOrQrscan();
    }

    /**
     * A submit needs both fields non-empty; otherwise only the fr_name_url_required message is
     * shown. isServerNameChange is true when the name differs from oldServerName, e.g. old "A" and
     * typed "A" gives false. The URL goes through dealUrl before testing, and the outcome comes
     * back through mHander.
     */
    private void initWidgetSubmit() {
        submit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!(IFStringUtils.isEmpty(serverName.getText().toString()) || IFStringUtils
                    .isEmpty(serverUrl.getText().toString()))) {
                    String server_name = serverName.getText().toString();
                    String server_url = serverUrl.getText().toString();
                    isServerNameChange = !IFStringUtils.equals(server_name, oldServerName);
                    IFLoginInfo.testServer(dealUrl(server_url), id, server_name, mHander,
                        IFAddServer4Pad.this, isServerNameChange);
                } else {
                    IFUIMessager.info(IFAddServer4Pad.this, IFResourceUtil.getStringById(R.string.fr_name_url_required));
                }
            }
        });
    }

    /**
     * Copies the view's widgets into the inherited fields. getServerMsg supplies the form layout
     * and the surface and viewfinder views serve scanning.
     */
    private void initWidgets() {
        qrscan = addServerUI4Pad.getQrscan();
        edit = addServerUI4Pad.getEdit();
        back = addServerUI4Pad.getBack();
        submit = addServerUI4Pad.getSubmit();
        serverName = addServerUI4Pad.getServerName();
        serverUrl = addServerUI4Pad.getUrl();
        linearLayout = addServerUI4Pad.getServerMsg();
        viewfinderView = addServerUI4Pad.getViewfinderView();
        surfaceView = addServerUI4Pad.getSurfaceView();
    }
}
