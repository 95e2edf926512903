/*
 * Abstract base for chart drawing styles: each subclass implements paintStyle and carries an
 * avoidOriginDraw flag, false by default.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

public abstract class IFChartStyle {

    protected boolean avoidOriginDraw = false;

    public abstract void paintStyle(Canvas canvas, Paint paint);

    public boolean isAvoidOriginDraw() {
        return avoidOriginDraw;
    }

    /**
     * Does nothing here; a subclass may override it.
     */
    public void setTotalRect(IFChartRect totalRect) {
    }

    public void setAvoidOriginDraw(boolean avoidOriginDraw) {
        this.avoidOriginDraw = avoidOriginDraw;
    }


}
