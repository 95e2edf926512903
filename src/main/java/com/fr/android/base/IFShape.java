/*
 * Contract for chart shapes that glyphs draw through. Outline and fill each take the caller's
 * Canvas and Paint, hit tests take an IFPoint2D, and bounds come back as an IFChartRect.
 * drawDragBorder gives a dragged shape its own border.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartRect;

/**
 * A chart shape: it can be stroked (draw), filled (paint), hit-tested and animated.
 */
public interface IFShape extends IFAnimationSetter {

    void draw(Canvas canvas, Paint paint);

    void paint(Canvas canvas, Paint paint);

    boolean isContains(IFPoint2D point2D);

    IFChartRect getBounds2D();

    void drawDragBorder(Canvas canvas, Paint paint);

    void setAnimationType(IFAnimationType type);

    IFAnimationType getAnimationType();
}
