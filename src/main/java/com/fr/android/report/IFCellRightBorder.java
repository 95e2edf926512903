package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * The right side of a cell border, read from the border options under "right".
 */
public class IFCellRightBorder extends IFCellEachBorder {

    public IFCellRightBorder(JSONObject cellOptions, Rect cellRect) {
        super(cellOptions, cellRect);
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint paint) {
        canvas.drawLine(cellRect.right, cellRect.top, cellRect.right, cellRect.bottom, paint);
    }

    @Override
    protected String getBorderFlag() {
        return "right";
    }
}
