/*
 * A marker that strokes three equal horizontal lines with the background, each 2 × size wide. They
 * sit at y - size, y and y + size, so together they fill a square of side 2 × size centered on (x,
 * y).
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

public class IFAllEqualMarker extends IFMarker {

    public IFAllEqualMarker() {
        super();
    }

    public IFAllEqualMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // 绘制3条等横线
        background.draw(canvas, paint, new IFChartLine2D(x - size, y - size, x + size, y - size));
        background.draw(canvas, paint, new IFChartLine2D(x - size, y, x + size, y));
        background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x + size, y + size));
    }

}
