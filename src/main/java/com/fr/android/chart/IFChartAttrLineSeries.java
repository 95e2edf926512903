package com.fr.android.chart;

import org.json.JSONObject;

/**
 * Marks a series of a combined chart to be drawn as a line series.
 */
public class IFChartAttrLineSeries implements IFDataSeriesCondition {

    public IFChartAttrLineSeries() {
    }

    public IFChartAttrLineSeries(JSONObject jo) {
    }
}
