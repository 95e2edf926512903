/*
 * Draws a filled triangle marker with its apex up: a three-corner path around the point is filled
 * through the background's paint call.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * Filled triangle with its apex up.
 */
public class IFTriangleFilledMarker extends IFMarker {

    public IFTriangleFilledMarker() {
    }

    public IFTriangleFilledMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        IFChartGeneralPath triangle = new IFChartGeneralPath();
        // Apex size above the centre, base size below and 2*size wide, so (x, y) is the centre of
        // the bounding box, not the centroid; size = 6 spans y - 6 to y + 6.
        triangle.moveTo((float) x, (float) (y - size));
        triangle.lineTo((float) (x + size), (float) (y + size));
        triangle.lineTo((float) (x - size), (float) (y + size));
        triangle.closePath();
        background.paint(canvas, paint, triangle);
    }
}
