/*
 * Abstract base for bar styles built on IFPlane3DChart. It holds the bar rect and the size limits
 * at or below which a bar is drawn plainly. It also supplies the border, shade and inner-line
 * colors derived from the series color. Subclasses call drawNormal for bars too small for the full
 * style.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.shape.IFChartRect;

public abstract class IFBarStyle extends IFPlane3DChart {

    /**
     * A bar whose width or height is at or below 4 takes the plain path.
     */
    protected static final double MIN_HEIGHT = 4;
    protected static final double MIN_WIDTH = 4;
    protected static final double DET = 0.1;
    protected static final int STROKE_WIDTH = 1;
    protected static final float PAINT_ALPHA = 0.35f;
    protected static final float STROKE_ALPHA = 0.33f;
    protected IFChartRect rect;

    /**
     * 得到边框颜色
     */
    protected int getStrokeColor() {
        return IFBaseChartUtils.getColorFromBaseColor(color, 0, -DET, DET);
    }

    /**
     * 得到填充色 (起始色)
     */
    protected int getShadeStartColor() {
        return IFBaseChartUtils.getShadeStartColor(color, PAINT_ALPHA);
    }

    /**
     * 得到填充色 (终止色)
     */
    protected int getShadeEndColor() {
        return IFBaseChartUtils.getShadeEndColor(color, PAINT_ALPHA);
    }

    //白色半透明内边框
    protected int getInnerStrokeColor() {
        // White at alpha (int)(0.33 * 255) = 84.
        return Color.argb((int)(STROKE_ALPHA * 255), 255, 255, 255);
    }

    protected void drawNormal(Canvas g2d, Paint paint, IFShape shape, int normalColor) {
        // Paints only when isAvoidOriginDraw() returns true; otherwise the call draws nothing.
        if (isAvoidOriginDraw()) {
            g2d.save();

            paint.setColor(normalColor);

            shape.paint(g2d, paint);
            g2d.restore();
        }
    }
}
