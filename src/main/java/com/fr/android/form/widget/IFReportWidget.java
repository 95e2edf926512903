/*
 * Embeds a paged report inside a form. It loads each page as JSON, either from a local cache when
 * the app is offline or from the server's "fr_form"/"load_content_mobile" action, and rebuilds the
 * report view from it. preToLoadRender copies layout options into fields, and loadWidgetRender
 * starts the first load. Every successful load goes through loadReportUI, which stamps toolbar,
 * background and fit settings onto the JSON before the inherited initView4WidgetWhenLoadEnd runs;
 * createRenderer then sizes a new IFReportUI4ReportWidget using getPhoneRelayoutWidthHeight or
 * getPadRelayoutWidthHeight. currentPageIndex is shared state: page navigation writes it, while
 * parameter and hyperlink reloads read it. Successful online loads are cached per page number so
 * offline mode can replay them.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.form.IFFormUIBackgroundPane;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.report.IFReportUI4ReportWidget;
import com.fr.android.report.IFWidgetGrid;
import com.fr.android.report.R;
import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.layout.core.CoreFitLayoutParams;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportWidget extends IFFormWidget implements Callback<JSONObject> {

    /**
     * 1-based page index. The constructor and reloadWithPageIndex set it, and parameter reloads,
     * hyperlink reloads and offline reloads read it; gotoPage leaves it unchanged.
     */
    private int currentPageIndex = 1;
    private JSONObject widgetBackground;
    private boolean showToolBar;

    private IFReportUI4ReportWidget reportUI;

    private JSONObject fitConfig;

    /**
     * Design size of the widget, read from "width"/"height" in the render options; the pad layout
     * uses it directly and it is passed to CoreFitLayoutParams.
     */
    private int widgetShowHeight;
    private int widgetShowWidth;

    /**
     * Set only on the phone-portrait, non-pad path with more than one widget shown, and returned
     * by getNoActiveHeight; it stays 0 otherwise.
     */
    private transient int endShowNoActiveHeight = 0;
    /**
     * Defaults to 0; a value above 1 changes the phone-portrait layout params and the width-fit
     * branch of scale mode 4.
     */
    private int showCount;
    /**
     * True only when the option is set and the device is a phone, so the height caps in the scale
     * modes never apply on a pad.
     */
    private boolean isMaxHeightLimit4Phone;
    /**
     * Fraction of the form show height used as the height cap; defaults to 0.75.
     */
    private double maxHeightPercent4Phone;
    
    /**
     * 0 makes the pad relayout use the design size as is; any other value runs the phone scaling
     * computation.
     */
    private int  compState;

    private boolean singlLineWidget;
    
    /**
     * Taken from "corefitx"/"corefity" and passed unchanged into every CoreFitLayoutParams this
     * widget builds.
     */
    private transient int coreParamfitX;
    private transient int coreParamfitY;
    
    /**
     * Read from widgetOptions rather than the render JSON. When true, createRenderer leaves the
     * layout params alone; the flag is also copied into the JSON given to the report UI.
     */
    private boolean reportFromZoom;

    /**
     * Both values are in dp. TITLE_GAP is the vertical padding of the pager arrows; PRE_GAP is the
     * border on one side, so it is always doubled to cover both sides.
     */
    private static final int TITLE_GAP = 5;
    private static final int PRE_GAP = 2;


    public IFReportWidget(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject widgetOptions, String sessionID, int entryInfoID, boolean usePadLayout) {
        super(context, cx, scope, widgetOptions, sessionID, entryInfoID, usePadLayout);
        // optInt falls back to 1 when the value cannot be read as an int, so the index keeps its
        // 1-based default.
        if (widgetOptions.has("currentPageIndex")) {
            currentPageIndex = widgetOptions.optInt("currentPageIndex",1);
        }
    }

    /**
     * A null p leaves every field at its default. fitConfig is rebuilt on each call with
     * horFit/verFit stored as strings. A missing key becomes "", which optInt later reads as its
     * fallback 0, selecting the default scaling branch.
     */
    protected void preToLoadRender(Context context, JSONObject p) {
        super.preToLoadRender(context, p);
        if(p != null) {
            this.showToolBar = p.optBoolean("showToolbar");
            this.widgetBackground = p.optJSONObject("widgetBackground");
            try {
                this.fitConfig = new JSONObject();
                this.fitConfig.put("horFit", p.optString("horFit"));
                this.fitConfig.put("verFit", p.optString("verFit"));
            } catch (JSONException e) {

            }
            this.widgetShowWidth = p.optInt("width");
            this.widgetShowHeight = p.optInt("height");
            this.showCount = p.optInt("showCount", 0);
            this.isMaxHeightLimit4Phone = p.optBoolean("isMaxHeightLimit4Phone") && IFDeviceUtils.isPhone();
            this.maxHeightPercent4Phone = p.optDouble("maxHeightPercent4Phone", 0.75);
            this.compState = p.optInt("compState");
            this.singlLineWidget = p.optBoolean("single_line");
            this.coreParamfitX = p.optInt("corefitx");
            this.coreParamfitY = p.optInt("corefity");
            // This flag comes from widgetOptions, not p, and createRenderer writes it into the
            // render JSON before building the report UI.
            this.reportFromZoom = widgetOptions.optBoolean("report_from_zoom");
        }
    }

    /**
     * When a page index is given, reloadWithPageIndex also updates currentPageIndex; otherwise
     * page 1 is loaded without parameters. A null p loads nothing.
     */
    protected void loadWidgetRender(Context context, JSONObject p) {
        if (p != null) {
            if (p.has("currentPageIndex")) {
                reloadWithPageIndex(p.optInt("currentPageIndex", 1));
            } else {
                loadJSONWithoutPara();
            }
        }
    }    
    
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject p) {
        // The previous report view is removed first so that repeated loads replace the view
        // instead of stacking another one.
        removeView(reportUI);
        // The size is computed before the UI is built because the report view takes its display
        // width and height as constructor arguments.
        IFReportShowHeightWidth rsh = getReportWidgetHeight(p);
        IFHyperLinkDynamicHandler form = null;
        try {
            // The hyperlink handler is passed only when the hosting context implements it;
            // otherwise the report UI receives null.
            if (context instanceof IFHyperLinkDynamicHandler) {
                form = (IFHyperLinkDynamicHandler) context;
            }
            checkPageDataNodeType(p);
            p.put("report_from_zoom", reportFromZoom);
            reportUI = new IFReportUI4ReportWidget(context, cx, parentScope, "", p, getSessionID(), form, entryInfoID, rsh.getWidth(), rsh.getHeight(), widgetName);
        } catch (Exception e) {
            IFLogger.error("error in IFReportWidget When Cast");
        }
        // Layout params by case. On a phone in landscape, only the pad layout sets CoreFit params.
        // On a phone in portrait, they are set only when showCount is above 1: CoreFit for the pad
        // layout, LinearLayout params otherwise. Every non-phone device gets CoreFit params. All
        // other cases keep the existing params.
        if (!reportFromZoom){
        	if (IFDeviceUtils.isPhone()){
                if (IFDeviceUtils.isLandScape(context)) {
                    if (usePadLayout){
                        setLayoutParams(new CoreFitLayoutParams(p.optString("type"),coreParamfitX,coreParamfitY,widgetShowWidth,rsh.getWidgetLayoutHeight(),rsh.getChangeParamHeight()));                        	
                    } 
                } else {
                	if (this.showCount > 1){
                		if (usePadLayout){
                            setLayoutParams(new CoreFitLayoutParams(p.optString("type"),coreParamfitX,coreParamfitY,widgetShowWidth,rsh.getWidgetLayoutHeight(),rsh.getChangeParamHeight()));                        	
                        } else {
        		        	this.endShowNoActiveHeight = rsh.getWidgetLayoutHeight();
        		        	// Example: screen 1080 px, layout_border_padding 10 px and PRE_GAP 6
        		        	// px give a relayout width of 1080 - 20 - 12 = 1048, plus 12 of
        		        	// border, so 1060 px. The height recorded in the line above is what
        		        	// getNoActiveHeight reports.
        		        	setLayoutParams(new LinearLayout.LayoutParams(getReportReLayoutShowWidth() + IFHelper.dip2px(getContext(), PRE_GAP) * 2, rsh.getWidgetLayoutHeight()));
                        }	        		        	
                	} 
                }
            } else {                
                setLayoutParams(new CoreFitLayoutParams(p.optString("type"),coreParamfitX,coreParamfitY,widgetShowWidth,rsh.getWidgetLayoutHeight(),rsh.getChangeParamHeight()));          	   
            }
        }
        
        return reportUI;
    }

    /**
     * Chooses the pad or phone computation from usePadLayoutView; the phone path is always called
     * with single-line handling enabled.
     */
    private IFReportShowHeightWidth getReportWidgetHeight(JSONObject p) {
        IFReportShowHeightWidth rsh;
        if (usePadLayoutView()) { //使用Pad布局
            rsh = getPadRelayoutWidthHeight(p);
         } else {
             rsh = getPhoneRelayoutWidthHeight(p, true);
        }
        return rsh;
    }

    /**
     * With compState 0 the container is the design size and the report is that size minus borders
     * and title. Example: 400x300 with a 4 px PRE_GAP and no title gives a 392x292 report. Any
     * other compState runs the phone computation, and unless single-line scaling applies, the
     * container height is reset to the design height.
     */
    private IFReportShowHeightWidth getPadRelayoutWidthHeight(JSONObject p) {
        IFReportShowHeightWidth rsh;
        if (compState == 0){
            int preAdd = IFHelper.dip2px(getContext(), PRE_GAP) * 2;
            int titleAdd = shouldShowTitleLayout() ? IFHelper.dip2px(getContext(), TITLE_HEIGHT) : 0;
            float heightTemp = widgetShowHeight - preAdd - titleAdd;
            float widthTemp = widgetShowWidth - preAdd;
            rsh = new IFReportShowHeightWidth(widgetShowWidth, widgetShowHeight, widthTemp, heightTemp);
        } else {
            rsh = getPhoneRelayoutWidthHeight(p, this.isUseSingleLineScale());
            if (!isUseSingleLineScale()) {
                rsh.setWidgetLayoutHeight(widgetShowHeight);
            }
        }
        return rsh;
    }

    /**
     * True only on a phone for a widget flagged "single_line".
     */
    private boolean isUseSingleLineScale() {
        return IFDeviceUtils.isPhone() && singlLineWidget;
    }

    @Override
    public int getNoActiveHeight() {
        // Holds the value recorded in createRenderer; it is 0 until that path runs.
        return endShowNoActiveHeight;
    }

    /**
     * The parameter shadows the field of the same name. It only matters together with
     * usePadLayoutView, where it selects the five-argument result that carries a height change.
     */
    private IFReportShowHeightWidth getPhoneRelayoutWidthHeight(JSONObject p, boolean singlLineWidget) {
        IFReportShowHeightWidth rsh;
        IFWidgetGrid page = getReportGrid(p);
        float showDimenHeight = IFDeviceUtils.getFormShowHeight(getContext()),
                showDimenWidth = getReportReLayoutShowWidth();
        float gridPageWidth = page == null ? 0 : page.getGridWidth(),
                gridPageHeight = page == null ? 0 : page.getGridHeight();
        // Landscape reads horFit and portrait reads verFit. When fitConfig is null the mode is 1
        // in landscape and 0 in portrait; a missing key gives 0, which is the default branch.
        int scaleFormule = IFDeviceUtils.isLandScape(getContext()) ? (fitConfig == null ? 1 : fitConfig.optInt("horFit", 0)) : (fitConfig == null ? 0 : fitConfig.optInt("verFit", 0));
        // widthTemp/heightTemp 为容器宽高，showWidthTemp/maxHeightTemp 为报表显示宽高
        float heightTemp, scaleWidthTemp, scaleHeightTemp, maxHeightTemp, widthTemp, showWidthTemp;
        // The cap is the full form height only for mode 2 in landscape outside the pad layout;
        // otherwise it is the percentage. Example: form height 1600 with 0.75 gives a cap of 1200.
        float showMaxHeight = (scaleFormule == 2 && !usePadLayoutView() && IFDeviceUtils.isLandScape(getContext())) ? showDimenHeight: (float) (showDimenHeight * maxHeightPercent4Phone);
        // Mode 1 fits the width. Example: width 1000 and grid 500x800 give scale 2 and height
        // 1600. With the phone limit and a 1200 cap, heightTemp becomes 1200 while maxHeightTemp
        // stays 1600.
        if (scaleFormule == 1){
            widthTemp = showDimenWidth;
            showWidthTemp = showDimenWidth;
            scaleWidthTemp = showDimenWidth / gridPageWidth;
            scaleHeightTemp = scaleWidthTemp;
            maxHeightTemp = scaleHeightTemp * gridPageHeight;
            heightTemp = isMaxHeightLimit4Phone ? Math.min(scaleHeightTemp * gridPageHeight, showMaxHeight) : scaleHeightTemp * gridPageHeight;
        } else if (scaleFormule == 2){
            heightTemp = maxHeightTemp = showMaxHeight;
            scaleHeightTemp = showMaxHeight / gridPageHeight;
            scaleWidthTemp = scaleHeightTemp;
            widthTemp = showDimenWidth;
            showWidthTemp = gridPageWidth * scaleWidthTemp;
        } else if (scaleFormule == 3){
            widthTemp = showDimenWidth;
            showWidthTemp = gridPageWidth;
            maxHeightTemp = gridPageHeight;
            heightTemp =  isMaxHeightLimit4Phone ? Math.min(gridPageHeight, showMaxHeight) : gridPageHeight;
        } else if (scaleFormule == 4){
            if (showCount > 1){
                widthTemp = showDimenWidth;
                scaleWidthTemp = showDimenWidth / gridPageWidth;
                scaleHeightTemp = scaleWidthTemp;
                heightTemp = maxHeightTemp = isMaxHeightLimit4Phone ? Math.min(scaleHeightTemp * gridPageHeight, showMaxHeight) : scaleHeightTemp * gridPageHeight;
                showWidthTemp = widthTemp;
            } else {
                maxHeightTemp = heightTemp = isMaxHeightLimit4Phone ? Math.min(showDimenHeight, showMaxHeight) : showDimenHeight;
                widthTemp = showDimenWidth;
                showWidthTemp = widthTemp;
            }
        } else {
            // The default mode with the phone limit first compares the width ratio with the height
            // ratio to decide which side constrains the scale.
            if (isMaxHeightLimit4Phone) {
                if (showDimenWidth / gridPageWidth > showDimenHeight / gridPageHeight) {
                    // Example: width 1080, height 1600, cap 1200, grid 600x900. The width ratio is
                    // 1.8 and the height ratio 1.78. The scale is min(1.5, 1.8, 1200/900), which
                    // is 1.333, giving height 1200 and report width 800.
                    if (showDimenWidth / gridPageWidth > 1.5F) {
                        widthTemp = showDimenWidth;
                        scaleWidthTemp = Math.min(Math.min(1.5F, showDimenWidth / gridPageWidth),showMaxHeight /gridPageHeight);
                        scaleHeightTemp = scaleWidthTemp;
                        maxHeightTemp = scaleHeightTemp * gridPageHeight;
                        heightTemp = Math.min(maxHeightTemp, showMaxHeight);
                        showWidthTemp = scaleWidthTemp * gridPageWidth;
                    } else {
                        widthTemp = showDimenWidth;
                        // The inverse ratio is divided back out below. Example: width 1080 and
                        // grid 900x1400 give 900/1080 = 0.833, so the report width is 1080 and the
                        // height is min(1680, cap). When the inverse exceeds 1.5, dividing by 1.5
                        // shrinks the grid instead.
                        scaleWidthTemp = Math.min(1.5F, gridPageWidth / showDimenWidth);
                        scaleHeightTemp = scaleWidthTemp;
                        maxHeightTemp = gridPageHeight / scaleHeightTemp;
                        heightTemp = Math.min(maxHeightTemp, showMaxHeight);
                        showWidthTemp = gridPageWidth / scaleWidthTemp;
                    }
                } else {
                    // The height has room here, so only the 1.5 ceiling applies. Example: width
                    // 1080 and grid 600x200 give scale 1.5, height 300 and report width 900.
                    if (showDimenWidth / gridPageWidth > 1.5F) {
                        widthTemp = showDimenWidth;
                        scaleWidthTemp = Math.min((showDimenWidth / gridPageWidth), 1.5F);
                        scaleHeightTemp = scaleWidthTemp;
                        maxHeightTemp = scaleHeightTemp * gridPageHeight;
                        heightTemp = Math.min(maxHeightTemp, showMaxHeight);
                        showWidthTemp = gridPageWidth * scaleWidthTemp;
                    } else {
                        widthTemp = showDimenWidth;
                        // The scale never drops below 0.3. Example: width 1080 and grid 5000 wide
                        // give a raw ratio of 0.216, raised to 0.3, so the report width is 1500
                        // and exceeds the container.
                        scaleWidthTemp = Math.max((showDimenWidth / gridPageWidth), 0.3F);
                        scaleHeightTemp = scaleWidthTemp;
                        maxHeightTemp = scaleHeightTemp * gridPageHeight;
                        heightTemp = Math.min(maxHeightTemp, showMaxHeight);
                        showWidthTemp = gridPageWidth * scaleWidthTemp;
                    }
                }
            } else {
                // Without the limit the height is never capped. Example: width 1080 and grid
                // 800x600 give scale 1.35 and height 810. For a grid 1200x900 the inverse 1.111 is
                // divided out, giving report width 1080 and height 810.
                if (showDimenWidth / gridPageWidth > 1.0F) {
                    scaleWidthTemp = Math.min(1.5F, (showDimenWidth / gridPageWidth));
                    scaleHeightTemp = scaleWidthTemp;
                    widthTemp = showDimenWidth;
                    showWidthTemp = gridPageWidth * scaleWidthTemp;
                    maxHeightTemp = heightTemp = gridPageHeight * scaleHeightTemp;
                } else {
                    scaleWidthTemp = Math.min(1.5F, (gridPageWidth / showDimenWidth));
                    scaleHeightTemp = scaleWidthTemp;
                    widthTemp = showDimenWidth;
                    showWidthTemp = gridPageWidth / scaleWidthTemp;
                    maxHeightTemp = heightTemp = gridPageHeight / scaleHeightTemp;
                }
            }
        }
        // The title row adds to the container height only; maxHeightTemp stays the report's own
        // height.
        heightTemp += shouldShowTitleLayout() ? IFHelper.dip2px(getContext(), TITLE_HEIGHT) : 0;
        int preAdd = IFHelper.dip2px(getContext(), PRE_GAP) * 2;
        // A single-line widget in the pad layout also carries the difference from the design
        // height. Example: heightTemp 500 with a design height of 400 gives 100, which is passed
        // on as the change-param height.
        if (singlLineWidget && usePadLayoutView()){
            rsh =  new IFReportShowHeightWidth(widthTemp, preAdd + heightTemp, showWidthTemp, maxHeightTemp, heightTemp - widgetShowHeight);
        } else {
            rsh = new IFReportShowHeightWidth(widthTemp, preAdd + heightTemp, showWidthTemp, maxHeightTemp);
        }
        return rsh;
    }

    /**
     * The grid is built from the first entry of pageContent.detail. It is null when either level
     * is absent or the array is empty, and the caller then uses 0 for both grid sizes.
     */
    private IFWidgetGrid getReportGrid(JSONObject p) {
        JSONObject pageContent = p.optJSONObject("pageContent");
        if (pageContent != null) {
            JSONArray detail = pageContent.optJSONArray("detail");
            return detail == null || detail.length() <= 0 ? null : new IFWidgetGrid(getContext(), detail.optJSONObject(0));
        }
        return null;
    }

    /**
     * The pad layout uses the design width less both borders. Otherwise it uses the screen width
     * less twice layout_border_padding and twice PRE_GAP.
     */
    private int getReportReLayoutShowWidth() {
        int layoutBorderPadding = IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding) * 2,
                borderPadding = IFHelper.dip2px(getContext(), PRE_GAP) * 2,
                reportReLayoutShowWidth = IFDeviceUtils.getScreenWidth(getContext()) - layoutBorderPadding - borderPadding;
        return usePadLayoutView() ? (widgetShowWidth - borderPadding) : reportReLayoutShowWidth;
    }

    /**
     * The report gets the available size less the title row height, except on a phone in landscape
     * outside a portrait card layout, where it gets the full height.
     */
    @Override
    public void setDimension(int availableWidth, int availableHeight, boolean isJumpOut, boolean isCardLayoutForPhone) {
        super.setDimension(availableWidth, availableHeight, isJumpOut, isCardLayoutForPhone);
        if (reportUI != null) {
            int toolHeight = 0;
            if (shouldShowTitleLayout()) {
                toolHeight = IFHelper.dip2px(getContext(), TITLE_HEIGHT);
            }
            if (IFDeviceUtils.isPad()) {
                reportUI.setDimension(availableWidth, availableHeight - toolHeight);
            } else if (isCardLayoutForPhone && IFDeviceUtils.isPortrait(getContext())){
                reportUI.setDimension(availableWidth, availableHeight - toolHeight);
            } else {
                if (IFDeviceUtils.isLandScape(getContext())) {
                    reportUI.setDimension(availableWidth, availableHeight);
                } else {
                    reportUI.setDimension(availableWidth, availableHeight - toolHeight);
                }

            }
        }
    }

    /**
     * Always requests page 1 and leaves currentPageIndex unchanged. It is the only online load
     * that treats an "exception" key as failure; on failure it shows a notice only when the server
     * message contains the unregistered-function text.
     */
    private void loadJSONWithoutPara() {
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(1);
        } else {
            Map<String, String> values = new HashMap<>();
            values.put("sessionID", getSessionID());
            values.put("pageIndex", "" + 1);
            values.put("widgetName", widgetName);
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", values, new Callback<JSONObject>() {
                                                  @Override
                                                  public void load(JSONObject jsonData) {
                                                      if (jsonData != null && !jsonData.has("exception")) {
                                                          loadReportUI(jsonData);
                                                          cacheReportPageNumberJSON(1, jsonData);
                                                      } else {
                                                          // A null response yields an empty message, so no
                                                          // notice is shown.
                                                          String message = jsonData == null ? "" : jsonData.optString("message");
                                                          if (message != null && message.indexOf(IFResourceUtil.getStringById(R.string.fr_unregistered_function)) != -1) { // 模块是未注册的功能
                                                              IFUIMessager.info(getContext(), IFResourceUtil.getStringById(R.string.fr_earlier_form_not_supported));
                                                          }
                                                      }
                                                  }

                                                  @Override
                                                  public void loadFail() {
                                                      IFLogger.error("load ReportWidget Fail");
                                                  }
                                              }
            );
        }
    }

    /**
     * A fitConfig sent by the server replaces the field and wins over the render options.
     * Otherwise the field is copied into the page JSON so the renderer receives the same settings.
     */
    protected void putFitConfigFormReportToPage(JSONObject jsonData) {
        if(jsonData != null) {
            if(jsonData.has("fitConfig")) {
                fitConfig = jsonData.optJSONObject("fitConfig");
            } else {
                try {
                    jsonData.put("fitConfig", fitConfig);
                } catch (Exception e) {

                }
            }
        }
    }

    //设置本枢纽的所有报表的名字
    private void initReportWidgetName() {
        // Skipped when no report view exists yet or the name is empty; the name is lowercased
        // before it is passed on.
        if (reportUI != null && IFStringUtils.isNotEmpty(widgetName)) {
            reportUI.initWidgetNames(widgetName.toLowerCase());
        }
    }

    /**
     * Reads the cached page keyed by entry, widget name and page number. The database is closed
     * before the UI is built, so the cache is not held open during rendering.
     */
    protected void loadReportPageOffLine(int pageNumber) {
        IFCacheManager m = new IFCacheManager(IFContextHelper.getDeviceContext());
        JSONObject jsonData = m.getFormWidgetReportPage(entryInfoID, widgetName, pageNumber);
        m.closeDB();
        loadReportUI(jsonData);
    }

    /**
     * Opens and closes the cache database on every call. A later write for the same entry, widget
     * and page supplies the JSON that offline loads read back.
     */
    public void cacheReportPageNumberJSON(int pageNumber, JSONObject jsonData) {
        IFCacheManager m = new IFCacheManager(IFContextHelper.getDeviceContext());
        m.cacheFormReportWidget(entryInfoID, widgetName, pageNumber, jsonData);
        m.closeDB();
    }

    /**
     * 使用所依赖控件的当前值作为参数加载枢纽报表
     */
    public void loadWithDefaultParaInWidget() {
        // Example: dependence "$area" becomes key "AREA" holding that widget's submit value. Empty
        // names and widgets not found in the session are skipped, and no reload happens when
        // nothing was collected.
        if (widgetOptions != null) {
            JSONArray valueDeps = widgetOptions.optJSONArray("valueDependence");
            if (valueDeps != null) {
                JSONObject paras = new JSONObject();
                int size = valueDeps.length();
                for (int i = 0; i < size; i++) {
                    String dependWName = valueDeps.optString(i);
                    if (!IFStringUtils.isEmpty(dependWName)) {
                        if (dependWName.startsWith("$")) {
                            dependWName = dependWName.substring(1);
                        }
                        IFBaseWidget widget = IFLinkManager.getWidget(dependWName, getSessionID());
                        if (widget != null) {
                            try {
                                paras.put(dependWName.toUpperCase(), widget.getValueForSubmit());
                            } catch (JSONException e) {
                                IFLogger.error("Error in IFReportWidget loadWithDefaultParaInReport" + e.getMessage());
                            }
                        }
                    }
                }
                if (paras.length() > 0) {
                    reloadReportWithPara(paras.toString());
                }
            }
        }
    }

    @Override
    protected boolean shouldShowTitleLayout() {
        // An enabled toolbar forces the title row, because the pager lives inside it.
        return super.shouldShowTitleLayout() || showToolBar;
    }

    @Override
    public boolean isReport() {
        return true;
    }

    @Override
    protected boolean canHasTitle() {
        return true;
    }

    /**
     * The title row is TITLE_HEIGHT dp tall. Its background comes from the title's own background,
     * then transparent when the form body has a background, then white.
     */
    @Override
    protected void addTitleLayout() {
        RelativeLayout.LayoutParams rfp;
        RelativeLayout titleBody = new RelativeLayout(getContext());
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), TITLE_HEIGHT));
        titleBody.setLayoutParams(titleParam);
        mainBodyLayout.addView(titleBody);

        JSONObject tempWB = widgetTitle == null ? null : widgetTitle.optJSONObject("widgetBackground");
        JSONObject titleBorderStyle = widgetTitle == null ? null : widgetTitle.optJSONObject("borderStyle");
        if (tempWB != null) {
            titleBody.setBackgroundDrawable(new IFFormUIBackgroundPane(tempWB, true, titleBorderStyle));
        } else if (this.isHasFormBodyBackground()) {
            titleBody.setBackgroundColor(Color.TRANSPARENT);
        } else {
            titleBody.setBackgroundColor(Color.WHITE);
        }
        if (widgetTitle != null) {
            titleValue = new TextView(getContext());
            titleValue.setText(widgetTitle.optString("value"));
            titleValue.setTextColor(IFColorUtils.rgb2Color(widgetTitle.optString("color")));
            titleValue.setPadding(0, 0, 16, 0);
            titleValue.setSingleLine(true);
            titleValue.setEllipsize(TextUtils.TruncateAt.END);
            titleValue.setTextSize(TITLE_SIZE);
            titleValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            rfp = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The text is anchored left of the pager by id; the pager is added afterwards with
            // ALIGN_PARENT_RIGHT. The -1 values are RelativeLayout.TRUE.
            rfp.addRule(RelativeLayout.LEFT_OF, R.id.fr_report_widget_page);
            rfp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            titleValue.setLayoutParams(rfp);
            titleBody.addView(titleValue);
        }
        if (showToolBar) {
            titleBody.addView(newPage(getContext()));
        }
    }

    /**
     * Reads the page count from reportUI, so the report view must already exist when the title row
     * is built. The "current/total" text is a snapshot taken at build time.
     */
    private LinearLayout newPage(Context context) {
        LinearLayout.LayoutParams params;
        RelativeLayout.LayoutParams rfp;
        LinearLayout page = new LinearLayout(context);
        page.setId(R.id.fr_report_widget_page);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.CENTER_VERTICAL);
        page.setPadding(IFHelper.dip2px(context, 16), 0, IFHelper.dip2px(context, 16), 0);
        rfp = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rfp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        page.setLayoutParams(rfp);

        TextView text = new TextView(context);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(params);
        text.setText(reportUI.getCurPageIndex() + "/" + reportUI.getTotalPages());
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextColor(Color.parseColor("#007aff"));
        text.setTextSize(16);

        int topBottomPadding = IFHelper.dip2px(context, TITLE_GAP);
        int sidePadding = IFHelper.dip2px(context, 7);

        ImageView previous = new ImageView(context);
        params = new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 30), ViewGroup.LayoutParams.MATCH_PARENT);
        previous.setLayoutParams(params);
        previous.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_leftblue_normal));
        previous.setPadding(sidePadding, topBottomPadding, sidePadding, topBottomPadding);

        ImageView next = new ImageView(context);
        params = new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 30), ViewGroup.LayoutParams.MATCH_PARENT);
        next.setLayoutParams(params);
        next.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_rightblue_normal));
        next.setPadding(sidePadding, topBottomPadding, sidePadding, topBottomPadding);


        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toPreviousPage();
            }
        });

        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total page count is read again at click time rather than captured when the
                // pager was built.
                toNextPage(reportUI.getTotalPages());
            }
        });

        page.addView(previous);
        page.addView(text);
        page.addView(next);

        return page;

    }

    /**
     * Supplies the FRM node type only when the JSON has none, so a type sent by the server is
     * kept.
     */
    private void checkPageDataNodeType(JSONObject jo) {
        if (jo != null) {
            try {
                if (!jo.has("nodeType")) {
                    jo.put("nodeType", IFNodeType.FRM.toInt());
                }
            } catch (JSONException jex) {
                IFLogger.error(jex.getMessage());
            }
        }
    }


    @Override
    public void setValue(String value) {
        // The value is treated as a parameter JSON string, and the current page is reloaded with
        // it.
        reloadReportWithPara(value);
    }

    /**
     * Order matters: toolbar, background and fitConfig are written into the JSON before the view
     * is initialised from it. The widget names are set last so they reach the report view that
     * exists after initialisation.
     */
    private void loadReportUI(JSONObject jo) {
        if (jo != null) {
            try {
                jo.put("showToolbar", this.showToolBar);
                jo.put("widgetBackground", this.widgetBackground);
            } catch (Exception e) {
                IFLogger.error("error in showToolbar or widgetBackground");
            }
        }
        putFitConfigFormReportToPage(jo);
        initView4WidgetWhenLoadEnd(getContext(), jo);
        initReportWidgetName();
    }


    /**
     * Text access is a no-op here; input reaches this widget through setValue instead.
     */
    @Override
    public void setText(String value) {

    }

    @Override
    public String getText() {
        return "";
    }

    /**
     * Bounds come from the report view's own page index rather than currentPageIndex. On page 1
     * the target is 0, so nothing loads.
     */
    private void toPreviousPage() {
        int pageNum = reportUI.getCurPageIndex() - 1;
        if (pageNum > 0) reloadWithPageIndex(pageNum);
    }

    /**
     * On the last page the target exceeds totalPages, so nothing loads.
     */
    private void toNextPage(int totalPages) {
        int pageNum = reportUI.getCurPageIndex() + 1;
        if (pageNum <= totalPages) reloadWithPageIndex(pageNum);
    }

    private void reloadWithPageIndex(final int pageNum) {
        // Set before the request, so currentPageIndex keeps the requested page even if the load
        // fails; failures are silent.
        currentPageIndex = pageNum;
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(pageNum);
        } else {
            Map<String, String> values = new HashMap<>();
            values.put("sessionID", getSessionID());
            values.put("pageIndex", "" + pageNum);
            values.put("widgetName", widgetName);
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", values, new Callback<JSONObject>() {
                                                  @Override
                                                  public void load(JSONObject jsonData) {
                                                      if (jsonData != null) {
                                                          loadReportUI(jsonData);
                                                          cacheReportPageNumberJSON(pageNum, jsonData);
                                                      }
                                                  }

                                                  @Override
                                                  public void loadFail() {

                                                  }
                                              }
            );
        }
    }

    /**
     * Reloads the current page with parameters and noCache "true". Offline mode ignores the
     * parameters and replays the cached page. On success the title is recalculated with the same
     * parameters.
     */
    private void reloadReportWithPara(final String paras) {
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(currentPageIndex);
        } else {
            Map<String, String> values = new HashMap<>();
            values.put("sessionID", getSessionID());
            values.put("pageIndex", "" + currentPageIndex);
            values.put("widgetName", widgetName);
            values.put("__parameters__", paras);
            values.put("noCache", "true");
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", values, new Callback<JSONObject>() {
                                                  @Override
                                                  public void load(JSONObject jsonData) {
                                                      if (jsonData != null) {
                                                          loadReportUI(jsonData);
                                                          cacheReportPageNumberJSON(currentPageIndex, jsonData);
                                                          reloadWidgetTitle(paras);
                                                      }
                                                  }

                                                  @Override
                                                  public void loadFail() {

                                                  }
                                              }
            );
        }
    }

    public void reloadWidgetTitle(String para) {
        relateWithTitle(para);
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        // The title is updated first, whether the app is offline or online.
        relateWithTitle(paras);
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(currentPageIndex);
        } else {
            // A request already in flight makes further hyperlink calls return without loading;
            // both callbacks clear the flag, so a failed load does not block later ones.
            if (!isDoingHyperlink) {
                isDoingHyperlink = true;
                Map<String, String> values = new HashMap<>();
                values.put("sessionID", getSessionID());
                values.put("pageIndex", "" + currentPageIndex);
                values.put("widgetName", widgetName);
                values.put("__parameters__", paras);
                values.put("noCache", "T");
                IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", values, new Callback<JSONObject>() {
                                                      @Override
                                                      public void load(JSONObject jsonData) {
                                                          if (jsonData != null) {
                                                              loadReportUI(jsonData);
                                                              cacheReportPageNumberJSON(currentPageIndex, jsonData);
                                                          }
                                                          isDoingHyperlink = false;
                                                      }

                                                      @Override
                                                      public void loadFail() {
                                                          isDoingHyperlink = false;
                                                      }
                                                  }
                );
            }
        }
    }

    @Override
    protected void loadTitleValue(Map<String, String> maps, final String widgetName) {
        // The response is keyed by widget name. optString yields "" for a missing key, which
        // clears the title text.
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "recalculate_element_title", maps, new Callback<JSONObject>() {
                                                  @Override
                                                  public void load(JSONObject data) {
                                                      if (data != null) {
                                                          String title = data.optString(widgetName);
                                                          if (titleValue != null) {
                                                              titleValue.setText(title);
                                                          }
                                                      }
                                                  }

                                                  @Override
                                                  public void loadFail() {

                                                  }
                                              }
        );
    }
    
    public void dealRelateReport(String para){
        // Same path as setValue: a parameter reload of the current page.
        setValue(para);
    }


    //js中调用接口，getWidgetByName().gotoPage()时来到这里
    @Keep
    public void gotoPage(int pageNumber){
        // Loads with no parameters and with caching allowed.
        gotoPage(pageNumber, "", false);
    }

    //js中调用接口，getWidgetByName().gotoPage()时来到这里
    @Keep
    public void gotoPage(int pageNumber, Object paraJson){
        // Loads with the given parameters and with caching allowed.
        gotoPage(pageNumber, paraJson, false);
    }

    //js中调用接口，getWidgetByName().gotoPage()时来到这里
    @Keep
    public void gotoPage(final int pageNumber, Object paraJson, boolean noCache){
        // Unlike reloadWithPageIndex, this does not update currentPageIndex. A String is parsed as
        // JSON, and an invalid one becomes an empty object. Any other object is converted through
        // IFMozillaJSUtils. noCache is sent, as "true", only when set.
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(pageNumber);
        } else {
            Map<String, String> values = new HashMap<>();
            values.put("sessionID", getSessionID());
            values.put("pageIndex", "" + pageNumber);
            values.put("widgetName", widgetName);

            JSONObject para;
            if (paraJson instanceof String){
                try {
                    para = new JSONObject((String) paraJson);
                } catch (JSONException jex){
                    jex.printStackTrace();
                    para = new JSONObject();
                }
            } else {
                para = new JSONObject();
                IFMozillaJSUtils.initNativeObject2JSON(paraJson, para);
            }
            values.put("__parameters__", para.toString());
            if (noCache){
                values.put("noCache", "" + noCache);
            }
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", values, new Callback<JSONObject>() {
                                                  @Override
                                                  public void load(JSONObject jsonData) {
                                                      if (jsonData != null) {
                                                          loadReportUI(jsonData);
                                                          cacheReportPageNumberJSON(pageNumber, jsonData);
                                                      }
                                                  }

                                                  @Override
                                                  public void loadFail() {

                                                  }
                                              }
            );
        }
    }
    
    public int getCurrentPageIndex(){
        // Returns the last index set by the constructor or by reloadWithPageIndex.
        return currentPageIndex;
    }
    
    /**
     * 扣除标题栏高度后把点击事件交给报表
     */
    @Override
    public void fireEventSingleUp(MotionEvent ev) {
        if(reportUI != null){
            // offsetLocation moves the caller's event in place. Example: with a 96 px title row, a
            // tap at y 150 reaches the report at y 54.
            ev.offsetLocation(0, -(this.shouldShowTitleLayout() ? IFHelper.dip2px(getContext(), TITLE_HEIGHT) : 0));
            reportUI.fireEventSingleUp(ev);
        }
    }
  
}
