/*
 * Highlight style for horizontal bars. It reuses the parent's threshold, colors and white outline,
 * but lays both gradients along x and puts the highlight triangle on the top edge. A bar whose
 * width or height is at most 6 is filled plainly. Otherwise it draws, in this order, an optional
 * glow pass, a gradient body, a fading white triangle and a white outline. Unlike the parent, the
 * glow appears only when the axis is not reversed.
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

public class IFBarHorizontalHighLightStyle extends IFBarHighLightStyle {

    public IFBarHorizontalHighLightStyle(int baseColor, IFChartRect rect, boolean avoidOriginDraw, boolean axisReversed) {
        super(baseColor, rect, avoidOriginDraw, axisReversed);
    }

    @Override
    public void paintStyle(Canvas g2d, Paint pain) {
        g2d.save();

        double xPoint = rect.getX();
        double yPoint = rect.getY();
        double width = rect.getWidth();
        double height = rect.getHeight();

        //宽度或高度不大于SHADOW_WIDTH的时候,就可以直接画了
        if ((width <= SHADOW_WIDTH) || (height <= SHADOW_WIDTH)) {
            // 真的比SHADOW_WIDTH还要小了
            pain.setColor(baseColor);
            // For example, a bar 40 wide and 6 tall is filled solid here.
            this.rect.paint(g2d, pain);

            g2d.restore();

            return ;
        }


        // Not reversed: the glow pass paints a copy of the bar moved 6 to the left, keeping its
        // size; the bar's rect is left as it is.
        if(!axisReversed){
            // 阴影
            IFChartRect glowRect = new IFChartRect(xPoint - SHADOW_WIDTH, yPoint, width, height);
            // Radius-12 brightened glow at alpha 191, painted in whatever color the paint already
            // holds.
            pain.setShadowLayer(12.0f, 0.0f, 0.0f, IFBaseChartUtils.brighter(baseColor));
            pain.setAlpha(255 * 3 / 4);
            glowRect.paint(g2d, pain);
        }

        // 剩余的主体矩形
        IFChartRect shapeRect;
        // Reversed trims 6 off the left and the top: (x + 6, y + 6, w - 6, h - 6). Otherwise it
        // trims the right and the top: for example (10, 20, 60, 30) gives (10, 26, 54, 24).
        if(axisReversed){
            shapeRect = new IFChartRect(xPoint + SHADOW_WIDTH, yPoint + SHADOW_WIDTH,
                    width - SHADOW_WIDTH, height - SHADOW_WIDTH);
        } else {
            shapeRect = new IFChartRect(xPoint, yPoint + SHADOW_WIDTH,
                    width - SHADOW_WIDTH, height - SHADOW_WIDTH);
        }

        xPoint = shapeRect.getX();
        yPoint = shapeRect.getY();
        width = shapeRect.getWidth();

        // 主体矩形
        LinearGradient linearGradient;
        // The gradient runs along x. Reversed puts the brightened start color on the left edge;
        // otherwise it is on the right edge. The base color is at the opposite end.
        if(axisReversed){
            linearGradient = new LinearGradient((float) xPoint, (float) (yPoint), (float) (xPoint + width), (float) yPoint, getPaintStartColor(),
                    getPaintEndColor(), Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient((float) (xPoint + width), (float) yPoint, (float) xPoint, (float) yPoint, getPaintStartColor(),
                    getPaintEndColor(), Shader.TileMode.CLAMP);
        }


        pain.setShader(linearGradient);
        shapeRect.paint(g2d, pain);

        //高亮
        if(axisReversed){
            // The highlight gradient runs the same way, from white at alpha 153 to fully
            // transparent white.
            linearGradient = new LinearGradient((float) xPoint, (float) (yPoint), (float) (xPoint + width), (float) yPoint, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient((float) (xPoint + width), (float) yPoint, (float) xPoint, (float) yPoint, getHighLightStartColor(), getHighLightEndColor(), Shader.TileMode.CLAMP);
        }


        pain.setShader(linearGradient);




        // This draws through this class's override, so the triangle lies along the top edge.
        g2d.drawPath(getHighLightShape(shapeRect), pain);

        //白线边框
        pain.setShader(null);
        // The shader is cleared just above, so this one-pixel white outline is solid.
        pain.setStrokeWidth(1);
        pain.setColor(Color.WHITE);
        shapeRect.draw(g2d, pain);

        g2d.restore();
    }

    @Override
    protected Path getHighLightShape(IFChartRect shapeRect) {
        Path tmp = new Path();
        float xPoint = (float) shapeRect.getX();
        float yPoint = (float) shapeRect.getY();
        float width = (float) shapeRect.getWidth();
        float height = (float) shapeRect.getHeight();

        // Reversed: the legs are the top edge and two thirds of the left edge. Otherwise they are
        // the top edge and two thirds of the right edge. A body 24 tall gives a vertical leg of
        // 16.
        if(axisReversed){
            tmp.moveTo(xPoint, yPoint + height * 2f / 3f);
            tmp.lineTo(xPoint, yPoint);
            tmp.lineTo(xPoint + width, yPoint);
        } else {
            tmp.moveTo(xPoint, yPoint);
            tmp.lineTo(xPoint + width, yPoint);
            tmp.lineTo(xPoint + width, yPoint + height * 2f / 3f);
        }

        tmp.close();

        return tmp;
    }

}
