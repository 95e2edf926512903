/*
 * Shows a chart's data points as markers on a Baidu map, stacked in a vertical layout below a
 * title/tip view and above an optional chart-switch button row. The constructor reads the widget
 * JSON and calls initData, which tears down the previous map, carves the padded area into title,
 * data tip and map regions, and then places markers either from stored coordinates or by geocoding
 * each address in turn. Each geocode result adds a marker, refits the map and starts the next
 * request, so requests run one after another through pointGisList. The loaded and rebuildPending
 * flags hold back any rebuild until the current map reports it has loaded. Touch handling decides
 * whether a gesture goes to the map, the tip's hyperlink or the enclosing scroll view, and
 * horizontal flings switch between charts.
 */
package com.fr.plugin;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fr.android.IFBaseFSConfig;
import com.fr.android.chart.IFBaseChartPainter;
import com.fr.android.chart.IFBaseGisMap;
import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartPainterManager;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTitleGlyph;
import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.chart.IFGeneralInfo;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.shape.IFChartChangeButtons;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.gis.R;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.IFChartManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.stable.IFPosition;
import com.fr.android.utils.IFBroadCastManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 章节描述：百度地图需要的AmountMap部件
 */
public class IFBaiduGisMap extends IFBaseGisMap implements OnGetGeoCoderResultListener, GestureDetector.OnGestureListener,
        IFChartWebEvent {
    /**
     * Reference size for preGap4ChartInPadding: each 100 px beyond it adds 1 px of inset, so a 700
     * px wide chart gets (700 - 500) / 100 = 2 px plus the scaled base gap on each side, and a
     * chart narrower than this gets a smaller inset.
     */
    private static final int DEFAULT_WIDTH = 500; //PC默认宽
    private static final int DEFAULT_HEIGHT = 350; //PC默认高

    private static final float WIDTH_GAP = 10; //宽度的默认间距
    private static final float HEIGHT_GAP = 10; //高度的默认间距
    private static final int PER_GAP_100 = 100; //间隙系数

    /**
     * Every point label text overlay uses this z-index, so all labels share one layer.
     */
    private static final int POINT_LABEL_ZINDEX = 111; //pointlabel要绘制的维度 绘制于同一平面
    private static final int IN = -47; //在图标图表内
    private int chartCount = 0;
    private TextureMapView mapView = null;
    private BaiduMap baiduMap = null;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private IFChartTextAttr textAttr = new IFChartTextAttr();
    /**
     * Filled in series order, then point order within each series; currentGeoAddressIndex walks
     * this list when addresses are geocoded.
     */
    private ArrayList<IFDataPoint4Gis> pointGisList = new ArrayList<IFDataPoint4Gis>(); //所有地址点块的信息
    /**
     * Set in the constructor and used as the icon for every marker, in both address and coordinate
     * mode.
     */
    private transient int gisMapDrawableID = -1; //图片的resourceId
    /**
     * Index of the next address to geocode; startToSearchGeo increments it after each request, and
     * resetGisMap sets it back to 0.
     */
    private transient int currentGeoAddressIndex = 0; //当前请求结果获得下标
    /**
     * Recreated by initMapView on each rebuild and set to null by release; it collects every
     * located point so that initOverlay can center and zoom on all of them.
     */
    private LatLngBounds.Builder builder; //系统提供边界加载器
    /**
     * Holds only the overlays not yet added to the map; initOverlay adds them and then clears the
     * list, so later calls add just the new ones.
     */
    private List<OverlayOptions> optionsOverLayList; //创建OverLay列表
    /**
     * Geocode results are forwarded only while the GeoCoder that produced them is still stored
     * here, so destroying and nulling it on a rebuild drops late answers from the old map.
     */
    private GeoCoder geoCoder; //当前地址解析器

    /**
     * Recorded on ACTION_DOWN in dispatchTouchEvent and used for every later hit test in the same
     * gesture; onFling treats (0, 0) as no recorded press.
     */
    private transient float downX = 0;
    private transient float downY = 0;
    private String widgetName; //部件名
    private String sessionID; //sessionID
    /**
     * Map area left after padding, title and data tip have been removed; set by
     * plotMapViewDoLayout and used by the touch and fling tests.
     */
    private IFChartRect chartBounds; //图表range
    private GestureDetector gestureDetector;

    private IFChartTitleGlyph titleGlyph;
    private IFDataPointTip4Gis dataPointTip4Gis;
    private String chartPainterID;
    private IFGisMapTitleTipView titleTipView;
    private IFGisMapChangeButtonView buttonView;
    private IFChartChangeButtons changeButton;
    /**
     * Passed to IFChartChangeButtons whenever the buttons are rebuilt; setSelectIndex keeps it
     * current.
     */
    private int defaultShowIndex;
    private int currentIndex;

    private CountDownTimer autoRefreshTimer = null;
    private BaiduMap.OnMarkerClickListener markerClickListener;
    private BroadcastReceiver lifeCallbackReceiver;
    /**
     * Starts true so that the first initData can run; initData clears it and the map load callback
     * sets it again.
     */
    private boolean loaded = true;
    /**
     * Set when initData is blocked by a load still in progress, so the load callback knows to
     * rebuild once.
     */
    private boolean rebuildPending = false;
    /**
     * Refresh period in seconds read from "autoRefreshTime"; a missing key yields 0, which
     * dealAuto ignores.
     */
    private long autoRefresh;
    /**
     * Refers to the same JSONObject as initJSON, so the chartAttr that changeData writes here is
     * also what startAnimation rebuilds from.
     */
    private JSONObject widgetOption;
    private JSONObject initJSON;
    private int sheetIndex;
    private String ecName;

    private static final long SECOND_TIME = 1000; //秒转化毫秒的参数
    /**
     * Periods below this, including the 0 that a missing key gives, start no refresh timer.
     */
    private static final int MIN_AUTO_SECOND = 2; //最小自动刷新时间
    private android.content.Context context;
    private Context jsCx;
    private Scriptable parentScope;

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param jsCx         上下文 rhino
     * @param parentScope  rhino
     * @param data         组织好的Data数据
     * @param sessionID    sessionID
     * @param chartID      当前图表ID 唯一的ID
     * @param width        部件宽
     * @param height       部件高
     * @param defaultIndex 默认展示的charts index
     * @param chartCount   图表个数
     */
    public IFBaiduGisMap(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject data, String sessionID, String chartID, String widgetName, int width, int height, int defaultIndex, int chartCount) {
        super(context);
        setOrientation(VERTICAL);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        this.gisMapDrawableID = R.drawable.fr_gis_map;
        this.jsCx = jsCx;
        this.context = context;
        this.parentScope = parentScope;
        this.widgetName = widgetName;
        this.sessionID = sessionID;
        this.chartPainterID = chartID;
        this.layoutHeight = height;
        this.layoutWidth = width;
        this.chartCount = chartCount;
        this.defaultShowIndex = defaultIndex;

        // The size fields are assigned before this point because initData returns early when the
        // width or height is not positive.
        if (data != null) {
            this.initJSON = data;
            this.sheetIndex = data.optInt("sheetIndex");
            this.ecName = data.optString("ecName");
            this.autoRefresh = data.optLong("autoRefreshTime");
            initData(data);
        }
        widgetOption = data;
        // Runs after autoRefresh has been read; with null data it stays 0 and no timer is created.
        dealAuto(autoRefresh);
    }

    //排版图表title
    private static void titleGlyphDoLayout(IFChartRect chartBounds, IFChartTitleGlyph titleGlyph) {
        // Lays out the title only when it is visible and has text, placing it at the top and then
        // shrinking the bounds by its height. Example: bounds x = 10, width 400, title width 100,
        // centered: x = 10 + (400 - 100) / 2 = 160.
        if (titleGlyph != null && !IFStringUtils.isEmpty(titleGlyph.getText()) && titleGlyph.isVisible()) {
            IFChartDimension dimension = titleGlyph.preferredDimension(chartBounds.getWidth(), chartBounds.getHeight());
            double x;
            if (titleGlyph.getPosition() == IFPosition.LEFT) {
                x = chartBounds.getX();
            } else if (titleGlyph.getPosition() == IFPosition.RIGHT) {
                x = chartBounds.getX() + chartBounds.getWidth() - dimension.getWidth();
            } else {
                x = chartBounds.getX() + (chartBounds.getWidth() - dimension.getWidth()) / 2;
            }
            IFChartRect titleBounds = new IFChartRect(x, chartBounds.getY(), dimension.getWidth(), dimension.getHeight());

            titleGlyph.setBounds(IFBaseChartUtils.rectangle2RoundRectangle(titleBounds, titleGlyph.isRoundBorder()));
            //剩余区域
            chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + dimension.getHeight(), chartBounds.getWidth(), chartBounds.getHeight() - dimension.getHeight());
        }
    }

    //排版datatip
    private void dataTipInfoDoLayout(IFChartRect chartBounds, IFChartAttrContents style, IFDataPoint4Gis selectPoint) {
        // The tip is sized for the given point, which initData passes as the first data point;
        // without a series label no tip is built and chartBounds keeps its height.
        if (selectPoint == null || style == null || IFStringUtils.isEmpty(style.getSeriesLabel())) {
            return;
        }
        setDataTipAttr(style);
        boolean isSingle = isSingleTipLabelOrDouble();
        IFMapAreaValue value = selectPoint.getAreaValue();
        int sectionSize = value == null ? 0 : value.titleValueSize();
        // The row layout chosen by isSingleTipLabelOrDouble picks the height formula; sectionSize
        // counts the point's title/value pairs.
        double height = isSingle ? getDataTipInfoSingleSize(sectionSize) : getDataTipInfoDoubleSize(sectionSize);
        // The tip spans the top of the remaining area, 6 px narrower, and the bounds below it move
        // down by its height plus a 6 px gap.
        IFChartRect chooseRect = new IFChartRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth() - 6.0, height);
        chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + height + 6.0, chartBounds.getWidth(), chartBounds.getHeight() - height - 6.0);
        dataPointTip4Gis = new IFDataPointTip4Gis(selectPoint, isSingle, chooseRect, style, textAttr, value);
    }

    /**
     * 计算两个tiplabel模式时候的高度
     * @param sectionSize
     * @return
     */
    public double getDataTipInfoSingleSize(int sectionSize) {
        // Lays sections out two per row: rows = round((n + 1) / 2). For n = 3 that gives 2 rows,
        // so the height is 2 × row height + 1 × gap; for n = 4, round(2.5) = 3 rows; for n = 0,
        // one row.
        int columns = (int) Math.round((sectionSize + 1) / 2.0);
        return columns * getSingleHeight() + (columns - 1) * getTipLineGap();
    }

    /**
     * 计算单/多个tiplabel模式时候的高度
     * @param sectionSize
     * @return
     */
    public double getDataTipInfoDoubleSize(int sectionSize) {
        // One row per section plus one extra row: n = 3 gives 4 rows, so the height is 4 × row
        // height + 3 × gap.
        sectionSize += 1;
        return sectionSize * getSingleHeight() + (sectionSize - 1) * getTipLineGap();
    }

    /**
     * 获取datatip内容内容行与行之间的高度
     * @return
     */
    protected double getTipLineGap() {
        return IFHelper.dip2px4Chart(6F);
    }

    /**
     * 设置datatip内容字体属性
     * @param style
     */
    protected void setDataTipAttr(IFChartAttrContents style) {
        if (textAttr != null && style.getTextAttr() != null && style.getTextAttr().getFont() != null) {
            textAttr.setFont(style.getTextAttr().getFont());
        }
    }

    /**
     * 获取单个的datatip的内容高度
     * @return
     */
    protected double getSingleHeight() {
        // Row height is the font size plus 6 dp of padding above and below, using the font copied
        // in by setDataTipAttr.
        return textAttr == null ? 0 : textAttr.getFont().getSize() + IFHelper.dip2px4Chart(6F) * 2;
    }

    /**
     * datatip是否单列排还是双列排
     * @return true：单列 false：双列
     */
    public boolean isSingleTipLabelOrDouble() {
        // True on a tablet, in landscape, or when there is no widget name; dataTipInfoDoLayout
        // then uses the two-per-row height.
        return IFDeviceUtils.isPad() || IFStringUtils.isEmpty(this.widgetName) || IFDeviceUtils.isLandScape(this.context);
    }

    /**
     * 初始化界面UI
     */
    private void initData(JSONObject data) {
        // Skips the rebuild when chartAttr is missing, the size is not positive, or the previous
        // map has not loaded yet; only the last case sets rebuildPending.
        if (data == null || data.optJSONObject("chartAttr") == null || layoutHeight <= 0 || layoutWidth <= 0 || !loaded) {
            rebuildPending = !loaded;
            return;
        }
        // The loaded flag blocks rebuilds. It is cleared here and set back only by the new map's
        // load callback. Until the map has loaded, a resize, changeData or startAnimation call
        // returns at the guard above, and the load callback then rebuilds once with the latest size
        // and data.
        loaded = false;
        // Must run before layout because it creates the fresh mapView and builder that the steps
        // below add to and fill.
        resetGisMap();
        IFChartRect initBounds = new IFChartRect(0, 0, layoutWidth, layoutHeight);
        // initBounds keeps the full widget area for the title tip view, while this copy is shrunk
        // step by step to the map area.
        IFChartRect chartBounds = initBounds.clone();
        preGap4ChartInPadding(chartBounds);
        // The switch buttons are sized from the padded bounds before the title and tip take their
        // share.
        this.initMoreChartsChangeButton(chartBounds);

        JSONObject chartAttr = data.optJSONObject("chartAttr");
        IFGeneralInfo generalInfo = new IFGeneralInfo(chartAttr.optJSONObject("info"));
        titleGlyph = new IFChartTitleGlyph(chartAttr.optJSONObject("titleGlyph"));

        JSONObject plotObj = chartAttr.optJSONObject("plotGlyph");
        IFChartAttrContents style = new IFChartAttrContents(plotObj.optJSONObject("hotTooltipStyle"));
        IFConditionCollection conditions = new IFConditionCollection(plotObj.optJSONObject("conditionCollection"));
        boolean addressType = plotObj.optBoolean("addressType");
        JSONArray seriesArray = plotObj.optJSONArray("seriesList");
        // The first point of the first series that has points seeds the data tip.
        IFDataPoint4Gis firstPoint = null;
        //先拿到所有的geo地址点 进而获得每个地址的经纬度 再创建OverLay
        for (int i = 0; i < seriesArray.length(); i++) {
            JSONObject series = seriesArray.optJSONObject(i);
            JSONArray points = series.optJSONArray("dataPoints");
            // Series without a dataPoints array add no points.
            for (int j = 0; points != null && j < points.length(); j++) {
                JSONObject point = points.optJSONObject(j);
                IFDataPoint4Gis dataPoint = new IFDataPoint4Gis(point, addressType, style, conditions);
                pointGisList.add(dataPoint);
                if (firstPoint == null) {
                    firstPoint = dataPoint;
                }
            }
        }
        // Order matters: the title takes the top, the tip takes the space below it, and what
        // remains sets the map height, while its top edge sets the height of the title tip view.
        titleGlyphDoLayout(chartBounds, titleGlyph);
        dataTipInfoDoLayout(chartBounds, style, firstPoint);
        plotMapViewDoLayout(chartBounds, initBounds, generalInfo);
        // addressType true means points carry address text that must be geocoded; otherwise each
        // point already has a position.
        if (addressType) {
            startToSearchGeo();
        } else {
            initOverlayList();
        }
    }

    /**
     * 清空上一次的view
     */
    private void resetGisMap() {
        // Clears the old map, removes this widget's child views and destroys the GeoCoder so that
        // its pending answers are ignored; the lists are emptied and reused.
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }
        if (mapView != null) {
            this.removeView(mapView);
            mapView.onDestroy();
        }
        if (titleTipView != null) {
            this.removeView(titleTipView);
        }
        if (buttonView != null) {
            this.removeView(buttonView);
        }

        currentGeoAddressIndex = 0;
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        if (pointGisList != null) {
            pointGisList.clear();
        } else {
            pointGisList = new ArrayList<IFDataPoint4Gis>();
        }
        if (optionsOverLayList != null) {
            optionsOverLayList.clear();
        } else {
            optionsOverLayList = new ArrayList<OverlayOptions>();
        }
        initMapView();
    }

    /**
     * 初始化百度地图 mapView
     */
    private void initMapView() {
        BaiduMapOptions bdMapOptions = new BaiduMapOptions();

        mapView = new TextureMapView(this.getContext(), bdMapOptions);
        // Resumes the map when it is attached to a window and pauses it when it is detached.
        mapView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                if (mapView != null) {
                    mapView.onResume();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mapView != null) {
                    mapView.onPause();
                }
            }
        });
        mapView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        builder = new LatLngBounds.Builder();
        baiduMap = mapView.getMap();
        // When a rebuild was blocked while loading, the callback runs it exactly once with
        // widgetOption, which holds the latest data, and the current size.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                loaded = true;
                if (rebuildPending) {
                    rebuildPending = false;
                    initData(widgetOption);
                }
            }
        });
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // Unregisters the previous receiver before registering a new one, so each rebuild leaves a
        // single registration for this widget.
        if (lifeCallbackReceiver != null) {
            IFBroadCastManager.unregister(getContext(), lifeCallbackReceiver);
        }
        lifeCallbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                String sessionId = intent.getStringExtra("sessionId");
                // Only broadcasts that carry this widget's session resume the map.
                if (IFComparatorUtils.equals(sessionId, sessionID) && mapView != null) {
                    mapView.onResume();
                }
            }
        };
        IFBroadCastManager.register(getContext(), "onResume", lifeCallbackReceiver);
    }

    /**
     * 初始化切换按钮
     */
    public void initMoreChartsChangeButton(IFChartRect chartBounds){
        // Switch buttons exist only when the chart has an ID and the painter holds more than one
        // chart.
        if(IFStringUtils.isNotEmpty(this.getChartPainterID()) && this.chartCount > 1){
            this.changeButton = new IFChartChangeButtons(this.defaultShowIndex, this.chartCount, chartBounds,true);
        }
    }

    /**
     * 控制自身的地图视图组件
     * @param chartBounds
     * @param rect 整个图表的区域 TitleTip、更多个图表时候的切换按钮
     */
    private void plotMapViewDoLayout(IFChartRect chartBounds, IFChartRect rect, IFGeneralInfo generalInfo) {
        //TitleTip单独一个View
        this.chartBounds = chartBounds;
        this.titleTipView = new IFGisMapTitleTipView(getContext(), titleGlyph, dataPointTip4Gis, generalInfo, rect);
        // The title tip view is as tall as everything above the map: padding, title and data tip.
        titleTipView.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, (int) chartBounds.getY()));
        this.addView(titleTipView);

        // Button row height is 0 when there are no switch buttons, and no button view is added.
        int buttonViewH = this.changeButton == null ? 0: IFChartChangeButtons.getHeight();
        ViewGroup.LayoutParams mapParams = new LinearLayout.LayoutParams(layoutWidth, (int) (chartBounds.getHeight()));
        mapView.setLayoutParams(mapParams);
        this.addView(mapView);

        if(this.changeButton != null){
            buttonView = new IFGisMapChangeButtonView(getContext(), this.changeButton);
            buttonView.setLayoutParams(new ViewGroup.LayoutParams(layoutWidth, buttonViewH));
            this.addView(buttonView);
        }
    }

    private static void preGap4ChartInPadding(IFChartRect chartBounds) {
        if (chartBounds != null) {
            // Insets are symmetric. Example: 700 × 450 gives gapWidth = 2 + calculateSize(10) and
            // gapHeight = (450 - 350) / 100 + calculateSize(10) = 1 + calculateSize(10), each
            // taken off both sides.
            double gapHeight = (chartBounds.getHeight() - DEFAULT_HEIGHT) / PER_GAP_100 + IFHelper.calculateSize(HEIGHT_GAP);
            double gapWidth = (chartBounds.getWidth() - DEFAULT_WIDTH) / PER_GAP_100 + IFHelper.calculateSize(WIDTH_GAP);

            chartBounds.setRect(chartBounds.getX() + gapWidth, chartBounds.getY() + gapHeight, chartBounds.getWidth() - 2 * gapWidth, chartBounds.getHeight() - 2 * gapHeight);
        }
    }

    /**
     * 开始geo地址搜索动作
     */
    private void startToSearchGeo() {
        // Issues one request; the next one is started from onGetGeoCodeResult on success or
        // failure, so the chain ends when the index reaches the list size.
        if (currentGeoAddressIndex < pointGisList.size()) {//防止线程错乱
            if (geoCoder == null) {
                // The listener compares against the final local so that results from a GeoCoder
                // replaced by a rebuild are dropped.
                final GeoCoder search = GeoCoder.newInstance();
                search.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        if (search == geoCoder) {
                            IFBaiduGisMap.this.onGetGeoCodeResult(result);
                        }
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    }
                });
                geoCoder = search;
            }
            // The category name is the address; when it is empty the tooltip text is used instead.
            String address = pointGisList.get(currentGeoAddressIndex).getCategoryName();
            if (IFStringUtils.isEmpty(address)) {
                address = pointGisList.get(currentGeoAddressIndex).getTooltip();
            }
            geoCoder.geocode(new GeoCodeOption()
                    .address(address)
                    .city(address));
            currentGeoAddressIndex++;
        }
    }

    /**
     * 地址为经纬度类型的时候 重建OverLay
     */
    private void initOverlayList() {
        // Coordinate mode: every point is added to the bounds and gets a marker before a single
        // initOverlay call.
        for (int i = 0; i < pointGisList.size(); i++) {
            LatLng latLng = pointGisList.get(i).getAddressLatLng();
            builder.include(latLng);
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(gisMapDrawableID));
            optionsOverLayList.add(option);
        }
        initOverlay();
        // Runs after initOverlay, so with two or more points its zoom replaces the one taken from
        // the bounds diagonal.
        calculateLength4BestZoomlevel();
    }

    /**
     * 计算地图最佳缩放级别 只有两个点以上的时候才会考虑此情况，单点直接设置默认级别
     */
    private void calculateLength4BestZoomlevel() {
        int size = pointGisList == null ? 0 : pointGisList.size();
        // Finds the longest distance over all pairs (4 points give 6 distances) and converts it to
        // a zoom level; a single point keeps the zoom from initOverlay.
        if (size >= 2) {
            double maxLength = 0;
            for (int i = 0; i < size; i++) {
                LatLng first = pointGisList.get(i).getAddressLatLng();
                for (int j = i + 1; j < size; j++) {
                    LatLng second = pointGisList.get(j).getAddressLatLng();
                    double distance = DistanceUtil.getDistance(first, second);
                    //距离最长的两个地点之间的距离
                    maxLength = Math.max(distance, maxLength);
                }
            }
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(IFBaiduLevelHelper.converDistanceTOLevel(maxLength)));
        }
    }

    /**
     * 控制Marker点点击弹出popWindow信息
     */
    private void initMarkerClick(final android.content.Context context) {
        // The listener is created once and installed again on each new BaiduMap, since every
        // rebuild makes a new map.
        if (markerClickListener == null) {
            markerClickListener = new BaiduMap.OnMarkerClickListener() {
                /**
                 * 地图 Marker 覆盖物点击事件监听函数
                 */
                @Override
                public boolean onMarkerClick(Marker marker) {
                    Button button = new Button(context);
                    button.setBackgroundResource(R.drawable.fr_gis_popup);

                    // Matches the marker to its point by exact position; when no point matches,
                    // the click does nothing more.
                    IFDataPoint4Gis find = findTargetDataPointWithLatLng(marker.getPosition());
                    if (find != null) {
                        button.setMaxLines(2);
                        button.setText(find.getTooltip());
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                baiduMap.hideInfoWindow();
                            }
                        });
                        // Runs the point's linked hyperlink, then points the data tip at the
                        // tapped point and redraws the title tip view that draws it.
                        doHyperlinkRelate(find.getHyperlink());
                        if (dataPointTip4Gis != null) {
                            dataPointTip4Gis.changeDataPoint4Gis(find);
                            if (titleTipView != null) {
                                titleTipView.invalidate();
                            }
                        }
                    }
                    // Returning true consumes the marker click.
                    return true;
                }
            };
        }
        baiduMap.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * 根据经纬度找到自己找寻得到的DataPoint
     *
     * @param target
     * @return
     */
    private IFDataPoint4Gis findTargetDataPointWithLatLng(LatLng target) {
        // Returns the first point whose stored position equals the target; in address mode
        // positions are set only by resolvePointLabels, so a marker finds its point only if that
        // name match succeeded.
        int size = pointGisList == null ? 0 : pointGisList.size();
        for (int i = 0; i < size; i++) {
            IFDataPoint4Gis find = pointGisList.get(i);
            if (find != null) {
                if (IFComparatorUtils.equals(target, find.getAddressLatLng())) {
                    return find;
                }
            }
        }
        return null;
    }

    /**
     * 执行超链关联
     * @param hyperlink
     */
    private void doHyperlinkRelate(String hyperlink) {
        if (IFStringUtils.isNotEmpty(hyperlink)) {
            try {
                // The hyperlink text must be a JSON array; a parse error, a missing class or
                // method, or a failure in the invoked call is only logged.
                JSONArray array = new JSONArray(hyperlink);

                Class<?> clazz = IFPluginUtils.getDexClass(context, "com.fr.android.chart.IFChartGlyph");
                if (clazz != null) {
                    // Calls the chart module's doHyperlink4Gis through reflection, passing this
                    // widget's context, script scope, session and widget name.
                    Method m = clazz.getMethod("doHyperlink4Gis", new Class<?>[]{android.content.Context.class, Context.class, Scriptable.class, String.class, JSONArray.class, String.class});
                    m.invoke(clazz, new Object[]{context, jsCx, parentScope, sessionID, array, widgetName});
                }
            } catch (Exception e) {
                IFLogger.error("Error in gis link relate");
            }
        }
    }

    /**
     * 处理超链的点击事件
     *
     * @param hyperlinkString
     */
    private void doHyperlink4Click(String hyperlinkString) {
        // Follows the same steps as doHyperlinkRelate but calls doHyperlink4GisClickHyper; it is
        // triggered by a tap on the tip's hyperlink.
        if (IFStringUtils.isNotEmpty(hyperlinkString)) {
            try {
                JSONArray array = new JSONArray(hyperlinkString);
                Class<?> clazz = IFPluginUtils.getDexClass(context, "com.fr.android.chart.IFChartGlyph");
                if (clazz != null) {
                    Method m = clazz.getMethod("doHyperlink4GisClickHyper", new Class<?>[]{android.content.Context.class, Context.class, Scriptable.class, String.class, JSONArray.class, String.class});
                    m.invoke(clazz, new Object[]{context, jsCx, parentScope, sessionID, array, widgetName});
                }
            } catch (Exception e) {
                IFLogger.error("Error in gis link click");
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {}

    /**
     * 地址解析结果
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A failed lookup adds no marker but still moves the chain on to the next address; a null
        // builder, as after release, is treated like a failure.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && builder != null) {
            LatLng location = result.getLocation();
            builder.include(location);
            OverlayOptions option = new MarkerOptions()
                    .position(location)
                    .icon(BitmapDescriptorFactory
                            .fromResource(gisMapDrawableID));
            optionsOverLayList.add(option);
            resolvePointLabels(location, result);  //如果第一次的结果中包含label 则需要处理
            // Refits the map to every location found so far and adds this result's marker and
            // label, so markers appear one by one as answers arrive.
            initOverlay();
            startToSearchGeo();
        } else {
            startToSearchGeo();
        }
    }

    /**
     * 处理auto选项
     *
     * @param autoRefreshTime
     */
    public void dealAuto(long autoRefreshTime) {
        // The interval equals the total time, so onFinish fires once per period, refreshes and
        // restarts the timer, giving a repeating refresh. Example: 5 seconds runs autoAjax every
        // 5000 ms.
        if (autoRefreshTime >= MIN_AUTO_SECOND) {
            if (autoRefreshTimer == null) {
                autoRefreshTimer = new CountDownTimer(autoRefreshTime * SECOND_TIME, autoRefreshTime * SECOND_TIME) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        autoAjax();
                        autoRefreshTimer.start();
                    }
                };
            }
            autoRefreshTimer.start();
        }
    }

    /**
     * 处理标记label值
     *
     * @param result
     */
    private void resolvePointLabels(LatLng location, GeoCodeResult result) {
        // Matches the geocoder's returned address to a category name, ignoring case; only the
        // first matching point gets the location and a label.
        String alias = result.getAddress();
        int size = pointGisList == null ? 0 : pointGisList.size();
        for (int i = 0; i < size; i++) {
            IFDataPoint4Gis dataPoint = pointGisList.get(i);
            if (dataPoint != null) {
                String name = dataPoint.getCategoryName();
                if (IFComparatorUtils.equalsNoCap(alias, name)) {
                    dataPoint.setAddressLatLng(result.getLocation());
                    String pointLabel = dataPoint.getPointLabel();
                    if (IFStringUtils.isNotEmpty(pointLabel)) {
                        OverlayOptions textOption = new TextOptions()
                                .position(location)
                                .fontColor(Color.WHITE)
                                .bgColor(Color.rgb(85, 148, 255))
                                .fontSize(IFHelper.pcPix2MobilePix(IFContextHelper.getDeviceContext(), 11))
                                .typeface(Typeface.create("SimSun", Typeface.NORMAL))
                                .zIndex(POINT_LABEL_ZINDEX)
                                .text(" " + pointLabel + " ");
                        optionsOverLayList.add(textOption);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 根据所有点的边界设置地图中心和缩放级别并添加覆盖物
     */
    private void initOverlay() {
        // The bounds cover every location included so far; their center becomes the target and the
        // southwest–northeast distance sets the zoom.
        LatLngBounds latLngBounds = builder.build();
        LatLng center = latLngBounds.getCenter();
        double maxLength = DistanceUtil.getDistance(latLngBounds.southwest, latLngBounds.northeast);
        float zoomLevel = IFBaiduLevelHelper.converDistanceTOLevel(maxLength);
        MapStatus mMapStatus = new MapStatus.Builder().target(center).zoom(zoomLevel).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        baiduMap.addOverlays(optionsOverLayList);
        // Cleared after adding so that the next call does not add the same overlays twice.
        optionsOverLayList.clear();
        initMarkerClick(context);
    }

    /**
     * 获取图表的宽
     *
     * @return LayoutWidth
     */
    @Override
    public int getLayoutWidth() {
        return layoutWidth;
    }

    /**
     * 获取图表的高
     *
     * @return LayoutHeight
     */
    @Override
    public int getLayoutHeight() {
        return layoutHeight;
    }

    /**
     *  对于地图双击放大的处理
     *
     * @param reportFromZoom
     */
    @Override
    public void setReportFromZoom(boolean reportFromZoom) {
        // Double tap opens the zoom screen only for charts not already shown there that have a
        // widget name and session, in portrait, and when a zoom activity class is available.
        if (baiduMap != null && !reportFromZoom && !IFStringUtils.isEmpty(widgetName) && !IFStringUtils.isEmpty(sessionID)) {
            if (IFDeviceUtils.isPortrait(context) && IFPluginUtils.getZoomActivityClass() != null) {
                baiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
                    @Override
                    public void onMapDoubleClick(LatLng latLng) {
                        Intent i = new Intent(context, IFPluginUtils.getZoomActivityClass());
                        i.putExtra("sessionID", sessionID);
                        i.putExtra("widgetName", widgetName);
                        context.startActivity(i);
                    }
                });
            }
        }
    }

    /**
     * 必须处理此滑动事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (gestureDetector != null) {
            // The detector sees every event; onDown returns true so that taps and flings in the
            // same gesture are still reported.
            result = gestureDetector.onTouchEvent(event);
        }
        // A press on the tip's hyperlink is always claimed so that the tap can complete there.
        if (event.getAction() == MotionEvent.ACTION_DOWN && dataPointTip4Gis != null && dataPointTip4Gis.isContainsInHyperlink(event)) {
            result = true;
        } else if (gestureDetector == null) {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * 控制touch事件的分发机制
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The press position is stored before the hit tests below, which all rely on it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (!isInterceptTouchEvent(ev)) {
            // When the outer scroll view should not take the gesture, its parent is asked to stop
            // intercepting so this widget keeps receiving it.
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处理拦截事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the touch from the child map when the press lands in the data tip but off its
        // link, so dragging over the tip does not move the map.
        return isContainsInDataTip() && !isConstainsInLink();
    }

    /**
     * scrollView是否能处理这滑动事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean isInterceptTouchEvent(MotionEvent event) {
        // With several charts, a press inside the map, or the down event itself, stays here; a
        // move is given up only when it is more vertical than horizontal, such as 30 px across and
        // 80 px down.
        if (chartCount > 1) {//适应多图表左右滑动切换问题
            if (chartBounds.isContains(downX, downY) || event.getAction() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {  //仅竖直滑动会处理视图滚动
                return Math.abs(event.getX() - downX) < Math.abs(event.getY() - downY);
            }
        }
        // With a single chart, or for other actions in the multi-chart case, the gesture is
        // released only when the press was outside the map and off the link.
        return !chartBounds.isContains(downX, downY) && !isConstainsInLink();
    }

    /**
     * 1表示滚动地图 0表示滚动scrollview
     *
     * @return
     */
    @Override
    public int getScrollInY() {
        // Returns 0 when the press fell inside the data tip.
        return isContainsInDataTip() ? 0 : 1;
    }

    /**
     * 判断downX,downY是否包含在点击提示里面
     *
     * @return
     */
    private boolean isContainsInDataTip() {
        return dataPointTip4Gis == null ? false : dataPointTip4Gis.isContains(downX, downY);
    }

    /**
     * 判断downX,downY是否包含在超链跳转里面
     *
     * @return
     */
    private boolean isConstainsInLink() {
        return dataPointTip4Gis == null ? false : dataPointTip4Gis.isConstainsInLink(downX, downY);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap that ends on the tip's hyperlink runs its click action.
        if (dataPointTip4Gis != null && dataPointTip4Gis.isContainsInHyperlink(e)) {
            doHyperlink4Click(dataPointTip4Gis.getHyperlink());
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent mouseStart, MotionEvent mouseNow, float velocityX, float velocityY) {
        // Switching needs several charts, a recorded press, and both the press and the release
        // outside the map area, so panning the map never switches charts.
        if (chartCount > 1 && mouseNow != null && !(downX == 0 && downY == 0) && !chartBounds.isContains(mouseNow.getX(), mouseNow.getY()) && !chartBounds.isContains(downX, downY)) {
            // Horizontal travel must exceed a sixth of the map width: with a 600 px map, more than
            // 100 px right shows the previous chart and more than 100 px left shows the next.
            if (mouseNow.getX() > downX + chartBounds.getWidth() / 6) {
                IFLogger.info("向右滑动");
                IFBaseChartPainter painter = IFChartPainterManager.getChartPainterWithID(getChartPainterID());
                if(painter != null){
                    painter.showChartGlyphByIndex(painter.getDefaultShowIndex() - 1);
                }
            } else if (mouseNow.getX() < downX - chartBounds.getWidth() / 6) {
                IFLogger.info("向左滑动");
                IFBaseChartPainter painter = IFChartPainterManager.getChartPainterWithID(getChartPainterID());
                if(painter != null){
                    painter.showChartGlyphByIndex(painter.getDefaultShowIndex() + 1);
                }
            }
        }
        return false;
    }

    /**
     * 获取图表的唯一ID
     *
     * @return ChartID
     */
    @Override
    public String getChartPainterID() {
        return chartPainterID;
    }

    /**
     * 释放map
     */
    @Override
    public void release() {
        // Tears down the map, GeoCoder, broadcast receiver and refresh timer; builder is set to
        // null so that a late geocode result adds nothing.
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap = null;
        }
        if (mapView != null) {
            this.removeView(mapView);
            mapView.onDestroy();
        }
        builder = null;
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
        if (lifeCallbackReceiver != null) {
            IFBroadCastManager.unregister(getContext(), lifeCallbackReceiver);
            lifeCallbackReceiver = null;
        }
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
            autoRefreshTimer = null;
        }
    }

    /**
     * 处理超链的链接
     */
    @Override
    public void dealChartAjax(String url) {
        // Requests related data for this chart; a non-empty url is passed as __parameters__, and a
        // failed request is ignored.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        map.put("chartID", chartPainterID);
        map.put("chartWidth", "" + layoutWidth);
        map.put("chartHeight", "" + layoutHeight);
        map.put("sheetIndex", "" + sheetIndex);
        map.put("ecName", ecName);
        if (IFStringUtils.isNotEmpty(url)) {
            map.put("__parameters__", url);
        }
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "chartlink", "refresh_relate_data", map, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    // The response's relateChartList updates the related charts of this session.
                    IFChartManager.changeRelatedData(data.optJSONArray("relateChartList"), sessionID);
                }
            }

            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * 修改图表 的方法
     *
     * @param options      图表属性
     * @param actionModel
     */
    @Override
    public void changeData(JSONObject options, IFChartActionModel actionModel) {
        if (widgetOption != null) {
            try {
                // Replaces chartAttr in place; because initJSON is the same object, later
                // startAnimation calls also use the new attributes.
                widgetOption.put("chartAttr", options);
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        // While the map is still loading, this rebuild waits for the load callback.
        initData(widgetOption);
    }

    /**
     * 设置默认选中的个数
     *
     * @param index
     */
    @Override
    public void setSelectIndex(int index) {
        if(this.changeButton != null){
            changeButton.setShowIndex(index);
        }
        // Kept so that the next rebuild creates its switch buttons on this index.
        this.defaultShowIndex = index;
    }

    @Override
    public void relate() {

    }

    @Override
    public void autoAjax() {
        // Sends the same parameters as dealChartAjax without __parameters__; it is called by the
        // refresh timer on every period.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionID", sessionID);
        map.put("chartID", chartPainterID);
        map.put("chartWidth", "" + layoutWidth);
        map.put("chartHeight", "" + layoutHeight);
        map.put("sheetIndex", "" + sheetIndex);
        map.put("ecName", ecName);
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "chartauto", "chart_auto_refresh", map, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    IFChartManager.changeRelatedData(data.optJSONArray("relateChartList"), sessionID);
                }
            }

            @Override
            public void loadFail() {

            }
        });
    }

    @Override
    public void setPageScale(float pageScaleWidth, float pageScaleHeight) {

    }

    @Override
    public void startAnimation(IFChartActionModel actionModel) {
        // Rebuilds from the initial JSON; it is deferred like any other rebuild while the map is
        // loading.
        initData(initJSON);
    }

    @Override
    public IFChartActionModel getActionModel() {
        return null;
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 重设大小
     * @param width
     * @param height
     */
    @Override
    public void resize(int width, int height) {
        // Both sizes are set before initData because its guard rejects non-positive sizes, and the
        // layout is computed from them.
        this.layoutHeight = height;
        this.layoutWidth = width;
        // The new size only applies once the current map has loaded. Until then the rebuild waits
        // for the load.
        initData(widgetOption);
    }
}
