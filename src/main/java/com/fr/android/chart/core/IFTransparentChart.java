/*
 * Base for translucent chart styles. A subclass sets baseColor and reads back a fill color and an
 * outline color that keep its RGB components but use fixed alpha levels, plus a fixed stroke width
 * of 2.
 */
package com.fr.android.chart.core;

import android.graphics.Color;

import com.fr.android.chart.base.IFBaseChartUtils;

/**
 * 透明样式的图表基类
 */
public abstract class IFTransparentChart extends IFChartStyle {
    //透明度
    protected static final float ALPHA = 0.33f;
    //线条透明度
    protected static final float LINE_ALPHA = 0.7f;
    //线条粗度
    protected static final float LINE_WIDTH = 2;
    //基础颜色
    protected int baseColor;

    protected float getBasicStroke() {
        return LINE_WIDTH;
    }

    protected int getPaintColor() {
        float[] rgb = IFBaseChartUtils.getColor3Float(baseColor);
        // The alpha is truncated: 255 * 0.33 = 84.15 gives 84 here, and the stroke color below
        // gets 255 * 0.7 = 178.5, which becomes 178.
        return Color.argb((int) (255 * ALPHA), (int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }

    protected int getStrokeColor() {
        float[] rgb = IFBaseChartUtils.getColor3Float(baseColor);
        return Color.argb((int) (255 * LINE_ALPHA), (int) rgb[0], (int) rgb[1], (int) rgb[2]);
    }
}
