/*
 * Paints a cell's background inside the cell rectangle, using an IFBackground that
 * IFBackgroundFactory builds from the style's background JSON.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

public class IFCellBackground {
    private IFBackground background;
    private IFChartRect cellRect;

    public IFCellBackground(JSONObject bOptions, Rect cellRect) {
        // With a null Rect nothing is built, and drawBackground does nothing.
        if (cellRect != null) {
            if (bOptions == null) {
                // Position and size are copied into an IFChartRect as left, top, width and height,
                // so later edits to the Rect do not move the background; (5,10,105,40) gives x 5,
                // y 10, width 100 and height 30.
                this.cellRect = new IFChartRect(cellRect.left, cellRect.top, cellRect.width(), cellRect.height());
                // With no options, null is passed to the factory, so the factory chooses the
                // background.
                background = IFBackgroundFactory.createBackground(null);
            } else {
                this.cellRect = new IFChartRect(cellRect.left, cellRect.top, cellRect.width(), cellRect.height());
                background = IFBackgroundFactory.createBackground(bOptions);
            }
        }
    }

    public void drawBackground(Canvas canvas, Paint paint) {
        if (background != null && cellRect != null) {
            background.paint(canvas, paint, this.cellRect);
        }
    }


}
