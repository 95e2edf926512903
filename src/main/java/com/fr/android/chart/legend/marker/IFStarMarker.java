/*
 * Legend marker drawn as an eight-armed asterisk: four strokes of the inherited background cross
 * at (x, y), one horizontal, one vertical and two diagonal.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

/**
 * 星星
 */
public class IFStarMarker extends IFMarker {

	public IFStarMarker() {
	}

	public IFStarMarker(JSONObject options) {
		super(options);
	}

    // 绘制星星
    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {

        background.draw(canvas, paint, new IFChartLine2D(x - size, y, x + size, y));// 横线

        background.draw(canvas, paint, new IFChartLine2D(x, y + size, x, y - size));// 竖线

        // Diagonals span size on both axes, so their ends sit size·√2 from the centre, beyond the
        // horizontal and vertical arms.
        background.draw(canvas, paint, new IFChartLine2D(x - size, y - size, x + size, y + size));// 撇线

        background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x + size, y - size));// 捺线

    }
}
