/*
 * Fills an area chart path with the series color and a gray drop shadow; a null path draws
 * nothing. The shadow layer stays on the paint after restore.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

/**
 * 面积柱图三维样式
 *
 */
public class IFAreaPlane3DStyle extends IFPlane3DChart {
    private IFShadow shadow;
    private IFChartGeneralPath areaPath;
    private boolean axisReversed;
    
    public IFAreaPlane3DStyle(int seriesColor, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.avoidOriginDraw = avoidOriginDraw;
        this.color = seriesColor;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
        
        this.shadow = new IFShadow(Color.rgb(122, 122, 122), 20, 1f);
    }
    
    @Override
    public void paintStyle(Canvas ctx,Paint paint) {
        if(areaPath != null) {
            ctx.save();
            // Blur 3 and offset 3 right; dy is 3 down with a reversed axis and 3 up otherwise,
            // since screen y grows downward.
            if(axisReversed) {
                paint.setShadowLayer(3.0F,3.0F,3.0F,Color.rgb(122, 122, 122));
            } else {
                paint.setShadowLayer(3.0F,3.0F,-3.0F,Color.rgb(122, 122, 122));
            }
            paint.setColor(color);
            areaPath.paint(ctx,paint);
            ctx.restore();
        }
    }
    
}
