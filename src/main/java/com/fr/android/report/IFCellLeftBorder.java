package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * The left side of a cell border, read from the border options under "left".
 */
public class IFCellLeftBorder extends IFCellEachBorder {

    public IFCellLeftBorder(JSONObject cellOptions, Rect cellRect) {
        super(cellOptions, cellRect);
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint paint) {
        canvas.drawLine(cellRect.left, cellRect.top, cellRect.left, cellRect.bottom, paint);
    }

    @Override
    protected String getBorderFlag() {
        return "left";
    }
}
