/*
 * Builds, in code, the tablet device dialog: a white 540 by 620 dp panel centered in this
 * full-size RelativeLayout, stacking a 44 dp top bar over a ListView. The bar places a blue close
 * text at the left with a 15 dp margin and a dark title centered. The hosting activity attaches
 * the adapter and the close action through the two setters, which forward to the ListView and the
 * close text.
 */
package com.fr.android.platform.settings.device;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * 针对”已授权设备列表“的UI
 * 平板UI
 */

public class IFDeviceUI4Pad extends RelativeLayout {

    private TextView close;
    private TextView title;
    private RelativeLayout topTool;
    /**
     * Holds the device rows and takes the rest of the panel height below the bar.
     */
    private ListView device;
    private LinearLayout layout;

    public IFDeviceUI4Pad(Context context) {
        super(context);

        topTool = new RelativeLayout(context);
        device = new ListView(context);
        close = new TextView(context);
        title = new TextView(context);
        layout = new LinearLayout(context);

        String closeStr = IFResourceUtil.getStringById(R.string.fr_close);
        close.setText(closeStr);
        close.setGravity(Gravity.CENTER);
        close.setTextSize(17);
        close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        // Full bar height makes the whole left strip of the bar respond to taps, and the gravity
        // centers the text in it.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeParams.setMargins(IFHelper.dip2px(context,15),0,0,0);
        close.setLayoutParams(closeParams);

        String deviceManagement = IFResourceUtil.getStringById(R.string.fr_device_management);
        title.setText(deviceManagement);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);

        // These are LinearLayout params because topTool is added to the vertical layout, not to
        // this view.
        LinearLayout.LayoutParams toolParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,44));
        topTool.setLayoutParams(toolParams);
        topTool.addView(close);
        topTool.addView(title);

        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        device.setLayoutParams(listParams);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(topTool);
        layout.addView(device);

        // The fixed dp size is converted to pixels with IFHelper.dip2px; the space around the
        // panel shows the background set by the host.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(context,540),IFHelper.dip2px(context,620));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(layoutParams);

        addView(layout);
    }

    public void setListAdapter(ListAdapter adapter){
        device.setAdapter(adapter);
    }

    /**
     * Close has no action of its own; without this call a tap on it does nothing.
     */
    public void setOnCloseClick(View.OnClickListener ok) {
        close.setOnClickListener(ok);
    }


}
