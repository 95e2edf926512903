/*
 * Draws a horizontal bar with a pseudo-3D look. The bar gets a top-to-bottom gradient fill, an
 * outer stroke in getStrokeColor and a semi-transparent white inner line inset 1 pixel along two
 * edges. A bar that is too small falls back to drawNormal, and one without a rect or color draws
 * nothing, using the helpers and thresholds of IFBarStyle.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFChartRect;

public class IFBarHorizontal3DStyle extends IFBarStyle {


    private boolean axisReversed;

    public IFBarHorizontal3DStyle(int color, IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed) {
        this.color = color;
        this.rect = rect;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {

        // A color of 0 is fully transparent in ARGB, so nothing is drawn.
        if (rect == null || color == 0) {
            return;
        }

        // At 4 pixels or less in either dimension, drawNormal fills the plain color, and only when
        // avoidOriginDraw is set.
        if (this.rect.getWidth() <= MIN_WIDTH || this.rect.getHeight() <= MIN_HEIGHT) {
            drawNormal(canvas, paint, this.rect, this.color);
            return;
        }
        canvas.save();
        // The gradient runs across the bar's thickness, from top to bottom, whatever axisReversed
        // is.
        LinearGradient linearGradient = new LinearGradient(
                (float) this.rect.getX(), (float) this.rect.getY(),
                (float) this.rect.getX(), (float) (this.rect.getY() + this.rect.getHeight()),
                getShadeStartColor(), getShadeEndColor(),
                Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);
        this.rect.paint(canvas,paint);
        paint.setShader(null);
        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(STROKE_WIDTH);
        this.rect.draw(canvas,paint);
        paint.setColor(getInnerStrokeColor());

        Path upperLeftPath = new Path();
        // The inner line is inset 1 from the left and top and 2 from the bottom. Reversed traces
        // the left and top edges; otherwise it traces the top and right edges. Example: rect (0,
        // 0, 50, 20) normally gives (1, 1), (49, 1), (49, 18).
        if (this.axisReversed) {
            upperLeftPath.moveTo((float) this.rect.getX() + 1, (float) (this.rect.getY() + this.rect.getHeight()) - 2);
            upperLeftPath.lineTo((float) this.rect.getX() + 1, (float) this.rect.getY() + 1);
            upperLeftPath.lineTo((float) (this.rect.getX() + this.rect.getWidth()) - 1, (float) this.rect.getY() + 1);
        } else {
            upperLeftPath.moveTo((float) this.rect.getX() + 1, (float) this.rect.getY() + 1);
            upperLeftPath.lineTo((float) (this.rect.getX() + this.rect.getWidth()) - 1, (float) this.rect.getY() + 1);
            upperLeftPath.lineTo((float) (this.rect.getX() + this.rect.getWidth()) - 1, (float) (this.rect.getY() + this.rect.getHeight()) - 2);
        }
        // STROKE makes the open path draw as a line rather than a filled shape.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(upperLeftPath,paint);
        canvas.restore();
    }
}
