/*
 * Holds one flag telling whether a line breaks at null values, true by default.
 */
package com.fr.android.chart;

import org.json.JSONObject;

/**
 * Whether a line breaks at null values.
 */
public class IFChartAttrNullValueBreak implements IFDataSeriesCondition {
    private boolean isNullValueBreak = true;

    public IFChartAttrNullValueBreak(boolean isNullValueBreak) {
        this.isNullValueBreak = isNullValueBreak;
    }

    public IFChartAttrNullValueBreak(JSONObject jo) {
        if (jo != null) {
            // The fallback true matches the field default, so a missing key and a null object both
            // keep the break.
            isNullValueBreak = jo.optBoolean("isNullValueBreak", true);
        }
    }

    public boolean isNullValueBreak() {
        return isNullValueBreak;
    }
}
