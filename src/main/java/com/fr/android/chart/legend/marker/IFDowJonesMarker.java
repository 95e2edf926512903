package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * Dow Jones tick: a vertical bar with a short tick to the right at its centre.
 */
public class IFDowJonesMarker extends IFMarker {

    public IFDowJonesMarker() {
    }

    public IFDowJonesMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        background.draw(canvas, paint, new IFChartLine2D(x, y - size, x, y + size));
        background.draw(canvas, paint, new IFChartLine2D(x, y, x + size, y));
    }
}
