/*
 * Paints one segment of a stacked bar in a glossy highlight style. Segments that are small in
 * either dimension get a flat baseColor fill. Larger ones are filled with a gradient laid over the
 * whole stack's rectangle, so all segments share one continuous shade. The caller marks the first
 * segment with setFirstDraw, which adds a soft grey shadow behind the stack, and the top segment
 * with setIsTop, which adds a translucent white triangle and a white outline. setTotalRect must be
 * called before paintStyle for any segment larger than SHADOW_WIDTH, because the gradients and
 * shapes are taken from totalRect.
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

public class IFStackedBarHighLightStyle extends IFHighLightChart {
    /**
     * Size limit for the flat fallback, and the offset used for the shadow rectangle.
     */
    protected static final int SHADOW_WIDTH = 6;

    private boolean isHorizontal;
    private boolean isTop = false;//柱子分段的堆叠中最上面一个柱子，才有高亮效果哦
    private boolean firstDraw = false;//是否第一次绘制，是的话绘制阴影
    private IFChartRect totalRect;//堆叠柱子的框
    private IFChartRect rect;//堆叠柱子的某个数据的框
    private boolean axisReversed;

    public IFStackedBarHighLightStyle(int baseColor, IFChartRect rect, boolean isHorizontal, boolean avoidOriginDraw, boolean axisReversed){
        this.baseColor = baseColor;
        this.rect = rect;
        this.isHorizontal = isHorizontal;
        this.avoidOriginDraw = avoidOriginDraw;
        this.axisReversed = axisReversed;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        double width = rect.getWidth();
        double height = rect.getHeight();
        // The test uses the segment, not the stack: a segment 6 pixels or less in width or height
        // is drawn flat.
        if(width<= SHADOW_WIDTH || height <= SHADOW_WIDTH){
            paint.setColor(baseColor);
            rect.paint(canvas, paint);
        }else {
            if(isHorizontal){
                horizontalPaint(canvas, paint);
            }else {
                verticalPaint(canvas, paint);
            }
        }
        canvas.restore();
    }

    private void verticalPaint(Canvas canvas, Paint paint){
        canvas.save();
        double x = totalRect.getX(), y = totalRect.getY();
        double w = totalRect.getWidth(), h = totalRect.getHeight();
        // The shadow rectangle starts SHADOW_WIDTH up and left but grows by only SHADOW_WIDTH, so
        // its right and bottom edges match the stack's. For example, x=10, w=30 gives a span from
        // 4 to 40.
        if(firstDraw){//第一次绘制，绘制阴影
            IFChartRect shadowRect = new IFChartRect(x - SHADOW_WIDTH, y - SHADOW_WIDTH, w + SHADOW_WIDTH, h + SHADOW_WIDTH);
            paint.setShadowLayer(12, 0, 0, Color.rgb(196, 196, 196));
            int alpha = paint.getAlpha();
            paint.setAlpha(0);//只要阴影，别要图形
            shadowRect.paint(canvas, paint);
            // The shadow layer and alpha are put back so the later fills are opaque and
            // unshadowed.
            paint.clearShadowLayer();
            paint.setAlpha(alpha);
        }
        LinearGradient mGradientRadialBg = null;
        // The gradient runs over the stack's height from the start color to baseColor, top down,
        // or bottom up when the axis is reversed.
        if(axisReversed){
            mGradientRadialBg = new LinearGradient((float)x, (float)(y + h), (float)x, (float)y,
                    getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
        } else {
            mGradientRadialBg = new LinearGradient((float)x, (float)y, (float)x, (float)(y + h),
                    getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
        }
        paint.setShader(mGradientRadialBg);
        rect.paint(canvas, paint);

        if(isTop){
            LinearGradient mGradientRadialHightLightBg = null;
            if(axisReversed){
                mGradientRadialHightLightBg = new LinearGradient((float)x, (float)(y + h), (float)x, (float)y,
                        getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
            } else {
                mGradientRadialHightLightBg = new LinearGradient((float)x, (float)y,
                        (float)x, (float)(y + h), getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
            }
            paint.setShader(mGradientRadialHightLightBg);
            canvas.drawPath(getHighLightShape(), paint);

            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            // This strokes the outline of the whole stack. After this branch, the paint is left
            // white and in STROKE style.
            totalRect.draw(canvas, paint);
        }
        canvas.restore();
    }

    private void horizontalPaint(Canvas canvas, Paint paint){
        canvas.save();
        // Clears whatever the caller left on the paint, such as a STROKE style from an earlier
        // segment, before filling.
        paint.reset();
        double x = totalRect.getX();
        double y = totalRect.getY();
        double w = totalRect.getWidth();
        double h = totalRect.getHeight();

        if(firstDraw){//第一次绘制，绘制阴影
            IFChartRect shadowRect = new IFChartRect(x - SHADOW_WIDTH, y - SHADOW_WIDTH, w + SHADOW_WIDTH, h + SHADOW_WIDTH);
            paint.setShadowLayer(12, 0, 0, Color.rgb(196, 196, 196));
            int alpha = paint.getAlpha();
            paint.setAlpha(0);//只要阴影，别要图形
            shadowRect.paint(canvas, paint);
            paint.clearShadowLayer();
            paint.setAlpha(alpha);
        }
        LinearGradient mGradientRadialBg = null;
        // The gradient runs across the width. It goes from the start color at the right end to
        // baseColor at the left, and is flipped when the axis is reversed.
        if(axisReversed){
            mGradientRadialBg = new LinearGradient((float)x, (float)y,
                    (float)(x + w), (float)y, getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
        } else {
            mGradientRadialBg = new LinearGradient((float)(x + w), (float)y,
                    (float)x, (float)y, getPaintStartColor(), getPaintEndColor(), Shader.TileMode.CLAMP);
        }
        paint.setShader(mGradientRadialBg);
        rect.paint(canvas, paint);
        if(isTop){
            LinearGradient mGradientRadialHightLightBg = null;
            if(axisReversed){
                mGradientRadialHightLightBg = new LinearGradient((float)x, (float)y, (float)(x + w), (float)y,
                        getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
            } else {
                mGradientRadialHightLightBg = new LinearGradient((float)(x + w), (float)y,
                        (float)x, (float)y, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
            }
            paint.setShader(mGradientRadialHightLightBg);
            canvas.drawPath(getHighLightShape(), paint);

            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            totalRect.draw(canvas, paint);
        }
        canvas.restore();
    }

    /**
     * 高亮区域的Shape
     */
    private Path getHighLightShape() {
        // Builds a closed triangle over one corner of the stack. For a vertical, non-reversed bar
        // it runs down the full left edge and along two thirds of the top; for example, w=30
        // reaches x+20. For a horizontal, non-reversed bar it covers the full top edge and two
        // thirds of the right edge. Reversed axes mirror it onto the opposite end.
        Path highLightPath = new Path();
        float x = (float)totalRect.getX(), y = (float)totalRect.getY();
        float w = (float)totalRect.getWidth(), h = (float)totalRect.getHeight();
        if (isHorizontal) {
            if(axisReversed){
                highLightPath.moveTo(x, y + h * 2/3.0f);
                highLightPath.lineTo(x, y);
                highLightPath.lineTo(x + w, y);
            } else {
                highLightPath.moveTo(x, y);
                highLightPath.lineTo(x + w, y);
                highLightPath.lineTo(x + w, y + h * 2/3.0f);
            }
            highLightPath.close();
        } else {
            if(axisReversed){
                highLightPath.moveTo(x, y);
                highLightPath.lineTo(x, y + h);
                highLightPath.lineTo(x + w * 2/3.0f, y + h);
            }else {
                highLightPath.moveTo(x, y + h);
                highLightPath.lineTo(x, y);
                highLightPath.lineTo(x + w * 2/3.0f, y);
            }
            highLightPath.close();
        }
        return highLightPath;
    }

    @Override
    public void setTotalRect(IFChartRect rect) {
        totalRect = rect;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public void setFirstDraw(boolean firstDraw) {
        this.firstDraw = firstDraw;
    }

    /**
     * The start color is IFBaseChartUtils.brighter of baseColor, so each bar fades from that value
     * to baseColor.
     */
    public int getPaintStartColor(){
        return IFBaseChartUtils.brighter(baseColor);
    }

    public int getPaintEndColor(){
        return baseColor;
    }

    /**
     * White at alpha 153 of 255 (60%), fading to fully transparent white, so the gloss vanishes
     * toward the far end.
     */
    public int getHighLightStartColor(){
        return Color.argb(153, 255, 255, 255);
    }

    public int getHighLightEndColor(){
        return Color.argb(0, 255, 255, 255);
    }
}
