/*
 * Draws a progress value between 0 and max as a horizontal bar in the padded content area. The
 * setters keep max positive and progress within 0..max, then invalidate so onDraw reads both
 * again. Without text, the reached and unreached rectangles fill the whole content height. With
 * text, the bar takes half the content height, centred, and is split around the percentage label,
 * which sits just after the reached part.
 */
package com.fr.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * A flat horizontal progress bar: the reached part in blue, the rest in grey, and optionally the
 * percentage as text right after the reached part.
 */
public class NumberProgressBar extends View {

    /**
     * Both in dp, converted to pixels with the context density where they are used.
     */
    private static final int TEXT_SIZE = 10;
    private static final int TEXT_OFFSET = 3;

    private int max = 100;
    private int progress;
    private boolean textVisible = true;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        super(context);
        reachedPaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        unreachedPaint.setColor(IFUIConstants.DIVIDING_LINE_GREY);
        textPaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        textPaint.setTextSize(IFHelper.dip2px(context, TEXT_SIZE));
    }

    public void setProgressTextVisibility(ProgressTextVisibility visibility) {
        textVisible = visibility == ProgressTextVisibility.Visible;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A max of zero or below is ignored, which keeps the divisions by max in onDraw defined.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..max are ignored, so an increment that would pass max changes nothing.
     */
    public void setProgress(int progress) {
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    public void incrementProgressBy(int by) {
        // Only positive steps count; setProgress then checks the sum against max.
        if (by > 0) {
            setProgress(progress + by);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        // A later, smaller max can leave the progress above it.
        int shown = Math.min(progress, max);
        float reachedEnd = left + (right - left) * shown / max;

        if (!textVisible) {
            canvas.drawRect(left, top, reachedEnd, bottom, reachedPaint);
            canvas.drawRect(reachedEnd, top, right, bottom, unreachedPaint);
            return;
        }

        // Integer percentage, truncated: progress 1 of max 3 shows 33%.
        String text = shown * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float offset = IFHelper.dip2px(getContext(), TEXT_OFFSET);
        // Keep the text inside the bar: the reached part shrinks by the text's room.
        float available = right - left - textWidth - offset * 2;
        // Example at density 1 with content width 200, progress 50 of 100 and a 30 px label:
        // available = 200 - 30 - 6 = 164, the reached part ends at 82, the text starts at 85 and
        // the grey part runs from 118 to 200.
        reachedEnd = left + Math.max(0, available) * shown / max;
        // The bar takes the middle half of the content height: for top 0 and bottom 40 it spans 10
        // to 30.
        float barTop = (top + bottom) / 2 - (bottom - top) / 4;
        float barBottom = (top + bottom) / 2 + (bottom - top) / 4;
        canvas.drawRect(left, barTop, reachedEnd, barBottom, reachedPaint);
        float textX = reachedEnd + offset;
        // Shifting the baseline by half of descent plus ascent centres the glyphs vertically on
        // the bar.
        float textY = (top + bottom) / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, textX, textY, textPaint);
        canvas.drawRect(textX + textWidth + offset, barTop, right, barBottom, unreachedPaint);
    }

    public enum ProgressTextVisibility {
        Visible, Invisible
    }
}
