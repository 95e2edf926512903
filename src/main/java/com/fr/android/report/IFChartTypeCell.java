/*
 * Turns a chart widget's JSON into an IFChart placed on the shared IFChartGrid, so the grid draws
 * the chart rather than this cell. The constructor writes the cell's rectangle and session id into
 * the widget's "value" object before handing it to addIFChart, and touches are then passed on to
 * that chart.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFChart;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChartTypeCell extends IFCellContent {

    private JSONObject options;

    private IFChart ifChart;

    private Rect rect;

    public IFChartTypeCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject widget, Rect r, String sessionID, IFChartGrid cg) {
        super(context, jsCx, parentScope, widget, r, sessionID, cg);
        rect = r;
        // optJSONObject returns the stored object, so the puts below change the widget JSON
        // itself.
        options = widget.optJSONObject("value");
        try {
            // For a cell rect (10,20)-(110,70) this writes startX 10, startY 20, chartWidth 100
            // and chartHeight 50.
            options.put("startX", r.left);
            options.put("startY", r.top);
            options.put("chartWidth", r.width());
            options.put("chartHeight", r.height());
            options.put("sessionid", sessionID);
        } catch (JSONException e) {
            // On failure only a log line is written, and the chart is still created.
            IFLogger.error("Error in IFChartTypeCell");
        }

        ifChart = cg.addIFChart(context, jsCx, options);

    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr textAttr) {
        //chart是被添加到ChartGrid上的元素
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (ifChart != null) {
            ret = ifChart.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    public Rect getRealRect() {
        // Returns the very Rect passed to the constructor, not a copy.
        return rect;
    }

}
