/*
 * A View that draws the given chart change buttons on every draw pass. It reuses one Paint, reset
 * and set to anti-aliased each time, and wraps the buttons' painting in save and restore so canvas
 * changes do not leak out.
 */
package com.fr.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fr.android.chart.shape.IFChartChangeButtons;

public class IFGisMapChangeButtonView extends View {
    private Paint paint = null;
    private IFChartChangeButtons changeButtons;

    public IFGisMapChangeButtonView(Context context, IFChartChangeButtons changeButtons) {
        super(context);
        this.changeButtons = changeButtons;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.paint == null){
            this.paint = new Paint();
        }
        paint.reset();
        paint.setAntiAlias(true);


        if (changeButtons != null) {
            canvas.save();
            changeButtons.paint(canvas, paint);
            canvas.restore();
        }
    }
}
