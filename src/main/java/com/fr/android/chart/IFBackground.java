package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

/**
 * The fill of a chart shape (colour, gradient, image, pattern).
 */
public interface IFBackground {

    int getColor();

    /**
     * Fills the shape.
     */
    void paint(Canvas canvas, Paint paint, IFShape shape);

    /**
     * Strokes the shape.
     */
    void draw(Canvas canvas, Paint paint, IFShape shape);

    void change4DragBorder(Paint paint);
}
