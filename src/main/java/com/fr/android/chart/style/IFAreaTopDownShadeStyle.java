/*
 * Top-down shade style for area series: fills the area path with its base color, faded vertically
 * from 40% opacity to transparent across the path's bounding box. Normally the strong end is the
 * top edge; on a reversed axis it is the bottom edge. The start and end colors override
 * IFTopDownShadeChart's, so calls made through that type return these values.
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

public class IFAreaTopDownShadeStyle extends IFTopDownShadeChart {

    /**
     * (int)(0.4 * 255) = 102 is the alpha at the strong end; END_ALPHA gives 0, which is fully
     * transparent.
     */
    private static final float START_ALPHA = 0.4f;
    private static final float END_ALPHA = 0.0f;


    private IFChartGeneralPath areaPath;
    private boolean axisReversed;

    public IFAreaTopDownShadeStyle(int baseColor, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
    }


    @Override
    public void paintStyle(Canvas g2d, Paint paint) {
        g2d.save();

        RectF pathBounds = new RectF();
        // The gradient is laid along these bounds so the fade spans the whole height of the area.
        areaPath.computeBounds(pathBounds, false);
        IFChartRect bounds = new IFChartRect(pathBounds.left, pathBounds.top, pathBounds.width(), pathBounds.height());

        // 设置渐变高亮
        LinearGradient linearGradient;
        // Reversed: the start color sits on the bottom edge and fades upward; otherwise it sits on
        // the top edge and fades downward.
        if(axisReversed){
            linearGradient = new LinearGradient((float) bounds.getX(), (float) (bounds.getY() + bounds.getHeight()),
                    (float) bounds.getX(), (float) bounds.getY(), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        } else {
            linearGradient = new LinearGradient((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getX(),
                    (float) (bounds.getY() + bounds.getHeight()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        }

        // 画渐变色
        paint.setShader(linearGradient);
        // The shader remains on the caller's paint after restore, which resets only canvas state.
        areaPath.paint(g2d, paint);

        g2d.restore();
    }

    @Override
    protected int getStartColor() {
        float[] rgbArray = IFBaseChartUtils.getColor3Float(baseColor);
        return Color.argb((int) (START_ALPHA * 255), (int) rgbArray[0], (int) rgbArray[1], (int) rgbArray[2]);
    }

    @Override
    protected int getEndColor() {
        float[] rgbArray = IFBaseChartUtils.getColor3Float(baseColor);
        return Color.argb((int) (END_ALPHA * 255), (int) rgbArray[0], (int) rgbArray[1], (int) rgbArray[2]);
    }
}
