package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.stable.IFLogger;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the plot of a chart from its "plotType" name (the class name without the IF prefix).
 */
public class IFChartPlotFactory {
    private static Map<String, Class<? extends IFPlotGlyph>> maps = new HashMap<String, Class<? extends IFPlotGlyph>>();

    static {
        maps.put("Bar2DPlotGlyph", IFBar2DPlotGlyph.class);
        maps.put("Bar3DPlotGlyph", IFBar3DPlotGlyph.class);
        maps.put("LinePlotGlyph", IFLinePlotGlyph.class);
        maps.put("Area3DPlotGlyph", IFArea3DPlotGlyph.class);
        maps.put("Donut2DPlotGlyph", IFDonut2DPlotGlyph.class);
        maps.put("Donut3DPlotGlyph", IFDonut3DPlotGlyph.class);
    }

    /**
     * Null for an unknown type or when the plot cannot be built; every plot class has a
     * (JSONObject, IFChartGlyph) constructor.
     */
    public static IFPlotGlyph createPlotGlyph(JSONObject plotInfo, String plotType, IFChartGlyph chartGlyph) {
        Class<? extends IFPlotGlyph> plotClass = maps.get(plotType);
        if (plotClass == null) {
            return null;
        }
        try {
            Constructor<? extends IFPlotGlyph> constructor = plotClass.getConstructor(JSONObject.class, IFChartGlyph.class);
            return constructor.newInstance(plotInfo, chartGlyph);
        } catch (Exception e) {
            IFLogger.error(e.getMessage(), e);
        }
        return null;
    }
}
