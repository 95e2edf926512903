/*
 * A WebView that renders a chart from an HTML template and talks to the page through an
 * IFJSJavaScriptInterface registered under "MyContent". The full constructor builds that interface
 * from the chart options, registers it with IFChartManager and records whether any chart type is a
 * self-scrolling map. loadHtml goes through IFChartWebViewManager, while loadJSON does the
 * template load itself. Touch handling uses chart type, zoom tool settings, drag direction and
 * page scroll position to decide whether the parent may intercept gestures, and a double tap opens
 * IFZoomActivity. Most IFBaseChartGlyph methods forward to the interface and do nothing once
 * release has cleared it.
 */
package com.fr.android.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFBaseWebLoadDataView;
import com.fr.android.form.IFZoomActivity;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.IFChartManager;
import com.fr.android.script.IFJSJavaScriptInterface;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 负责加载数据
 */
public class IFChartWebView extends IFBaseWebLoadDataView implements IFWebViewInterface,
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, IFChartWebEvent, IFBaseChartGlyph {

    /**
     * A static cache shared by all instances, holding the raw template with its placeholder, so
     * the server URL is substituted again on every load.
     */
    private static String END_HTML_STRING;

    /**
     * downX/downY hold the previous event's point and currentX/currentY the latest one; after each
     * handled move or down event both pairs are equal.
     */
    private float downX = 0, downY = 0;
    private float currentX = 0, currentY = 0;

    protected String sessionID;

    protected String widgetName;
    protected String chartPainterID;
    protected int entryinfoid;

    protected IFJSJavaScriptInterface myJavaScriptInterface;

    protected GestureDetector gestureDetector;

    // 是否可以滚动
    private boolean isChartScrollable;

    private boolean reportFromZoom;

    private JSONObject chartAttr;

    /**
     * This constructor builds no interface and no gesture detector, so the forwarding methods do
     * nothing, onTouchEvent skips gesture detection, and the chart never counts as scrollable.
     */
    public IFChartWebView(Context context) {
        super(context);
    }

    /**
     * @param context
     *            上下文
     * @param parentScope
     *            父JS对象
     * @param options
     *            图表属性 名为"MyContent"的JS对象中
     */
    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public IFChartWebView(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,
                          String sessionID, String chartPainterID, int width, int height, String widgetName, int entryinfoid) {
        super(context);
        this.sessionID = sessionID;
        this.widgetName = widgetName;
        this.chartPainterID = chartPainterID;
        this.entryinfoid = entryinfoid;
        // options must not be null, since it is read directly here and below.
        this.chartAttr = options.optJSONObject("chartAttr");
        gestureDetector = new GestureDetector(context, this);
        myJavaScriptInterface = new IFJSJavaScriptInterface(context, jsCx, parentScope, widgetName, options, sessionID, chartPainterID, width, height, this);
        // The interface is installed under the options' chartID before the page can reach it.
        IFChartManager.chartInstall(myJavaScriptInterface, options.optString("chartID"), sessionID);
        this.addJavascriptInterface(myJavaScriptInterface, "MyContent");
        checkChartScrollable();
        // Reports a "Chart" usage entry with the chart type, or an empty string when there is no
        // chartAttr.
        IFMonitor.getInstance().addMonitor("Chart", chartAttr == null ? "" : chartAttr.optString("chartType"));
    }

    public void loadHtml() {
        IFChartWebViewManager.loadJSON(this, getContext(), sessionID);
    }

    protected void loadJSON(Context context, String sessionID) {
        // TextUtils.isEmpty covers both null and an empty read, so a failed read is retried on the
        // next load.
        if (TextUtils.isEmpty(END_HTML_STRING)) {
            END_HTML_STRING = IFStableUtils.readFromAsserts(getContext(), "ChartTemplate.html");
        }
        // The base URL both replaces the placeholder and serves as the page's base, so relative
        // paths in the template resolve against the server.
        String htmlString = END_HTML_STRING.replaceAll("android_servletURL", IFBaseFSConfig.getBaseServerURL());
        this.loadDataWithBaseURL(IFBaseFSConfig.getBaseServerURL(), htmlString, "text/html", "UTF-8", null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                currentY = event.getY();
                // At this point currentX/currentY is the new point and downX/downY the previous
                // event's, so the horizontal-drag test measures movement since the last event.
                if (this.isNeedSelfScrollChart()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // falls through: the move point becomes the new reference point
            case MotionEvent.ACTION_DOWN:
                IFLinkManager.setCurrentChartView(sessionID, this);
                // For a down event, and for a move after falling through, current equals down
                // here, so the zoom-drag test cannot pass and the map type or scroll position
                // decides.
                if (this.isNeedSelfScrollChart()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downX = event.getX();
                downY = event.getY();
                currentX = downX;
                currentY = downY;
                break;
            default:
                // getAction is not masked, so up, cancel and multi-touch pointer actions all end
                // here and let the parent intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees events after dispatchTouchEvent; only onDoubleTap and onLongPress have
        // effects.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void resize(int width, int height) {
        if (myJavaScriptInterface != null) {
            myJavaScriptInterface.resize(width, height);
        }
    }

    /**
     * With an "options" array the chart is scrollable if any entry has a map type, so [{bar},
     * {pointMap}] gives true. Without the array, the top-level chartType decides.
     */
    private void checkChartScrollable() {
        isChartScrollable = false;
        if (chartAttr == null) {
            return;
        }
        JSONArray options = chartAttr.optJSONArray("options");
        if (options != null) {
            int length = options.length();
            for (int i = 0; i < length; i++) {
                JSONObject chart = options.optJSONObject(i);
                if (chart != null) {
                    String chartType = chart.optString("chartType");
                    isChartScrollable = isChartCanScroll(chartType);
                    if (isChartScrollable) {
                        break;
                    }
                }
            }
        } else {
            String chartType = chartAttr.optString("chartType");
            isChartScrollable = isChartCanScroll(chartType);
        }
    }

    private boolean isChartCanScroll(String chartType) {
        return TextUtils.equals(chartType, "areaMap")
                || TextUtils.equals(chartType, "pointMap")
                || TextUtils.equals(chartType, "gisMap")
                || TextUtils.equals(chartType, "heatMap");
    }

    /**
     * True means the chart handles the gesture and the parent must not intercept. That holds for
     * map types, for a horizontal drag while the zoom tool is enabled, and for a page scrolled
     * away from both its top and its bottom. A "zoom" entry, when present, must be a JSON object.
     */
    private boolean isNeedSelfScrollChart() {
        boolean needSelfScroll = true;
        if (!isChartScrollable) {
            if (chartAttr != null && chartAttr.has("zoom")) {
                JSONObject zoom = chartAttr.optJSONObject("zoom");
                JSONObject zoomTool = zoom.optJSONObject("zoomTool");
                if (zoomTool != null && zoomTool.optBoolean("enabled")
                        && Math.abs(currentX - downX) > Math.abs(currentY - downY)) {
                    return needSelfScroll;
                }
            }
            // At the top (scrollY 0) or at the bottom of the page the parent is allowed to scroll
            // instead.
            if (getScrollY() == 0 ||
                    getScrollY() + getHeight() + getPaddingTop() + getPaddingBottom() >= computeVerticalScrollRange()) {
                needSelfScroll = false;
                return needSelfScroll;
            }
        }
        return needSelfScroll;
    }

    @Override
    public void loadBack(String url) {
        if (!IFStringUtils.isEmpty(url)) {
            this.loadUrl(url);
        }
    }

    /**
     * After release the forwarding calls do nothing, getActionModel returns null, getCurrentIndex
     * returns 0 and getChartPainterID falls back to the stored field.
     */
    @Override
    public void release() {
        this.removeJavascriptInterface("MyContent");
        this.setFocusable(true);
        this.removeAllViews();
        this.clearHistory();
        this.myJavaScriptInterface = null;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    // 双击放大
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        // Zoom opens only in portrait, with both a session and a widget name, and when
        // setReportFromZoom has not marked this chart as already in the zoom screen.
        if (IFStringUtils.isNotEmpty(sessionID) && IFStringUtils.isNotEmpty(widgetName)
                && IFDeviceUtils.isPortrait(getContext())
                && !reportFromZoom) {
            Intent intent = new Intent(getContext(), IFZoomActivity.class);
            intent.putExtra("sessionID", this.sessionID);
            intent.putExtra("widgetName", this.widgetName);
            intent.putExtra("entryinfoid", this.entryinfoid);
            getContext().startActivity(intent);
        }
        // Returns false whether or not the zoom screen was started.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        // Parent interception stays blocked until dispatchTouchEvent reaches its default branch,
        // typically on up or cancel.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        return false;
    }

    public void setReportFromZoom(boolean reportFromZoom){
        this.reportFromZoom = reportFromZoom;
    }

    @Override
    public boolean isInterceptTouchEvent(MotionEvent ev) {
        // The parent intercepts exactly when the chart does not need to scroll itself.
        return !this.isNeedSelfScrollChart();
    }

    @Override
    public int getScrollInY() {
        // Gives 1 when the chart handles scrolling itself, otherwise 0.
        return this.isNeedSelfScrollChart() ? 1 : 0;
    }

    @Override
    public void changeData(JSONObject options, IFChartActionModel actionModel) {
        if (this.myJavaScriptInterface != null) {
            myJavaScriptInterface.changeData(options, actionModel);
        }
    }

    @Override
    public void setSelectIndex(int index) {
        if (this.myJavaScriptInterface != null) {
            myJavaScriptInterface.setSelectIndex(index);
        }
    }

    @Override
    public void relate() {
        if (this.myJavaScriptInterface != null) {
            myJavaScriptInterface.relate();
        }
    }

    @Override
    public void autoAjax() {
        if (this.myJavaScriptInterface != null) {
            myJavaScriptInterface.autoAjax();
        }
    }

    @Override
    public void setPageScale(float pageScaleWidth, float pageScaleHeight){
        if (this.myJavaScriptInterface != null) {
            myJavaScriptInterface.setPageScale(pageScaleWidth, pageScaleHeight);
        }
    }

    @Override
    public void startAnimation(IFChartActionModel actionModel) {
        if (this.myJavaScriptInterface != null) {
            myJavaScriptInterface.startAnimation(actionModel);
        }
    }

    @Override
    public IFChartActionModel getActionModel() {
        return this.myJavaScriptInterface == null ? null : myJavaScriptInterface.getActionModel();
    }

    @Override
    public void setCurrentIndex(int currentIndex) {
        if (myJavaScriptInterface != null) {
            myJavaScriptInterface.setCurrentIndex(currentIndex);
        }
    }

    @Override
    public int getCurrentIndex() {
        return this.myJavaScriptInterface == null ? 0 : myJavaScriptInterface.getCurrentIndex();
    }

    @Override
    public String getChartPainterID() {
        // Prefers the interface's painter ID and falls back to the one passed at construction.
        return this.myJavaScriptInterface == null ? chartPainterID : myJavaScriptInterface.getChartPainterID();
    }

    @Override
    public void dealChartAjax(String para) {
        if (this.myJavaScriptInterface != null) {
            myJavaScriptInterface.dealChartAjax(para);
        }
    }

}
