package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

/**
 * Pie slice filled in a see-through colour with a stronger outline.
 */
public class IFArcTransparentChartStyle extends IFTransparentChart {

    private IFShape arcShape;

    public IFArcTransparentChartStyle(int baseColor, IFShape arcShape, boolean avoidOriginDraw) {
        this.baseColor = baseColor;
        this.arcShape = arcShape;
        this.avoidOriginDraw = avoidOriginDraw;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        canvas.save();
        // Fill first, then the outline over the fill's edges.
        paint.setColor(getPaintColor());
        arcShape.paint(canvas, paint);
        paint.setColor(getStrokeColor());
        paint.setStrokeWidth(getBasicStroke());
        arcShape.draw(canvas, paint);
        canvas.restore();
    }
}
