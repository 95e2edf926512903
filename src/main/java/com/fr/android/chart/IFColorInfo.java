/*
 * Holds the fill color, border and alpha for one series and paints an outline shape with them. The
 * fill is drawn first, then the border, inside a canvas save/restore. dealCondition replaces all
 * three attributes with those a condition collection gives for one data item.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

public class IFColorInfo {

    /**
     * The constructor gives each of the three fields a default instance, so getColor and paint can
     * read them before any setter runs.
     */
    private IFChartAttrColor seriesAttrColor;
    private IFChartAttrBorder seriesAttrBorder;
    private IFChartAttrAlpha seriesAttrAlpha;

    public IFColorInfo() {
        seriesAttrAlpha = new IFChartAttrAlpha();
        seriesAttrBorder = new IFChartAttrBorder();
        seriesAttrColor = new IFChartAttrColor();
    }
    public void setSeriesAttrColor(IFChartAttrColor seriesAttrColor) {
        this.seriesAttrColor = seriesAttrColor;
    }

    public IFChartAttrColor getSeriesAttrColor() {
        return seriesAttrColor;
    }

    public void setSeriesAttrBorder(IFChartAttrBorder seriesAttrBorder) {
        this.seriesAttrBorder = seriesAttrBorder;
    }

    public IFChartAttrBorder getSeriesAttrBorder() {
        return seriesAttrBorder;
    }

    public void setSeriesAttrAlpha(IFChartAttrAlpha seriesAttrAlpha) {
        this.seriesAttrAlpha = seriesAttrAlpha;
    }

    public IFChartAttrAlpha getSeriesAttrAlpha() {
        return seriesAttrAlpha;
    }

    /**
     * 添加图表属性
     * @param attrColor 填充属性
     */
    public void changeStyleAttrColor(IFChartAttrColor attrColor) {
        // Stores the given instance itself, as setSeriesAttrColor does.
        this.seriesAttrColor = attrColor;
    }

    /**
     * 添加图表属性
     * @param attrAlpha 透明度属性
     */
    public void changeStyleAttrAlpha(IFChartAttrAlpha attrAlpha) {
        this.seriesAttrAlpha = attrAlpha;
    }

    /**
     * 添加图表属性
     * @param attrBorder 边框属性
     */
    public void changeStyleAttrBorder(IFChartAttrBorder attrBorder) {
        this.seriesAttrBorder = attrBorder;
    }

    /**
     * 添加图表属性
     *
     * @param attrContents 图表文本属性
     */
    public void changeStyleAttrContents(IFChartAttrContents attrContents) {

    }

    /**
     * 添加图表属性
     *
     * @param attrLineStyle 线 属性
     */
    public void changeStyleAttrLineStyle(IFChartAttrLineStyle attrLineStyle) {

    }

    /**
     * 添加图表属性
     *
     * @param attrColor 背景属性
     */
    public void changeStyleAttrBackground(IFChartAttrBackground attrBackground) {

    }

    /**
     * paint reads a value of 0 as no fill.
     */
    public int getColor(){
        return seriesAttrColor.getSeriesColor();
    }

    /**
     * 绘制
     *
     * @param canvas
     * @param paint
     * @param shape
     */
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (shape == null) {
            return;
        }

        canvas.save();
        // Alpha is set even when no fill is drawn; a border color set later replaces it, since
        // Paint.setColor sets all four ARGB channels.
        paint.setAlpha(seriesAttrAlpha.getAlpha());
        if (getColor() != 0) {
            paint.setColor(seriesAttrColor.getSeriesColor());
            // Reapplied because setColor on the line above overwrote the alpha with the color's
            // own alpha channel.
            paint.setAlpha(seriesAttrAlpha.getAlpha());
            paint.setStyle(Paint.Style.FILL);
            shape.paint(canvas, paint);
        }

        // The border is drawn only when its style is not NONE and its color is nonzero; its stroke
        // width comes from that style.
        if (getSeriesAttrBorder().getBorderStyle() != IFLine.NONE && getSeriesAttrBorder().getBorderColor() != 0) {
            paint.setColor(getSeriesAttrBorder().getBorderColor());
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(getSeriesAttrBorder().getBorderStyle()));
            shape.draw(canvas, paint);
        }
        canvas.restore();
    }

    public void dealCondition(IFConditionCollection conditionCollection, Object data, int[] seriesColor) {
        // Each call passes a fresh default instance of the wanted type, and the result is cast
        // back to that type; the three results replace the fields outright.
        seriesAttrAlpha = (IFChartAttrAlpha) conditionCollection.getDataSeriesCondition(new IFChartAttrAlpha(), data, seriesColor);
        seriesAttrColor = (IFChartAttrColor)conditionCollection.getDataSeriesCondition(new IFChartAttrColor(), data, seriesColor);
        seriesAttrBorder = (IFChartAttrBorder)conditionCollection.getDataSeriesCondition(new IFChartAttrBorder(), data, seriesColor);
    }
}
