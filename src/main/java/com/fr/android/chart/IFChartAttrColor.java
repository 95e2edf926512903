/*
 * Carries one series colour as an int; the JSON constructor converts the "seriesColor" string with
 * IFColorUtils.rgb2Color only when that key exists.
 */
package com.fr.android.chart;

import com.fr.android.stable.IFColorUtils;

import org.json.JSONObject;

/**
 * Series colour condition (line colour of line charts, fill colour of markers). 0 means none.
 */
public class IFChartAttrColor implements IFDataSeriesCondition {
    private int seriesColor;

    public IFChartAttrColor() {
    }

    public IFChartAttrColor(int seriesColor) {
        this.seriesColor = seriesColor;
    }

    public IFChartAttrColor(JSONObject jo) {
        // A null object or missing key leaves 0, so callers can tell an unset colour from a set
        // one.
        if (jo != null && jo.has("seriesColor")) {
            seriesColor = IFColorUtils.rgb2Color(jo.optString("seriesColor"));
        }
    }

    public int getSeriesColor() {
        return seriesColor;
    }

    public void setSeriesColor(int seriesColor) {
        this.seriesColor = seriesColor;
    }
}
