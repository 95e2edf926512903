/*
 * Paints a vertical bar with a 3D look: a left-to-right gradient fill from the inherited shade
 * colors, a one-pixel outer stroke, and a light inner line on two sides. Bars 4 pixels or less in
 * width or height are passed to drawNormal instead.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFChartRect;

/**
 * 竖条形 3D 的柱状图渐变
 */
public class IFBarVertical3DStyle extends IFBarStyle {
    private boolean axisReversed;

    public IFBarVertical3DStyle(int color, IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed){
        this.color = color;
        this.rect = rect;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint tempPaint) {
        // Nothing is drawn without a rectangle or when the color int is 0.
        if(rect == null || color == 0){
            return;
        }
        if(rect.getWidth() <= 4 || rect.getHeight() <= 4){//过小时不画渐变和白边,只做普通绘制
            drawNormal(canvas, tempPaint, rect, color);
            return;
        }
        canvas.save();
        LinearGradient mGradientRadialBg = new LinearGradient((float)rect.getX(), (float)rect.getY(),
                (float)(rect.getX() + rect.getWidth()), (float)rect.getY(), getShadeStartColor(), getShadeEndColor(), Shader.TileMode.CLAMP);
        tempPaint.setShader(mGradientRadialBg);
        rect.paint(canvas, tempPaint);
        // The shader is removed so the outline uses the stroke color.
        tempPaint.setShader(null);

        tempPaint.setColor(getStrokeColor());
        tempPaint.setStrokeWidth(1);
        rect.draw(canvas, tempPaint);

        tempPaint.setColor(getInnerStrokeColor());//内边白色
        Path upperLeftPath = new Path();
        // The inner line is inset 1 pixel from the left, top and right, and 2 from the bottom.
        // Non-reversed, it runs up the left side and across the top. Reversed, it runs down the
        // left side and across the bottom; for example, x=0, y=0, w=20, h=50 gives (1,1), (1,48),
        // (19,48).
        if(axisReversed){
            upperLeftPath.moveTo((float) rect.getX() + 1, (float) rect.getY() + 1);
            upperLeftPath.lineTo((float)rect.getX() + 1, (float) (rect.getY() + rect.getHeight()) - 2);
            upperLeftPath.lineTo((float) (rect.getX() + rect.getWidth()) -1, (float) (rect.getY() + rect.getHeight()) - 2);
        }else {
            upperLeftPath.moveTo((float) rect.getX() + 1, (float) (rect.getY() + rect.getHeight()) - 2);
            upperLeftPath.lineTo((float) rect.getX() + 1, (float) rect.getY() + 1);
            upperLeftPath.lineTo((float) (rect.getX() + rect.getWidth()) -1, (float) rect.getY() + 1);
        }
        tempPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(upperLeftPath, tempPaint);
        // restore() resets only the canvas. The color and STROKE style stay on tempPaint
        // for the caller.
        canvas.restore();
    }
}
