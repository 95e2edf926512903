package com.fr.android.chart.plot;

/**
 * Drawing style of a plot: flat, 3D, outer glow, top-down shade, or see-through.
 */
public enum IFPlotStyleType {
    STYLE_NONE, STYLE_3D, STYLE_OUTER, STYLE_SHADE, STYLE_TRANSPARENT;

    /**
     * By ordinal; unknown values give STYLE_NONE.
     */
    public static IFPlotStyleType parse(int value) {
        IFPlotStyleType[] all = values();
        return value >= 0 && value < all.length ? all[value] : STYLE_NONE;
    }
}
