/*
 * Legend marker drawn as an X: two diagonal strokes of the inherited background run corner to
 * corner across the 2*size square centred on (x, y).
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

/**
 * x 型
 */
public class IFXMarker extends IFMarker {

	public IFXMarker() {
	}

	public IFXMarker(JSONObject options) {
		super(options);
	}

	// 绘制x型
	@Override
	protected void paintMarker(Canvas canvas, Paint paint,double x, double y) {
		background.draw(canvas, paint, new IFChartLine2D(x - size, y - size, x
				+ size, y + size));// 撇线

		background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x
				+ size, y - size));// 捺线
	}
}
