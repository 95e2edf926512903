package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * The top side of a cell border, read from the border options under "top".
 */
public class IFCellTopBorder extends IFCellEachBorder {

    public IFCellTopBorder(JSONObject cellOptions, Rect cellRect) {
        super(cellOptions, cellRect);
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint paint) {
        canvas.drawLine(cellRect.left, cellRect.top, cellRect.right, cellRect.top, paint);
    }

    @Override
    protected String getBorderFlag() {
        return "top";
    }
}
