package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * Circle outline of radius size.
 */
public class IFRoundMarker extends IFMarker {

    public IFRoundMarker() {
    }

    public IFRoundMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        IFChartGeneralPath circle = new IFChartGeneralPath();
        circle.addCircle((float) x, (float) y, (float) size, Path.Direction.CW);
        background.draw(canvas, paint, circle);
    }
}
