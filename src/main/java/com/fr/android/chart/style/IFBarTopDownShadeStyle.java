/*
 * Top-down shade style for bars: fills the rect with a gradient from getStartColor to getEndColor,
 * then outlines three of its sides in getLineColor. isHorizontal picks the axis and axisReversed
 * picks the direction. The side left out of the outline is always the edge where the gradient
 * ends, for example the bottom for an unreversed vertical bar.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFBarTopDownShadeStyle extends IFTopDownShadeChart {

    private IFChartRect rect;
    private boolean isHorizontal;
    private boolean axisReversed;

    public IFBarTopDownShadeStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed) {
        this.baseColor = baseColor;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas g2d, Paint paint) {
        g2d.save();

        // Fill first, border second: each draw step calls paint.reset(), which clears the gradient
        // shader the fill needs. A border drawn first would also be covered by the fill.
        if (this.isHorizontal) {
            horizontalPaint(g2d, paint);
            horizontalDraw(g2d, paint);
        } else {
            verticalPaint(g2d, paint);
            verticalDraw(g2d, paint);
        }

        g2d.restore();
    }

    private void horizontalPaint(Canvas g2d, Paint paint) {

        //主体矩形
        int startColor = getStartColor();
        int endColor = getEndColor();
        LinearGradient linearGradient;
        // Horizontal gradient: reversed runs from the left edge (start color) to the right;
        // otherwise it runs from the right edge to the left.
        if(axisReversed){
            linearGradient = new LinearGradient((float) rect.getX(), (float) rect.getY(), (float) (rect.getX() + rect.getWidth()), (float) rect.getY(), startColor,
                    endColor, Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient((float) (rect.getX() + rect.getWidth()), (float) rect.getY(), (float) rect.getX(), (float) rect.getY(), startColor,
                    endColor, Shader.TileMode.CLAMP);
        }

        paint.setShader(linearGradient);

        rect.paint(g2d, paint);
    }

    private void horizontalDraw(Canvas g2d, Paint paint) {
        Path linePath;
        //画边框
        if(axisReversed){
            linePath = IFBaseChartUtils.getBoundsWithoutRight(rect);
        } else {
            linePath = IFBaseChartUtils.getBoundsWithoutLeft(rect);
        }

        // reset drops the shader and every other setting left on the caller's paint, so the border
        // is a plain line at the default hairline width. The paint stays reset after the call.
        paint.reset();
        paint.setColor(getLineColor());
        paint.setStyle(Paint.Style.STROKE);

        g2d.drawPath(linePath, paint);
    }

    private void verticalPaint(Canvas g2d, Paint paint) {
        //主体矩形
        int startColor = getStartColor();
        int endColor = getEndColor();

        LinearGradient linearGradient;
        // Vertical gradient: reversed runs from the bottom edge (start color) up; otherwise it
        // runs from the top edge down.
        if(axisReversed){
            linearGradient= new LinearGradient((float) rect.getX(), (float) (rect.getY() + rect.getHeight()), (float) rect.getX(), (float) rect.getY(), startColor,
                    endColor, Shader.TileMode.CLAMP);
        } else {
            linearGradient= new LinearGradient((float) rect.getX(), (float) rect.getY(), (float) rect.getX(), (float)(rect.getY() + rect.getHeight()), startColor,
                    endColor, Shader.TileMode.CLAMP);

        }


        paint.setShader(linearGradient);

        rect.paint(g2d, paint);
    }

    private void verticalDraw(Canvas g2d, Paint paint) {
        Path linePath;
        //画边框
        if(axisReversed){
            // Reversed leaves out the top edge; otherwise it leaves out the bottom.
            linePath = IFBaseChartUtils.getBoundsWithoutTop(rect);
        } else {
            linePath = IFBaseChartUtils.getBoundsWithoutBottom(rect);
        }

        paint.reset();
        paint.setColor(getLineColor());
        paint.setStyle(Paint.Style.STROKE);

        g2d.drawPath(linePath, paint);
    }
}
