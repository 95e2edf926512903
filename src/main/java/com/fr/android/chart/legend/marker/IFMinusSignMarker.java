/*
 * Legend marker drawn as a minus sign: a single horizontal stroke of the inherited background,
 * built either with the no-arg constructor or from JSON options passed to IFMarker.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

/**
 * 负号
 */
public class IFMinusSignMarker extends IFMarker {

	public IFMinusSignMarker() {

	}

	public IFMinusSignMarker(JSONObject options) {
		super(options);
	}

	// 绘制负号
	@Override
	protected void paintMarker(Canvas canvas, Paint paint,double x, double y) {
		// One horizontal stroke, 2*size long, through the
		// centre.
		background.draw(canvas, paint, new IFChartLine2D(x - size, y,
				x + size, y));
	}
}
