/*
 * Pairs a string with the rectangle it was laid out in and draws it left-aligned at the rect's
 * top-left. draw skips drawing when the rect is null or the text is empty. Subclasses override
 * drawNormal to change how the text is placed.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;

public class IFCacheTextStyle4Draw {
    protected String text = "";
    protected IFChartRect textRect;

    public IFCacheTextStyle4Draw(String text, IFChartRect textRect) {
        this.text = text;
        this.textRect = textRect;
    }

    public void draw(Canvas canvas, Paint paint){
        if (textRect == null || IFStringUtils.isEmpty(text)) {
            return;
        }
        drawNormal(canvas, paint);
    }


    protected void drawNormal(Canvas canvas, Paint paint){
        // Coordinates are truncated to whole pixels.
        int x = (int) textRect.getX();
        int y = (int) textRect.getY();

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative, so e.g. top -20 with descent 5 gives 15; the baseline is moved that far
        // below the rect's y.
        float textDescentHeight = Math.abs(fontMetrics.top + fontMetrics.descent);

        // These settings stay on the caller's paint after the call.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        canvas.drawText(text, 0, text.length(), x, y + textDescentHeight, paint);
    }

}
