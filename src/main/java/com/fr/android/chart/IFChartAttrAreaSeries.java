package com.fr.android.chart;

import org.json.JSONObject;

/**
 * Marks a series of a combined chart to be drawn as a area series.
 */
public class IFChartAttrAreaSeries implements IFDataSeriesCondition {

    public IFChartAttrAreaSeries() {
    }

    public IFChartAttrAreaSeries(JSONObject jo) {
    }
}
