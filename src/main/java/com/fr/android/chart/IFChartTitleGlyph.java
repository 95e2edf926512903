/*
 * Draws a chart title inside its bounds, keeping a margin whose size IFHelper.calculateSize scales
 * from TITLE_GAP. draw paints the background, clips to the bounds and draws the text inside the
 * bounds inset by that margin. Each line that fits vertically is drawn whole, or cut short with an
 * ellipsis when too wide. A line whose bottom falls below the inset area draws only an ellipsis.
 * preferredDimension caps the title at the chart width and at 20% of the chart height.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * 图表标题
 */
public class IFChartTitleGlyph extends IFChartTextGlyph {

    /**
     * The gap before scaling; titleGap holds the scaled value used in layout.
     */
    protected static final double TITLE_GAP = 4.0;
    protected static final double MAX_TITLE_HEIGHT_PERCENT = 0.2;
    protected float titleGap = 4.0f;

    public IFChartTitleGlyph() {
        titleGap = IFHelper.calculateSize((float) TITLE_GAP);
    }

    public IFChartTitleGlyph(JSONObject options) {
        super(options);
        titleGap = IFHelper.calculateSize((float) TITLE_GAP);
    }

    /**
     * Example: text 80x20, scaled gap 4, chart 300x100 gives width min(88, 300) = 88 and height
     * min(28, 20) = 20.
     */
    public IFChartDimension preferredDimension(double chartWidth, double chartHeight) {
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
        return new IFChartDimension(Math.min((dim.getWidth() + titleGap * 2), chartWidth)
                , Math.min((dim.getHeight() + titleGap * 2), chartHeight * MAX_TITLE_HEIGHT_PERCENT));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (this.getBounds() != null) {
            this.drawBackground(canvas, paint);
            // Saving and restoring around the clip keeps it from limiting later drawing on the
            // same canvas.
            canvas.save();
            canvas.clipRect(bounds.getRect());
            this.drawText(canvas, paint);
            canvas.restore();
        }
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint) {
        // Null when the bounds are under twice the gap in either direction. Otherwise this is the
        // bounds inset by the gap on every side.
        IFChartRect gapBounds = getTextBoundsWithOutGap(getBounds());
        if (gapBounds == null || !IFStringUtils.isNotEmpty(text)) {
            return;
        }
        // Unlike the superclass, lines split only on "\n" with no normalizing step, and alignText
        // is not consulted.
        String[] al = text.split("\n");
        // Resets the caller's paint so earlier settings don't leak into the title text.
        paint.reset();
        for (int relineIndex = 0; relineIndex < al.length; relineIndex++) {
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
            // Through the override below this is already an absolute x.
            double labelX = this.getHorizontalLabelX(gapBounds, dim);
            double labelY = gapBounds.getY() + dim.getHeight() * relineIndex;
            IFChartRect bound = new IFChartRect(labelX, labelY, dim.getWidth(), dim.getHeight());
            if (dim.getHeight() + labelY <= gapBounds.getY() + gapBounds.getHeight()) {
                adjustTitleText(canvas, paint, al[relineIndex], labelY, gapBounds);
            } else {
                IFGlyphUtils.drawStrings(canvas, paint, "…", textAttr, bound);
            }
        }
    }

    /**
     * Draws one line at labelY, shortening it when it is wider than bounds. The loop keeps in
     * titleText the longest prefix whose width plus an ellipsis still fits, with tempText one
     * character ahead. Example with 10-wide characters, a 10-wide ellipsis and width 50:
     * "abcdefgh" stops when "abcde" plus the ellipsis measures 60, leaving "abcd…".
     */
    private void adjustTitleText(Canvas canvas, Paint paint, String text, double labelY, IFChartRect bounds) {
        double textWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr).getWidth();
        if (textWidth > bounds.getWidth()) {
            double ellipsisWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation("…", textAttr).getWidth();
            String titleText = "";
            String tempText = "";
            for (int i = 0; i < text.length(); i++) {
                double width = IFGlyphUtils.calculateTextDimensionWithNoRotation(tempText, textAttr).getWidth() + ellipsisWidth;
                if (width <= bounds.getWidth()) {
                    titleText = tempText;
                    tempText = tempText + text.charAt(i);
                } else {
                    break;
                }
            }
            // The two trailing spaces are part of the measured string, so they shift where the
            // shortened line is placed.
            titleText = titleText + "…" + "  ";
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(titleText, textAttr);
            double width = dim.getWidth();
            double height = dim.getHeight();
            IFChartRect rect = new IFChartRect(getHorizontalLabelX(bounds, dim), labelY, width, height);
            IFGlyphUtils.drawStrings(canvas, paint, titleText, textAttr, rect);
        } else {
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
            double width = dim.getWidth();
            double height = dim.getHeight();
            IFChartRect rect = new IFChartRect(getHorizontalLabelX(bounds, dim), labelY, width, height);
            IFGlyphUtils.drawStrings(canvas, paint, text, textAttr, rect);
        }
    }

    @Override
    protected double getHorizontalLabelX(IFChartRect gapBounds, IFChartDimension dim) {
        // Adds the gap bounds' x to turn the superclass offset into an absolute x, which this
        // class's drawText and adjustTitleText use directly.
        return super.getHorizontalLabelX(gapBounds, dim) + gapBounds.getX();
    }

    /**
     * Example: bounds (0, 0, 100, 30) with gap 4 become (4, 4, 92, 22); too-small bounds give
     * null.
     */
    protected IFChartRect getTextBoundsWithOutGap(IFChartRect bounds) {
        IFChartRect newBound = null;
        if (!notEnoughBounds4Text(bounds)) {
            newBound = new IFChartRect(bounds.getX() + titleGap, bounds.getY() + titleGap,
                    bounds.getWidth() - titleGap * 2, bounds.getHeight() - titleGap * 2);
        }
        return newBound;
    }

    /**
     * Compares absolute sizes, so a negative width or height of large enough magnitude passes the
     * check.
     */
    private boolean notEnoughBounds4Text(IFChartRect bounds) {
        return bounds == null
                || Math.abs(bounds.getWidth()) < Math.abs(titleGap) * 2
                || Math.abs(bounds.getHeight()) < Math.abs(titleGap) * 2;
    }
}
