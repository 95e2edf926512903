package com.fr.android.chart.base;

/**
 * The value axis a series belongs to.
 */
public enum IFChartAxisPosition {
    AXIS_LEFT, AXIS_RIGHT;

    /**
     * "AXIS_RIGHT" (any case) gives AXIS_RIGHT, anything else AXIS_LEFT.
     */
    public static IFChartAxisPosition parse(String name) {
        return AXIS_RIGHT.name().equalsIgnoreCase(name) ? AXIS_RIGHT : AXIS_LEFT;
    }
}
