/*
 * Lays out and draws a chart title whose size is tied to the container. The preferred size wraps
 * the text to the container width minus titleGap on each side and caps the height at a fifth of
 * the container. Drawing splits the text at explicit newlines, wraps each paragraph to the bounds
 * width with dealStringAutoWrap, and stacks the resulting lines downward. Any line that would
 * extend past the bottom of the bounds is drawn as an ellipsis instead.
 */
package com.fr.android.chart.title;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTitleGlyph;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

/**
 * 这个要跟图表的高宽关联起来,通用的文字标题布局不能满足这个需求,作此处理
 */
public class IFChartTitleGlyph4Pad extends IFChartTitleGlyph {
    public IFChartTitleGlyph4Pad(JSONObject optiosn) {
        super(optiosn);
    }

    @Override
    public IFChartDimension preferredDimension(double containerWidth, double containerHeight) {
        String titleText = dealStringAutoWrap(text, this.textAttr, containerWidth - titleGap* 2);
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(titleText, this.textAttr);
        // Example: with a container height of 300 and wrapped text 80 high plus two gaps of 10,
        // the height is min(100, 60) = 60.
        return new IFChartDimension( Math.min(dim.getWidth() + titleGap * 2, containerWidth),
                Math.min(dim.getHeight() + titleGap * 2, 0.2 * containerHeight));
    }

    @Override
    protected void drawText(Canvas g2d, Paint pt) {
        // Each explicit "\n" paragraph is rewrapped on its own. It starts the number of lines drawn
        // before it times its own first-line height below the top.
        IFChartRect gapBounds = getTextBoundsWithOutGap(getBounds());
        // Null bounds or empty text draws nothing.
        if (gapBounds != null && IFStringUtils.isNotEmpty(text)) {
            String[] al = text.split("\n");
            int relineIndex = 0;
            int lineCount = 0;
            for (; relineIndex < al.length; relineIndex++) {
                IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
                double gapY = dim.getHeight() * lineCount;
                dealTitleText(g2d, pt, al[relineIndex], gapY, gapBounds);
                // Wraps the paragraph again with the same width that dealTitleText uses, so
                // lineCount grows by exactly the number of lines just drawn and the next paragraph
                // starts below them.
                lineCount += IFGlyphUtils.changeAllReline2Normal(dealStringAutoWrap(al[relineIndex], this.textAttr, gapBounds.getWidth())).split("\n").length;
            }
        }
    }

    private void dealTitleText(Canvas g2d, Paint pt, String text, double gapY, IFChartRect gapBounds) {
        String titleText = dealStringAutoWrap(text, this.textAttr, gapBounds.getWidth());
        String[] al = IFGlyphUtils.changeAllReline2Normal(titleText).split("\n");
        int relineIndex = 0;
        for (; relineIndex < al.length; relineIndex++) {
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], this.textAttr);

            double labelX = getHorizontalLabelX(gapBounds, dim);
            // Line i of the paragraph sits i line heights below the paragraph's starting offset
            // gapY.
            double labelY = gapBounds.getY() + dim
                    .getHeight() * relineIndex + gapY;// 偏移这几行的长度就可以了

            IFChartRect bound = new IFChartRect(labelX, labelY,
                    dim.getWidth(),
                    dim.getHeight());

            // Each overflowing line is drawn separately as "…", at its own position.
            if (dim.getHeight() + labelY <= gapBounds.getY() + gapBounds.getHeight()) {
                IFGlyphUtils.drawStrings(g2d, pt, al[relineIndex], textAttr,
                        bound);
            }else {
                IFGlyphUtils.drawStrings(g2d, pt, "…", textAttr,
                        bound);
            }

        }
    }

    /**
     * Builds each line one character at a time. When adding a character makes the line wider than
     * maxWidth, everything before that character becomes a finished line and the character starts
     * the next line. Example: if every character is 10 wide and maxWidth is 30, "abcde" becomes
     * "abc\nde".
     */
    private String dealStringAutoWrap(String labelString, IFChartTextAttr textAttr, double maxWidth) {
        StringBuffer splitString = new StringBuffer();
        StringBuffer tmpString = new StringBuffer();
        int length = labelString.length();
        char letter;
        for (int i = 0; i < length; i++) {
            letter = labelString.charAt(i);
            tmpString.append(letter);
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(tmpString.toString(), textAttr);
            if (dim.getWidth() > maxWidth) {
                // A backslash that overflows the width does not cause a break, so that line keeps
                // growing until a later character triggers the split.
                if (letter != '\\') {
                    splitString.append(tmpString.substring(0, tmpString.length() - 1) + "\n");
                    tmpString.delete(0, tmpString.length() - 1);
                }
            }
        }
        splitString.append(tmpString);
        return splitString.toString();
    }

}
