package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * The bottom side of a cell border, read from the border options under "bottom".
 */
public class IFCellBottomBorder extends IFCellEachBorder {

    public IFCellBottomBorder(JSONObject cellOptions, Rect cellRect) {
        super(cellOptions, cellRect);
    }

    @Override
    protected void drawBorderLine(Canvas canvas, Paint paint) {
        canvas.drawLine(cellRect.left, cellRect.bottom, cellRect.right, cellRect.bottom, paint);
    }

    @Override
    protected String getBorderFlag() {
        return "bottom";
    }
}
