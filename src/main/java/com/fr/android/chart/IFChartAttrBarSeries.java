package com.fr.android.chart;

import org.json.JSONObject;

/**
 * Marks a series of a combined chart to be drawn as a bar series.
 */
public class IFChartAttrBarSeries implements IFDataSeriesCondition {

    public IFChartAttrBarSeries() {
    }

    public IFChartAttrBarSeries(JSONObject jo) {
    }
}
