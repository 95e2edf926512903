package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

/**
 * 加号
 */
public class IFPlusSignMarker extends IFMarker {

	public IFPlusSignMarker() {
	}

	public IFPlusSignMarker(JSONObject options) {
		super(options);
	}

	// 绘制加号
	@Override
	protected void paintMarker(Canvas canvas, Paint paint,double x, double y) {
		// Horizontal stroke is 2*size wide and lies at y; the vertical stroke runs from
		// y + size up to y - size.
		background.draw(canvas, paint, new IFChartLine2D(x - size, y, x
				+ size, y));// 横线
		background.draw(canvas, paint, new IFChartLine2D(x, y + size, x, y
				- size));// 竖线
	}
}
