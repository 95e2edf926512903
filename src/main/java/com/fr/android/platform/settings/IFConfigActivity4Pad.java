/*
 * Shows the settings screen on pads as a centred panel over a translucent dark backdrop, instead
 * of a full page. initLayout sizes the panel with initSize and wraps the inherited root view in a
 * scroll view under a title from createTitle. doClearCache and doWhenLoading each ask for
 * confirmation through IFUIMessager. Each makes the backdrop transparent before its dialog and
 * restores the dark colour from both dialog buttons.
 */
package com.fr.android.platform.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.index.IFMainPageTitleUI4Phone;
import com.fr.android.platform.settings.offline.IFOfflineUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFConfigActivity4Pad extends IFConfigActivity {

    /**
     * The full-screen dimmed backdrop that centres the settings panel; changeBackgroundColor
     * switches it between COLOR and transparent.
     */
    private LinearLayout darkLayout;

    @Override
    protected void initLayout() {
        // Must run before the scroll view is built, because the scroll view's height uses
        // innerHeight.
        initSize();

        darkLayout = new LinearLayout(this);
        darkLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        darkLayout.setGravity(Gravity.CENTER);
        darkLayout.setBackgroundColor(COLOR);

        layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundResource(R.drawable.fr_body_background);
        layout.setOrientation(LinearLayout.VERTICAL);

        String settingStr = IFResourceUtil.getStringById(R.string.fr_settings);
        layout.addView(createTitle(settingStr));

        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 540), innerHeight));
        // root comes from IFConfigActivity and holds the settings rows; the 540dp-wide scroll view
        // lets them scroll within the capped height.
        scrollView.addView(root);

        layout.addView(scrollView);

        darkLayout.addView(layout);
        setContentView(darkLayout);
    }

    /**
     * Dark grey with alpha 160 out of 255, so the backdrop is roughly 63% opaque.
     */
    private static final int COLOR = Color.argb(160, 30, 30, 30);

    /**
     * 是否需要阴影
     *
     * @param isNeedShadow 是否需要阴影
     */
    private void changeBackgroundColor(boolean isNeedShadow) {
        // Callers pass false just before showing a dialog and true from both of its buttons, so
        // the backdrop is transparent only while a dialog is open.
        if (isNeedShadow) {
            darkLayout.setBackgroundColor(COLOR);
        } else {
            darkLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void doClearCache() {

        changeBackgroundColor(false);

        String confirm = IFResourceUtil.getStringById(R.string.fr_confirm);
        String sureClear = IFResourceUtil.getStringById(R.string.fr_sure_clear);
        IFUIMessager.operation(this, "", sureClear, confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();

                changeBackgroundColor(true);

                IFOfflineUtils.doClearOfflineData(IFConfigActivity4Pad.this);
                // The preferences file is named by joining the current server and user, so each
                // account keeps its own refreshTime. Both the stored value and the in-memory
                // lastTimeInMs are reset to 0, so they agree.
                SharedPreferences sharedPreferences = getSharedPreferences(IFBaseFSConfig.getCurrentServer() + IFBaseFSConfig.getCurrentUser(), Context.MODE_PRIVATE);
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    lastTimeInMs = 0;
                    editor.putLong("refreshTime", 0);
                    editor.apply();
                }
                // Clears the last-refresh hint text when the hint view exists.
                if (hint != null) hint.setText("");

                // In offline mode, login is run again without building the main menu, and the
                // result is reported to offlineChangeHandler.
                if (IFAppConfig.isOffLine) {
                    IFLoginInfo.getInstance(IFConfigActivity4Pad.this).
                            loginNotInitMainMenu(IFConfigActivity4Pad.this, offlineChangeHandler);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                changeBackgroundColor(true);
            }
        });
    }

    @Override
    protected void doWhenLoading(final InnerDialogCallback callback) {

        changeBackgroundColor(false);

        String confirmSure = IFResourceUtil.getStringById(R.string.fr_confirm_sure);
        String stopDownloadingUpdatingData = IFResourceUtil.getStringById(R.string.fr_stop_downloading_updating_data);
        String warning = IFResourceUtil.getStringById(R.string.fr_warning);
        IFUIMessager.operation(this, warning, stopDownloadingUpdatingData, confirmSure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();

                changeBackgroundColor(true);

                // The download is cancelled and the callback run only if loading is still in
                // progress when the user confirms; if it ended meanwhile, nothing further happens.
                if (IFOfflineUtils.isLoading()) {
                    cancelOneKeyDownload();
                    callback.doCallback();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                changeBackgroundColor(true);
            }
        });
    }

    private int innerHeight;

    private void initSize() {
        // The available height is the screen height minus 50dp top and bottom, capped at 620dp.
        // Example at density 2 on a 1600px-high screen: 1600 - 200 = 1400, which exceeds the
        // 1240px cap, so innerHeight becomes 1240.
        innerHeight = IFDeviceUtils.getScreenHeight(this) - IFHelper.dip2px(this, 50) * 2;
        if (innerHeight > IFHelper.dip2px(this, 620)) {
            innerHeight = IFHelper.dip2px(this, 620);
        }
    }

    @Override
    protected View createTitle(String title) {
        // Reuses the phone main-page title bar at 40dp high, with options hidden and a back button
        // without text that calls onBackPressed.
        IFMainPageTitleUI4Phone titleUI = new IFMainPageTitleUI4Phone(this);
        titleUI.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(this, 40)));
        titleUI.hideOptions();
        titleUI.showBack();
        titleUI.backTextInvisible();
        titleUI.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleUI.setViewTitle(title);
        return titleUI;
    }
}
