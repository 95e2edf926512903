/*
 * Holds the alpha, border and background attributes used to fill and outline a chart shape, either
 * read from JSON or replaced by the results of a condition collection. draw fills the outline with
 * the background first and then strokes the border over it, both at one alpha. It then resets the
 * paint so later drawing starts from defaults. dealCondition and dealConditionWithSeriesColor
 * replace all three attributes, so values set earlier through the setters are lost once they run.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFGeneralInfo {
    private IFChartAttrAlpha seriesAttrAlpha;
    private IFChartAttrBorder seriesAttrBorder;
    private IFChartAttrBackground seriesAttrBackground;

    /**
     * Starts with default attribute objects, so unlike the JSON constructor every accessor and
     * setter can be used at once.
     */
    public IFGeneralInfo() {
        seriesAttrAlpha = new IFChartAttrAlpha();
        seriesAttrBorder = new IFChartAttrBorder();
        seriesAttrBackground = new IFChartAttrBackground();
    }

    /**
     * With a null object all three attributes stay null. isRoundBorder, getBorderStyle, getBackground,
     * getBorderColor and getAlpha allow for that, but the other accessors and setters expect the attributes to be set.
     */
    public IFGeneralInfo(JSONObject jo) {
        if (jo != null) {
            // optJSONObject yields null for a missing or non-object key, so in that case each
            // attribute is built from null instead of the lookup throwing.
            this.seriesAttrAlpha = new IFChartAttrAlpha(jo.optJSONObject("seriesAttrAlpha"));
            this.seriesAttrBorder = new IFChartAttrBorder(jo.optJSONObject("seriesAttrBorder"));
            this.seriesAttrBackground = new IFChartAttrBackground(jo.optJSONObject("seriesAttrBackground"));
        }
    }

    public boolean isRoundBorder() {
        return seriesAttrBorder == null ? false : seriesAttrBorder.isRoundBorder();
    }

    public IFBackground getBackground() {
        return seriesAttrBackground == null ? null : seriesAttrBackground.getSeriesBackground();
    }

    public void setBackground(IFBackground background) {
        seriesAttrBackground.setSeriesBackground(background);
    }

    public IFLine getBorderStyle() {
        return seriesAttrBorder == null ? IFLine.NONE : seriesAttrBorder.getBorderStyle();
    }

    public void setBorderStyle(IFLine borderStyle) {
        seriesAttrBorder.setBorderStyle(borderStyle);
    }

    /**
     * A color of 0 here also makes draw skip the border stroke.
     */
    public int getBorderColor() {
        return seriesAttrBorder == null ? 0 : seriesAttrBorder.getBorderColor();
    }

    public void setBorderColor(int borderColor) {
        seriesAttrBorder.setBorderColor(borderColor);
    }

    /**
     * Falls back to 255, which is fully opaque, when no alpha attribute exists.
     */
    public int getAlpha() {
        return seriesAttrAlpha == null ? 255 : seriesAttrAlpha.getAlpha();
    }

    public void setAlpha(int alpha) {
        seriesAttrAlpha.setAlpha(alpha);
    }

    public void setAttrAlpha(IFChartAttrAlpha attrAlpha) {
        this.seriesAttrAlpha = attrAlpha;
    }

    public void setRoundBorder(boolean isRoundBorder) {
        seriesAttrBorder.setRoundBorder(isRoundBorder);
    }

    /**
     * With no alpha attribute nothing is drawn, though the canvas is still saved and restored and
     * the paint reset; otherwise this delegates with that attribute's alpha.
     */
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        canvas.save();
        if (seriesAttrAlpha != null) {
            draw(canvas, paint, shape, seriesAttrAlpha.getAlpha());
        }
        canvas.restore();
        paint.reset();
    }

    public void draw(Canvas canvas, Paint paint, IFShape outline, int alpha) {
        if (outline != null) {
            canvas.save();
            // The background is painted before the border so the stroke lies on top of the fill.
            if (seriesAttrBackground != null && seriesAttrBackground.getSeriesBackground() != null) {
                paint.setAlpha(alpha);
                seriesAttrBackground.getSeriesBackground().paint(canvas, paint, outline);
            }
            // A border is stroked only if its style is not NONE and its color is nonzero; the
            // stroke width comes from the style via IFGraphHelper.
            if (seriesAttrBorder != null && seriesAttrBorder.getBorderStyle() != IFLine.NONE && seriesAttrBorder.getBorderColor() != 0) {
                paint.setColor(seriesAttrBorder.getBorderColor());
                paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(seriesAttrBorder.getBorderStyle()));
                paint.setAlpha(alpha);
                outline.draw(canvas, paint);
            }
            canvas.restore();
            // Resetting clears the color, alpha and stroke width set above, so the caller's paint
            // does not carry them into later drawing.
            paint.reset();
        }
    }

    /**
     * Each attribute is resolved from the condition collection for the given result, with a new
     * empty instance passed to select the attribute type; the returned object replaces the field.
     */
    public void dealCondition(IFConditionCollection conditionCollection, Object result, int[] mStartColors) {
        seriesAttrAlpha = (IFChartAttrAlpha) conditionCollection.getDataSeriesCondition(new IFChartAttrAlpha(), result, mStartColors);
        seriesAttrBackground = (IFChartAttrBackground)conditionCollection.getDataSeriesCondition(new IFChartAttrBackground(), result, mStartColors);
        seriesAttrBorder = (IFChartAttrBorder)conditionCollection.getDataSeriesCondition(new IFChartAttrBorder(), result, mStartColors);
    }

    public void dealConditionWithSeriesColor(IFConditionCollection conditionCollection, Object result, int[] mStartColors) {
        // The background is looked up first among the condition attributes for this result, then
        // among the default attributes. Only if both lack one is a new condition created through
        // IFConditionAttrFactory with the start colors.
        IFChartAttrBackground tmpSeriesBackground = (IFChartAttrBackground) conditionCollection.getAttr(result).isContains(new IFChartAttrBackground());
        if(tmpSeriesBackground == null){
            tmpSeriesBackground = (IFChartAttrBackground) conditionCollection.getDefaultAttr().isContains(new IFChartAttrBackground());
            if(tmpSeriesBackground == null){
                tmpSeriesBackground = (IFChartAttrBackground) IFConditionAttrFactory.createNewCondition(new IFChartAttrBackground(), result, mStartColors, true);
            }
        }
        this.seriesAttrBackground = tmpSeriesBackground;
        seriesAttrAlpha = (IFChartAttrAlpha)conditionCollection.getDataSeriesCondition(new IFChartAttrAlpha(), result, mStartColors);
        seriesAttrBorder = (IFChartAttrBorder)conditionCollection.getDataSeriesCondition(new IFChartAttrBorder(), result, mStartColors);
    }

    public int getBackgroundColor(){
        // Returns 0 when the attribute holds no background.
        return seriesAttrBackground.getSeriesBackground() == null ? 0 : seriesAttrBackground.getSeriesBackground().getColor();
    }
}
