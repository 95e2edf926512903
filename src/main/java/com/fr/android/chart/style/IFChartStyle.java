/*
 * Base for chart decoration styles: subclasses implement paintStyle, and all styles carry the
 * avoidOriginDraw flag.
 */
package com.fr.android.chart.style;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * 图表的样式.
 */
public abstract class IFChartStyle {
    protected boolean avoidOriginDraw = false;//避免跟普通的绘制重叠

    public IFChartStyle(){

    }

    public boolean isAvoidOriginDraw() {
        return avoidOriginDraw;
    }

    /**
     * Does nothing here; the stacked bar styles override it to receive the stack's bounds.
     */
    public void setTotalRect(IFChartRect totalRect){

    }

    public void setAvoidOriginDraw(boolean avoidOriginDraw) {
        this.avoidOriginDraw = avoidOriginDraw;
    }

    public abstract void paintStyle(Canvas canvas, Paint paint);
}
