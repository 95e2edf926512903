package com.fr.android.platform.settings.offline;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * A TextView drawn rotated by a number of degrees around its centre, for the slanted
 * "submission failed" ribbon of IFNoticeIcon.
 */
public class IFNoticeTextView extends TextView {

    private int degrees;

    public IFNoticeTextView(Context context) {
        super(context);
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(degrees, getMeasuredWidth() / 2f, getMeasuredHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
