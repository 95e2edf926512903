/*
 * Horizontal variant of the highlighted bar: it keeps the parent's color getters but lays the
 * inset, gradients and sheen along the x axis. paintStyle draws an optional glow copy, then fills
 * an inner rect inset by SHADOW_WIDTH with a horizontal gradient. It next fills the overridden
 * getHighLightShape triangle with the white sheen gradient and strokes the inner rect in white.
 * The glow is drawn only when the axis is not reversed.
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

public class IFBarHorizontalHighLightStyle extends IFBarHighLightStyle {

    public IFBarHorizontalHighLightStyle(int baseColor, IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed) {
        super(baseColor, rect, avoidOriginDraw, axisReversed);
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        double x = rect.getX();
        double y = rect.getY();
        double width = rect.getWidth();
        double height = rect.getHeight();
        // A bar of 6 pixels or less in either dimension gets a plain base-color fill; restore
        // balances the earlier save.
        if (width <= SHADOW_WIDTH || height <= SHADOW_WIDTH) {
            paint.setColor(baseColor);
            rect.paint(canvas,paint);
            canvas.restore();
            return;
        }
        IFChartRect r;
        if (!this.axisReversed) {
            // The glow is a copy of the bar moved 6 to the left, same size; the bar's rect is
            // left as it is.
            IFChartRect glow = new IFChartRect(x - SHADOW_WIDTH, y, width, height);
            // Draws a brighter 12-pixel shadow at alpha 191 behind the glow copy.
            paint.setShadowLayer(12,0,0,IFBaseChartUtils.brighter(baseColor));
            paint.setAlpha(191);
            glow.paint(canvas,paint);
        }
        // Reversed trims 6 from the left and the top; otherwise it trims 6 from the top and from
        // the right end. Example: bar (0, 0, 100, 30) normally gives (0, 6, 94, 24).
        if (this.axisReversed) {
            r = new IFChartRect(x + SHADOW_WIDTH, y + SHADOW_WIDTH, width - SHADOW_WIDTH, height - SHADOW_WIDTH);
        } else {
            r = new IFChartRect(x, y + SHADOW_WIDTH, width - SHADOW_WIDTH, height - SHADOW_WIDTH);
        }
        x = r.getX();
        y = r.getY();
        width = r.getWidth();
        LinearGradient linearGradient;
        // The brighter start color sits at the left end when reversed and at the right end
        // otherwise, fading to the base color.
        if (this.axisReversed) {
            linearGradient = new LinearGradient(
                    (float) x, (float) y,
                    (float) (x + width), (float) y,
                    getPaintStartColor(), getPaintEndColor(),
                    Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(
                    (float) (x + width), (float) y,
                    (float) x, (float) y,
                    getPaintStartColor(), getPaintEndColor(),
                    Shader.TileMode.CLAMP);
        }
        paint.setShader(linearGradient);
        r.paint(canvas,paint);
        if (this.axisReversed) {
            linearGradient = new LinearGradient(
                    (float) x, (float) y,
                    (float) (x + width), (float) y,
                    getHighLightStartColor(), getHighLightEndColor(),
                    Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient(
                    (float) (x + width), (float) y,
                    (float) x, (float) y,
                    getHighLightStartColor(), getHighLightEndColor(),
                    Shader.TileMode.CLAMP);
        }
        paint.setShader(linearGradient);
        canvas.drawPath(getHighLightShape(r), paint);
        // The shader is cleared so the white 1-pixel outline is solid.
        paint.setShader(null);
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        r.draw(canvas,paint);
        canvas.restore();
    }

    @Override
    protected Path getHighLightShape(IFChartRect r) {
        Path path = new Path();
        float x = (float)r.getX(), y = (float)r.getY(), width = (float)r.getWidth(), height = (float)r.getHeight();
        if (this.axisReversed){
            path.moveTo(x, y + height * 2 / 3);
            path.lineTo(x, y);
            path.lineTo(x + width, y);
        }else {
            path.moveTo(x, y);
            path.lineTo(x + width, y);
            path.lineTo(x + width, y + height * 2 / 3);
        }
        path.close();
        return path;
    }
}
