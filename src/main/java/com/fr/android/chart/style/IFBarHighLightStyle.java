/*
 * Paints a vertical bar as highlighted. A bar no more than SHADOW_WIDTH wide or tall is just
 * filled with the base color. Otherwise a body inset by SHADOW_WIDTH gets a vertical gradient from
 * the brightened base color to the base color, then a white triangle that fades to transparent,
 * then a white outline. On a reversed axis a glow pass first paints the rect, extended upward,
 * with a blurred bright shadow. The horizontal subclass reuses the color getters and overrides
 * getHighLightShape.
 */
package com.fr.android.chart.style;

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
     * Pixel inset between the given rect and the body; it is also the size at or below which a bar
     * is filled plainly.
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
    public void paintStyle(Canvas g2d, Paint paint) {
        g2d.save();

        // These values are read before the reversed branch replaces this.rect, so the body below
        // uses the original bounds.
        double xPoint = this.rect.getX();
        double yPoint = this.rect.getY();
        double width = this.rect.getWidth();
        double height = this.rect.getHeight();
        //宽度或高度不大于SHADOW_WIDTH的时候,就可以直接画了
        if ((width <= SHADOW_WIDTH) || (height <= SHADOW_WIDTH)) {
            // 真的比SHADOW_WIDTH还要小了
            paint.setColor(baseColor);
            // For example, a bar 5 wide and 40 tall is filled solid here, since 5 <= 6 leaves no
            // room for the inset.
            this.rect.paint(g2d, paint);

            g2d.restore();

            return ;
        }
        // Reversed: the stored rect is replaced by one extended 6 upward (y - 6, height + 6) and
        // keeps that size after this call. It is painted with a radius-12 brightened glow at alpha
        // 255 * 3 / 4 = 191, in whatever color the paint already holds.
        if(axisReversed){
            // 最上方的阴影
            this.rect.setRect(this.rect.getX(), this.rect.getY() - SHADOW_WIDTH, this.rect.getWidth(), this.rect.getHeight() + SHADOW_WIDTH);
            paint.setShadowLayer(12.0f, 0.0f, 0.0f, IFBaseChartUtils.brighter(baseColor));
            paint.setAlpha(255 * 3 / 4);
            this.rect.paint(g2d, paint);
        }


        // 剩余的主体矩形
        IFChartRect shapeRect;
        // The body is built from the original bounds. Reversed keeps the top and trims 6 off the
        // left: (x + 6, y, w - 6, h). Otherwise it trims 6 off both the left and the top; for
        // example (10, 20, 30, 50) gives (16, 26, 24, 44).
        if(axisReversed){
            shapeRect = new IFChartRect(xPoint + SHADOW_WIDTH, yPoint, width - SHADOW_WIDTH, height);
        } else {
            shapeRect = new IFChartRect(xPoint + SHADOW_WIDTH, yPoint + SHADOW_WIDTH,
                    width - SHADOW_WIDTH, height - SHADOW_WIDTH);
        }

        xPoint = shapeRect.getX();
        yPoint = shapeRect.getY();
        height = shapeRect.getHeight();
        // 主体矩形
        LinearGradient linearGradient;
        // Vertical gradient: the brightened color is at the top and the base color at the bottom;
        // on a reversed axis they swap ends.
        if(axisReversed){
            linearGradient = new LinearGradient((float) xPoint, (float) (yPoint + height), (float) xPoint, (float) yPoint, getPaintStartColor(),
                    getPaintEndColor(), Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient((float) xPoint, (float) yPoint, (float) xPoint, (float) (yPoint + height), getPaintStartColor(),
                    getPaintEndColor(), Shader.TileMode.CLAMP);
        }

        paint.setShader(linearGradient);
        shapeRect.paint(g2d, paint);

        //高亮
        if(axisReversed){
            // The highlight gradient runs the same way, from white at alpha 153 to fully
            // transparent white.
            linearGradient = new LinearGradient((float) xPoint, (float) (yPoint + height), (float) xPoint, (float) yPoint, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient((float) xPoint, (float) yPoint, (float) xPoint, (float) (yPoint + height), getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
        }


        paint.setShader(linearGradient); 

        g2d.drawPath(getHighLightShape(shapeRect), paint);

        //白线边框
        paint.setShader(null);
        // The shader is cleared first; otherwise the white outline would be drawn with the
        // highlight gradient.
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        shapeRect.draw(g2d, paint);

        g2d.restore();
    }

    protected Path getHighLightShape(IFChartRect shapeRect) {
        Path tmp = new Path();
        float xPoint = (float)shapeRect.getX();
        float yPoint = (float)shapeRect.getY();
        float width = (float)shapeRect.getWidth();
        float height = (float)shapeRect.getHeight();

        // Triangle with one leg down the left edge and another two thirds of the width along the
        // top edge (the bottom edge when reversed), closed by the diagonal; a body 24 wide gives a
        // leg of 16.
        if(axisReversed){
            tmp.moveTo(xPoint, yPoint);
            tmp.lineTo(xPoint, yPoint + height);
            tmp.lineTo(xPoint + width * 2f / 3f, yPoint + height);
        } else {
            tmp.moveTo(xPoint, yPoint + height);
            tmp.lineTo(xPoint, yPoint);
            tmp.lineTo(xPoint + width * 2f / 3f, yPoint);
        }

        tmp.close();

        return tmp;
    }

    public int getPaintStartColor() {
        return IFBaseChartUtils.brighter(baseColor);
    }

    
    public int getPaintEndColor() {
    	return baseColor;
    }

    
    public int getHighLightStartColor() {
    	float alpha = 0.6f;
        // (int)(0.6 * 255) = 153.
        return Color.argb((int)(alpha * 255), 255, 255, 255);
    }

    
    public int getHighLightEndColor() {
    	float alpha = 0.0f;
        return Color.argb((int)(alpha * 255), 255, 255, 255);
    }
}
