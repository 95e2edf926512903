/*
 * Paints a bar as a gradient that fades along its length, then outlines it on three sides.
 * paintStyle picks the horizontal or vertical pair of helpers; each pair fills first and strokes
 * second. axisReversed flips the gradient direction and which side the outline leaves open. The
 * fade colors and line color come from getStartColor, getEndColor and getLineColor of the parent
 * class.
 */
package com.fr.android.chart.core;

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
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        // The fill must run before the outline: the draw helpers leave the paint in STROKE style,
        // so a later fill would only trace the rect's edge.
        if (this.isHorizontal) {
            horizontalPaint(canvas, paint);
            horizontalDraw(canvas, paint);
        } else {
            verticalPaint(canvas, paint);
            verticalDraw(canvas, paint);
        }

        canvas.restore();
    }

    private void horizontalPaint(Canvas canvas, Paint paint) {
        int startColor = getStartColor();
        int endColor = getEndColor();
        LinearGradient linearGradient;

        // The start color is at the left end when reversed and at the right end otherwise, fading
        // toward the other end. CLAMP holds the end colors outside the rect.
        if (this.axisReversed) {
            linearGradient = new LinearGradient(
                    (float) this.rect.getX(), (float) this.rect.getY(),
                    (float) (this.rect.getX() + this.rect.getWidth()), (float) this.rect.getY(),
                    startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(
                    (float) (this.rect.getX() + this.rect.getWidth()), (float) this.rect.getY(),
                    (float) this.rect.getX(), (float) this.rect.getY(),
                    startColor, endColor, Shader.TileMode.CLAMP);
        }

        paint.setShader(linearGradient);

        this.rect.paint(canvas,paint);
    }

    private void horizontalDraw(Canvas canvas, Paint paint) {
        Path linePath;
        // The outline skips the right side when reversed and the left side otherwise, which is the
        // end where the gradient finishes.
        if (this.axisReversed) {
            linePath = IFBaseChartUtils.getBoundsWithoutRight(this.rect);
        } else {
            linePath = IFBaseChartUtils.getBoundsWithoutLeft(this.rect);
        }
        // reset clears the gradient shader and every other setting of the passed paint, so the
        // outline uses the plain line color. verticalDraw resets the paint the same way.
        paint.reset();
        paint.setColor(getLineColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath,paint);
    }

    private void verticalPaint(Canvas canvas, Paint paint) {

        int startColor = getStartColor();
        int endColor = getEndColor();

        LinearGradient linearGradient;
        // The start color is at the top, fading downward; when reversed it starts at the bottom
        // and fades upward.
        if (this.axisReversed) {
            linearGradient = new LinearGradient(
                    (float) this.rect.getX(), (float) (this.rect.getY() + this.rect.getHeight()),
                    (float) this.rect.getX(), (float) this.rect.getY(),
                    startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(
                    (float) this.rect.getX(), (float) this.rect.getY(),
                    (float) this.rect.getX(), (float) (this.rect.getY() + this.rect.getHeight()),
                    startColor, endColor, Shader.TileMode.CLAMP);
        }

        paint.setShader(linearGradient);
        this.rect.paint(canvas,paint);

    }

    private void verticalDraw(Canvas canvas, Paint paint) {
        Path linePath;
        // Leaves the top open when reversed and the bottom otherwise, the same end where the
        // vertical gradient finishes.
        if (this.axisReversed) {
            linePath = IFBaseChartUtils.getBoundsWithoutTop(this.rect);
        } else {
            linePath = IFBaseChartUtils.getBoundsWithoutBottom(this.rect);
        }
        paint.reset();
        paint.setColor(getLineColor());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath,paint);
    }

}
