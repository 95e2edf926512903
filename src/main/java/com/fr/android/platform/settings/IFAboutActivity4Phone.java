/*
 * Shows the about screen on phones, held in portrait: onCreate builds an IFAboutUI4Phone that
 * fills the window, gives it the translucent dark background below, sets it as content, and lets
 * the top bar's back control finish the activity.
 */
package com.fr.android.platform.settings;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fr.android.core.base.BaseActivity;

public class IFAboutActivity4Phone extends BaseActivity {

    private IFAboutUI4Phone aboutUI4Phone;

    /**
     * Alpha 100 out of 255 makes this dark grey about 39% opaque; being public and static, it is
     * the same value wherever it is read.
     */
    public static final int BACKGROUND_COLOR = Color.argb(100, 20, 20, 20);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, so the screen stays in portrait for as long as it is
        // open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        aboutUI4Phone = new IFAboutUI4Phone(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        aboutUI4Phone.setLayoutParams(params);
        aboutUI4Phone.setBackgroundColor(BACKGROUND_COLOR);
        setContentView(aboutUI4Phone);

        aboutUI4Phone.setOnCloseClick(new View.OnClickListener() {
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
