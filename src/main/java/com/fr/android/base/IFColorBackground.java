/*
 * Fills or strokes a shape in one solid colour while keeping the pen's current alpha, so a caller
 * can fade the fill.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFBackground;
import com.fr.android.stable.IFColorUtils;

import org.json.JSONObject;

public class IFColorBackground implements IFBackground {

    /**
     * Zero counts as no background; paint and draw then leave the canvas untouched.
     */
    private int color = 0;

    public IFColorBackground(int color) {
        this.color = color;
    }

    public IFColorBackground(JSONObject options) {
        if (options == null) {
            // Without options the fill defaults to opaque white.
            this.color = IFColorUtils.rgb2Color("rgb(255,255,255)");
        } else {
            this.color = IFColorUtils.rgb2Color(options.optString("color"));
        }
    }

    public static IFColorBackground getInstance(int color) {
        return new IFColorBackground(color);
    }

    @Override
    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void paint(Canvas graph2D, Paint pen, IFShape shape) {
        if (color != 0) {
            graph2D.save();
            // Paint.setColor also replaces the pen's alpha with the colour's own, so the old alpha
            // is saved and put back; at 255 it is not put back, and the colour's own alpha stays.
            int alpha = pen.getAlpha();
            pen.setColor(this.color);
            if (alpha != 255) {
                pen.setAlpha(alpha);
            }
            shape.paint(graph2D, pen);
            graph2D.restore();
        }
    }

    @Override
    public void draw(Canvas graph2D, Paint pen, IFShape shape) {
        if (color != 0) {
            graph2D.save();
            int alpha = pen.getAlpha();
            pen.setColor(this.color);
            // Unlike paint, the saved alpha is reapplied here even when it is 255.
            pen.setAlpha(alpha);
            shape.draw(graph2D, pen);
            graph2D.restore();
        }
    }

    @Override
    public void change4DragBorder(Paint pen) {
        pen.setColor(this.color);
    }
}
