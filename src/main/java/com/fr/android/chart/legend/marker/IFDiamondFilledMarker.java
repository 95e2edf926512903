/*
 * Fills the same diamond its parent outlines: createDiamond builds the path and the background's
 * paint call replaces draw, so the geometry lives in one place.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.json.JSONObject;

/**
 * Filled diamond.
 */
public class IFDiamondFilledMarker extends IFDiamondMarker {

    public IFDiamondFilledMarker() {
    }

    public IFDiamondFilledMarker(JSONObject options) {
        super(options);
    }

    @Override
    protected void paintMarker(Canvas canvas, Paint paint, double x, double y) {
        background.paint(canvas, paint, createDiamond(x, y));
    }
}
