package com.fr.android.chart.core;

/**
 * Base of the plane 3D styles; they are painted from one series colour.
 */
public abstract class IFPlane3DChart extends IFChartStyle {
    //系列颜色
    protected int color;
}
