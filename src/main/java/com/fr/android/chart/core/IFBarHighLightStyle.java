/*
 * Paints a highlighted bar as a gradient fill from a brighter shade of the base color to the base
 * color, with a white sheen triangle over part of it and a white outline. paintStyle insets the
 * bar by SHADOW_WIDTH and fills the inner rect with the getPaintStartColor/getPaintEndColor
 * gradient. It then fills getHighLightShape's triangle with the
 * getHighLightStartColor/getHighLightEndColor gradient and strokes the inner rect. Only when
 * axisReversed is set does it first draw a glow with a shadow layer. A subclass overrides
 * paintStyle and getHighLightShape and reuses the color getters.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public class IFBarHighLightStyle extends IFHighLightChart {

    /**
     * Inset in pixels between the bar's rect and the painted body; a bar no larger than this in
     * either dimension skips the effect.
     */
    protected static final int SHADOW_WIDTH = 6;

    protected IFChartRect rect;
    protected boolean axisReversed;

    public IFBarHighLightStyle(int baseColor, IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed) {
        this.baseColor = baseColor;
        this.rect = rect;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;

    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        // These values are read before the reversed branch resizes rect, so the inner rect below
        // is built from the original bar.
        double x = rect.getX();
        double y = rect.getY();
        double width = rect.getWidth();
        double height = rect.getHeight();

        // The bar is too small to inset, so the whole rect gets the plain base color. restore must
        // still run here because save was already called.
        if (width <= SHADOW_WIDTH || height <= SHADOW_WIDTH) {
            paint.setColor(baseColor);
            rect.paint(canvas,paint);
            canvas.restore();
            return;
        }

        if (this.axisReversed) {
            // Grows the bar's rect 6 upward in place, which changes the caller's rect object. It
            // then draws that rect with a brighter 12-pixel shadow at alpha 191 beneath the inner
            // body.
            rect.setRect(rect.getX(), rect.getY() - SHADOW_WIDTH, rect.getWidth(), rect.getHeight() + SHADOW_WIDTH);
            paint.setShadowLayer(12,0,0,IFBaseChartUtils.brighter(baseColor));
            paint.setAlpha(191);
            rect.paint(canvas,paint);
        }

        IFChartRect r;
        if (this.axisReversed) {
            // Reversed keeps the full height and only cuts 6 from the left; otherwise 6 comes off
            // the left and the top. Example: bar (10, 20, 30, 100) normally gives (16, 26, 24,
            // 94).
            r = new IFChartRect(x + SHADOW_WIDTH, y, width - SHADOW_WIDTH, height);
        } else {
            r = new IFChartRect(x + SHADOW_WIDTH, y + SHADOW_WIDTH, width - SHADOW_WIDTH, height - SHADOW_WIDTH);
        }

        x = r.getX();
        y = r.getY();
        height = r.getHeight();
        LinearGradient linearGradient;

        // The brighter color is at the top, fading to the base color at the bottom; when reversed
        // it starts at the bottom and fades upward.
        if (this.axisReversed) {
            linearGradient = new LinearGradient(
                    (float) x, (float) (y + height),
                    (float) x, (float) y,
                    getPaintStartColor(), getPaintEndColor(),
                    Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(
                    (float) x, (float) y,
                    (float) x, (float) (y + height),
                    getPaintStartColor(), getPaintEndColor(),
                    Shader.TileMode.CLAMP);
        }

        paint.setShader(linearGradient);
        r.paint(canvas,paint);

        if (this.axisReversed) {
            linearGradient = new LinearGradient(
                    (float) x, (float) (y + height),
                    (float) x, (float) y,
                    getHighLightStartColor(), getHighLightEndColor(),
                    Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(
                    (float) x, (float) y,
                    (float) x, (float) (y + height),
                    getHighLightStartColor(), getHighLightEndColor(),
                    Shader.TileMode.CLAMP);
        }

        paint.setShader(linearGradient);
        canvas.drawPath(getHighLightShape(r), paint);
        // The shader is cleared so the 1-pixel outline of the inner rect is solid white rather
        // than the sheen gradient.
        paint.setShader(null);
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        r.draw(canvas,paint);

        canvas.restore();
    }

    /**
     * Builds a triangle from the left edge to two-thirds of the way along the top edge, or along
     * the bottom edge when reversed. With r = (16, 26, 24, 94) normally, the corners are (16,
     * 120), (16, 26) and (32, 26).
     */
    protected Path getHighLightShape(IFChartRect r) {
        Path path = new Path();
        float x = (float)r.getX(), y = (float)r.getY(), width = (float)r.getWidth(), height = (float)r.getHeight();
        if (this.axisReversed) {
            path.moveTo(x, y);
            path.lineTo(x, y + height);
            path.lineTo(x + (width * 2 / 3), y + height);
        } else {
            path.moveTo(x, y + height);
            path.lineTo(x, y);
            path.lineTo(x + (width * 2 / 3), y);
        }
        path.close();
        return path;
    }

    public int getPaintStartColor(){
        return IFBaseChartUtils.brighter(baseColor);
    }

    public int getPaintEndColor(){
        return baseColor;
    }

    public int getHighLightStartColor(){
        // Returns white at alpha 153 (0.6 of 255); the end color is white at alpha 0, so the sheen
        // fades out.
        return Color.argb((int)(255 * 0.6), 255, 255, 255);
    }

    public int getHighLightEndColor(){
        return Color.argb((int)(255 * 0), 255, 255, 255);
    }
}
