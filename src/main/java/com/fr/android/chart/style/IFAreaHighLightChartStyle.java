/*
 * Fills an area-series path with a vertical fade of its base color, used as the highlighted area
 * style. The fade is laid across the path's bounding box. Normally the strong end is on the top
 * edge; on a reversed axis it is on the bottom edge. The color fades to fully transparent at the
 * opposite edge.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;

public class IFAreaHighLightChartStyle extends IFHighLightChart {

    /**
     * Alpha fraction at the strong end: (int)(0.33 * 255) gives 84 of 255, while END_ALPHA gives
     * 0.
     */
    private static final float START_ALPHA = 0.33f;
    private static final float END_ALPHA = 0.0f;

    private IFChartGeneralPath areaPath;
    private boolean axisReversed;

    public IFAreaHighLightChartStyle(int baseColor, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
    }


    @Override
    public void paintStyle(Canvas g2d, Paint paint) {
        g2d.save();

        RectF pathBounds = new RectF();
        // The bounds are in path coordinates, so the fade covers exactly the area's height
        // wherever the area sits on the canvas.
        areaPath.computeBounds(pathBounds, false);

        IFChartRect bounds = new IFChartRect(pathBounds.left, pathBounds.top, pathBounds.width(), pathBounds.height());

        // 设置渐变高亮
        LinearGradient linearGradient;
        // Reversed: the gradient runs from the bottom edge (start color) up to the top edge (end
        // color); otherwise it runs from top to bottom. CLAMP keeps the end colors beyond the
        // bounds.
        if(axisReversed){
            linearGradient = new LinearGradient((float) bounds.getX(), (float) (bounds.getY() + bounds.getHeight()),
                    (float) bounds.getX(), (float) bounds.getY(), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        }else {
            linearGradient = new LinearGradient((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getX(),
                    (float) (bounds.getY() + bounds.getHeight()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        }

        // 画渐变色
        paint.setShader(linearGradient);
        // The shader stays on the caller's paint after this call, because save and restore cover
        // only canvas state.
        areaPath.paint(g2d, paint);

        g2d.restore();
    }

    protected int getStartColor() {
        float[] rgbArray = IFBaseChartUtils.getColor3Float(baseColor) ;
        // The three components from getColor3Float are cast to int and given a fixed alpha, so the
        // start and end colors differ only in opacity.
        return Color.argb((int)(START_ALPHA*255), (int)rgbArray[0], (int)rgbArray[1], (int)rgbArray[2]);
    }

    protected int getEndColor() {
        float[] rgbArray = IFBaseChartUtils.getColor3Float(baseColor) ;
        return Color.argb((int)(END_ALPHA*255), (int)rgbArray[0], (int)rgbArray[1], (int)rgbArray[2]);
    }
}
