/*
 * Draws a diamond outline marker: createDiamond builds a four-corner path around the point and the
 * background's draw call takes it; IFDiamondFilledMarker reuses createDiamond and only swaps the
 * call.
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
 * Diamond outline.
 */
public class IFDiamondMarker extends IFMarker {

    public IFDiamondMarker() {
    }

    public IFDiamondMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        background.draw(canvas, paint, createDiamond(x, y));
    }

    /**
     * The diamond with its corners size away from (x, y).
     */
    protected IFChartGeneralPath createDiamond(double x, double y) {
        IFChartGeneralPath diamond = new IFChartGeneralPath();
        // Corners go top, right, bottom, left, each size from the centre, so size = 5 gives a
        // diamond 10 across and 10 tall.
        diamond.moveTo((float) x, (float) (y - size));
        diamond.lineTo((float) (x + size), (float) y);
        diamond.lineTo((float) x, (float) (y + size));
        diamond.lineTo((float) (x - size), (float) y);
        diamond.closePath();
        return diamond;
    }
}
