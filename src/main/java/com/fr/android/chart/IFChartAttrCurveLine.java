package com.fr.android.chart;

import org.json.JSONObject;

/**
 * Whether a line series is drawn as a smooth curve.
 */
public class IFChartAttrCurveLine implements IFDataSeriesCondition {
    private boolean isCurve;

    public IFChartAttrCurveLine(boolean isCurve) {
        this.isCurve = isCurve;
    }

    public IFChartAttrCurveLine(JSONObject jo) {
        if (jo != null) {
            isCurve = jo.optBoolean("isCurve");
        }
    }

    public boolean isCurve() {
        return isCurve;
    }
}
