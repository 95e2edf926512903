/*
 * Mirror image of IFAntiClockLineMarker: seven parallel segments of slope -1, spaced half a size
 * apart, running from lower left to upper right on screen. All are clipped to the square of side 2
 * × size centered on (x, y) and stroked with the background.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

/**
 * 以下的参考线均为视觉参考，无实际含义，仅供理解
 */
public class IFClockLineMarker extends IFMarker {

    public IFClockLineMarker() {
        super();
    }

    public IFClockLineMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // 绘制(1, 2)区域的参考线
        background.draw(canvas, paint, new IFChartLine2D(x - size, y - size * 0.5, x - size * 0.5, y - size));
        // 绘制（0, 1）区域的参考线
        background.draw(canvas, paint, new IFChartLine2D(x - size, y, x, y - size));
        // 绘制(3, 4)区域的参考线
        background.draw(canvas, paint, new IFChartLine2D(x - size, y + size * 0.5, x + size * 0.5, y - size));
        // 绘制(2, 3)区域的参考线
        background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x + size, y - size));
        // 绘制(4, 5)区域的参考线
        background.draw(canvas, paint, new IFChartLine2D(x - size * 0.5, y + size, x + size, y - size * 0.5));
        // 绘制(5,6)区域的参考线
        background.draw(canvas, paint, new IFChartLine2D(x, y + size, x + size, y));
        // 绘制(6,7)区域的参考线
        background.draw(canvas, paint, new IFChartLine2D(x + size * 0.5, y + size, x + size, y + size * 0.5));
    }

}
