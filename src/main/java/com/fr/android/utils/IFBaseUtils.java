package com.fr.android.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFStyle;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFPosition;

/**
 * Text drawing shared by cells and charts.
 */
public class IFBaseUtils {

    private static final float HALF = 2f;

    private IFBaseUtils() {
    }

    /**
     * Draws one line of text inside the box (0, 0, width, height) of the canvas with the style's
     * font, alignment and rotation. The text is placed by the horizontal alignment (LEFT after the
     * left padding, RIGHT against the right edge, otherwise centred) and by the vertical alignment
     * (TOP, BOTTOM, otherwise centred). A rotation in degrees turns the text counter-clockwise
     * around the centre of the box. Font settings stay on the paint; the canvas is restored.
     */
    public static void drawStringStyleInRotation(Canvas canvas, Paint paint, int width, int height, String text, IFStyle style) {
        if (IFStringUtils.isEmpty(text)) {
            return;
        }
        style = IFStyle.getInstance(style);
        IFFont font = style.getFRFont();
        paint.setTextSize(font.getSize());
        paint.setColor(font.getColor());
        paint.setTypeface(font.getFont());
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);

        float textWidth = paint.measureText(text);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;

        float x;
        IFPosition horizontal = style.getHorizontalAlignment();
        if (horizontal == IFPosition.LEFT) {
            x = style.getPaddingLeft();
        } else if (horizontal == IFPosition.RIGHT) {
            x = width - textWidth;
        } else {
            x = (width - textWidth) / HALF;
        }

        float top;
        IFPosition vertical = style.getVerticalAlignment();
        if (vertical == IFPosition.TOP) {
            top = 0;
        } else if (vertical == IFPosition.BOTTOM) {
            top = height - textHeight;
        } else {
            top = (height - textHeight) / HALF;
        }

        canvas.save();
        if (style.getRotation() != 0) {
            canvas.rotate(-style.getRotation(), width / HALF, height / HALF);
        }
        // drawText takes the baseline, which lies one ascent below the top of the text.
        canvas.drawText(text, x, top - metrics.ascent, paint);
        canvas.restore();
    }
}
