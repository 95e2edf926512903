/*
 * Base for styles shaded from baseColor at the top down to a pale tint of the same hue, with a
 * border line color derived from baseColor.
 */
package com.fr.android.chart.core;

import android.graphics.Color;

import com.fr.android.chart.base.IFBaseChartUtils;

public abstract class IFTopDownShadeChart extends IFChartStyle {
    //上下渐变自带的线颜色向下过滤的范围
    protected static final double DET = 0.1;
    //上下渐变自带的饱和度
    protected static final float SATURATION = 0.13f;
    //上下渐变自带的明亮度
    protected static final float BRIGHTNESS = 0.94f;
    //基础颜色
    protected int baseColor;

    //上下渐变的顶端颜色
    protected int getStartColor() {
        return baseColor;
    }

    //上下渐变的底边颜色
    protected int getEndColor() {
        // Keeps only the hue of baseColor and replaces its saturation and value with the fixed
        // SATURATION and BRIGHTNESS, so every base color with the same hue ends at the same tint.
        float[] hsbvals = new float[3];
        Color.colorToHSV(baseColor, hsbvals);
        return IFBaseChartUtils.getHSBColor(hsbvals[0], SATURATION, BRIGHTNESS);
    }

    //顶上的边界线颜色
    protected int getLineColor() {
        return IFBaseChartUtils.getColorFromBaseColor(baseColor, 0, DET, -DET);
    }
}
