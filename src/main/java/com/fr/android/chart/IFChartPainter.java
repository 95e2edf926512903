/*
 * Hosts one chart or a group of switchable charts for a report cell or form widget, loading their
 * definitions and adding them as child views. With a widget name, refreshData fetches the widget
 * source from the server (or the offline cache), and initChartCollections then either draws a
 * single bitmap or hands every item to loadJsonData. loadJsonData loads each item's data and
 * creates a GIS map, a web-view chart or an IFChartGlyph for it, storing each one in the
 * soft-referenced charts list under its item index. Only the glyph whose index equals
 * defaultShowIndex is attached as a child; showChartGlyphByIndex swaps it, and the parameter,
 * refresh, scale and resize calls fan out to every glyph that is still reachable.
 */
package com.fr.android.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.utils.IFChartManager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.plugin.IFGisPlugin;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.tools.IFImageTools;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFJSONHelper;
import com.fr.android.utils.IFLinkManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * javabean中的绘图层
 */
@SuppressLint("ViewConstructor")
public class IFChartPainter extends LinearLayout implements IFBaseChartPainter, IFChartWebEvent{

    protected Context context;
    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable parentScope;
    protected IFWidget chartWidget;
    protected JSONObject config;
    protected String widgetName;
    protected ArrayList<IFWidget> widgets;
    /**
     * Soft references let the glyphs be reclaimed under memory pressure, so every loop over this
     * list skips entries whose get() returns null; list order is not guaranteed to match item
     * index.
     */
    protected List<SoftReference<IFBaseChartGlyph>> charts = new ArrayList<SoftReference<IFBaseChartGlyph>>();
    private String sessionID;//通用sessionID
    /**
     * Key used together with the widget name or painter ID to read and write the offline chart
     * cache.
     */
    protected int entryinfoid = -1;//添加controllerid 对于离线模式
    //画布缩放系数
    protected double reportScaleWidth = 1;
    protected double reportScaleHeight = 1;
    //图片拉伸系数
    protected double imageInitScaleWidth = 1;
    protected double imageInitScaleHeight = 1;
    /**
     * Kept so that GIS maps added later get the same scale that setPageScale already gave the
     * existing glyphs.
     */
    private float pageScale = 1;// 当前页面比例
    /**
     * Item index of the chart currently attached as a child view; it is set from the config's
     * selectedIndex when the items are loaded.
     */
    protected int defaultShowIndex = 0;//多选显示的位置

    //刷新数据
    private boolean hasRefreshData;
    protected boolean supportZoom = true;

    public IFChartPainter(Context context, org.mozilla.javascript.Context cx,
                          Scriptable parentScope, JSONObject jsonObject, String sessionID,
                          IFWidget widget, int entryinfoid) {
        super(context);
        // With a null config, only the view is created and every field keeps its default.
        if (jsonObject != null) {
            this.chartWidget = widget;
            this.context = context;
            this.jsCx = cx;
            this.parentScope = parentScope;
            this.config = jsonObject;
            this.entryinfoid = entryinfoid;
            this.sessionID = sessionID;
            this.widgetName = jsonObject.optString("widgetName");
            if(IFStringUtils.isEmpty(widgetName)) {
                // Falls back to "name" when "widgetName" is missing or empty; an empty result
                // means the config itself carries the chart items (report mode).
                widgetName = jsonObject.optString("name");
            }
            reportScaleWidth = this.config.optDouble("report_scale_width", 1);
            reportScaleHeight = this.config.optDouble("report_scale_height", 1);

            imageInitScaleWidth = this.config.optDouble("image_scale_width", 1);
            imageInitScaleHeight = this.config.optDouble("image_scale_height", 1);
            // The device context is registered only when none exists yet, so the first painter
            // created supplies it.
            if (IFContextManager.getDeviceContext() == null) {
                IFContextManager.registerDeviceContext(context);
            }
        }
    }
    
    
    /**
     * 刷新数据
     */
    public void refreshData() {
        // Views and glyph references are cleared before reloading, so the reload does not stack a
        // second set of charts on top of the old ones.
        removeAllViews();
        charts.clear();
        if(IFStringUtils.isEmpty(widgetName)) {
            loadReport();
        } else {
            loadWidget();
        }
    }

    public void doHyperLinkDynamic(String paras, String sessionID) {

        // The requested height leaves out the title bar; for example a 300-high widget with a
        // title value asks for 300 minus the pixel value of 35 dip.
        final JSONObject size = new JSONObject();
        int pcStartX = config.optInt("x");
        int pcStartY = config.optInt("y");
        final int x = IFHelper.pcPix2MobilePix(context, pcStartX);
        final int y = IFHelper.pcPix2MobilePix(context, pcStartY);
        try {
            size.put("width", config.optInt("width"));
            size.put("height", config.optInt("height") - getWidgetTitleHeight(config));
        } catch (JSONException e) {
            IFLogger.error("Error init widget size");
        }

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("__chartsourcename__", widgetName);
        maps.put("__chartsize__",size.toString());
        maps.put("sessionID", sessionID);
        // Hyperlink parameters are merged with the widget's dependent parameters before they are
        // sent.
        maps.put("__parameters__", combileParameters(paras));

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(),
                "fr_form", "form_getsource", maps, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        // The old charts are dropped only when a response arrives; on failure the
                        // current charts stay on screen.
                        removeAllViews();
                        charts.clear();
                        if(data != null) {
                            try {
                                data.put("image_scale_width", imageInitScaleWidth);
                                data.put("image_scale_height", imageInitScaleHeight);
                            } catch (JSONException e) {
                                IFLogger.error("error in put image scale");
                            }
                        }
                        // A null response still reaches initChartCollections, which ignores it,
                        // leaving the painter empty.
                        initChartCollections(data, x, y);
                    }

                    @Override
                    public void loadFail() {
                    }
                });

    }

    /**
     * Returns paras as a JSON string, merged with the config's dependPara.para; an invalid JSON
     * string gives "". For example, paras {"p0":"7"} with para {"$city":"x"} removes every "$" to
     * get {"city":"x"}, merges it with IFJSONHelper.combileJSON, and renames p0 so the result
     * holds "P0":"7".
     */
    private String combileParameters(String paras) {
        String ends = "";
        try {
            JSONObject parasFromJSON = new JSONObject(paras);

            //合并配置项里的依赖参数
            JSONObject depPara = config.optJSONObject("dependPara");
            if(depPara != null) {
                String para = depPara.optString("para");
                if(para != null) {
                    para = para.replace("$", "");
                }

                if(IFStringUtils.isNotEmpty(para)) {
                    IFJSONHelper.combileJSON(parasFromJSON, new JSONObject(para));
                }
            }

            //超链参数小写p0改为大写P0
            if(parasFromJSON.has("p0")) {
                // optString turns the p0 value into a string, so a numeric p0 becomes a string P0.
                parasFromJSON.put("P0", parasFromJSON.optString("p0"));
                parasFromJSON.remove("p0");
            }
            ends = parasFromJSON.toString();
        } catch(JSONException e) {}
        return ends;
    }

    private void loadWidget() {
        int pcStartX = config.optInt("x");
        int pcStartY = config.optInt("y");
        final int x = IFHelper.pcPix2MobilePix(context, pcStartX);
        final int y = IFHelper.pcPix2MobilePix(context, pcStartY);

        // In offline mode only the cache is read; without a cached widget the no-offline notice is
        // shown and nothing is drawn.
        if(IFAppConfig.isOffLine){
            JSONObject cacheWidget = getWidgetOffline();
            if(cacheWidget != null){
                try {
                    // The cached source is given the current widget size minus the title height,
                    // as initChartCollections reads chartWidth and chartHeight from it.
                    cacheWidget.put("chartWidth", config.optInt("width"));
                    cacheWidget.put("chartHeight", config.optInt("height") - getWidgetTitleHeight(config));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                initChartCollections(cacheWidget, x, y);
            }else {
                IFOnlineManager.showNoOffLine(context);
            }
            return ;
        }

        final JSONObject size = new JSONObject();
        try {
            size.put("width", config.optInt("width"));
            size.put("height", config.optInt("height") - getWidgetTitleHeight(config));
        } catch (JSONException e) {
            IFLogger.error("Error init widget size");
        }

        String dep = "";
        JSONObject depPara = config.optJSONObject("dependPara");
        if(depPara != null) {
            // Here para is read as a JSON object, and "$" signs are removed from its text form
            // before it is sent as __parameters__.
            JSONObject para = depPara.optJSONObject("para");
            if(para != null) {
                dep = para.toString().replace("$", "");
            }
        }

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("__chartsourcename__", widgetName);
        maps.put("__chartsize__",size.toString());
        maps.put("sessionID", sessionID);
        maps.put("__parameters__", dep);

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(),
                "fr_form", "form_getsource", maps, new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        // The response is cached before the charts are built, so a later offline
                        // session can read it through getWidgetOffline.
                        cacheWidgetOffline(data);
                        initChartCollections(data, x, y);
                    }

                    @Override
                    public void loadFail() {
                    }
                });

    }

    /**
     * Returns the pixel height of 35 dip when the config has a widget_title with a "value" key,
     * otherwise 0; a null config also gives 0.
     */
    private int getWidgetTitleHeight(JSONObject json){
        int i = 0;
        if(json != null) {
            JSONObject title = json.optJSONObject("widget_title");
            if (title != null && title.has("value")) {
                i = IFHelper.dip2px(getContext(), 35f);
            }
        }
        return i;
    }

    public void reloadWidgetWith(String para) {}

    /**
     * In report mode the config already holds the items, so no request is made and startX/startY
     * default to 0.
     */
    private void loadReport(){
        int startX = config.optInt("startX", 0);
        int startY = config.optInt("startY", 0);
        initChartCollections(config, startX, startY);
    }
    
    /**
     * Builds the map for one item: an IFEmptyGisMap unless the GIS plugin is registered and
     * supplies one. It is stored in charts under currenti and attached only if it is the selected
     * item.
     */
    protected void addGisMap(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject data,
            String sessionID, String chartPainterID, int width, int height, int length, int currenti){
        IFBaseGisMap gisMapView = new IFEmptyGisMap(context);
        IFGisPlugin gisPlugin = (IFGisPlugin)IFPluginManager.getPlugin(IFGisPlugin.TAG);
        if(gisPlugin != null) {
            gisMapView = gisPlugin.getGisMap(context, jsCx, parentScope, data, sessionID, chartPainterID, widgetName, width, height, defaultShowIndex, length);
        }
        gisMapView.setReportFromZoom(isReportFromZoom());
        IFChartManager.chartInstall(gisMapView, data.optString("chartID"), sessionID);
        charts.add(new SoftReference<IFBaseChartGlyph>(gisMapView));
        
        gisMapView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        gisMapView.setCurrentIndex(currenti);
        if (defaultShowIndex == currenti) {
            addView(gisMapView);
        }
        // The stored pageScale is used for both axes because setPageScale keeps only the width
        // factor.
        gisMapView.setPageScale(pageScale, pageScale);
        chartWidget.setBackgroundColor(Color.WHITE);
    }
    
    /**
     * 初始化数据
     * @param options
     */
    protected void initChartCollections(JSONObject options, int startX, int startY) {
        // A null options object or an empty or missing items array adds nothing.
        if(options != null) {
            int width = options.optInt("chartWidth");
            int height = options.optInt("chartHeight");
            String chartPainterID = options.optString("chartpainter_id_web_change_selected");
            String sessionid;
			if (IFStringUtils.isEmpty(sessionID)) {
				// A painter-level sessionID, when set, takes priority over the one in the
				// response.
				sessionid = options.optString("sessionid");
			} else {
				sessionid = sessionID;
			}
            JSONArray chartCollection = options.optJSONArray("items");
            if (chartCollection != null && chartCollection.length() != 0) {
                try {
                    // selectedIndex defaults to 0; an index outside the items array throws
                    // JSONException, which is caught below and only logged.
                    JSONObject selected = chartCollection.getJSONObject(options.optInt("selectedIndex"));
                    // Vector drawing needs the selected item to carry chartJSDraw and isJS true;
                    // otherwise only the selected item's url string is turned into one bitmap
                    // glyph at index 0.
                    if (selected.has("chartJSDraw") && selected.optBoolean("isJS") == true) {
                        loadJsonData(context, jsCx, parentScope, startX, startY, sessionid, chartPainterID, width, height, chartCollection, options);
                    } else {
                        Bitmap map = IFImageTools.createBitmapWithString(selected.optString("url"));
                        IFChartGlyph chartView = new IFChartGlyph(context, jsCx, parentScope,sessionID, widgetName);
                        chartView.initDimension(startX, startY, width, height);
                        chartView.setIsImage(true);
                        chartView.setChartImage(map);
                        addView(chartView);
                        addChartGlyph(chartView, 0);
                    }
                } catch (JSONException e) {
                    IFLogger.error("Error init chart collection");
                }
            }
        }
    }

    /**
     * 初始化并绘制单个图表，可能此图表是多选图表中的其中一个
     * 当采用矢量图，需要获取到当前的chart ID
     *
     * @param chartCollection
     * @param options
     */
    protected void loadJsonData(final Context context, final org.mozilla.javascript.Context jsCx,
                                final Scriptable parentScope, final int startX, final int startY,
                                final String sessionID, final String chartPainterID,
                                final int width, final int height, final JSONArray chartCollection, JSONObject options) {
        try {

            int chartCount = chartCollection.length();
            // Set before any glyph is created, so each create method can compare it with the item
            // index to decide which view to attach.
            defaultShowIndex = options.optInt("selectedIndex");
            // Registers this painter under its painter ID, the ID the web change-selected event
            // refers to.
            IFChartPainterManager.addChartCollector(chartPainterID, this);

            for (int i = 0; i < chartCount; i ++) {
                JSONObject chart = (JSONObject) chartCollection.get(i);
                String url = chart.optString("url");
                // The loop index is copied into final locals because the asynchronous callback
                // reads it after the loop has moved on.
                final int currentI = i, leng = chartCount;

                if(IFAppConfig.isOffLine){
                    JSONObject chartData = getChartOffline(chartPainterID, currentI);
                    if(chartData == null){
                        // Offline loading stops at the first index with no cached data; items
                        // before it stay added and items after it are not loaded.
                        return ;
                    }
                    if(isBaiduGisMap(chartData)) {
                        addGisMap(context, jsCx, parentScope, chartData, sessionID, chartPainterID, width, height, leng, currentI);
                    } else {
                        addChartGlyph2Painter(context, jsCx, parentScope, chartData, sessionID, chartPainterID, startX, startY, width, height, leng, currentI);
                    }
                } else {

                    // Each item's url is relative and is appended to the current server URL.
                    IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl() + url,
                            "chart", "writer_out_html", null, new Callback<JSONObject>() {
                                @Override
                                public void load(JSONObject data) {
                                    if (data != null) {

                                        try {
                                            data.put("image_scale_width", imageInitScaleWidth);
                                            data.put("image_scale_height", imageInitScaleHeight);
                                        } catch (JSONException e) { }

                                        // Cached per painter ID and item index, the same key
                                        // getChartOffline reads in offline mode.
                                        cacheChartOffline(chartPainterID, currentI, data);

                                        if(isBaiduGisMap(data)) {
                                            addGisMap(context, jsCx, parentScope, data, sessionID, chartPainterID, width, height, leng, currentI);
                                        } else {
                                            addChartGlyph2Painter(context, jsCx, parentScope, data, sessionID, chartPainterID, startX, startY, width, height, leng, currentI);
                                        }
                                    }
                                }

                                @Override
                                public void loadFail() {
                                }
                            });
                }
            }
        } catch (JSONException e) {
            IFLogger.error("Error In init ChartCollection");
        }
    }

    /**
     * Opens a cache manager for a single read and closes its database before returning the
     * "content" part of the cached widget.
     */
    protected JSONObject getWidgetOffline(){
        IFCacheManager manager = new IFCacheManager(context);
        JSONObject chartData = manager.getFormChartWidget(entryinfoid, widgetName).optJSONObject("content");

        manager.closeDB();

        return chartData;
    }

    /**
     * Stores the widget source under entryinfoid and widget name; the database is closed after
     * each write.
     */
    protected void cacheWidgetOffline(JSONObject data){
        IFCacheManager manager = new IFCacheManager(context);

        manager.cacheFormChartWidget(entryinfoid, widgetName, data);

        manager.closeDB();
    }

    /**
     * Returns the cached "content" for one item of a chart group, or whatever optJSONObject gives
     * when it is absent, which loadJsonData treats as missing.
     */
    private JSONObject getChartOffline(String chartPainterID, int currentI){
        IFCacheManager manager = new IFCacheManager(context);
        JSONObject chartData = manager.getEntryinfoChart(entryinfoid, chartPainterID, currentI).optJSONObject("content");

        manager.closeDB();

        return chartData;
    }

    private void cacheChartOffline(String chartPainterID, int currentI, JSONObject data){
        IFCacheManager manager = new IFCacheManager(context);

        manager.cacheEntryInfoChart(entryinfoid, chartPainterID, currentI, data);

        manager.closeDB();
    }

    protected void addChartGlyph2Painter(Context context, org.mozilla.javascript.Context jsCx,
                                         Scriptable parentScope, JSONObject data, String sessionid,
                                         String chartPainterID, int startX, int startY,
                                         int width, int height, int leng, int currentI) {
        // Widgets whose data names a VanChart wrapper are drawn in a web view; every other chart,
        // including all report-mode charts, uses IFChartGlyph.
        if(isUseNewChart(data)) {
            create4NewChartWebView(context, jsCx, parentScope, data, startX, startY, width, height, chartPainterID, sessionid, currentI);
        } else {
            //原来的
            create4Chart(context, jsCx, parentScope, data, startX, startY, width, height, sessionid, chartPainterID, leng, currentI);
        }
    }

    private boolean isUseNewChart(JSONObject data) {
        // Only widget-based painters qualify: an empty widgetName always returns false, whatever
        // the wrapper name.
        if(data != null && IFStringUtils.isNotEmpty(widgetName)) {
            String wrapperName = data.optString("wrapperName");
            if(IFStringUtils.isNotEmpty(wrapperName) && wrapperName.startsWith("VanChart")) {
                return true;
            }
        }
        return false;
    }

    protected void create4NewChartWebView(Context context, org.mozilla.javascript.Context jsCx,
                                          Scriptable parentScope, JSONObject data, int startX,
                                          int startY, int width, int height, String chartPainterID, String sessionID, int currentI){
        // Any zoom-time chartAttr override is applied to data before data is passed to the web
        // view.
        checkToChangeChartAttr4ReportZoom(data, sessionID);
        final IFChartWebView webView = new IFChartWebView(context, jsCx, parentScope, data, sessionID, chartPainterID, width, height, widgetName, entryinfoid);
        webView.setReportFromZoom(isReportFromZoom());
        webView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, startX, startY));
        webView.setCurrentIndex(currentI);
        webView.loadHtml();
        // As with the other charts, only the selected one is attached; showChartGlyphByIndex
        // finds the others by their index.
        if (defaultShowIndex == currentI) {
            addView(webView);
        }
        charts.add(new SoftReference<IFBaseChartGlyph>(webView));
    }

    private boolean isReportFromZoom() {
        // A null config counts as not zoomed.
        return config != null && config.optBoolean("report_from_zoom");
    }

    /**
     * When the report was opened from a zoom, the chartAttr saved in IFLinkManager for this widget
     * and session replaces the one in data; without saved options data is left unchanged.
     */
    private void checkToChangeChartAttr4ReportZoom(JSONObject data, String sessionID){
        if(isReportFromZoom()){
            JSONObject widgetOption = IFLinkManager.getWidgetOptions(widgetName, sessionID);
            if(widgetOption != null) {
                JSONObject hasChangeJSON = widgetOption.optJSONObject("chartAttr");
                if (hasChangeJSON != null) {
                    try {
                        data.put("chartAttr", hasChangeJSON);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    protected void create4Chart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject data, int startX, int startY, int width, int height, String sessionid, String chartPainterID, int leng, int currentI){

        checkToChangeChartAttr4ReportZoom(data, sessionid);

        IFChartGlyph chartView = new IFChartGlyph(context, jsCx, parentScope, data, reportScaleWidth, reportScaleHeight, sessionid, widgetName);
        // Zoom is only switched off here, so a glyph keeps its own zoom setting unless
        // setSupportZoom(false) was called on the painter first.
        if (!supportZoom) {
            chartView.setSupportZoom(false);
        }
        // Charts without tooltip information have both the data tip and its info panel turned off.
        if(!chartView.hasTooltipInfo()) {
            chartView.setShowDataTip(false);
            chartView.setShowDataTipInfo(false);
        }
        chartView.setChartID(data.optString("chartID"));
        chartView.setReportFromZoom(isReportFromZoom());
        chartView.setEntryinfoid(entryinfoid);

        chartView.setChartPainterID(chartPainterID);
        // The chart count is set only for groups of two or more charts.
        if (leng > 1) {
            chartView.setChartCount(leng);
        }

        chartView.initDimension(startX, startY,width, height);
        // optLong gives 0 when the data has no autoRefreshTime.
        long autoRefresh = data.optLong("autoRefreshTime");

        IFChartActionModel actionModel = IFChartActionModel.parse(data.optInt("actionModel"));
        chartView.setActionModel(actionModel);
        // Stored in charts under currentI even when not attached, so showChartGlyphByIndex can
        // find it later.
        addChartGlyph(chartView, currentI);

        IFChartManager.chartInstall(chartView, data.optString("chartID"), sessionid);

        // Only the selected chart is attached and animated; with phone chart animation turned off
        // by the OEM setting it is started with NOANIMATE instead.
        if (defaultShowIndex == currentI) {
            addView(chartView);
            if (!IFOEMConstants.isUsePhoneChartAnimate()) {
                actionModel = IFChartActionModel.NOANIMATE;
            }
            chartView.startAnimation(actionModel);
        }

        // Every glyph gets its auto-refresh setting, not only the one on screen.
        chartView.dealAuto(autoRefresh);
    }
    
    /**
     * True only when chartAttr.plotType is exactly "GisMapPlotGlyph" and its plotGlyph has gisType
     * true.
     */
    protected boolean isBaiduGisMap(JSONObject data) {
        if(data != null && data.optJSONObject("chartAttr") != null) {
            JSONObject chartAttr = data.optJSONObject("chartAttr");
            String type = chartAttr.optString("plotType");
            if(IFComparatorUtils.equals("GisMapPlotGlyph", type)) {
                JSONObject plotGlyph = chartAttr.optJSONObject("plotGlyph");
                if(plotGlyph != null) {
                    return plotGlyph.optBoolean("gisType");
                }
            }
        }
        return false;
    }
    
    /**
     * Tags the glyph with its widget name and item index and records it in charts; the widget list
     * is handed over only when one has been set and is not empty.
     */
    protected void addChartGlyph(IFChartGlyph chart, int currenti) {
        //给chartglyph设置相应的参数
        chart.setWidgetName(widgetName);
        chart.setCurrentIndex(currenti);
        
        //把chart加入到list当中
        charts.add(new SoftReference<IFBaseChartGlyph>(chart));
        if(widgets != null && !widgets.isEmpty()){
            chart.setWidgets(widgets);
        }
    }

	@Override
	public int getDefaultShowIndex() {
		return defaultShowIndex;
	}

	@Override
	public boolean canChangeChart(int index) {
		// Checks against list size, so entries whose glyph has already been reclaimed still count.
		return index >= 0 && index < charts.size();
	}

	@Override
    public void showChartGlyphByIndex(int index) {
        // Does nothing for the current index, for an index outside the list, or when the glyph has
        // been reclaimed; defaultShowIndex changes only when a glyph is found.
        if(index != defaultShowIndex && index >= 0 && index < charts.size() ) {
            IFBaseChartGlyph chartGlyph = getIndexChartGlyph(index);
            if (chartGlyph == null) {
                return;
            }
            defaultShowIndex = index;
            chartGlyph.setSelectIndex(defaultShowIndex);

            // Replaces whatever is attached with the chosen glyph, so exactly one chart is shown
            // at a time.
            removeAllViews();
            addView((View) chartGlyph);
            chartGlyph.startAnimation(IFOEMConstants.isUsePhoneChartAnimate() ?
                    chartGlyph.getActionModel() : IFChartActionModel.NOANIMATE);
        }
    }

    /**
     * Looks first for the glyph whose own index matches, since list order may differ from item
     * order; failing that, it falls back to the list position, which may itself hold a reclaimed
     * null.
     */
    protected IFBaseChartGlyph getIndexChartGlyph(int index) {
        for(int i = 0; i < charts.size(); i++) {
            IFBaseChartGlyph glyph = charts.get(i).get();
            if(glyph != null && glyph.getCurrentIndex() == index) {
                return glyph;
            }
        }
        return index >= 0 && index < charts.size() ? charts.get(index).get() : null;
    }
	
	public void setDimension(int width, int height, boolean onChosenState) {
    }

	public void refreshPara(String paraPair) {
        // Blank parameter strings are ignored; otherwise each live glyph reloads with the
        // parameters and then the widget title is refreshed.
        if (IFStringUtils.isNotBlank(paraPair)) {
            int size = charts.size();
            for (int i = 0; i< size; i++) {
                IFBaseChartGlyph chartGlyph = charts.get(i).get();
                if (chartGlyph != null) {
                    chartGlyph.dealChartAjax(paraPair);
                }
            }
            reloadWidgetTitle(paraPair);
        }
	}

    /**
     * Passes relate to each glyph that has not been reclaimed.
     */
    public void relate() {
        int size = charts.size();
        for (int i = 0; i< size; i ++) {
            IFBaseChartGlyph chartGlyph = charts.get(i).get();
            if (chartGlyph != null) {
                chartGlyph.relate();
            }
        }
	}

    /**
     * Starts an auto-refresh request on each glyph that has not been reclaimed.
     */
    public void autoRefresh() {
        int size = charts.size();
        for (int i = 0; i< size; i ++) {
            IFBaseChartGlyph chartGlyph = charts.get(i).get();
            if (chartGlyph != null) {
                chartGlyph.autoAjax();
            }
        }
	}

	public String getWidgetName() {
        return widgetName;
    }

    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

	public void setPageScale(float pageScaleWidth, float pageScaleHeight) {
		// Only the width factor is stored, but each live glyph receives both factors.
		this.pageScale = pageScaleWidth;//横纵比一样，只用保存一个
		int size = charts.size();
        for (int i = 0; i< size; i ++) {
        	IFBaseChartGlyph chartGlyph = charts.get(i).get();
        	if (chartGlyph != null) {
				chartGlyph.setPageScale(pageScaleWidth, pageScaleHeight);
			}
		}
	}

	public void setChartDelegate(IFChartDelegate ifChartDelegate) {
		
	}
	
	@Override
    public void reloadWidgetTitle(String para) {
        // Without a host widget, the title is left as it is.
        if(chartWidget != null){
            chartWidget.relateWithTitle(para);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN this painter becomes the current chart view for its session before the
        // event is dispatched as usual.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            IFLinkManager.setCurrentChartView(sessionID, this);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isInterceptTouchEvent(MotionEvent ev) {
        // Defers to the chart on screen; when none is found or it is neither an IFChartGlyph nor
        // an IFChartWebView (for example a GIS map), the event is intercepted.
        IFBaseChartGlyph chartGlyph = getIndexChartGlyph(defaultShowIndex);
        if(chartGlyph instanceof IFChartGlyph) {
            return ((IFChartGlyph)chartGlyph).isInterceptTouchEvent(ev);
        } else if(chartGlyph instanceof IFChartWebView) {
            return ((IFChartWebView)chartGlyph).isInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public int getScrollInY() {
        return 0;
    }

    public void resize(int width, int height) {
        // The painter's own layout params are changed in place; no new params object is set.
        ViewGroup.LayoutParams root = getLayoutParams();
        root.width = width;
        root.height = height;

        for (SoftReference<IFBaseChartGlyph> glyphSoftReference : charts) {
            IFBaseChartGlyph glyph = glyphSoftReference.get();
            if(glyph == null) {
                continue;
            }
            // IFChartGlyph resizes itself to the full height, while other views lose the title
            // height; for example resize(400, 300) with a titled widget gives them 300 minus the
            // pixel value of 35 dip, and GIS maps also get resize(400, 300).
            if(glyph instanceof IFChartGlyph) {
                IFChartGlyph chartGlyph = (IFChartGlyph) glyph;
                chartGlyph.resize(width, height);
            } else if(glyph instanceof View) {
                ViewGroup.LayoutParams params = ((View) glyph).getLayoutParams();
                params.width = width;
                params.height = height - getWidgetTitleHeight(config);
                if(glyph instanceof IFBaseGisMap) {
                    ((IFBaseGisMap) glyph).resize(width, height);
                }
            }
        }
        // Clearing the flag means the next forceRefreshData reloads with the new size.
        hasRefreshData = false;
    }

    /**
     * Loads only once between resizes; refreshData itself can still be called directly at any
     * time.
     */
    public void forceRefreshData() {
        if (!hasRefreshData) {
            refreshData();
            hasRefreshData = true;//标识已经渲染过，避免reload操作多次触发更加浪费
        }
    }

}
