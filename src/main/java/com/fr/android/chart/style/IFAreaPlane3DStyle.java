/*
 * Fills an area-series path in its series color with a small gray drop shadow for the flat 3D
 * look; a null path draws nothing.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

public class IFAreaPlane3DStyle extends IFPlane3DChart {

    private IFChartGeneralPath areaPath;
    private IFShadow shadow;
    private boolean axisReversed;

    public IFAreaPlane3DStyle(int seriesColor, boolean avoidOriginDraw, IFChartGeneralPath areaPath, boolean axisReversed) {
        this.avoidOriginDraw = avoidOriginDraw;
        this.color= seriesColor;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
        this.shadow = new IFShadow(Color.rgb(122, 122, 122), 20, 1f);
    }

    @Override
    public void paintStyle(Canvas g2d, Paint paint) {
        if (areaPath == null) {
            return;
        }
        g2d.save();

        // Shadow with blur radius 3, shifted 3 to the right and 3 down on a reversed axis, and 3
        // up otherwise, so it falls on opposite sides in the two cases.
        if(axisReversed){
            paint.setShadowLayer(3.0f, 3.0f, 3.0f, Color.rgb(122, 122, 122));
        } else {
            paint.setShadowLayer(3.0f, 3.0f, -3.0f, Color.rgb(122, 122, 122));
        }

        // The shadow layer set above applies to this fill and remains on the paint afterward.
        paint.setColor(color);
        areaPath.paint(g2d, paint);

        g2d.restore();
    }
}
