/*
 * Builds an Android view group for one widget from a JSON description: the constructor reads the
 * name, flags, value and text pairs, dependencies and symbols, then asks the subclass for a
 * renderer view and wraps it, optionally beneath a title bar. Stored values and display text are
 * translated through two mirrored maps, configured start and end symbols are stripped, and JSON
 * array strings are joined with the configured delimiter. Scripts attached to named events are
 * kept per event and run in a Rhino scope where this widget is exposed as "widget". Dependencies
 * on other widgets live in depMap and are refreshed by name and session before being turned into a
 * string.
 */
package com.fr.android.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.form.IFFormUIBackgroundPane;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFJSFormatHelper;
import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.layout.core.CoreWarpperLayout;
import com.fr.android.utils.IFFeatureObserver;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFJSONHelper;
import com.fr.android.utils.IFLinkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public abstract class IFWidget extends CoreWarpperLayout implements IFFeatureObserver, IFHyperLinkDynamicHandler, IFBaseWidget {

    /**
     * Title text size, passed to TextView.setTextSize, which reads it in scaled pixels.
     */
    protected static final int TITLE_SIZE=16;

    /**
     * Title bar height in dp; addTitleLayout converts it to pixels with IFHelper.dip2px.
     */
    public static final int TITLE_HEIGHT=35;

    /**
     * Taken from "widgetName", or from "name" when that key is absent, in preToLoadRender.
     */
    protected String widgetName;
    protected boolean enable;
    protected boolean visible;

    private boolean needRefresh = false;

    protected boolean isDoingHyperlink = false;

    /**
     * Vertical container that holds title bar, gap line and renderer; it exists only after
     * addMainBodyLayout has run.
     */
    protected transient LinearLayout mainBodyLayout;

    protected int offset=0;

    // 控件标题设置
    protected JSONObject widgetTitle;
    protected TextView titleValue;

    protected Context jsCx;
    protected Scriptable parentScope;
    protected String label;

    private int dimenWith=0;
    private int dimenHeight=0;
    /**
     * Display text to stored value; filled from controlAttr.data, and a later pair with the same
     * text replaces an earlier one.
     */
    protected HashMap<String, String> show2RealValue = new HashMap<String, String>();
    /**
     * Stored value to display text, the mirror of show2RealValue built from the same pairs.
     */
    protected HashMap<String, String> realValue2Show = new HashMap<String, String>();

    /**
     * Event name to converted script sources; created lazily by addListeners, so it stays null for
     * a widget with no listeners.
     */
    protected Map<String, List<String>> listenersMap;

    private String sessionID;


    public IFWidget(android.content.Context context,
                    org.mozilla.javascript.Context cx, Scriptable scope,
                    JSONObject w, String sessionID, boolean appRelayout) {
        // Chains with entry id -1, and the next constructor then uses a show size of 0 by 0.
        this(context, cx, scope, w, sessionID, -1, appRelayout);
    }

    public IFWidget(android.content.Context context,
                    org.mozilla.javascript.Context cx, Scriptable scope,
                    JSONObject w, String sessionID, int entryID, boolean appRelayout) {
        this(context, cx, scope, w, sessionID, entryID, 0, 0, appRelayout);
    }

    public IFWidget(android.content.Context context,
                    org.mozilla.javascript.Context cx, Scriptable scope,
                    JSONObject w, String sessionID, int entryInfoID, int showWidth, int showHeight, boolean appRelayout) {
        // Field initializers such as depMap and the value maps run right after this super call, so
        // they exist before initDepMap and initShowValueMaps use them.
        super(context);
        jsCx= cx;
        this.parentScope = scope;
        this.sessionID = sessionID;
        this.entryInfoID = entryInfoID;
        this.showWidth= showWidth;
        this.showHeight= showHeight;
        // The appRelayout flag is stored inverted; usePadLayoutView treats a widget without app
        // relayout like one shown on a pad.
        this.usePadLayout = !appRelayout;
        this.widgetOptions = w;
        // Must be set before rendering, because the title bar and gap line pick transparent or
        // opaque colours from it.
        this.hasFormBodyBackground = w.optBoolean("hasFormBodyBackground");
        // The order matters: the symbols, dependencies and value maps are ready before rendering,
        // and preToLoadRender sets the title, enable and visible fields that loadWidgetRender
        // reads.
        initSymbol(w);
        initDepMap();
        initShowValueMaps(w);
        this.setBackgroundColor(0);
        IFMonitor.getInstance().addMonitor("Widget", featureName());
        // The monitor is keyed by featureName, which is the simple class name of the concrete
        // subclass.
        preToLoadRender(context, w);
        loadWidgetRender(context, w);
        setJsEnv(cx, scope);
    }

    protected void preToLoadRender(android.content.Context context,  JSONObject w){
        if (w != null) {
            // "widgetName" takes priority; if neither key is present the name keeps its earlier
            // value.
            if(w.has("widgetName")){
                this.widgetName = w.optString("widgetName");
            } else if(w.has("name")){
                this.widgetName = w.optString("name");
            }
            widgetTitle=w.optJSONObject("widget_title");
            // Both flags are stored negated, so a missing key means enabled and visible.
            this.enable=!w.optBoolean("disabled", false);
            this.visible=!w.optBoolean("invisible", false);
        }
    }

    /**
     * Hook for subclasses; the base just builds the view right away.
     */
    protected void loadWidgetRender(android.content.Context context,  JSONObject w) {
        initView4WidgetWhenLoadEnd(context, w);
    }

    /**
     * Clears both maps before refilling them, so calling it again with new options leaves no stale
     * pairs.
     */
    private void initShowValueMaps(final JSONObject w){
        if(show2RealValue == null){
            show2RealValue = new HashMap<String,String>();
        }
        if(realValue2Show == null){
            realValue2Show = new HashMap<String,String>();
        }
        realValue2Show.clear();
        show2RealValue.clear();
        if(w != null){
            JSONObject controlObject = w.optJSONObject("controlAttr");
            if(controlObject != null){
                JSONArray data = controlObject.optJSONArray("data");
                initValueMap(data);
            }
        }
    }

    protected Map<String, Object> depMap=new HashMap<String, Object>();

    /**
     * Each entry becomes a key with an empty value, a leading "$" stripped; for example ["$city",
     * "area"] gives keys city and area, which getDepParaMapStr fills later.
     */
    private void initDepMap(){
        JSONArray valueDep = widgetOptions.optJSONArray("valueDependence");
        if(valueDep != null && valueDep.length() > 0){
            String widgetName = widgetOptions.optString("widgetName");
            for(int i =0; i < valueDep.length();i++){
                String source = valueDep.optString(i);
                if(source.startsWith("$")){
                    source = source.substring(1);
                }
                depMap.put(source, "");
            }
        }

    }

    /**
     * For example an entry {text: "North", value: "1"} stores North to 1 in show2RealValue and 1
     * to North in realValue2Show; a missing key is stored as the empty string that optString
     * returns.
     */
    protected void initValueMap(final JSONArray data){
        if(data != null && data.length() > 0) {
            int size = data.length();
            for(int i = 0; i < size;i++){
                JSONObject jsonObject = data.optJSONObject(i);
                if(jsonObject != null ){
                    if(show2RealValue != null){
                        show2RealValue.put(jsonObject.optString("text"), jsonObject.optString("value"));
                    }
                    if(realValue2Show != null){
                        realValue2Show.put(jsonObject.optString("value"), jsonObject.optString("text"));
                    }
                }
            }
        }
    }

    /**
     * Any exception while building is printed and swallowed, so a failed renderer leaves this
     * layout empty and never stops the constructor.
     */
    protected void initView4WidgetWhenLoadEnd(android.content.Context context,  JSONObject w){
        if(null != w){
            try {
                // A missing width or height defaults to -1, which is MATCH_PARENT.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w.optInt("width", -1)
                        , w.optInt("height", -1));
                View renderer = createRenderer(context, jsCx, w);
                if (renderer != null) {
                    // When true, the widget itself gets absolute layout params at startX and
                    // startY with the chart size, so its parent must be able to use AbsoluteLayout
                    // params.
                    if (isBaiduGisMap(w)) {

                        //百度地图是绝对定位
                        int startX = w.optInt("startX", 0);
                        int startY = w.optInt("startY", 0);
                        int width = w.optInt("chartWidth");
                        int height = w.optInt("chartHeight");

                        AbsoluteLayout.LayoutParams absLayout = new AbsoluteLayout.LayoutParams(width, height, startX, startY);
                        this.setLayoutParams(absLayout);
                    }

                    // Mobile sizing, the default, applies the JSON width and height to the
                    // renderer; otherwise the renderer fills this layout.
                    if (useMobileSize()) {
                        renderer.setLayoutParams(params);
                    } else {
                        renderer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    }

                    // 标题设置
                    if (shouldShowTitleLayout()) {
                        // With a title the renderer goes inside mainBodyLayout under the title;
                        // otherwise it is added straight to this layout.
                        initTitleLayout(context, renderer, widgetTitle);
                    } else {
                        addView(renderer);
                    }


                    // Applying the flags after the views are added lets the alpha and visibility
                    // cover the whole widget.
                    if (widgetOptions != null) {
                        setEnable(enable);
                        setVisible(visible);
                    }
                    // Each listener entry registers its action script under its eventName, and
                    // several actions can share one event.
                    JSONArray listeners = w.optJSONArray("listeners");
                    if (listeners != null) {
                        for (int i = 0; i < listeners.length(); i++) {
                            JSONObject event = listeners.optJSONObject(i);
                            addListeners(event.optString("eventName"), event.optString("action"));
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A title shows only when the subclass allows one and the title JSON has a "value" key.
     */
    protected boolean shouldShowTitleLayout() {
        return canHasTitle() && widgetTitle != null && widgetTitle.has("value");
    }


    protected boolean usePadLayoutView() {
        return IFDeviceUtils.isPad() || this.usePadLayout;
    }

    protected boolean canHasTitle() {
        return false;
    }

    /**
     * mainBodyLayout must be created first, because addTitleLayout adds to it without a null
     * check; the children then stack as title, gap line and renderer.
     */
    protected void initTitleLayout(android.content.Context context, View renderer, JSONObject widgetTitle) {
        addMainBodyLayout();
        addTitleLayout();
        addTitleBodyGapLine();
        addBodyRender(renderer);
    }

    protected void addTitleLayout() {
        LinearLayout titleBody = new LinearLayout(getContext());
        // Fills the width at a fixed TITLE_HEIGHT dp.
        ViewGroup.LayoutParams titleBodyLayoutParams = new ViewGroup.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), TITLE_HEIGHT)));
        titleBody.setLayoutParams(titleBodyLayoutParams);
        mainBodyLayout.addView(titleBody);

        // Both lookups tolerate a null title, so this method can also be called without title
        // settings.
        JSONObject titleBackground = widgetTitle == null ? null : widgetTitle.optJSONObject("widgetBackground");

        JSONObject borderStyle = widgetTitle == null ? null : widgetTitle.optJSONObject("borderStyle");

        // The title's own background and border win; without one, the bar is transparent over a
        // form body background and white otherwise.
        if (titleBackground != null) {
            Drawable bg = new IFFormUIBackgroundPane(titleBackground, true, borderStyle);
            titleBody.setBackgroundDrawable(bg);
        } else {
            if (isHasFormBodyBackground()) {
                titleBody.setBackgroundColor(Color.TRANSPARENT);
            } else {
                titleBody.setBackgroundColor(Color.WHITE);
            }
        }
        if (widgetTitle != null) {
            titleValue = new TextView(getContext());
            titleValue.setText(widgetTitle.optString("value"));
            titleValue.setTextColor(IFColorUtils.rgb2Color(widgetTitle.optString("color")));
            // Leaves 16 pixels on the right; long titles stay on one line and end in an ellipsis.
            titleValue.setPadding(0, 0, 16, 0);
            titleValue.setSingleLine(true);
            titleValue.setEllipsize(TextUtils.TruncateAt.END);
            titleValue.setTextSize(TITLE_SIZE);
            titleValue.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleValue.setLayoutParams(titleLayoutParams);
            titleBody.addView(titleValue);
        }
    }

    /**
     * Records the last value passed to setMinimumHeight so getWidgetMinimumInitHeight can return
     * it.
     */
    private int minHeight;

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        this.minHeight = minHeight;
    }

    public int getWidgetMinimumInitHeight() {
        return minHeight;
    }

    /**
     * Any earlier main body is removed first, so calling this again replaces the container and
     * does not stack a second one.
     */
    protected void addMainBodyLayout() {
        if (mainBodyLayout != null) {
            removeView(mainBodyLayout);
            mainBodyLayout = null;
        }
        mainBodyLayout = new LinearLayout(getContext());
        mainBodyLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams mainBodyLayoutParams = new ViewGroup.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainBodyLayout.setLayoutParams(mainBodyLayoutParams);
        mainBodyLayout.setBackgroundColor(Color.TRANSPARENT);
        addView(mainBodyLayout);
    }

    /**
     * A 2 pixel separator under the title, transparent when the form body has its own background.
     */
    protected void addTitleBodyGapLine() {
        LinearLayout gapLine = new LinearLayout(getContext());
        gapLine.setLayoutParams(new ViewGroup.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)));
        if (isHasFormBodyBackground()) {
            gapLine.setBackgroundColor(Color.TRANSPARENT);
        } else {
            gapLine.setBackgroundColor(Color.parseColor("#e7edf2"));
        }
        if (mainBodyLayout != null) {
            mainBodyLayout.addView(gapLine);
        }
    }

    /**
     * Moves this widget's background onto the renderer so it sits below the title only, and keeps
     * it in tmpBack; a later call, when this background is already null, reuses the cached one.
     */
    protected void addBodyRender(View renderer) {
        if (renderer != null) {
            Drawable back = this.getBackground();
            if(back != null){
                renderer.setBackgroundDrawable(back);
                tmpBack = back;
                this.setBackgroundDrawable(null);
            } else if(tmpBack != null) {
                renderer.setBackgroundDrawable(tmpBack);
            }
            if (mainBodyLayout != null) {
                mainBodyLayout.addView(renderer);
            }
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);

    }

    public void load(JSONObject options){
    }

    /**
     * Bracketed input is unwrapped: ["a","b"] contains "," between quotes and goes to
     * handleArrayStr, giving a,b with the default delimiter, while ["a"] just has brackets and
     * quotes removed, giving a.
     */
    public String handleDataBinding(String value){
        String realValue = value;
        if(value.contains("[") && value.contains("]")){
            if(value.contains("\",\"")){
                realValue = handleArrayStr(value);
            } else {
                realValue = realValue.replace("[","").replace("]","").replace("\"","");
            }
        }
        return realValue;
    }

    /**
     * Joins array items with the configured delimiter; text that is not an array string is
     * returned as is, and a parse failure is logged and also returns the input unchanged.
     */
    protected String handleArrayStr(String value){
        try {
            String realValue = "";
            if(IFJSONHelper.isArrayString(value)){
                JSONArray jsonArray = new JSONArray(value);
                int len = jsonArray == null ? 0 : jsonArray.length();
                for(int i = 0; i < len; i++){
                    realValue += jsonArray.optString(i);
                    if(i < len - 1){
                        realValue += delimiter;
                    }
                }
            } else {
                realValue = value;
            }
            return realValue;
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
            return value;
        }
    }

    /**
     * Defaults used until initSymbol reads the options; the delimiter joins multi-value arrays.
     */
    private String delimiter = ",";
    private String startSymbol = "";
    private String endSymbol = "";

    /**
     * The action passes through IFJSFormatHelper.convertJSOfSwitch before storage, so the stored
     * scripts are the converted sources that fireEventWithThisChange runs.
     */
    private void addListeners(String eventName, String service){
        if(listenersMap ==null){
            listenersMap =new HashMap<String, List<String>>();
        }
        if(listenersMap.get(eventName)==null){
            listenersMap.put(eventName,new ArrayList<String>());
        }
        String script = IFJSFormatHelper.convertJSOfSwitch(service);
        listenersMap.get(eventName).add(script);
    }

    public void fireEvent(String event){
        this.fireEventWithThisChange(event);
    }

    /**
     * Runs nothing unless scripts were registered for this event name.
     */
    public void fireEventWithThisChange(String event){
        if(listenersMap != null){
            List<String> scripts = listenersMap.get(event);
            if(scripts != null && !scripts.isEmpty()){
                try{
                    // Wraps this widget for JavaScript, copies the scope's "options" onto it and
                    // publishes it as "widget" in the parent scope; if this fails the error is
                    // printed and the scripts still run.
                    Scriptable jsW =(Scriptable) IFMozillaJSUtils.javaToJS(this, parentScope);
                    IFMozillaJSUtils.putProperty(jsW, "options", parentScope.get("options", parentScope));
                    IFMozillaJSUtils.putProperty(parentScope, "widget", jsW);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                // Scripts run from last registered to first, so for actions A then B, B runs
                // before A.
                for(int i = scripts.size(); i > 0 ; i--){
                    IFMozillaJSUtils.fireEventWithThisChange(jsCx, parentScope, scripts.get(i - 1));
                }
            }
        }
    }

    // 控件加载失败时调用
    public void loadFail() {
    }

    
    public void setWidgetName(String widgetName){
    	this.widgetName = widgetName;
    }

    
    public String getWidgetName(){
    	return this.widgetName;
    }

    
    /**
     * Routes through the abstract setText, so every subclass defines what storing a value means.
     */
    public void setValue(String text){
    	this.setText(text);
    }

    
    /**
     * The base ignores the flag and behaves like setValue(text).
     */
    public void setValue(String text, boolean echoChangedValueListener) {
        this.setValue(text);
    }

    
    public Object getValue(){
    	return this.getText();
    }

    abstract public Object getText();

    abstract public void setText(String text);

    @Keep
    public boolean isEnable(){
    	return this.enable;
    }

    /**
     * A disabled widget is drawn at 40% opacity and an enabled one at full opacity, besides the
     * View enabled state.
     */
    @Keep
    public void setEnable(boolean enabled){
    	this.enable = enabled;
        super.setEnabled(enabled);
        if(enabled){
            setAlpha(1.0f);
        } else {
            setAlpha(0.4f);
        }
    }

    
    public boolean isVisible(){
    	return this.visible;
    }

    
    public void setVisible(boolean visible){
    	this.visible = visible;
        if(visible){
            setVisibility(VISIBLE);
        } else {
            // INVISIBLE hides the widget but keeps its layout space, unlike GONE.
            setVisibility(INVISIBLE);
        }
    }

    
    public String getSessionID() {
        return sessionID;
    }

    
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    
    /**
     * Only width and height are kept; the fit and preview flags are ignored here.
     */
    public void setDimension(int Width, int Height, boolean isFit, boolean isPreView){
        this.dimenWith = Width;
        this.dimenHeight = Height;
    }

    
    public int getNoActiveHeight(){
        return IFDeviceUtils.getActiveShowHeight(getContext());
    }

    
    public int getDimenHeight(){
        return dimenHeight;
    }

    
    public boolean hasEditor(){
        return false;
    }

    
    /**
     * Coordinates are in the parent's space and the edges are excluded: with left 10 and right 50,
     * x = 10 fails and x = 11 passes.
     */
    public boolean isContains(int x, int y){
        return getLeft() < x && x < getRight() && getTop() < y && y < getBottom();
    }

    
    public void reset(){
        
    }

    
    public boolean useMobileSize(){
        return true;
    }

    
    public boolean isPlain(){
        return false;
    }

    
    public boolean concretHeight(){
        return false;
    }

    private boolean hasFormBodyBackground = false;

    protected abstract View createRenderer(android.content.Context context, org.mozilla.javascript.Context cx, JSONObject w);

    
    public String featureName(){
    	return getClass().getSimpleName();
    }

    
    /**
     * Copies each entry into depMap, replacing values for keys already present; null is ignored.
     */
    public void setDepParaMap(Map<String, String> depStr) {
        if(depStr != null){
            for(Map.Entry<String, String> entry : depStr.entrySet()){
                depMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Before building the string, each key whose widget is found in this session gets that
     * widget's submit value; keys with no match keep their old value. Putting to an existing key
     * does not change the HashMap's structure, so updating during the keySet loop is allowed.
     */
    public String getDepParaMapStr() {
        //每次取值前更新depMap
        for (String keyStr : depMap.keySet()) {
            //若存在相同名称的控件
            IFBaseWidget widget = IFLinkManager.getWidget(keyStr, getSessionID());
            if (widget != null) {
                depMap.put(keyStr, IFStringUtils.toString(widget.getValueForSubmit()));
            }
        }
        // HashMap.toString form, for example {city=1, area=2}, with no fixed key order.
        return depMap.toString();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The constructor calls this last with the same context and scope it stored at the start;
     * later calls point events at a new scope.
     */
    public void setJsEnv(org.mozilla.javascript.Context cx, Scriptable scope) {
        this.jsCx= cx;
        this.parentScope = scope;
    }

    /**
     * Defaults are overwritten by the constructor; entry id -1 and show size 0 come from the
     * shorter constructors.
     */
    protected int entryInfoID = -1;
    protected int showWidth = 0;
    protected int showHeight = 0;
    protected boolean usePadLayout = false;
    protected JSONObject widgetOptions;
    
    public void setOffset(int offset) {
        this.offset = offset;
    }

    
    public int getOffset() {
        return offset;
    }

    
    public void doHyperLinkDynamic(String location) { }

    
    public void refreshData(JSONObject options) {

    }

    
    /**
     * Does nothing offline or when no title is shown; otherwise it builds request parameters for
     * the title widget named "TITLE_" plus this name, with caching turned off.
     */
    public void relateWithTitle(String parameterString){
        if(!IFAppConfig.isOffLine && shouldShowTitleLayout()){
            String widgetName = "TITLE_" + this.widgetName;
            Map<String,String> map = new HashMap<String, String>();
            map.put("widgetName", widgetName);
            map.put("sessionID", this.sessionID);
            map.put("nocache", "T");
            map.put("__parameters__", parameterString);

            //刷新title的值
            loadTitleValue(map, widgetName);
        }
    }

    /**
     * Hook to load the title's value; the base does nothing with the map.
     */
    protected void loadTitleValue(Map<String,String> map, String widgetName) {

    }

    /**
     * Without controlAttr the raw "value" is unwrapped by handleDataBinding; with it, a known
     * stored value is swapped for its display text. Both paths then strip the start and end
     * symbols.
     */
    protected String valueInShow(JSONObject w) {
        JSONObject controlObject = w.optJSONObject("controlAttr");
        String value;
        if(controlObject == null){
            value = handleDataBinding(w.optString("value"));
        } else {
            value = controlObject.optString("value");
            if(realValue2Show != null && realValue2Show.containsKey(value)){
                value = realValue2Show.get(value);
            }
        }
        return removeSymbol(value);
    }

    
    public void loadWithDefaultParaInWidget() {}

    
    public boolean needsWhiteBackground() {
        return false;
    }

    
    public void dealRelateReport(String value) {

    }

    /**
     * Background taken from this widget by addBodyRender and reused for later renderers.
     */
    protected Drawable tmpBack = null;

    public boolean isBaiduGisMap(JSONObject w) {
        return false;
    }

    @Keep
    public void dataRefresh() {

    }

    
    public void initLinkage4Chart(List<IFWidget> refresh) {

    }

    
    public boolean isChart() {
        return false;
    }

    
    public boolean isReport() {
        return false;
    }

    
    public JSONObject getWidgetOptions() {
        return widgetOptions;
    }

    
    public void setData(JSONArray dataArray) {

    }

    
    /**
     * One {text, value} object per display text in show2RealValue, in HashMap order, which need
     * not match the input order; texts that were repeated appear only once.
     */
    public JSONArray getData() {
        JSONArray jsonArray = new JSONArray();
        Set<String> it = show2RealValue.keySet();
        Iterator<String> iterator = it.iterator();
        try {
            while(iterator.hasNext()){
                String text = iterator.next();
                JSONObject object = new JSONObject();
                object.put("text",text);
                object.put("value",show2RealValue.get(text));
                jsonArray.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Values with no mapping are dropped, so the result can be shorter: with only 1 to North
     * known, ["1", "9"] gives ["North"].
     */
    protected List<String> getReal2ShowValueList(List<String> arry) {
        List<String> lits = new ArrayList<String>();
        try {
            int len = arry == null ? 0 : arry.size();
            for(int i = 0; i < len; i++){
                String value = arry.get(i);
                if(value != null && realValue2Show.containsKey(value)){
                    lits.add(realValue2Show.get(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lits;
    }


    /**
     * Missing keys fall back to no start or end symbol and a comma delimiter.
     */
    protected void initSymbol(final JSONObject options) {
        if(options != null){
            startSymbol = options.optString("startSymbol", "");
            endSymbol = options.optString("endSymbol", "");
            delimiter = options.optString("delimiter", ",");
        }
    }

    /**
     * Same as getReal2ShowValueList but from display text to stored value; unknown text is
     * dropped.
     */
    protected List<String> getShow2RealValueList(List<String> arry){
        List<String> lits = new ArrayList<String>();
        try {
            int len = arry == null ? 0 : arry.size();
            for(int i = 0; i < len; i++) {
                String value = arry.get(i);
                if (value != null && show2RealValue.containsKey(value)) {
                    lits.add(show2RealValue.get(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lits;
    }

    /**
     * Strips the symbols only when the value is long enough and starts and ends with them: with
     * "<" and ">", "<a>" becomes a, while "a>" is returned unchanged.
     */
    protected String removeSymbol(String realValue){
        String startSymbol = getStartSymbol();
        String endSymbol = getEndSymbol();
        int startNum = IFStringUtils.getLength(startSymbol);
        int endNum = IFStringUtils.getLength(endSymbol);
        if(IFStringUtils.getLength(realValue) >= startNum + endNum &&
                IFComparatorUtils.equals(realValue.substring(0, startNum), startSymbol) &&
                IFComparatorUtils.equals(realValue.substring(realValue.length() - endNum), endSymbol)){
            return realValue.substring(startNum, realValue.length() - endNum);
        }
        return realValue;
    }

    /**
     * 多选控件的分隔符
     */
    public String getDelimiter(){
        return this.delimiter;
    }

    /**
     * Prefixes each regex metacharacter with a backslash so the delimiter can be passed to split;
     * for example "|" becomes \|. The backslash comes first in the list so escapes added for later
     * characters are not escaped again. Blank input comes back unchanged.
     */
    public static String getRegexString(String splitStr){
        if(IFStringUtils.isNotBlank(splitStr)){
            String[] fbsArr = {"\\","$","(",")","*","+",".","[","]","?","^","{","}","|"};
            int len = fbsArr.length;
            for(int i = 0; i < len;i++){
                if (splitStr.contains(fbsArr[i])) {
                    splitStr = splitStr.replace(fbsArr[i], "\\" + fbsArr[i]);
                }
            }
        }
        return splitStr;
    }

    public String getEndSymbol() {
        return endSymbol;
    }

    public void setEndSymbol(String endSymbol) {
        this.endSymbol = endSymbol;
    }

    public String getStartSymbol() {
        return startSymbol;
    }

    public void setStartSymbol(String startSymbol) {
        this.startSymbol = startSymbol;
    }


    
    public String getTextFromValue(String value) {
        return value;
    }

    protected CallBackListener valueChangedListener;

    /**
     * 设置value变换监听
     */
    public void setValueChangedListener(CallBackListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    /**
     * value值改变后通知监听者
     */
    public void fireValueChange(){
        if(valueChangedListener != null){
            valueChangedListener.callBack();
        }
    }

    
    public void fireEventSingleUp(MotionEvent event) {
    }

    
    public boolean isHasFormBodyBackground(){
        return hasFormBodyBackground;
    }

    
    /**
     * Defaults to getValue, which in the base returns getText; getDepParaMapStr reads this value
     * from other widgets.
     */
    public Object getValueForSubmit(){
        return getValue();
    }
}
