/*
 * Holds one value band of a map's hot areas with its colour, built either from explicit numbers or
 * from a JSON object's minValue, maxValue and color entries; the getters only return what was
 * stored.
 */
package com.fr.android.chart.plot;

import com.fr.android.stable.IFColorUtils;

import org.json.JSONObject;

/**
 * A value band of a map's hot areas and its colour.
 */
public class IFAreaColor {
    private double minValue;
    private double maxValue;
    private int color;

    public IFAreaColor(double minValue, double maxValue, int color) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.color = color;
    }

    public IFAreaColor(JSONObject jo) {
        // With a null object all three fields keep their default 0; with org.json, a missing
        // minValue or maxValue reads as NaN.
        if (jo != null) {
            minValue = jo.optDouble("minValue");
            maxValue = jo.optDouble("maxValue");
            color = IFColorUtils.rgb2Color(jo.optString("color"));
        }
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public int getColor() {
        return color;
    }
}
