/*
 * Fills an area path with a vertical fade of its base color. The fade runs from alpha 102 at one
 * edge of the path's bounds to fully transparent at the other. paintStyle measures the path,
 * builds a LinearGradient over those bounds and fills the path through the caller's paint.
 * getStartColor and getEndColor supply the two ends, both keeping the base color's RGB.
 * axisReversed only swaps the gradient's direction.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

public class IFAreaTopDownShadeStyle extends IFTopDownShadeChart {

    /**
     * Alpha fractions are scaled by 255 and truncated: 0.4 gives 102, and 0 gives 0.
     */
    private static final float START_ALPHA = 0.4f;
    private static final float END_ALPHA = 0f;

    private IFChartGeneralPath areaPath;
    private boolean axisReversed;

    public IFAreaTopDownShadeStyle(int baseColor, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        RectF rectf = new RectF();
        // The gradient spans exactly the path's bounding box, so the fade reaches zero at the far
        // edge of the area whatever its size.
        areaPath.computeBounds(rectf, false);
        IFChartRect rect = new IFChartRect(rectf.left, rectf.top, rectf.width(), rectf.height());

        LinearGradient linearGradient;
        // Normally the opaque end sits at the top of the bounds; when the axis is reversed it sits
        // at the bottom and fades upward. CLAMP holds the end colors outside the box.
        if (this.axisReversed) {
            linearGradient = new LinearGradient(
                    (float) rect.getX(), (float) (rect.getY() + rect.getHeight()),
                    (float) rect.getX(), (float) rect.getY(),
                    getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(
                    (float) rect.getX(), (float) rect.getY(),
                    (float) rect.getX(), (float) (rect.getY() + rect.getHeight()),
                    getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        }

        paint.setShader(linearGradient);

        areaPath.paint(canvas,paint);

        canvas.restore();
    }

    @Override
    protected int getStartColor() {
        float[] rgbFloatArr = IFBaseChartUtils.getColor3Float(this.baseColor);
        // Entries 0 to 2 of the returned array are truncated to int and used as red, green and
        // blue.
        return Color.argb((int) (255 * START_ALPHA), (int)rgbFloatArr[0], (int)rgbFloatArr[1], (int)rgbFloatArr[2]);
    }

    @Override
    protected int getEndColor() {
        float[] rgbFloatArr = IFBaseChartUtils.getColor3Float(this.baseColor);
        return Color.argb((int) (255 * END_ALPHA), (int)rgbFloatArr[0], (int)rgbFloatArr[1], (int)rgbFloatArr[2]);
    }
}
