package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * Draws one column of vertical text: the characters go top to bottom from textRect's top-left,
 * each in a box one line height tall, separated by the line spacing.
 */
public class IFCacheTextStyle4DrawVertical extends IFCacheTextStyle4Draw {
    private double lineSpacing;
    private double lineHeight;

    public IFCacheTextStyle4DrawVertical(String text, IFChartRect textRect, double lineSpacing, double lineHeight) {
        super(text, textRect);
        this.lineSpacing = lineSpacing;
        this.lineHeight = lineHeight;
    }

    @Override
    protected void drawNormal(Canvas canvas, Paint paint) {
        float x = (float) textRect.getX();
        float y = (float) textRect.getY();

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textDescentHeight = Math.abs(fontMetrics.top + fontMetrics.descent);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        for (int i = 0; i < text.length(); i++) {
            String character = text.substring(i, i + 1);
            // Each character is centred in its box across the column width.
            float charX = x + (float) ((lineHeight - paint.measureText(character)) / 2);
            float charY = y + (float) (i * (lineHeight + lineSpacing)) + textDescentHeight;
            canvas.drawText(character, charX, charY, paint);
        }
    }
}
