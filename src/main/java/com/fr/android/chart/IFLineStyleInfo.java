/*
 * Draws a series line onto a shape in up to two strokes, both at the series alpha. The first is a
 * border using the border attribute's color and style; the second is the line itself, using the
 * line color and line style attributes. Alpha, line color and line style can be swapped through
 * setters, but the border is only set at construction.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFLineStyleInfo {
    private IFChartAttrAlpha seriesAttrAlpha;
    private IFChartAttrBorder seriesAttrBorder;
    private IFChartAttrColor attrLineColor;
    private IFChartAttrLineStyle attrLineStyle;

    public IFLineStyleInfo() {
        seriesAttrAlpha = new IFChartAttrAlpha();
        seriesAttrBorder = new IFChartAttrBorder();
        attrLineColor = new IFChartAttrColor();
        attrLineStyle = new IFChartAttrLineStyle();
    }

    /**
     * With a null object all four attributes stay null; paint checks each for null and skips the
     * strokes that need them.
     */
    public IFLineStyleInfo(JSONObject jo) {
        if (jo != null) {
            this.seriesAttrAlpha = new IFChartAttrAlpha(jo.optJSONObject("seriesAttrAlpha"));
            this.seriesAttrBorder = new IFChartAttrBorder(jo.optJSONObject("seriesAttrBorder"));
            this.attrLineColor = new IFChartAttrColor(jo.optJSONObject("attrLineColor"));
            this.attrLineStyle = new IFChartAttrLineStyle(jo.optJSONObject("attrLineStyle"));
        }
    }

    public void setSeriesAttrAlpha(IFChartAttrAlpha seriesAttrAlpha) {
        this.seriesAttrAlpha = seriesAttrAlpha;
    }

    public IFChartAttrAlpha getSeriesAttrAlpha() {
        return this.seriesAttrAlpha;
    }

    public void setAttrLineColor(IFChartAttrColor attrLineColor) {
        this.attrLineColor = attrLineColor;
    }

    public IFChartAttrColor getAttrLineColor() {
        return this.attrLineColor;
    }

    public void setAttrLineStyle(IFChartAttrLineStyle attrLineStyle) {
        this.attrLineStyle = attrLineStyle;
    }

    public IFChartAttrLineStyle getAttrLineStyle() {
        return this.attrLineStyle;
    }

    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (shape != null) {
            canvas.save();
            if (seriesAttrBorder != null && seriesAttrBorder.getBorderStyle() != IFLine.NONE && seriesAttrBorder.getBorderColor() != 0) {
                paint.setColor(seriesAttrBorder.getBorderColor());
                // Without an alpha attribute the paint keeps whatever alpha it already had.
                if (seriesAttrAlpha != null) {
                    paint.setAlpha(seriesAttrAlpha.getAlpha());
                }
                // The border's stroke width is taken from the border style.
                paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(seriesAttrBorder.getBorderStyle()));
                shape.draw(canvas, paint);
            }

            // The line stroke needs both a nonzero series color and a style other than NONE; it is
            // drawn over the border on the same shape.
            if (attrLineColor != null && attrLineStyle != null
                    && attrLineColor.getSeriesColor() != 0 && attrLineStyle.getLineStyle() != IFLine.NONE) {
                paint.setColor(attrLineColor.getSeriesColor());
                if (seriesAttrAlpha != null) {
                    paint.setAlpha(seriesAttrAlpha.getAlpha());
                }
                paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(attrLineStyle.getLineStyle()));
                shape.draw(canvas, paint);
            }
            // Only the canvas is restored; the paint keeps the last color, alpha and stroke width
            // applied here.
            canvas.restore();
        }
    }
}
