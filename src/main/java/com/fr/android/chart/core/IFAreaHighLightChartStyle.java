/*
 * Paints a highlight over an area chart path: a vertical linear gradient in the base color at
 * alpha 84, about a third opaque, fading to fully transparent across the path's bounding box. The
 * shader stays set on the paint after the canvas is restored.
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

/**
 * 面积图高端效果
 *
 */
public class IFAreaHighLightChartStyle extends IFHighLightChart {
    private static final float START_ALPHA = 0.33F;
    private static final float END_ALPHA = 0F;
    private IFChartGeneralPath areaPath;
    private boolean axisReversed;

    public IFAreaHighLightChartStyle(int baseColor, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas ctx,Paint paint) {
        ctx.save();
        RectF rectF = new RectF();
        // Bounds with exact false may take in curve control points; their top and bottom fix the
        // gradient ends, and CLAMP colors beyond them.
        areaPath.computeBounds(rectF,false);
        IFChartRect bounds = new IFChartRect(rectF.left,rectF.top,rectF.width(),rectF.height());
        LinearGradient line ;
        // With a reversed axis the opaque end sits at the bottom of the bounds and fades upward;
        // otherwise it sits at the top and fades downward.
        if (axisReversed) {
            line = new LinearGradient((float)bounds.getX(), (float)(bounds.getY() + bounds.getHeight()), (float)bounds.getX(), (float)(bounds.getY()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        } else {
            line = new LinearGradient((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getX(), (float)(bounds.getY() + bounds.getHeight()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        }
        paint.setShader(line);
        areaPath.paint(ctx,paint);
        ctx.restore();
    }

    protected int getStartColor() {
        float alpha = 84;
        float[] rgb = IFBaseChartUtils.getColor3Float(baseColor);
        return Color.argb((int)alpha,(int)rgb[0], (int)rgb[1],(int) rgb[2]);
    }

    protected int getEndColor() {
        float alpha = 0;
        float[] rgb = IFBaseChartUtils.getColor3Float(baseColor);
        return Color.argb((int)alpha,(int)rgb[0], (int)rgb[1],(int) rgb[2]);
    }
}
