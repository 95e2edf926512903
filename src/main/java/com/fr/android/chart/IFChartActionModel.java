package com.fr.android.chart;

/**
 * Whether a chart plays its entry animation when it is shown or its data changes.
 */
public enum IFChartActionModel {
    ANIMATE(0), NOANIMATE(1);

    private final int value;

    IFChartActionModel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values animate, as 0 (the JSON default) does.
     */
    public static IFChartActionModel parse(int value) {
        return value == NOANIMATE.value ? NOANIMATE : ANIMATE;
    }
}
