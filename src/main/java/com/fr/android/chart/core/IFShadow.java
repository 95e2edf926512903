/*
 * Draws a glow-style shadow behind an IFShape by giving a fresh Paint a shadow layer with zero
 * offset, so the blur spreads evenly on all sides. Color, alpha and blur radius come from the
 * constructor or setters, and paint draws nothing when alpha or size is zero or the shape is null.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

/**
 * 图形的外发光阴影效果。
 */
public class IFShadow {
    private int shadowColor;//阴影颜色
    private float shadowAlpha;//透明度
    private int shadowSize = 4;//扩散范围

    public IFShadow() {
    }

    public IFShadow(int color, int size, float alpha) {
        this.shadowAlpha = alpha;
        this.shadowSize = size;
        this.shadowColor = color;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public void setShadowAlpha(float shadowAlpha) {
        this.shadowAlpha = shadowAlpha;
    }

    public void paint(Canvas canvas, IFShape shape) {
        paint(canvas, shape, 0);
    }

    public void paint(Canvas canvas, IFShape shape, int strokeSize) {
        if (!needPaintShadow(shape)) {
            canvas.save();
            Paint p = new Paint();
            p.setShadowLayer(shadowSize, 0, 0, shadowColor);
            // The float alpha is truncated to an int, e.g. 127.9 becomes 127.
            p.setAlpha((int) shadowAlpha);
            if (shape != null) {
                shape.paint(canvas, p);
            }
            canvas.restore();
        }

    }

    /**
     * Returns true when there is nothing to draw, so paint only proceeds when this is false.
     */
    private boolean needPaintShadow(IFShape shape) {
        return shape == null || shadowAlpha == 0 || shadowSize == 0 || shape == null;
    }
}
