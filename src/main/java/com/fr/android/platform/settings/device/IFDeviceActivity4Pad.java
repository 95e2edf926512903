/*
 * Tablet screen for authorized devices. It fills the window with an IFDeviceUI4Pad, whose centered
 * panel sits over a translucent dark backdrop. It connects the panel's close text to finish and
 * hands the panel's list an IFDeviceAdapter, which loads its rows from the server itself.
 */
package com.fr.android.platform.settings.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.platform.R;

/**
 * 已授权设备界面-平板
 */

public class IFDeviceActivity4Pad extends BaseActivity {

    private IFDeviceUI4Pad deviceUI4Pad;
    private IFDeviceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceUI4Pad = new IFDeviceUI4Pad(this);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        deviceUI4Pad.setLayoutParams(params);
        // Alpha 100 of 255 leaves the backdrop partly see-through around the panel.
        deviceUI4Pad.setBackgroundColor(Color.argb(100, 20, 20, 20));

        setContentView(deviceUI4Pad);

        // init must follow the creation of deviceUI4Pad, since it registers the close listener on
        // it.
        init();

        adapter = new IFDeviceAdapter(IFDeviceActivity4Pad.this, R.layout.fr_device_list_item, R.id.fr_device_name, R.id.fr_device_text_view){

        };
        deviceUI4Pad.setListAdapter(adapter);
    }


    public void init(){
        deviceUI4Pad.setOnCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
