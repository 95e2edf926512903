/*
 * Holds the line style of a line series, THIN unless a constructor or setter says otherwise; the
 * JSON constructor parses the integer "lineStyle" code with IFLine.parse.
 */
package com.fr.android.chart;

import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * Line style condition of line series.
 */
public class IFChartAttrLineStyle implements IFDataSeriesCondition {
    private IFLine lineStyle = IFLine.THIN;

    public IFChartAttrLineStyle() {
    }

    public IFChartAttrLineStyle(IFLine lineStyle) {
        this.lineStyle = lineStyle;
    }

    public IFChartAttrLineStyle(JSONObject jo) {
        if (jo != null) {
            // A missing key passes optInt's default 0 to IFLine.parse, not THIN.
            lineStyle = IFLine.parse(jo.optInt("lineStyle"));
        }
    }

    public IFLine getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(IFLine lineStyle) {
        this.lineStyle = lineStyle;
    }
}
