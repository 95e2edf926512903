/*
 * Bridges a chart WebView and the native side. It holds the widget and options JSON and posts
 * scripts through a Handler, calling the web view's loadBack to show, refresh or resize the chart.
 * The page calls loadOptions and doHyper through @JavascriptInterface. doHyper parses the clicked
 * point, derives category and series names and values with getCateAndSeries, then hands them to
 * the relate and drill callbacks if they are set. The web view's isNeedCompat flag decides whether
 * widget is also passed to the scripts and which click fields are read.
 */
package com.fr.android.bi.script;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.fr.android.bi.ui.IFChartWebView4BI;
import com.fr.android.bi.utils.IFBIDrillInterface;
import com.fr.android.bi.utils.IFBIRelateInterface;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFJSJavaScriptInterface4BI{

    /**
     * Chart options sent to the page; changeData replaces this and widget together.
     */
    private JSONObject options;
    /**
     * Widget JSON whose "type", "view", "dimensions" and "widgetName" entries drive click
     * handling.
     */
    private JSONObject widget;
    private IFChartWebView4BI webView;
    /**
     * Either callback may stay null; doHyper then skips it.
     */
    private IFBIRelateInterface relateInterface;
    private IFBIDrillInterface drillInterface;

    public IFJSJavaScriptInterface4BI(JSONObject widget, JSONObject options, IFChartWebView4BI web) {
        this.widget = widget;
        this.options = options;
        this.webView = web;
    }

    private Handler loadHandler = new Handler();
    private Runnable loadRun = new Runnable() {
        @Override
        public void run() {
            if(webView != null){
                // In compat mode, show receives both options and widget. String.valueOf writes
                // "null" into the script if a field is null.
                if(webView.isNeedCompat()){
                    webView.loadBack("javascript:show(" + String.valueOf(options) + "," + String.valueOf(widget) + ")");
                }else {
                    webView.loadBack("javascript:show(" + String.valueOf(options) + ")");
                }
            }
            // Removes any further queued copies of this same Runnable. Several loadOptions calls
            // posted before it runs therefore produce one show call.
            getLoadHandler().removeCallbacks(loadRun);
        }
    };

    private Runnable refreshData = new Runnable() {
        @Override
        public void run() {
            if(webView != null){
                if(webView.isNeedCompat()){
                    webView.loadBack("javascript:refreshData(" + String.valueOf(options) + "," + String.valueOf(widget) + ")");
                }else {
                    webView.loadBack("javascript:refreshData(" + String.valueOf(options) + ")");
                }
            }
            getLoadHandler().removeCallbacks(refreshData);
        }
    };

    private Runnable resize = new Runnable() {
        @Override
        public void run() {
            if(webView != null){
                webView.loadBack("javascript:resize()");
            }
            getLoadHandler().removeCallbacks(resize);
        }
    };

    private Handler getLoadHandler(){
        if(loadHandler == null){
            loadHandler = new Handler();
        }
        return loadHandler;
    }

    @JavascriptInterface
    public void loadOptions() {
        getLoadHandler().post(loadRun);
    }

    /**
     * The Runnable reads the fields only when it runs, so a second changeData before then wins and
     * only its data reaches refreshData.
     */
    public void changeData(JSONObject options, JSONObject widget){
        this.options = options;
        this.widget = widget;
        getLoadHandler().post(refreshData);
    }

    public void resize(){
        getLoadHandler().post(resize);
    }

    @JavascriptInterface
    public void doHyper(final String data) {
        getLoadHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Index 0 is the category name, 1 the category value, 2 the series name and 3
                    // the series value; any of them may be null.
                    String[] cateAndSeries = getCateAndSeries(jsonObject);
                    String clickCate = cateAndSeries[0];
                    String clickCateValue = cateAndSeries[1];
                    String clickSeries = cateAndSeries[2];
                    String clickSeriesValue = cateAndSeries[3];
                    // This read happens after getCateAndSeries, which may already have narrowed
                    // targetIds inside jsonObject to the clicked point's id. A missing array gives
                    // an empty ids array.
                    JSONArray targetIds = jsonObject.optJSONArray("targetIds");
                    int len = null == targetIds ? 0 : targetIds.length();
                    String[] ids = new String[len];
                    for (int i = 0; i < len; i++) {
                        ids[i] = targetIds.optString(i);
                    }

                    // Relate runs only when isLinkage accepts the widget and ids, and it receives
                    // the series value before the category value. Drill runs whenever a drill
                    // callback is set.
                    if (null != relateInterface && IFBIRelateUtils.isLinkage(widget, ids)) {
                        relateInterface.doRelate(widget.optString("widgetName"), clickSeriesValue, clickCateValue, ids);
                    }
                    if (null != drillInterface) {
                        drillInterface.doDrill(clickCate, clickCateValue, clickSeries, clickSeriesValue);
                    }
                } catch (JSONException e) {
                    IFLogger.error("error in doHyper data");
                }
            }
        });
    }

    @JavascriptInterface
    public void preventParentTouch() {
        this.webView.setPreventParentTouch(true);
    }

    public void setRelateInterface(IFBIRelateInterface relateInterface) {
        this.relateInterface = relateInterface;
    }

    public void setDrillInterface(IFBIDrillInterface drillInterface) {
        this.drillInterface = drillInterface;
    }

    private boolean has20000Used() {
        // Reads the "20000" entry of the widget's view object as a list of dimension ids.
        JSONObject viewJO = widget.optJSONObject("view");
        JSONArray viewArray = viewJO.optJSONArray("20000");

        return hasViewArrayUsed(viewArray);
    }

    /**
     * Returns true as soon as one listed id maps to a dimension whose "used" flag is true. A null
     * or empty array gives false.
     */
    private boolean hasViewArrayUsed(@Nullable  JSONArray viewArray) {
        boolean hasUsed = false;
        JSONObject viewDimensions = widget.optJSONObject("dimensions");

        int viewLen = viewArray == null ? 0 : viewArray.length();
        for (int i = 0; i < viewLen; i++) {
            String dimensionId = viewArray.optString(i);
            JSONObject target = viewDimensions.optJSONObject(dimensionId);
            if (target.optBoolean("used")) {
                hasUsed = true;
                break;
            }
        }

        return hasUsed;
    }

    /**
     * Uses the compat path when compat is on and the click lacks xValue and zValue. Otherwise the
     * first switch fills the names and values by widget type, and compat mode returns there.
     * Non-compat mode then overwrites both values with the point values, narrows targetIds, and
     * lets a second switch override a name for some types.
     */
    private String[] getCateAndSeries(JSONObject clickObject) {
        String[] cateAndSeries = null;

        if (webView.isNeedCompat() && !isNewStructure(clickObject)) {
            return getCateAndSeriesCompat(clickObject);
        }

        cateAndSeries = new String[4];
        String cate = clickObject.optString("x");
        String cateValue = clickObject.optString("value");
        String tmpSeries = clickObject.optString("z");
        String seriesValue = clickObject.optString("zValue");
        String series = null;

        String longDate = clickObject.optString("longDate");
        String name = clickObject.optString("name");

        // The series is reported only when a dimension listed under "20000" is used; otherwise
        // both series entries are null.
        if (has20000Used()) {
            series = tmpSeries;
            seriesValue = clickObject.optString("zValue");
        } else {
            series = null;
            seriesValue = null;
        }
        cateAndSeries[2] = series;
        cateAndSeries[3] = seriesValue;
        // optInt returns 0 when "type" is missing, which falls into the default branch.
        int type = widget.optInt("type");
        switch (type) {
            case 10:
            case 11:
            case 12:
            case 25:
                cate = clickObject.optString("value");
                cateValue = clickObject.optString("xValue");
                cateAndSeries[0] = cate;
                cateAndSeries[1] = cateValue;
                break;
            case 28:
                cate = clickObject.optString("z");
                cateValue = clickObject.optString("zValue");
                cateAndSeries[0] = cate;
                cateAndSeries[1] = cateValue;
                break;
            case 26:
                cate = clickObject.optString("seriesName");
                cateValue = clickObject.optString("seriesName");
                cateAndSeries[0] = cate;
                cateAndSeries[1] = cateValue;
                break;
            case 31:
            case 40:
            case 68:
                cate = clickObject.optString("name");
                cateValue = clickObject.optString("name");
                cateAndSeries[0] = cate;
                cateAndSeries[1] = cateValue;
                break;
            case 39:
                /**
                 * 矩形树图类型的labelName属于特殊逻辑，需要特殊处理**/
                cate = clickObject.optString("rect_tree_longDate");
                String tmpCate = clickObject.optString("rect_tree_name");
                // Prefers rect_tree_name: with rect_tree_name "A" and rect_tree_longDate "B",
                // index 0 is "A". Index 2 takes name, or longDate when name is empty, regardless
                // of has20000Used. Index 1 stays null from the new array until the later
                // non-compat step.
                cateAndSeries[0] = !IFStringUtils.isEmpty(tmpCate) ? tmpCate : cate;
                cateAndSeries[2] = !IFStringUtils.isEmpty(name) ? name : longDate;
                break;
            default:
                cate = clickObject.optString("x");
                cateValue = clickObject.optString("xValue");
                cateAndSeries[0] = cate;
                cateAndSeries[1] = cateValue;
                break;
        }

        /**老报表兼容老逻辑**/
        if (webView.isNeedCompat()) {
            return cateAndSeries;
        }

        // From here, index 3 holds the point's z value even when has20000Used left index 2 null.
        cateAndSeries[1] = getPointXValue(clickObject);
        cateAndSeries[3] = getPointZValue(clickObject);
        // Mutates clickObject, which is the same object doHyper reads targetIds from afterwards.
        getTargetIds(clickObject);

        switch (type) {
            case 10:
            case 11:
            case 12:
            case 25:
                // Types 10, 11, 12 and 25 replace the "value" name picked by the first switch with
                // "x".
                cate = clickObject.optString("x");
                cateAndSeries[0] = cate;
                break;
            case 22:
                series = clickObject.optString("category");
                cateAndSeries[2] = series;
                break;
            case 67:
                cate = clickObject.optString("description");
                cateAndSeries[0] = cate;
                break;

        }
        return cateAndSeries;
    }


    /**
     * 获取点击z数据
     */
    private String getPointZValue(JSONObject clickObject) {
        // For the default type: a non-empty seriesLongDate wins; otherwise category is used when
        // isSeriesAccumulated is true, and seriesName when it is not. optString returns "" for a
        // missing key, so an absent seriesLongDate counts as empty.
        String value;
        int type = widget.optInt("type");
        String seriesLongDate = clickObject.optString("seriesLongDate");
        String longDate = clickObject.optString("longDate");
        String name = clickObject.optString("name");

        switch (type) {
            case 23:
                value = clickObject.optString("category");
                break;
            case 24:
                value = null;
                break;
            case 39:
                /**
                 * 矩形树图类型的longDate属于特殊逻辑，需要特殊处理**/
                value = IFStringUtils.isNotEmpty(longDate) ? longDate : name;
                break;
            case 69:
                JSONArray tos = clickObject.optJSONArray("to");
                // Takes the last element of "to"; for ["A","B","C"] the z value is "C".
                value = tos.optString(tos.length() - 1);
                break;
            default:
                if (!seriesLongDate.equals("")) {
                    value = seriesLongDate;
                } else {
                    if (clickObject.optBoolean("isSeriesAccumulated")) {
                        value = clickObject.optString("category");
                    } else {
                        value = clickObject.optString("seriesName");

                    }

                }
                break;
        }
        return value;
    }

    /**
     * 获取点击x数据
     */
    private String getPointXValue(JSONObject clickObject) {
        // Stays null for types 40 and 69 when their arrays are too short.
        String value = null;
        int type = widget.optInt("type");
        String longDate = clickObject.optString("longDate");
        switch (type) {
            case 23:
                value = clickObject.optString("mapNames");
                break;
            case 24:
                // 低于4.1版本获取latLng数据
                if (IFBIVersionHelper.getVersionCode() < 410) {
                    value = clickObject.optString("latLng");
                    break;
                }
                // 4.1及以上版本与下面的类型同样处理
            case 31:
            case 65:
                value = IFStringUtils.isEmpty(longDate) ? clickObject.optString("name") : longDate;
                break;
            case 39:
                /**
                 * 矩形树图类型的longDate属于特殊逻辑，需要特殊处理**/
                String cate = clickObject.optString("rect_tree_longDate");
                String tmpCate = clickObject.optString("rect_tree_name");
                value = IFStringUtils.isEmpty(cate) ? tmpCate : cate;
                break;
            case 40:
                JSONArray names = clickObject.optJSONArray("names");
                if(null != names && names.length() != 0){
                    // The whole names array becomes JSON text, for example ["a","b"].
                    value = names.toString();
                }
                break;
            case 67:
                String longDateDescription = clickObject.optString("longDateDescription");
                value = longDateDescription.equals("") ? clickObject.optString("description") : longDateDescription;
                break;
            case 69:
                JSONArray tos = clickObject.optJSONArray("to");
                // Takes the first element only when there are at least two; for ["A","B","C"] the
                // x value is "A".
                if (tos.length() >= 2) {
                    value = tos.optString(0);
                }
                break;
            default:
                // This pairing is the reverse of getPointZValue's. With empty longDate,
                // isSeriesAccumulated true, seriesName "S" and category "C", x is "S" and z is
                // "C".
                value = "".equals(longDate) ? (clickObject.optBoolean("isSeriesAccumulated") ? clickObject.optString("seriesName") : clickObject.optString("category")) : longDate;
                break;
        }
        return value;
    }

    /**
     * 点击单个图表时只保留该图表的targetid
     */
    private void getTargetIds(JSONObject clickObject) {
        JSONArray targetIds = clickObject.optJSONArray("targetIds");
        // optInt gives 0 when pointIndex is missing, so the first id is kept.
        int pointIndex = clickObject.optInt("pointIndex");
        // Narrows only when there is more than one id and the index is in range. For
        // ["t1","t2","t3"] with pointIndex 1, targetIds becomes ["t2"]. A failed put is logged and
        // leaves the array unchanged.
        if(targetIds != null && targetIds.length() > 1 && pointIndex >= 0 && targetIds.length() > pointIndex) {
            try {
                clickObject.put("targetIds", new JSONArray().put(targetIds.optString(pointIndex)));
            } catch (JSONException e) {
                IFLogger.error(e.getLocalizedMessage());
            }
        }
    }

    /**
     * 判断是否是新的结构
     */
    private boolean isNewStructure(JSONObject data) {
        if (data.has("xValue") || data.has("zValue")) {
            return true;
        } else {
            return false;
        }
    }

    private String[] getCateAndSeriesCompat(JSONObject clickObject) {
        String[] cateAndSeries = new String[4];
        String cate = null;
        String series = null;
        String seriesValue = null;
        String cateValue = null;
        int type = widget.optInt("type");

        // Types 26 and 28 use seriesName as both category name and value; every other type uses
        // "x" and "value".
        switch (type) {
            case 26:
                cate = clickObject.optString("seriesName");
                cateValue = clickObject.optString("seriesName");
                break;
            case 28:
                cate = clickObject.optString("seriesName");
                cateValue = clickObject.optString("seriesName");
                break;
            default:
                cate = clickObject.optString("x");
                cateValue = clickObject.optString("value");
                break;
        }

        // When a "20000" dimension is used, seriesName supplies both the series name and its
        // value.
        if (has20000Used()) {
            series = clickObject.optString("seriesName");
            seriesValue = clickObject.optString("seriesName");
        } else {
            series = null;
            seriesValue = null;
        }

        cateAndSeries[0] = cate;
        cateAndSeries[1] = cateValue;
        cateAndSeries[2] = series;
        cateAndSeries[3] = seriesValue;
        return cateAndSeries;
    }


}
