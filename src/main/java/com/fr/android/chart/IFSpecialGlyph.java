package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;

/**
 * Base of the glyphs that draw one data element (data point, marker, fold line, bubble).
 */
public abstract class IFSpecialGlyph implements IFGlyph {

    @Override
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * The alpha is ignored by default.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        draw(canvas, paint);
    }

    public void paint(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    public void drawDragBorder(Canvas canvas, Paint paint) {
    }

    /**
     * No fill colour by default.
     */
    @Override
    public int getBackgroundColor() {
        return 0;
    }
}
