package com.fr.android.chart;

import org.json.JSONObject;

/**
 * Opacity condition. JSON "alpha" is a fraction 0 to 1; it is kept as 0 to 255.
 */
public class IFChartAttrAlpha implements IFDataSeriesCondition {
    private int alpha = 255;

    public IFChartAttrAlpha() {
    }

    public IFChartAttrAlpha(int alpha) {
        this.alpha = alpha;
    }

    public IFChartAttrAlpha(JSONObject jo) {
        if (jo != null) {
            alpha = (int) Math.round(jo.optDouble("alpha", 1) * 255);
        }
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
