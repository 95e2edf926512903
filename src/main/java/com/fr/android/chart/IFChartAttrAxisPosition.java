/*
 * Holds the value axis a series is drawn against, the left axis by default; the JSON constructor
 * replaces it with what IFChartAxisPosition.parse makes of "axisPosition".
 */
package com.fr.android.chart;

import com.fr.android.chart.base.IFChartAxisPosition;

import org.json.JSONObject;

/**
 * Which value axis a series is drawn against.
 */
public class IFChartAttrAxisPosition implements IFDataSeriesCondition {
    private IFChartAxisPosition axisPosition = IFChartAxisPosition.AXIS_LEFT;

    public IFChartAttrAxisPosition() {
    }

    public IFChartAttrAxisPosition(IFChartAxisPosition axisPosition) {
        this.axisPosition = axisPosition;
    }

    public IFChartAttrAxisPosition(JSONObject jo) {
        // A null object keeps the left-axis default.
        if (jo != null) {
            axisPosition = IFChartAxisPosition.parse(jo.optString("axisPosition"));
        }
    }

    public IFChartAxisPosition getAxisPosition() {
        return axisPosition;
    }
}
