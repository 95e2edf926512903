/*
 * Shared base for the 3D bar styles. It holds the bar's rect and the size thresholds below which
 * subclasses give up the effect. It also derives stroke, shade and inner-line colors from the
 * inherited color field.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public abstract class IFBarStyle extends IFPlane3DChart {

    protected static final int STROKE_WIDTH = 1;
    /**
     * A bar of 4 pixels or less in width or height is drawn by drawNormal instead.
     */
    protected static final double MIN_WIDTH = 4;
    protected static final double MIN_HEIGHT = 4;

    protected static final double DET = 0.1;
    protected static final float STROKE_ALPHA = 0.33f;
    protected static final float PAINT_ALPHA = 0.35f;


    protected IFChartRect rect;

    protected int getStrokeColor() {
        // Passes the bar color to the utility along with the offsets 0, -DET and DET.
        return IFBaseChartUtils.getColorFromBaseColor(color, 0, -DET, DET);
    }

    protected int getShadeStartColor() {
        return IFBaseChartUtils.getShadeStartColor(color, PAINT_ALPHA);
    }

    protected int getShadeEndColor() {
        return IFBaseChartUtils.getShadeEndColor(color, PAINT_ALPHA);
    }

    protected int getInnerStrokeColor() {
        // Returns white at alpha 84 (0.33 of 255), used for the inset highlight lines.
        return Color.argb((int) (255 * STROKE_ALPHA), 255, 255, 255);
    }


    /**
     * Draws a flat fill only when avoidOriginDraw is true; otherwise this method draws nothing.
     */
    protected void drawNormal(Canvas canvas, Paint paint, IFShape shape, int color) {
        if(isAvoidOriginDraw()) {
            canvas.save();
            paint.setColor(color);
            shape.paint(canvas,paint);
            canvas.restore();
        }
    }
}
