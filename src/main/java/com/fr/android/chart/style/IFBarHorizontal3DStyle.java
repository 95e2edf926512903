/*
 * Paints a bar with a flat 3D look: a vertical gradient fill from the shade start color to the
 * shade end color, then a one-pixel outer border in the stroke color. A semi-transparent white
 * inner line, inset about one pixel, then runs along two edges. The colors and the small-bar
 * fallback come from IFBarStyle.
 */
package com.fr.android.chart.style;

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
        // Nothing is drawn for a missing rect or a color of 0, which as an ARGB int is fully
        // transparent.
        if (rect == null || color == 0) {
            return;
        }

        //若矩形的高宽小于某一小值，则按照正常绘图
        if ((rect.getWidth() <= MIN_WIDTH) || (rect.getHeight() <= MIN_HEIGHT)) {
            // drawNormal paints a plain fill only when avoidOriginDraw is set, so otherwise a bar
            // 4 or less wide or tall draws nothing.
            drawNormal(canvas, paint, rect, color);
        } else {

            canvas.save();


            //主体矩形
            LinearGradient linearGradient = new LinearGradient((float) rect.getX(), (float) rect.getY(), (float) rect.getX(),
                    (float) (rect.getY() + rect.getHeight()), getShadeStartColor(), getShadeEndColor(), Shader.TileMode.CLAMP);

            // The gradient runs top to bottom whatever axisReversed is; the shader is cleared
            // right after the fill so both border lines get plain colors.
            paint.setShader(linearGradient);
            rect.paint(canvas, paint);
            paint.setShader(null);

            //画边框
            paint.setColor(getStrokeColor());
            paint.setStrokeWidth(STROKE_WIDTH);
            rect.draw(canvas, paint);

            paint.setColor(getInnerStrokeColor());

            Path linePath = new Path();
            // Inner line: when not reversed it runs along the top edge and then down the right
            // edge; when reversed it runs up the left edge and then along the top. It ends 2 above
            // the bottom and 1 inside the other edges.
            if(axisReversed){
                linePath.moveTo((float) rect.getX() + 1, (float) (rect.getY() + rect.getHeight()) - 2);
                linePath.lineTo((float) rect.getX() + 1, (float) rect.getY() + 1);
                linePath.lineTo((float) (rect.getX() + rect.getWidth()) - 1, (float) rect.getY() + 1);
            } else {
                linePath.moveTo((float) rect.getX() + 1, (float) rect.getY() + 1);
                linePath.lineTo((float) (rect.getX() + rect.getWidth()) - 1, (float) rect.getY() + 1);
                linePath.lineTo((float) (rect.getX() + rect.getWidth()) - 1, (float) (rect.getY() + rect.getHeight()) - 2);
            }
            
            // STROKE makes the open path draw as a line rather than a filled shape; the paint
            // keeps this style after the call.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(linePath, paint);

            canvas.restore();
        }
    }
}
