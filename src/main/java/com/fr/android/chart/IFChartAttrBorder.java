/*
 * Reads a border condition from JSON: the style code through IFLine.parse, the colour only when
 * "borderColor" is present, and the round-corner flag; each value also has a setter.
 */
package com.fr.android.chart;

import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * Border condition: line style, colour (0 means none) and round corners.
 */
public class IFChartAttrBorder implements IFDataSeriesCondition {
    /**
     * Default NONE, so a condition built without JSON draws no border.
     */
    private IFLine borderStyle = IFLine.NONE;
    private int borderColor;
    private boolean isRoundBorder;

    public IFChartAttrBorder() {
    }

    public IFChartAttrBorder(JSONObject jo) {
        if (jo != null) {
            // A missing "borderStyle" passes optInt's default 0 to IFLine.parse.
            borderStyle = IFLine.parse(jo.optInt("borderStyle"));
            // Without the key the colour stays 0, the no-colour value.
            if (jo.has("borderColor")) {
                borderColor = IFColorUtils.rgb2Color(jo.optString("borderColor"));
            }
            isRoundBorder = jo.optBoolean("isRoundBorder");
        }
    }

    public IFLine getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(IFLine borderStyle) {
        this.borderStyle = borderStyle;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public boolean isRoundBorder() {
        return isRoundBorder;
    }

    public void setRoundBorder(boolean isRoundBorder) {
        this.isRoundBorder = isRoundBorder;
    }
}
