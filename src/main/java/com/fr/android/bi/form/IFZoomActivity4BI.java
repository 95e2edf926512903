/*
 * Shows one cached BI widget enlarged in a dialog activity. The widget name and group arrive in
 * the intent, and the model is looked up in WidgetCacheManager. The widget is placed on a dark
 * translucent pane with a close button, in an order that depends on orientation. Closing refreshes
 * the cached widget for the same model, then goes back. A per-instance broadcast applies dimension
 * settings to the model and the zoomed widget. A configuration change rebuilds the pane.
 */
package com.fr.android.bi.form;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.bi.form.cache.WidgetCacheManager;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.utils.BIThemeUtils;
import com.fr.android.bi.utils.ColorUtils;
import com.fr.android.bi.utils.IFWidgetFactory;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.platform.common.IFDialogActivity;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class IFZoomActivity4BI extends IFDialogActivity {
    private String mWidgetId;
    private IFBIBaseWidgetModel widgetModel;
    private int mGroup;
    private BIBaseWidget mWidget;

    private static final int ZOOM_PADDING = 4;
    private static final int ICON_SIZE = 30;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();

    }


    private void init() {
        mWidgetId = getIntent().getStringExtra("widgetName");
        // The group defaults to 0 when the intent has no extra; it is part of the cache key
        // together with the widget name.
        mGroup = getIntent().getIntExtra("group", 0);
        // The intent carries only the keys, so the model must already be in the cache under this
        // group and name.
        widgetModel = WidgetCacheManager.getInstance().getWidgetModel(mGroup, mWidgetId);
        LinearLayout mainPane = createMainBackground();
        add(mainPane);
        registerBroadcast();
    }

    private LinearLayout createMainBackground() {
        LinearLayout mainPane = new LinearLayout(this);
        // setContentView replaces any previous pane, so calling this again on a configuration
        // change leaves only the new pane on screen.
        setContentView(mainPane);
        // Black with alpha 200 of 255, so the screen behind stays faintly visible.
        mainPane.setBackgroundColor(Color.argb(200, 0, 0, 0));
        mainPane.setOrientation(LinearLayout.VERTICAL);
        int padding = IFHelper.dip2px(this, ZOOM_PADDING);
        mainPane.setPadding(padding, padding, padding, padding);
        return mainPane;
    }

    private void add(LinearLayout mainPane) {
        // Portrait puts the widget above a centred close button. Landscape puts a right-aligned
        // close button above the widget.
        if (IFDeviceUtils.isPortrait(this)) {
            addMain(mainPane);
            addClose(mainPane);
        } else {
            addClose(mainPane);
            addMain(mainPane);
        }
    }

    private void addClose(LinearLayout mainPane) {
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainPane.addView(buttonLayout);
        if (IFDeviceUtils.isPortrait(this)) {
            buttonLayout.setGravity(Gravity.CENTER);
        } else {
            buttonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.fr_zoom_close);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, ICON_SIZE), IFHelper.dip2px(this, ICON_SIZE)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached widget for this model is refreshed before leaving, so that dimension
                // changes parsed into the model here also show up in that widget.
                BIBaseWidget widget = WidgetCacheManager.getInstance().getWidget(mGroup, widgetModel);
                if (widget != null){
                    widget.refreshData();
                }
                IFZoomActivity4BI.this.onBackPressed();
            }
        });
        int padding = IFHelper.dip2px(this, ZOOM_PADDING);
        buttonLayout.setPadding(padding, padding, padding, padding);
        buttonLayout.addView(imageView);
    }

    private void addMain(LinearLayout mainPane) {
        // Tags the main pane with the content UI id.
        mainPane.setId(R.id.fr_content_ui);
        mWidget = IFWidgetFactory.createWidget4BI(this, widgetModel);
        if (mWidget != null) {
            LinearLayout whiteBackground = new LinearLayout(this);
            // A height of 0 with weight 1 lets the widget take all vertical space left after the
            // close button.
            whiteBackground.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            int themeColor = BIThemeUtils.getThemeColor(widgetModel.getTemplateModel());
            whiteBackground.setBackgroundColor(themeColor);
            BgItem mainBg = BIThemeUtils.getMainBg(widgetModel.getTemplateModel());
            // Only a type 1 background whose value parses to a non-zero colour replaces the theme
            // colour here.
            if (mainBg != null && mainBg.getType() == 1 && ColorUtils.parse(mainBg.getValue(), 0) != 0){
                BIThemeUtils.applyBackground(whiteBackground, mainBg);
            }
            whiteBackground.addView(mWidget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mainPane.addView(whiteBackground);
            // A lazy widget starts loading only when triggered, so it is triggered once it is
            // attached.
            if (mWidget.isLazy()) {
                mWidget.trigger();
            }
        }
    }

    private void registerBroadcast() {
        // toString is appended so the action is unique to this activity instance. This way a
        // dimension setting reaches only the zoomed widget it was sent for.
        IFBroadCastManager.register(this, "bi_dimension_setting" + toString(), new IFBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    try {
                        String widget = intent.getStringExtra("widget");
                        JSONObject option = new JSONObject(widget);
                        // The new option is parsed into the model, then the widget is told about
                        // the dimension change before it reloads its data.
                        widgetModel.parse(option);
                        mWidget.onDimensionChanged();
                        mWidget.refreshData();
                    } catch (JSONException e) {
                        IFLogger.error(e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            // Any exception from popping the back stack is logged, so the pane is still rebuilt.
            getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        // The pane is rebuilt so the widget and close-button order match the new orientation.
        LinearLayout mainPane = createMainBackground();
        add(mainPane);
    }
}
