package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * Filled circle of radius size.
 */
public class IFRoundFilledMarker extends IFMarker {

    public IFRoundFilledMarker() {
    }

    public IFRoundFilledMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        IFChartGeneralPath circle = new IFChartGeneralPath();
        circle.addCircle((float) x, (float) y, (float) size, Path.Direction.CW);
        background.paint(canvas, paint, circle);
    }
}
