/*
 * Fills a write-report cell's value from a scanner screen. A tap on an enabled, visible cell marks
 * it as the report's current script cell, registers a receiver for the "SCAN_TEXT" broadcast, and
 * opens the landscape or portrait scan activity to match the device orientation. When the
 * broadcast arrives, its "scanResult" extra becomes the parameter value, "afteredit" and
 * "stopedit" fire, and the receiver unregisters itself, so each tap expects one result.
 */
package com.fr.android.write;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.parameter.ui.widget.core.IFTextScanHorizontalActivity;
import com.fr.android.report.IFColumnRow;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFScanTypeCell extends IFSubmitTypeCell{
    public IFScanTypeCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, Rect rect, String sessionID) {
        super(context, jsCx, parentScope, options, rect, sessionID);
    }

    @Override
    public void doClick(MotionEvent event) {
        if(parameter == null || !parameter.isEnable() || !parameter.isVisible()) {
            return;
        }
        if (reportUI.get() != null) {
            reportUI.get().setCurrentJSCell(IFColumnRow.getStringWithColRow(
                    getColumnInLocation(), getRowInLocation()));
        }
        // Registered before the activity starts, so the result broadcast has a listener as soon as
        // the scan screen can send it.
        IFBroadCastManager.register(context, "SCAN_TEXT", scanEndReceiver);
        if (IFDeviceUtils.isLandScape(context)) {
            Intent intent = new Intent(context,
                    IFTextScanHorizontalActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context,
                    IFTextScanActivity.class);
            context.startActivity(intent);
        }
    }
    private IFBroadcastReceiver scanEndReceiver = new IFBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String scanResult = intent
                        .getStringExtra("scanResult");
                // A missing extra gives null from getStringExtra, and that null is passed on as
                // the value.
                parameter.setValue(scanResult);
                if (parameter != null) {
                    parameter.fireEvent("afteredit");
                    parameter.fireEvent("stopedit");
                }
            }
            // Unregistering on delivery limits each registration to one broadcast.
            if (context != null) {
                IFBroadCastManager.unregister(context, scanEndReceiver);
            }
        }

    };
}
