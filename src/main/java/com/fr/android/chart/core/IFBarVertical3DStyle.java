/*
 * Draws a vertical bar with a pseudo-3D look: a left-to-right gradient fill, an outer stroke in
 * getStrokeColor and a white inner line at alpha 84 inset along two edges. It mirrors
 * IFBarHorizontal3DStyle with the gradient turned across the bar's width.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFChartRect;

public class IFBarVertical3DStyle extends IFBarStyle {


    private boolean axisReversed;

    public IFBarVertical3DStyle(int color, IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed) {
        this.color = color;
        this.rect = rect;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        // No rect, or a color of 0 (fully transparent), means nothing is drawn.
        if (this.rect == null || this.color == 0) {
            return;
        }

        // A bar of 4 pixels or less on either side goes to drawNormal, which only fills when
        // avoidOriginDraw is set.
        if (this.rect.getWidth() <= MIN_WIDTH || this.rect.getHeight() <= MIN_HEIGHT) {
            drawNormal(canvas, paint, this.rect, this.color);
            return;
        }

        canvas.save();
        // The gradient runs across the bar's width from left to right; axisReversed does not
        // change it.
        LinearGradient linearGradient = new LinearGradient(
                (float) this.rect.getX(), (float) this.rect.getY(),
                (float) (this.rect.getX() + this.rect.getWidth()), (float) this.rect.getY(),
                getShadeStartColor(), getShadeEndColor(),
                Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);
        this.rect.paint(canvas,paint);
        // The shader is cleared so the outer stroke uses the solid stroke color.
        paint.setShader(null);
        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(STROKE_WIDTH);
        this.rect.draw(canvas,paint);
        paint.setColor(getInnerStrokeColor());
        Path upperLeftPath = new Path();
        // The inset line sits 1 from the left and top and 2 from the bottom. Reversed traces the
        // left and bottom edges; otherwise it traces the left and top. Example: rect (0, 0, 20,
        // 50) normally gives (1, 48), (1, 1), (19, 1).
        if (this.axisReversed) {
            upperLeftPath.moveTo((float) this.rect.getX() + 1, (float) this.rect.getY() + 1);
            upperLeftPath.lineTo((float) this.rect.getX() + 1, (float) (this.rect.getY() + this.rect.getHeight()) - 2);
            upperLeftPath.lineTo((float) (this.rect.getX() + this.rect.getWidth()) - 1, (float) (this.rect.getY() + this.rect.getHeight()) - 2);
        } else {
            upperLeftPath.moveTo((float) this.rect.getX() + 1, (float) (this.rect.getY() + this.rect.getHeight()) - 2);
            upperLeftPath.lineTo((float) this.rect.getX() + 1, (float) this.rect.getY() + 1);
            upperLeftPath.lineTo((float) (this.rect.getX() + this.rect.getWidth()) - 1, (float) this.rect.getY() + 1);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(upperLeftPath,paint);
        canvas.restore();
    }
}
