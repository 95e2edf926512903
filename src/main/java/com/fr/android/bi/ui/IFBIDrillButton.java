/*
 * A text button for drilling up or down that paints a small filled triangle at a fixed offset from
 * its left edge, beside its right-aligned label. setDrillDown chooses which way the triangle
 * points. setEnabled chooses the colours: white text and triangle on blue when enabled, light grey
 * on white when disabled. onDraw reads the color field, so the triangle follows the last
 * setEnabled call. Before any such call, color is 0, which is fully transparent.
 */
package com.fr.android.bi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFBIDrillButton extends TextView {

    private int color;
    private boolean isDrillDown;
    private Path path = new Path();
    private int padding;
    private Paint paint;
    private final int iconWidth;
    public IFBIDrillButton(Context context) {
        super(context);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        padding = IFHelper.dip2px(getContext(), 10);
        // A new Paint uses the FILL style, so the closed path is drawn as a solid triangle.
        paint = new Paint();
        setTextSize(11);
        setPadding(0, 0, padding, 0);
        iconWidth = IFHelper.dip2px(getContext(), 3);
    }

    public void setDrillDown(boolean isDrillDown) {
        this.isDrillDown = isDrillDown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int center = height / 2;
        path.reset();
        paint.setColor(color);
        super.onDraw(canvas);
        if (isDrillDown) {
            // For drill down, the flat edge lies on the centre line with the point below it.
            // Example: padding 30, iconWidth 9, height 66 gives (21,33), (39,33) and (30,42).
            path.moveTo(padding - iconWidth, center);
            path.lineTo(padding + iconWidth, center);
            path.lineTo(padding, iconWidth + center);
        } else {
            // For drill up, the point sits on the centre line with the flat edge iconWidth below
            // it.
            path.moveTo(padding, center);
            path.lineTo(padding - iconWidth, iconWidth + center);
            path.lineTo(padding + iconWidth, iconWidth + center);
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
            this.color = Color.WHITE;
            setTextColor(color);
        } else {
            setBackgroundColor(Color.WHITE);
            this.color = Color.LTGRAY;
            setTextColor(color);
        }
    }
}
