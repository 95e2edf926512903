/*
 * Hosts one chart web view and passes data to it. refreshData either forwards new data to the
 * existing view's JavaScript bridge or tears the view down and builds a new one, configuring the
 * data table, scrolling and bridge callbacks from the widget model of the IFChart4BI given to
 * init. init must therefore run before the first refreshData. When a new view is built while this
 * layout is not shown, the data is kept and passed to refreshData again once the layout is
 * attached to a window.
 */
package com.fr.android.bi.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.utils.IFBIDrillInterface;
import com.fr.android.bi.utils.IFBIRelateInterface;
import com.fr.android.bi.utils.IFBIUtils;
import com.fr.android.bi.widget.IFChart4BI;
import com.fr.android.stable.IFLogger;

import org.json.JSONObject;

/**
 * Transparent container that holds one chart web view. The web view is created on the first
 * refreshData, reused after that, and rebuilt after destroyWebView or when it was made without data.
 */
public class IFChartPainter4BI extends LinearLayout {
    private IFChartWebView4BI webView = null;
    private IFChart4BI mChart4BI;
    /**
     * Data held back when a view was built while this layout was not shown; onAttachedToWindow
     * replays it when mNotShown is set.
     */
    private JSONObject mData = null;
    private boolean mNotShown;

    private IFBIRelateInterface relateInterface;
    private IFBIDrillInterface drillInterface;
    private final KeyCompat keyCompat = KeyCompat.get();

    public IFChartPainter4BI(Context context) {
        this(context, null);
    }

    public IFChartPainter4BI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFChartPainter4BI(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void init(IFChart4BI chartWidget) {
        mChart4BI = chartWidget;
    }


    private void create4NewChartWebView(JSONObject data, JSONObject config) {
        webView = new IFChartWebView4BI(getContext());

        // init creates the JavaScript bridge only for non-null data; without a bridge, the bridge
        // setup below is skipped and the next refreshData rebuilds the view.
        webView.init(config, data);

        try {
            webView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (needShowDataTable()) {
                webView.setVerticalScrollBarEnabled(true);
                webView.setHorizontalScrollBarEnabled(true);
                webView.setHorizontalFadingEdgeEnabled(true);
                webView.setVerticalFadingEdgeEnabled(true);

                webView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
                // With a data table the page opens at 100% scale with the wide viewport off, and
                // the scroll bars and fading edges are enabled.
                webView.setInitialScale(100);
                webView.getSettings().setUseWideViewPort(false);

                addView(webView);
            } else {
                // When no table is to be shown, the flag in the caller's options is forced to
                // false in place, after that object was already passed to webView.init.
                JSONObject settings = config.optJSONObject("settings");
                if (settings != null) {
                    settings.put(keyCompat.showDataTable, false);
                }
                addView(webView);
            }
        } catch (Exception e) {
            // Exceptions here are only logged; the background, layer type and page load below
            // still run.
            IFLogger.error("error create4NewChartWebView", e);
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Map charts keep drags to themselves: the web view asks its parent not to intercept from
        // ACTION_DOWN on.
        webView.setNeedSelfScroll(isMapType());
        if (webView.getJSJavaScriptInterface() != null) {
            // Listeners are copied only when a view is built; calling the setters later does not
            // reach an existing view.
            webView.getJSJavaScriptInterface().setRelateInterface(relateInterface);
            webView.getJSJavaScriptInterface().setDrillInterface(drillInterface);
        }

        webView.loadHtml();
    }

    private boolean isMapType(){
        IFBIBaseWidgetModel widgetModel = mChart4BI.getWidgetModel();
        int type = widgetModel.getType();
        return IFBIUtils.isMapType(type);
    }

    /**
     * 是否需要显示数据表
     */
    private boolean needShowDataTable() {
        IFBIBaseWidgetModel widgetModel = mChart4BI.getWidgetModel();
        // Returns true only when the settings flag is on and the widget type is one of the listed
        // codes; any other type gets false even with the flag set.
        boolean b = widgetModel.getSettings().isShowDataTable();

        if (!b) {
            return false;
        }

        int widgetType = widgetModel.getType();

        switch (widgetType) {
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
                return true;
        }

        return false;
    }


    public void setRelateInterface(IFBIRelateInterface relateInterface) {
        this.relateInterface = relateInterface;
    }

    public void setDrillInterface(IFBIDrillInterface drillInterface) {
        this.drillInterface = drillInterface;
    }

    public void refreshData(JSONObject data, JSONObject options) {
        // Reuse path: the view and its bridge exist, so only the data changes and the page is not
        // reloaded.
        if (webView != null && webView.getJSJavaScriptInterface() != null) {
            webView.refresh(data, options);
        } else {
            // destroyWebView removes children only when a view exists; removeAllViews here clears
            // any children in every case.
            destroyWebView();
            removeAllViews();
            create4NewChartWebView(data, options);
            // isShown is false when this layout or an ancestor is hidden or not attached, so the
            // data is saved for onAttachedToWindow.
            if (!isShown()) {
                mData = data;
                mNotShown = true;
            }
        }
    }

    public void resize() {
        if (webView != null && webView.getJSJavaScriptInterface() != null) {
            webView.resize();
        }
    }

    public void destroyWebView() {
        if (webView != null) {
            removeAllViews();
            webView.destroy();
            webView = null;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mNotShown && mData != null) {
            // The replay takes the options from the chart widget at this moment, not the options
            // first passed; if the earlier view has a bridge, this only refreshes it.
            refreshData(mData, mChart4BI.getWidgetOptions());
            mNotShown = false;
            mData = null;
        }
    }
}
