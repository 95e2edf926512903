/*
 * Phone screen for authorized devices: an IFDeviceAdapter, which starts loading its rows from the
 * server in its own constructor, feeds the layout's list, and a back image leaves the screen.
 */
package com.fr.android.platform.settings.device;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fr.android.platform.R;

//已授权设备
public class IFDeviceActivity extends ListActivity {
    private static final String DEBUG_TAG = IFDeviceActivity.class.getSimpleName();

    private IFDeviceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_device_layout);
        adapter = new IFDeviceAdapter(IFDeviceActivity.this, R.layout.fr_device_list_item, R.id.fr_device_name, R.id.fr_device_text_view){

        };

        setListAdapter(adapter);
        ImageView back = (ImageView) findViewById(R.id.fr_device_back_view);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Goes through onBackPressed rather than finish, so any back handling of the
                // activity applies.
                onBackPressed();
            }
        });
    }

}
