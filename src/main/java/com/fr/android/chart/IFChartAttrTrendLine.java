/*
 * Wraps one IFTrendLine read from JSON; it stays null for the no-arg constructor or a null object.
 */
package com.fr.android.chart;

import com.fr.android.chart.base.IFTrendLine;

import org.json.JSONObject;

/**
 * Trend line condition of a series.
 */
public class IFChartAttrTrendLine implements IFDataSeriesCondition {
    private IFTrendLine trendLine;

    public IFChartAttrTrendLine() {
    }

    public IFChartAttrTrendLine(JSONObject jo) {
        if (jo != null) {
            // Reads a nested "trendLine" object when present, otherwise the condition object
            // itself.
            trendLine = new IFTrendLine(jo.optJSONObject("trendLine") == null ? jo : jo.optJSONObject("trendLine"));
        }
    }

    public IFTrendLine getTrendLine() {
        return trendLine;
    }
}
