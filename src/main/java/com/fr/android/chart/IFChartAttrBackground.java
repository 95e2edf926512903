/*
 * Keeps the fill of a series or data point; the JSON constructor builds it from the nested
 * "seriesBackground" object through IFBackgroundFactory, and the setter can replace it later.
 */
package com.fr.android.chart;

import com.fr.android.base.IFBackgroundFactory;

import org.json.JSONObject;

/**
 * Fill condition of a series or data point.
 */
public class IFChartAttrBackground implements IFDataSeriesCondition {
    /**
     * Null until set, both after the no-arg constructor and for a null JSON object.
     */
    private IFBackground seriesBackground;

    public IFChartAttrBackground() {
    }

    public IFChartAttrBackground(JSONObject jo) {
        if (jo != null) {
            seriesBackground = IFBackgroundFactory.createBackground(jo.optJSONObject("seriesBackground"));
        }
    }

    public IFBackground getSeriesBackground() {
        return seriesBackground;
    }

    public void setSeriesBackground(IFBackground seriesBackground) {
        this.seriesBackground = seriesBackground;
    }
}
