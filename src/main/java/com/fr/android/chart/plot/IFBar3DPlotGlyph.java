/*
 * Builds a 3D bar plot from the same JSON as the 2D plot, and sets the series overlap to -0.25
 * only for unstacked bars with neither horizontal flag set.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;

import org.json.JSONObject;

public class IFBar3DPlotGlyph extends IFBar2DPlotGlyph {
    public IFBar3DPlotGlyph(JSONObject info, IFChartGlyph parent) {
        super(info, parent);
        boolean horizontalDrawBar = info.optBoolean("horizontalDrawBar");
        boolean isHorizontal = info.optBoolean("isHorizontal");
        if (!isStacked() && !isHorizontal && !horizontalDrawBar) {
            seriesOverlapPercent = -0.25;
        }
    }
}
