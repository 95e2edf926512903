/*
 * Draws a filled plus-shaped marker by tracing the twelve corners of a cross around the point and
 * passing the closed path to the background's paint call; each arm reaches size from the centre.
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
 * Filled cross (a plus sign with bars a third of the marker wide).
 */
public class IFCrossMarker extends IFMarker {

    public IFCrossMarker() {
    }

    public IFCrossMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        // t is half a bar's thickness: with size = 9, t = 3, so each bar is 6 wide and 18 long, a
        // third of the 18-unit marker.
        double t = size / 3;
        IFChartGeneralPath cross = new IFChartGeneralPath();
        // The outline starts at the top-left of the upper arm and runs clockwise on screen,
        // stepping between the t and size offsets; closePath joins the last corner back to this
        // start.
        cross.moveTo((float) (x - t), (float) (y - size));
        cross.lineTo((float) (x + t), (float) (y - size));
        cross.lineTo((float) (x + t), (float) (y - t));
        cross.lineTo((float) (x + size), (float) (y - t));
        cross.lineTo((float) (x + size), (float) (y + t));
        cross.lineTo((float) (x + t), (float) (y + t));
        cross.lineTo((float) (x + t), (float) (y + size));
        cross.lineTo((float) (x - t), (float) (y + size));
        cross.lineTo((float) (x - t), (float) (y + t));
        cross.lineTo((float) (x - size), (float) (y + t));
        cross.lineTo((float) (x - size), (float) (y - t));
        cross.lineTo((float) (x - t), (float) (y - t));
        cross.closePath();
        background.paint(canvas, paint, cross);
    }
}
