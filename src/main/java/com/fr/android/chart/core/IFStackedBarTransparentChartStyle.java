/*
 * Paints the upper segment of a stacked bar as a translucent fill followed by an outline path that
 * leaves some sides unstroked. Fill color, stroke color and stroke width all come from the
 * IFTransparentChart base, derived from baseColor. Which IFBaseChartUtils edge helper builds the
 * outline depends on three inputs: orientation, whether setTotalRect has supplied a non-null total
 * rectangle, and axisReversed.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 堆叠柱子第二个部分的图表样式，看起来就是一块透明
 */
public class IFStackedBarTransparentChartStyle extends IFTransparentChart {
    //柱子本身的范围
    private IFChartRect rect = null;
    //所有柱子的范围
    private IFChartRect totalRect = null;
    //是否是水平的
    private boolean isHorizontal = false;
    private boolean axisReversed;

    public IFStackedBarTransparentChartStyle(int baseColor, IFChartRect rect, boolean isHorizontal,
                                             boolean avoidOriginDraw, boolean axisReversed) {
        this.baseColor = baseColor;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void setTotalRect(IFChartRect rect) {
        this.totalRect = rect;
    }

    @Override
    public void paintStyle(Canvas g2d, Paint pt) {
        // Canvas save/restore does not undo Paint changes, so pt is left with STROKE style and the
        // stroke color after this call.
        g2d.save();
        pt.setColor(getPaintColor());
        // The fill is painted before the outline so the stroke stays visible on top of it.
        rect.paint(g2d, pt);
        pt.setColor(getStrokeColor());
        pt.setStrokeWidth(getBasicStroke());
        Path path = new Path();
        if (this.isHorizontal) {
            // Without a total rectangle, a horizontal bar uses the top-and-bottom helper and a
            // vertical bar uses the left-and-right helper.
            if (totalRect == null) {
                path = IFBaseChartUtils.getBoundsTopAndBottom(rect);
            } else if (axisReversed) {
                path = IFBaseChartUtils.getBoundsWithoutRight(rect);
            } else {
                path = IFBaseChartUtils.getBoundsWithoutLeft(rect);
            }
        } else if (totalRect == null) {
            path = IFBaseChartUtils.getBoundsLeftAndRight(rect);
        } else if (axisReversed) {
            path = IFBaseChartUtils.getBoundsWithoutTop(rect);
        } else {
            path = IFBaseChartUtils.getBoundsWithoutBottom(rect);
        }
        pt.setStyle(Paint.Style.STROKE);
        g2d.drawPath(path, pt);
        g2d.restore();
    }
}
