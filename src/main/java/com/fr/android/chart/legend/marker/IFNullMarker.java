/*
 * A marker that draws nothing: paintMarker is empty and isNullMarker answers true, so this type
 * can be told apart from the drawing markers.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.json.JSONObject;

/**
 * No marker: nothing is drawn.
 */
public class IFNullMarker extends IFMarker {

    public IFNullMarker() {
    }

    public IFNullMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
    }

    @Override
    public boolean isNullMarker() {
        return true;
    }
}
