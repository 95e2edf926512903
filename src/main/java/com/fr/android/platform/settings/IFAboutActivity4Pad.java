/*
 * Shows the about screen on tablets: onCreate builds an IFAboutUI4Pad, stretches it over the whole
 * window with a translucent dark background, makes it the content view, and lets its close
 * controls finish the activity.
 */
package com.fr.android.platform.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fr.android.core.base.BaseActivity;

public class IFAboutActivity4Pad extends BaseActivity {

    private IFAboutUI4Pad aboutUI4Pad;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aboutUI4Pad = new IFAboutUI4Pad(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        aboutUI4Pad.setLayoutParams(params);
        // Alpha 100 out of 255 makes this dark grey about 39% opaque.
        aboutUI4Pad.setBackgroundColor(Color.argb(100, 20, 20, 20));
        setContentView(aboutUI4Pad);

        // The pad view hands this one listener to both its arrow icon and its return label, so
        // tapping either ends the activity.
        aboutUI4Pad.setOnCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
