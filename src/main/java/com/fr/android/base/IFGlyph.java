package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;

/**
 * A drawable chart element backed by a shape.
 */
public interface IFGlyph {

    void draw(Canvas canvas, Paint paint);

    void draw(Canvas canvas, Paint paint, int alpha);

    IFShape getShape();

    void setAnimationType(IFAnimationType type);

    IFAnimationType getAnimationType();

    IFAnimationSetter getAnimationObject();

    /**
     * The fill colour of the glyph, 0 when it has none.
     */
    int getBackgroundColor();
}
