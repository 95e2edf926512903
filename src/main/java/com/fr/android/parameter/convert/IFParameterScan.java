/*
 * Fills a text parameter from a code scan. A click registers a receiver for the "SCAN_TEXT"
 * broadcast and opens the scan screen that suits the orientation. When the result arrives, the
 * receiver writes it as text and value, updates the pad label on tablets, fires the afteredit and
 * stopedit events, and unregisters itself.
 */
package com.fr.android.parameter.convert;

import android.content.Context;
import android.content.Intent;

import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.parameter.ui.widget.core.IFTextScanHorizontalActivity;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterScan extends IFParameter {

    public IFParameterScan(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId) {
        super(context, jsCx, parentScope, widgetName, initOptions, wId);
    }

    protected IFBroadcastReceiver scanEndReceiver = new IFBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String result = intent.getStringExtra("scanResult");
                // A missing result is treated as an empty scan.
                result = (result == null) ? "" : result;
                intent.getIntExtra("position", 0);
                setText(result);
                setValue(result);
                if (IFDeviceUtils.isPad() && label4Pad != null) {
                    label4Pad.setParameterLabelValue(result, result);
                }
                // Fired after text and value are set, so handlers see the scanned result;
                // afteredit always comes before stopedit.
                fireEvent("afteredit");
                fireEvent("stopedit");
                if (null != context) {
                    IFBroadCastManager.unregister(context, scanEndReceiver);
                }
            }

            // Also runs for a null intent, so any delivery ends the registration.
            if (null != context) {
                IFBroadCastManager.unregister(context, scanEndReceiver);
            }
        }
    };

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_scancode;
    }

    @Override
    public void didClickItem(Context context, int pos) {

        // Registering before the scan screen starts means the result broadcast cannot arrive
        // before the receiver is listening.
        IFBroadCastManager.register(context, "SCAN_TEXT", scanEndReceiver);

        if (IFDeviceUtils.isLandScape(context)) {
            Intent intent = new Intent(context, IFTextScanHorizontalActivity.class);
            // The clicked position goes to the scan screen with the intent.
            intent.putExtra("position", pos);
            context.startActivity(intent);

        } else {

            Intent intent = new Intent(context, IFTextScanActivity.class);
            intent.putExtra("position", pos);
            context.startActivity(intent);
        }
    }
}
