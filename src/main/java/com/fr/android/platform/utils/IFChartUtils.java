/*
 * Builds per-series fill colors for charts from a fill style, falling back to a shared style or
 * the built-in palette.
 */
package com.fr.android.platform.utils;

import com.fr.android.chart.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFColorStyle;

/**
 * 图表辅助类。
 */
public class IFChartUtils {

    /**
     * Shared fallback used when a caller passes a null or default style.
     */
    public static IFChartAttrFillStyle preStyle = null;

    /**
     * A default style uses preStyle when that is non-default, otherwise the palette entry at m
     * modulo its length. Accumulated styles take color m, and a two-color gradient interpolates
     * per series. Any other style leaves the array all zeros.
     */
    public static int[] createFillColorArray(IFChartAttrFillStyle fillStyle, int size){
        int[] use4Series = new int[size];
        boolean isAllDef = fillStyle == null || fillStyle.getColorStyle() == IFColorStyle.COLOR_DEFAULT;
        if(isAllDef){
            if(preStyle != null && preStyle.getColorStyle() != IFColorStyle.COLOR_DEFAULT){
                use4Series = createFillColorArray(preStyle, size);
            }else{
                for(int m=0;m<size;m++){
                    use4Series[m] = IFChartConstants.CHART_COLOR_ARRAY[m % IFChartConstants.CHART_COLOR_ARRAY.length];
                }
            }
        }else if(fillStyle.getColorStyle() == IFColorStyle.COLOR_ACC){
            for(int m=0;m<size;m++){
                use4Series[m] = fillStyle.getColorIndex(m);
            }
        }else if(fillStyle.getColorStyle() == IFColorStyle.COLOR_GRADIENT && fillStyle.getColorSize() == 2){
            for(int m=0;m<size;m++){
                use4Series[m] = IFBaseChartUtils.getSeriesColor(fillStyle.getColorIndex(0), fillStyle.getColorIndex(1), m, size);
            }
        }
        return use4Series;
    }


}
