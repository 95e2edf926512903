/*
 * Paints a highlight over a pie sector path: a vertical linear gradient in the base color, partly
 * opaque at the top of the path's bounds and fully transparent at its bottom.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 饼图高端效果
 *
 */
public class IFArcHighLightChart extends IFHighLightChart {

    private static final float START_ALPHA = 0.33F;
    
    private static final float END_ALPHA = 0F;
    
    private Path areaPath;
    
    public IFArcHighLightChart(int baseColor,boolean avoidOriginDraw,Path areaPath){
        this.baseColor = baseColor;
        this.avoidOriginDraw = avoidOriginDraw;
        this.areaPath = areaPath;
    }
    @Override
    public void paintStyle(Canvas ctx,Paint paint) {
        ctx.save();
        RectF rectF = new RectF();
        // With exact false the bounds may take in curve control points; their top and bottom fix
        // where the gradient starts and ends, and CLAMP colors beyond them.
        areaPath.computeBounds(rectF,false);
        IFChartRect bounds = new IFChartRect(rectF.left,rectF.top,rectF.width(),rectF.height());
        LinearGradient line = new LinearGradient((float)bounds.getX(), (float)bounds.getY(), (float)bounds.getX(), (float)(bounds.getY()+bounds.getHeight()), getStartColor(), getEndColor(), Shader.TileMode.CLAMP);
        // The shader stays on the paint after restore, since restore only resets the canvas.
        paint.setShader(line);
        ctx.drawPath(areaPath,paint);
        ctx.restore();

    }

    protected int getStartColor() {
        // 84 out of 255 is about a third opaque; getEndColor keeps the same RGB at alpha 0.
        float alpha = 84;
        float[] rgb = IFBaseChartUtils.getColor3Float(baseColor);
        return Color.argb((int)alpha,(int)rgb[0], (int)rgb[1],(int) rgb[2]);
    }
    protected int getEndColor() {
        float alpha = 0;
        float[] rgb = IFBaseChartUtils.getColor3Float(baseColor);
        return Color.argb((int)alpha,(int)rgb[0], (int)rgb[1],(int) rgb[2]);
    }

}
