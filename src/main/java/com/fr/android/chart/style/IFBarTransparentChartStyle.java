/*
 * Transparent style for bars: fills the rect in getPaintColor, then outlines it in getStrokeColor
 * at the getBasicStroke width, all from IFTransparentChart. The outline leaves out one side. For
 * horizontal bars that is the left side, or the right when axisReversed is set; for vertical bars
 * it is the bottom, or the top when axisReversed is set.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFBarTransparentChartStyle extends IFTransparentChart {

    private IFChartRect rect;
    private boolean isHorizontal;
    private boolean axisReversed;

    public IFBarTransparentChartStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed) {
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas g2d, Paint paint) {
        g2d.save();

        //主体矩形
        paint.setColor(getPaintColor());
        // The body is filled before the paint's style is switched to STROKE below.
        rect.paint(g2d, paint);

        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(getBasicStroke());

        //画边框
        Path linePath;
        if (this.isHorizontal) {
            // Horizontal: reversed leaves out the right edge, otherwise the left.
            if(axisReversed){
                linePath = IFBaseChartUtils.getBoundsWithoutRight(rect);
            } else {
                linePath = IFBaseChartUtils.getBoundsWithoutLeft(rect);
            }

        } else {
            if(axisReversed){
                linePath = IFBaseChartUtils.getBoundsWithoutTop(rect);
            } else {
                linePath = IFBaseChartUtils.getBoundsWithoutBottom(rect);
            }
        }

        // STROKE makes the open three-sided path draw as a line; the paint keeps this style, color
        // and width after the call.
        paint.setStyle(Paint.Style.STROKE);
        g2d.drawPath(linePath, paint);

        g2d.restore();
    }
}
