/*
 * Legend marker drawn as an outlined triangle with its apex up, since canvas y grows downward.
 * paintMarker strokes three edges inside the 2*size square around (x, y), and paintBackMarker
 * paints a 1.5-times-larger triangle path with the background.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;

import org.json.JSONObject;

/**
 * 三角形
 */
public class IFTriangleMarker extends IFMarker {

	public IFTriangleMarker() {
	}

	public IFTriangleMarker(JSONObject options) {
		super(options);
	}

	// 绘制三角形
	@Override
	protected void paintMarker(Canvas canvas, Paint paint,double x, double y) {
		background.draw(canvas, paint, new IFChartLine2D(x - size, y + size, x + size, y  + size));// 底线

		background.draw(canvas, paint, new IFChartLine2D(x - size, y  + size, x, y - size));// 左侧线
																			
		background.draw(canvas, paint, new IFChartLine2D(x, y - size, x + size, y + size));// 右侧线
	}

	// 绘制放大1.5倍的三角形背景
	@Override
	protected void paintBackMarker(Canvas canvas, Paint paint,double x, double y) {
		// With size 4, s4 is 6, so the vertices are (x-6, y+6), (x+6, y+6) and (x, y-6).
		double s4 = size * 1.5;
		double x1[] = new double[] { x - s4, x + s4, x };
		double y1[] = new double[] { y + s4, y  + s4, y - s4 };

		IFChartGeneralPath trianglePaths = new IFChartGeneralPath();
		// Starting at the last vertex (the apex) means the loop's final lineTo returns to the
		// apex, which closes the outline.
		trianglePaths.moveTo((float) x1[x1.length - 1], (float) y1[x1.length - 1]);
		for (int i = 0; i < x1.length; i++) {
			trianglePaths.lineTo((float) x1[i], (float) y1[i]);
		}

		background.paint(canvas, paint, trianglePaths);
	}
}
