/*
 * Form widget that hosts a chart painter and sends widget operations to it. createRenderer builds
 * the painter once, as a pad or phone variant, and copies in the zoom flag read in
 * preToLoadRender; later calls reuse it. Most other methods forward to the painter and do nothing
 * while it is null. A changed value refreshes chart parameters and fires a change event, and title
 * text is recalculated by an asynchronous request.
 */
package com.fr.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.chart.IFChartPainter;
import com.fr.android.chart.IFChartPainter4Pad;
import com.fr.android.form.IFZoomActivity;
import com.fr.android.form.widget.IFFormWidget;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPluginUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

@SuppressLint("ViewConstructor")
public class IFChart extends IFFormWidget {

    /**
     * The single painter; null until createRenderer builds it, so each forwarding method checks it
     * first.
     */
    protected IFChartPainter chartView;
    /**
     * Only "GisMapPlot" changes behaviour, through needsWhiteBackground. The initializer runs
     * after super(...) returns, and the constructor body then overwrites it.
     */
    private String plotType = "";
    private boolean reportFromZoom;

    public IFChart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
        if(options != null) {
            plotType = options.optString("plotType");
        }
    }


    public IFChart(Context context, JSONObject options, String sessionID, int entryInfoID, boolean appRelayout) {
        this(context, null, null, options, sessionID, entryInfoID, appRelayout);
    }

    public IFChart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, int entryinfoid) {
        // Takes the session id from the options, so options must not be null here; app relayout is
        // turned off.
        this(context, jsCx, parentScope, options, options.optString("sessionid"), entryinfoid, false);
    }

    @Override
    protected void preToLoadRender(Context context, JSONObject options) {
        super.preToLoadRender(context, options);
        if(options != null) {
            // Reads the flag from the inherited widgetOptions field, not from the options
            // argument; a missing key gives false.
            reportFromZoom = widgetOptions.optBoolean("report_from_zoom");
        }
        IFPluginUtils.registerZoomClass(IFZoomActivity.class);
    }

    @Override
    public boolean needsWhiteBackground() {
        return IFComparatorUtils.equals(plotType, "GisMapPlot");
    }

    @Override
    public boolean isBaiduGisMap(JSONObject options) {
        // Returns true at the first entry of "items" whose simpleIconType contains "Gis"; no
        // "items" key, an empty array or no match gives false.
        if (options.has("items")) {
            JSONArray chartCollection = options.optJSONArray("items");
            int len = chartCollection.length();
            for (int i = 0; i < len; i ++) {
                JSONObject item = chartCollection.optJSONObject(i);
                if (item.has("simpleIconType")) {
                    String simpleIconType = item.optString("simpleIconType");
                    if (IFStringUtils.contains(simpleIconType, "Gis")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject chartOptions) {
        // Detaches the current painter so the view returned below has no parent when it is added
        // again.
        removeView(chartView);
        // The painter is built only once; later calls return the same instance and do not apply
        // the new chartOptions to it.
        if (chartView == null) {
            try {
                // Passes the zoom flag to the painter through its options; a JSON error is only
                // logged and creation goes on.
                chartOptions.put("report_from_zoom", reportFromZoom);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (usePadLayoutView()) {
                chartView = new IFChartPainter4Pad(context, jsCx, parentScope, chartOptions, getSessionID(), this, entryInfoID);
            } else {
                chartView = new IFChartPainter(context, jsCx, parentScope, chartOptions, getSessionID(), this, entryInfoID);
            }
            // Starts the first data load right after the painter is built.
            chartView.refreshData();
        }

        return chartView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The painter handles all touches; with no painter, events are reported as unhandled.
        return chartView != null ? chartView.onTouchEvent(event) : false;
    }

    /**
     * 文字设置不生效
     */
    @Override
    public void setText(String text) {
    }

    public void scaleChartX(float scaleX) {
        if (chartView != null) {
            // The same factor is used for both axes, so the chart keeps its aspect ratio.
            chartView.setPageScale(scaleX, scaleX);
        }
    }

    @Override
    public String getWidgetName() {
        return chartView == null ? "" : chartView.getWidgetName();
    }

    /**
     * 刷新的时候只需要刷新图表自己
     *
     * @param value 传入的值
     */
    @Override
    public void setValue(String value) {
        // The current value is turned into a string to compare with the incoming one; setting "2"
        // while "2" is current refreshes nothing and fires no event.
        String oldValue = IFStringUtils.toString(getValueForSubmit());
        if(!IFComparatorUtils.equals(value, oldValue)){
			if (chartView != null) {
				chartView.refreshPara(value);
			}
			// Fires whenever the value differs, even if no painter exists yet.
			fireValueChange();
		}
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public void setDimension(int width, int height, boolean onChosenState, boolean isSingle) {
        super.setDimension(width, height, onChosenState, isSingle);
        if (chartView != null) {
            // Title height is subtracted only when the title layout is shown, plus one gap above
            // and one below; height 400, title 30 px and gap 10 give the painter 350.
            int hiddenTitleHeight = shouldShowTitleLayout() ? IFHelper.dip2px(getContext(), TITLE_HEIGHT) : 0;
            chartView.setDimension(width, height - hiddenTitleHeight - getvGap() * 2, onChosenState);
        }
    }

    public void setSupportZoom(boolean supportZoom) {
        if (chartView != null) {
            chartView.setSupportZoom(supportZoom);
        }
    }
    
    @Override
    public void doHyperLinkDynamic(String paras) {
        // title 的联动放在外面
        relateWithTitle(paras);
        if (chartView != null) {
            chartView.doHyperLinkDynamic(paras, getSessionID());
        }
    }

    @Override
    protected void loadTitleValue(Map<String, String> maps, final String titleWidgetName) {
        String currentUrl = IFBaseFSConfig.getCurrentUrl();
        // Sends the parameter map to the current URL with the "fr_form" and
        // "recalculate_element_title" names; the new title arrives later in the callback.
        IFNetworkHelper.loadJSONDataAsync(currentUrl, "fr_form", "recalculate_element_title", maps, new Callback<JSONObject>() {

            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    // The response is keyed by the title widget name; a missing key gives an empty
                    // title, and a null titleValue skips the update.
                    String title = data.optString(titleWidgetName);
                    if (titleValue != null) {
                        titleValue.setText(title);
                    }
                }
            }

            @Override
            public void loadFail() {

            }
        });
    }

    @Override
    protected boolean canHasTitle() {
        return true;
    }

    @Override
    public void dataRefresh() {
        if (chartView != null) {
			chartView.autoRefresh();
        }
    }

    @Override
    public boolean isChart() {
        return true;
    }

    @Override
    public void resize(int width, int height) {
        if (chartView != null) {
            chartView.resize(width, height);
        }
    }

    public void refreshData() {
        if (chartView != null) {
            chartView.forceRefreshData();
        }
    }
}
