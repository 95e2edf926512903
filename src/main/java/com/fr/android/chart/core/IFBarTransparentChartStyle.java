/*
 * Draws a bar as a flat fill in getPaintColor with an outline in getStrokeColor at getBasicStroke
 * width, all taken from the parent class. The outline leaves one side open. For a horizontal bar
 * that is the left side, or the right side when reversed. For a vertical bar it is the bottom, or
 * the top when reversed.
 */
package com.fr.android.chart.core;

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
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        // The fill uses the paint's current style. The STROKE style set below stays on the
        // caller's paint after restore, since canvas.restore does not touch Paint.
        paint.setColor(getPaintColor());
        this.rect.paint(canvas,paint);
        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(getBasicStroke());
        Path linePath;
        if (this.isHorizontal) {
            if (this.axisReversed) {
                linePath = IFBaseChartUtils.getBoundsWithoutRight(this.rect);
            } else {
                linePath = IFBaseChartUtils.getBoundsWithoutLeft(this.rect);
            }
        } else {
            if(this.axisReversed) {
                linePath = IFBaseChartUtils.getBoundsWithoutTop(this.rect);
            } else {
                linePath = IFBaseChartUtils.getBoundsWithoutBottom(this.rect);
            }
        }
        // STROKE makes the open outline path draw as a line.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath,paint);
        canvas.restore();
    }
}
