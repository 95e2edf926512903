/*
 * Shows one form widget enlarged in its own screen, with a close icon in a bar beside it. init
 * reads the session ID, widget name and entry id from the launching intent and looks up that
 * widget's options, then add builds the widget and the close bar into a fresh main pane. A
 * configuration change pops the fragment back stack and runs the same build again. Each build
 * resizes a copy of the stored options to the visible area and carries over the current page of
 * the previous report widget. A dynamic hyperlink response is passed on to the form screen and
 * this screen closes.
 */
package com.fr.android.form;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONObject;

public class IFZoomActivity extends IFZoom implements IFHyperLinkDynamicHandler {

    /**
     * Looked up once in init; addMain copies it before each build, so the size and page keys
     * written per build never land in this object.
     */
    protected JSONObject initOptions;
    protected int entryinfoid;
    protected String sessionID;
    private static final int BUTTON_HEIGHT = 80;
    private static final int BUTTON_HEIGHT_LAND = 40;
    private static final int ICON_SIZE = 30;
    /**
     * The widget currently shown; addMain reads it for its page index before replacing it, and it
     * is null only on the first build.
     */
    private IFWidget zoomWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    protected void init() {
        sessionID = getIntent().getStringExtra("sessionID");
        initOptions = IFLinkManager.getWidgetOptions(getIntent().getStringExtra("widgetName"), sessionID);
        entryinfoid = getIntent().getIntExtra("entryinfoid",-1);

        LinearLayout mainPane = createMainBackground();
        add(mainPane);
    }

    /**
     * In portrait the widget is added before the close bar, so the bar sits after it; in landscape
     * the bar comes first.
     */
    protected void add(LinearLayout mainPane) {
        if(IFDeviceUtils.isPortrait(this)) {
            addMain(mainPane);
            addClose(mainPane);
        } else {
            addClose(mainPane);
            addMain(mainPane);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // An error from popping the back stack is only logged, so the rebuild below still
            // runs.
            getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e){
            IFLogger.error(e.getMessage());
        }
        LinearLayout mainPane = createMainBackground();
        add(mainPane);
    }

    protected int getButtonHeight() {
        // 80dp in portrait and 40dp in landscape, in pixels; addMain subtracts this bar from the
        // height left for the widget.
        return IFHelper.dip2px(this, IFDeviceUtils.isPortrait(this) ? BUTTON_HEIGHT : BUTTON_HEIGHT_LAND);
    }

    protected void addMain(LinearLayout mainPane) {
        // The copy takes this build's size and page keys; if copying fails, an empty object is
        // used instead.
        JSONObject widgetOption = cloneJson(initOptions);
        // Leaves a 4dp margin on each side; e.g. show height 1800px, bar 160px and 4dp = 8px at
        // density 2 give 1800 - 160 - 16 = 1624px.
        int relayoutHeight = getShowHeight() - getButtonHeight() - IFHelper.dip2px(this, 4) * 2;
        int relayoutWidth = IFDeviceUtils.getScreenWidth(this) - IFHelper.dip2px(this, 4) * 2;
        try {
            widgetOption.put("report_from_zoom", true);
            widgetOption.put("height", relayoutHeight);
            widgetOption.put("width", relayoutWidth);
            // On a rebuild the old widget still sits here, so a report keeps its page; on the
            // first build this is skipped.
            if(zoomWidget != null &&  zoomWidget instanceof IFReportWidget) {
                widgetOption.put("currentPageIndex", ((IFReportWidget) zoomWidget).getCurrentPageIndex());
            }
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
        }

        // Landscape always turns relayout off; portrait uses the option, defaulting to true.
        boolean appRelayout = IFDeviceUtils.isLandScape(this) ? false : widgetOption.optBoolean("appRelayout", true);

        zoomWidget = IFWidgetFactory.createWidget(this, IFContextManager.getJsCx(),
                IFContextManager.getScope(), widgetOption, sessionID, entryinfoid, appRelayout);

        // 白色背景
        if(zoomWidget != null) {
            // The white container matches the widget's size, so it shows white unless a custom
            // background is set on the widget below.
            LinearLayout widgetBg = new LinearLayout(this);
            widgetBg.setLayoutParams(new LinearLayout.LayoutParams(relayoutWidth, relayoutHeight));
            widgetBg.setBackgroundColor(Color.WHITE);
            mainPane.addView(widgetBg);
            widgetBg.addView(zoomWidget, new LinearLayout.LayoutParams(relayoutWidth, relayoutHeight));


            // 如果有自定义背景 再加上
            JSONObject widgetBackgroundJSON = widgetOption.optJSONObject("widgetBackground");
            if(widgetBackgroundJSON != null){
                zoomWidget.setBackgroundDrawable(new IFFormUIBackgroundPane(widgetBackgroundJSON));
            }
        }
    }

    /**
     * 屏幕可见区域高度, 考虑导航栏是否隐藏
     */
    protected int getShowHeight() {
        final Rect rectVisibleScreenBound = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectVisibleScreenBound);
        // Visible height is the screen height less the top of the window's visible frame.
        int tempHeight = IFDeviceUtils.isPortrait(this) ? IFDeviceUtils.getScreenHeight(this) - rectVisibleScreenBound.top : IFDeviceUtils.getScreenHeight(this) - rectVisibleScreenBound.top;
        //如果隐藏了导航栏
        if(IFDeviceUtils.isHideNavigationBar(this)){
            // With the navigation bar hidden, its height is usable too, so it is added back.
            return tempHeight +  IFDeviceUtils.getNavigationBarHeight(this);
        }
        return tempHeight;
    }

    protected void addClose(LinearLayout mainPane) {
        LinearLayout closeLayout = new LinearLayout(this);
        closeLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getButtonHeight()));
        mainPane.addView(closeLayout);
        if(IFDeviceUtils.isPortrait(this)) {
            closeLayout.setGravity(Gravity.CENTER);
        } else {
            // In landscape the icon is vertically centred and pushed to the right end of the bar.
            closeLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }

        final ImageView img = new ImageView(this);
        img.setImageResource(R.drawable.fr_zoom_close);
        img.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, ICON_SIZE), IFHelper.dip2px(this, ICON_SIZE)));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        closeLayout.addView(img);
    }

    protected JSONObject cloneJson(JSONObject origin) {
        JSONObject clone;
        try {
            clone = new JSONObject(origin.toString());
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
            clone = new JSONObject();
        }

        return clone;
    }

    @Override
    public void doHyperLinkDynamic(String response) {
        // The response is forwarded only when the device context is a form screen; this screen
        // finishes in either case.
        Context context = IFContextManager.getDeviceContext();
        if(context instanceof IFFormActivity){
             ((IFFormActivity) context).doHyperLinkDynamic(response);
        }
        finish();
    }
}
