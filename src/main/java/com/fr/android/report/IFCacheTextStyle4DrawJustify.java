/*
 * Draws text spread across a cell width. Each character gets a fixed slot, and trailing spaces are
 * added after it until the string reaches the slot's right end. The padded string is then drawn in
 * one call at the rect's x, with the baseline one ascent below its y. The slot width is the text
 * rect's width divided by the character count, plus an even share of the cell width not covered by
 * the rect.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

public class IFCacheTextStyle4DrawJustify extends IFCacheTextStyle4Draw {
    private float cellWidth;

    public IFCacheTextStyle4DrawJustify(String text, IFChartRect textRect, float cellWidth) {
        super(text, textRect);
        this.cellWidth = cellWidth;
    }

    @Override
    protected void drawNormal(Canvas canvas, Paint paint) {
        int x = (int) textRect.getX();
        int y = (int)textRect.getY();

        // 实际上解决的是中文字体两边对齐的问题，正常情况下，必定会产生空白
        float fontHeight = Math.abs(paint.ascent());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        float endY = y + fontHeight;
        int length = text.length();
        // Also keeps the division by length at 826 from dividing by zero.
        if (length == 0) {
            return;
        }
        int countBetweenFont = length - 1;

        float extent;
        // A single character has no gaps to share the spare width between.
        if (countBetweenFont == 0) {
            extent = 0;
        } else{
            // Both values are truncated: cell 100, rect 60 and 5 characters give extent 40 / 4 =
            // 10 and slot 60 / 5 + 10 = 22, so character i should end at (i + 1) × 22.
            extent = (int) ((cellWidth - textRect.getWidth()) / countBetweenFont);
        }
        float textSize = (int) (textRect.getWidth() / length);
        textSize += extent;

        StringBuilder textBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            textBuilder.append(text.charAt(i));
            // 用空格补足每个字所占的宽度
            while (paint.measureText(textBuilder.toString()) < (i + 1) * textSize){
                textBuilder.append(" ");
            }
        }
        canvas.drawText(textBuilder.toString(), x, endY, paint);
    }
}
