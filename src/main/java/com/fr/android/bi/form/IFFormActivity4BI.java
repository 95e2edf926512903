/*
 * Activity hosting a BI form: it picks a pad or phone content view by device, shows it, preloads
 * its data and listens for dimension settings on a broadcast channel unique to this instance.
 * finish() tears the content view down and clears it, after which session, refresh and broadcast
 * handling become no-ops.
 */
package com.fr.android.bi.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

public class IFFormActivity4BI extends IFBaseFormActivity4BI {

    private IFFormContentUI4BI formContentUI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFMonitor.getInstance().addMonitor("BI", "BI");
    }

    @Override
    protected void initViewContentUI() {
        IFEntryNode node = getNode();
        String title = "";
        if (node != null) {
            title = node.getText();
        }
        boolean isFromICreate = getIntent().getBooleanExtra("isFromICreate", false);
        if(IFDeviceUtils.isPad()){
            formContentUI = new IFFormContentUI4Pad4BI(this, node, title);
            ((IFFormContentUI4Pad4BI)formContentUI).setIsFromICreate(isFromICreate);
        }else{
            if(formContentUI == null){
                formContentUI = new IFFormContentUI4Phone4BI(this, node, title);
            }
            ((IFFormContentUI4Phone4BI)formContentUI).setIsFromICreate(isFromICreate);
        }
        setContentView(formContentUI);
        formContentUI.preLoadData();

        registerBroadcast();
    }

    @Override
    protected String getSessionID() {
        return formContentUI == null ? "" : formContentUI.getSessionID();
    }

    private void registerBroadcast() {
        // Appending this.toString() scopes the action name to this activity instance. The "widget"
        // extra is routed to the pad or phone content view by the same device check used at
        // creation.
        IFBroadCastManager.register(IFFormActivity4BI.this, "bi_dimension_setting" + this.toString(), new IFBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String s = intent.getStringExtra("widget");
                    if(formContentUI != null){
                        if(IFDeviceUtils.isPad()){
                            ((IFFormContentUI4Pad4BI)formContentUI).onReceiveDimensionSetting(s);
                        }else{
                            ((IFFormContentUI4Phone4BI)formContentUI).onReceiveDimensionSetting(s);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void doRefresh() {
        if(formContentUI != null){
            formContentUI.doRefreshPage();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if(formContentUI != null){
            formContentUI.doWhenDestroy();
        }

        if(formContentUI != null){
            formContentUI.release();
        }
        formContentUI = null;
        super.finish();
    }
}
