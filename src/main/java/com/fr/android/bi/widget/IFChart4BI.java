/*
 * Chart widget that draws data through an IFChartPainter4BI, supports drill-down and linked
 * filtering, and opens a zoom activity on double tap. createRenderer builds the painter lazily,
 * after initSetting has adjusted the widget options. onDataLoaded moves legends for the current
 * orientation, gives map data to the relate helper for type 23, and hands the payload to the
 * painter. getRelateOptions turns a clicked series and category into relate options, and orders
 * multi-level category paths by server version.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.bi.form.IFZoomActivity4BI;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.ui.IFChartPainter4BI;
import com.fr.android.bi.utils.IFBIDrillInterface;
import com.fr.android.bi.utils.IFBIRelateInterface;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.utils.IFBIUtils;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.bi.utils.IFMapRelateHelper;
import com.fr.android.bi.utils.drill.IFBIDrillSelectorHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFChart4BI extends BIBaseWidget {

    /**
     * 图表生成器
     */
    private IFChartPainter4BI chartView;

    /**
     * Holds the map data from the latest type-23 load, so region names can be looked up when
     * building relate options on older servers.
     */
    private IFMapRelateHelper mMapRelateHelper = new IFMapRelateHelper();
    /**
     * Fed every touch through dispatchTouchEvent; a double tap calls zoom.
     */
    private GestureDetector gestureDetector;

    public IFChart4BI(Context context, IFBIBaseWidgetModel widgetModel) {
        super(context, widgetModel);
        initTitleBar();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(); // 双击放大
                return super.onDoubleTap(e);
            }
        });
    }

    public IFChart4BI(Context context, JSONObject options, String sessionID, int entryInfoID, int showWidth, int showHeight, boolean appRelayout) {
        // appRelayout is not forwarded; the parent always receives false from this constructor.
        super(context, options, sessionID, entryInfoID, showWidth, showHeight, false);
        initTitleBar();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom(); // 双击放大
                return super.onDoubleTap(e);
            }
        });
    }

    private void initTitleBar(){
        getTitleBar().setHasPageView(false);
    }

    @Override
    protected void initData() {
        modifyChartLegend();
    }

    /**
     * 根据屏幕方向调整图例位置
     */
    private void modifyChartLegend() {
        JSONObject settings = getWidgetOptions().optJSONObject("settings");
        // Expects the options to contain a settings object. A missing legend key, or a legend
        // value of 1, leaves the settings untouched.
        if (settings.has(keyCompat.legend)) {
            if (settings.optInt(keyCompat.legend) != 1) {
                try {
                    // Any other legend value becomes 3 in landscape or 4 in portrait, and the
                    // legend height is capped at 20%.
                    settings.put(keyCompat.legend, IFDeviceUtils.isLandScape(getContext()) ? 3 : 4);
                    settings.put(keyCompat.chartLegendLimitHeight, "20%");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    @Override
    protected View createRenderer() {
        if (chartView == null) {
            // Only the first call adjusts the options and builds the painter; later calls return
            // the same painter.
            initSetting();
            chartView = new IFChartPainter4BI(getContext());
            chartView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            chartView.init(this);
            chartView.setDrillInterface(new IFBIDrillInterface() {
                @Override
                public void doDrill(String cateName, String cateValue, String seriesName, String seriesValue) {
                    String[] pathArray;
                    // cateValue may be a JSON array of path values, e.g. "[\"A\",\"B\"]" gives
                    // {"A","B"}. Anything that does not parse as an array becomes a one-element
                    // path holding the raw string.
                    try {
                        JSONArray cateValueArray = new JSONArray(cateValue);
                        pathArray = new String[cateValueArray.length()];
                        for(int i = 0; i < cateValueArray.length(); i++){
                            pathArray[i] = cateValueArray.optString(i);
                        }
                    } catch (Exception e){
                        pathArray = new String[]{cateValue};
                    }
                    IFBIDrillSelectorHelper.showDrillDialog(IFChart4BI.this.getContext(), IFChart4BI.this, cateName, pathArray, seriesName, new String[]{seriesValue});
                }
            });
        }
        return chartView;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    public JSONObject getRelateOptions(String seriesName, String cateName, String originalTargetName, String targetID) {
        JSONObject result;
        int type = getWidgetModel().getType();
       // For map type 23 on servers below 402, the category name is turned into region names
       // through the map helper, and no series values are sent.
       if(type == 23 && IFBIVersionHelper.isLowerThan(402)){ // 低版本地图联动值用区域名称
            String regionNames[] = mMapRelateHelper.getRegionNames(cateName);
            result = IFBIRelateUtils.getRelateOptionsWithParam(this, new String[0], regionNames, originalTargetName, targetID);
        } else {
            // 有多层的类型下钻之后区域id需要加层级id
            if(isMultiCateType(type)){
                try {
                    // Example: cateName ["a","b","c"] gives dims {"c","b","a"}. When the version
                    // code is exactly 402 and the widget is not real time, it gives {"a","b","c"}.
                    JSONArray dimsArray = new JSONArray(cateName);
                    int length = dimsArray.length();
                    String[] dims = new String[length];
                    for (int i = 0; i < length; i++) {
                        // 仅4.0.2版本非实时时保持原顺序，其他情况倒序填入
                        int toIndex = IFBIVersionHelper.getVersionCode() == 402 &&
                                !isRealTime() ? i : length - i - 1;
                        dims[toIndex] = dimsArray.getString(i);
                    }
                    return IFBIRelateUtils.getRelateOptionsWithParam(this, new String[]{seriesName}, dims, originalTargetName, targetID);
                } catch (Exception e){
                    // When parsing fails, the error is logged and control falls through to the
                    // single-category call below.
                    IFLogger.error(e.getMessage());
                }
            }
            // Non-multi-level types also take this path, with the category name sent as a single
            // value.
            result = IFBIRelateUtils.getRelateOptionsWithParam(this, new String[]{seriesName}, new String[]{cateName}, originalTargetName, targetID);
        }
        return result;
    }

    /**
     * Types whose category name may be a JSON array of level values after drill-down.
     */
    private boolean isMultiCateType(int type){
        return type == 67 ||
                type == 40 ||
                type == 23 ||
                type == 65 ||
                type == 69;
    }

    @Override
    public void doRelate(JSONObject options) {
        super.doRelate(options);
        // The filter is set after the parent handles the options and before refreshData, so the
        // reload sees the new filter.
        setRelateFilter(options);
        refreshData();
    }

    @Override
    public void setRelateInterface(IFBIRelateInterface relateInterface) {
        // Ignored until createRenderer has built the painter.
        if (chartView != null) {
            chartView.setRelateInterface(relateInterface);
        }
    }

    private void initSetting() {
        try {
            JSONObject widgetOptions = getWidgetOptions();
            JSONObject bound = widgetOptions.optJSONObject("bounds");
            // Shrinks the stored height by 10dp, e.g. 300 px at density 2 becomes 280. Expects a
            // bounds object in the options.
            int newHeight = bound.optInt("height") - IFHelper.dip2px(getContext(), 10);
            bound.put("height", newHeight);
            widgetOptions.put("bounds", bound);
            // Resets paging to an empty _page_ object and page -1, and asks for real data.
            widgetOptions.put("_page_", new JSONObject());
            widgetOptions.put("page", -1);
            widgetOptions.put(keyCompat.realData, true);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
    }

    @Override
    protected void updateOptions() {
        super.updateOptions();
        try {
            // The expander is replaced after every parent update, so the chart always starts from
            // the default expansion.
            getWidgetOptions().put("expander", getExpander());
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
        }
    }

    /**
     * Both axes get type true and value [[]].
     */
    private JSONObject getExpander() {
        // x、y 两个方向的默认展开配置
        JSONObject expander = new JSONObject();
        JSONObject x = new JSONObject();
        JSONObject y = new JSONObject();
        try {
            x.put("type", true);
            x.put("value", new JSONArray().put(new JSONArray()));
            y.put("type", true);
            y.put("value", new JSONArray().put(new JSONArray()));
            expander.put("x", x);
            expander.put("y", y);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return expander;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The first touch-down marks the title bar as visited.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            IFBIFormTitleBar titleBar = getTitleBar();
            if(titleBar != null && !titleBar.isVisited()) {
                titleBar.setVisited(true);
            }
        }
        // The detector's result is ignored, so every event still goes on to the normal dispatch.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getBIWidgetId() {
        return getWidgetModel().getWidgetID();
    }

    public void zoom() {
        // 在放大activity中的控件双击不放大
        if(getContext() instanceof IFZoomActivity4BI){
            return;
        }
        // Zoom needs a built painter, a phone device and a non-empty widget id. It also opens only
        // in portrait, never from inside the zoom activity itself.
        if(chartView == null || !IFDeviceUtils.isPhone() || !IFStringUtils.isNotEmpty(getBIWidgetId())){
            return;
        }
        if(IFDeviceUtils.isPortrait(getContext())) {
            Intent intent = new Intent(getContext(), IFZoomActivity4BI.class);
            // The zoom activity receives the widget id and its group index.
            intent.putExtra("widgetName", getBIWidgetId());
            intent.putExtra("group", getWidgetModel().getGroupIndex());
            getContext().startActivity(intent);
        }
    }

    public void hideTitleBar(){
        getTitleBar().setVisibility(View.GONE);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        // Legends are positioned before the payload reaches the painter, so it draws them in the
        // new place.
        handleChartLegend(data);

        if(getWidgetModel().getType() == 23){
            mMapRelateHelper.setMapData(data);
        }
        // Assumes createRenderer has already built the painter.
        chartView.refreshData(data, getWidgetOptions());
    }

    private void handleChartLegend(JSONObject data){
        // A null payload is skipped. The legend and rangeLegend objects are each adjusted only if
        // present.
        if(data == null){
            return;
        }
        JSONObject legend = data.optJSONObject(keyCompat.legend);
        JSONObject rangeLegend = data.optJSONObject("rangeLegend");
        setLegendPosition(legend);
        setLegendPosition(rangeLegend);
    }

    private void setLegendPosition(JSONObject legend){
        if(legend == null){
            return;
        }
        // The legend goes to the right in landscape and to the bottom otherwise.
        String position = IFDeviceUtils.isLandScape(getContext()) ? "right" : "bottom";
        try {
            legend.put("position", position);
        } catch (JSONException e) {
            IFLogger.error("Error in put value to JSONObject!");
        }
    }

    @Override
    public void release() {
        if(chartView != null){
            // Only the painter's web view is destroyed; the painter reference itself is kept.
            chartView.destroyWebView();
        }
    }

    @Override
    public void resize() {
        // Only map types resize. The painter resize runs 500 ms later on this view's message
        // queue.
        if(chartView != null && IFBIUtils.isMapType(getWidgetModel().getType())){
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chartView.resize();
                }
            }, 500L);
        }
    }

    public IFChartPainter4BI getChartView() {
        return chartView;
    }
}
