/*
 * Draws a filled square marker by passing a rectangle centred on the point to the background's
 * paint call.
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
 * Filled square, 2*size wide.
 */
public class IFSquareFilledMarker extends IFMarker {

    public IFSquareFilledMarker() {
    }

    public IFSquareFilledMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // The corner sits size up and left of the centre and both sides are 2*size, so size = 4
        // covers x - 4 to x + 4.
        background.paint(canvas, paint, new IFChartRect(x - size, y - size, size * 2, size * 2));
    }
}
