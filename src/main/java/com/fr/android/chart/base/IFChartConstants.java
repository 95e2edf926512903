package com.fr.android.chart.base;

/**
 * Chart constants.
 */
public class IFChartConstants {

    /**
     * Default series palette, used in turn.
     */
    public static final int[] CHART_COLOR_ARRAY = new int[]{
            0xFF5B9BD5, 0xFFED7D31, 0xFFA5A5A5, 0xFFFFC000, 0xFF4472C4,
            0xFF70AD47, 0xFF255E91, 0xFF9E480E, 0xFF636363, 0xFF997300
    };

    private IFChartConstants() {
    }
}
