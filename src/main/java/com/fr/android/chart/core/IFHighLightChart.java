package com.fr.android.chart.core;

/**
 * Base of the highlight (glow) styles; they are painted from one base colour.
 */
public abstract class IFHighLightChart extends IFChartStyle {
    //基础颜色
    protected int baseColor;
}
