/*
 * Draws a text string inside the rectangle bounds inherited from IFRectangleGlyph. drawText
 * normalizes line breaks with IFGlyphUtils, splits on newlines and measures each line without
 * rotation. Each line is placed horizontally by position and stacked downwards, or laid side by
 * side when alignText is 1. preferredDimension measures with rotation, so the size it reports can
 * differ from the drawn layout. draw paints only text; drawBackground paints the rectangle for
 * subclasses that call it.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 图表文本
 */
public class IFChartTextGlyph extends IFRectangleGlyph {

    protected String text;
    // 文本属性
    protected IFChartTextAttr textAttr;
    // 标题位置:默认居中
    protected IFPosition position = IFPosition.CENTER;

    /**
     * Text stays null here, so draw paints nothing until setText is called.
     */
    public IFChartTextGlyph(){
        this.textAttr = new IFChartTextAttr();
    }

    public IFChartTextGlyph(String text, IFChartTextAttr textAttr) {
        this.text = text;
        this.textAttr = textAttr;
    }

    /**
     * With null options, text and textAttr stay null and position stays CENTER.
     */
    public IFChartTextGlyph(JSONObject options) {
        super(options);
        if (options != null) {
            text = options.optString("text");
            position = IFPosition.parse(options.optInt("position"));
            textAttr = new IFChartTextAttr(options.optJSONObject("textAttr"));
        }
    }

    /**
     * This class's own draw never calls this, so the rectangle shows only when a subclass draws
     * it.
     */
    protected void drawBackground(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
    }

    public IFChartDimension preferredDimension() {
        return IFGlyphUtils.calculateTextDimensionWithRotation(text, textAttr);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Without bounds nothing is drawn.
        if (getBounds() != null) {
            drawText(canvas, paint);
        }
    }

    protected void drawText(Canvas canvas, Paint paint) {
        // Null or empty text draws nothing.
        if (getBounds() == null || !IFStringUtils.isNotEmpty(text)) {
            return;
        }
        String relineNormalResult = IFGlyphUtils.changeAllReline2Normal(text);
        String[] al = relineNormalResult.split("\n");
        for (int relineIndex = 0; relineIndex < al.length; relineIndex++) {
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
            double labelX = this.getHorizontalLabelX(getBounds(), dim);
            // Lines stack by height; with 12-pixel lines the third line sits 24 below the bounds'
            // top.
            double labelY = dim.getHeight() * relineIndex;
            // For side-by-side layout each line's x is its own width times its index, so a 30-wide
            // line at index 2 starts 60 from the left.
            if (textAttr != null && textAttr.getAlignText() == 1) {
                labelX = dim.getWidth() * relineIndex;
                labelY = 0;
            }
            IFChartRect bound = new IFChartRect(bounds.getX() + labelX, bounds.getY() + labelY,
                    dim.getWidth(), dim.getHeight());
            IFGlyphUtils.drawStrings(canvas, paint, al[relineIndex], textAttr, bound);
        }
    }

    /**
     * Returns an offset from the left edge of gapBounds: with width 100 and text 40, CENTER gives
     * 30, RIGHT gives 60 and other positions 0. The offset is negative when the text is wider than
     * the bounds.
     */
    protected double getHorizontalLabelX(IFChartRect gapBounds, IFChartDimension dim) {
        double labelX = 0;
        if (position == IFPosition.CENTER) {
            labelX = (gapBounds.getWidth() - dim.getWidth()) / 2;
        } else if (position == IFPosition.LEFT) {
            labelX = 0;
        } else if (position == IFPosition.RIGHT) {
            labelX = gapBounds.getWidth() - dim.getWidth();
        }
        return labelX;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(IFChartTextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    public IFPosition getPosition() {
        return position;
    }
}
