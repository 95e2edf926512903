/*
 * Draws the edges of a cell either as one black outline or as separate per-side borders. When the
 * border JSON has a "b1" key, outline mode draws a stroke whose width comes from the device
 * default and a dimension resource divided by the current scale, and no per-side objects are
 * created. Otherwise each side is its own border object that draws and scales itself. The width
 * getters follow the same split and give IFCell the widths it uses to narrow the content
 * rectangle.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFDeviceUtils;

import org.json.JSONObject;

public class IFCellBorder {
    private static final int DEFAULT_BORDER_WIDTH = 1;

    private IFCellEachBorder topBorder;
    private IFCellEachBorder bottomBorder;
    private IFCellEachBorder rightBorder;
    private IFCellEachBorder leftBorder;
    private Rect cellRect;
    /**
     * Fixed at construction; drawing, scaling and the width getters all branch on it.
     */
    private boolean hasB1 = false;
    /**
     * Used only in outline mode; per-side borders receive the scale directly instead.
     */
    private float scale = 1;
    /**
     * -1 marks the device default width as not yet computed.
     */
    private int defaultWidth = -1;

    public IFCellBorder(JSONObject bOptions, Rect cellRect) {
        // With null options nothing is kept, so drawBorder only resets the paint and every width
        // getter returns 0.
        if (bOptions != null) {
            this.cellRect = cellRect;
            hasB1 = bOptions.has("b1");
            if (!hasB1) {//不存在b1属性，则分别绘制上下左右的边框
                topBorder = new IFCellTopBorder(bOptions, cellRect);
                bottomBorder = new IFCellBottomBorder(bOptions, cellRect);
                rightBorder = new IFCellRightBorder(bOptions, cellRect);
                leftBorder = new IFCellLeftBorder(bOptions, cellRect);
            }
        }
    }

    public void drawBorder(Canvas canvas, Paint paint) {
        // The paint is fully reset here, so settings from the caller or from content drawing do
        // not leak into the borders.
        paint.setShader(null);
        paint.clearShadowLayer();
        paint.reset();

        if (hasB1) {
            drawHasB1(canvas, paint);
        } else {
            if (topBorder != null) {
                topBorder.drawEachBorder(canvas, paint);
            }
            if (bottomBorder != null) {
                bottomBorder.drawEachBorder(canvas, paint);
            }
            if (rightBorder != null) {
                rightBorder.drawEachBorder(canvas, paint);
            }
            if (leftBorder != null) {
                leftBorder.drawEachBorder(canvas, paint);
            }
        }
    }

    private void drawHasB1(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        // The width is the larger of the one-point default and the limit dimension divided by
        // scale. Example: default 3, limit 4 and scale 2 give max(3, 2) = 3, while scale 1 gives
        // 4, so zooming in shrinks the dimension term but never goes below the default.
        paint.setStrokeWidth(Math.max(getDefaultBorderWidth(), IFDeviceUtils.getDimensionPx(IFContextHelper.getDeviceContext(), R.dimen.fr_border_limit_width) / scale));
        paint.setColor(Color.BLACK);
        if (cellRect != null) {
            canvas.drawRect(this.cellRect.left, this.cellRect.top, this.cellRect.right, this.cellRect.bottom, paint);
        }
    }

    public void ajustEveryCellBorderWithScale(float scale) {
        if (hasB1) {
            this.scale = scale;
        } else {
            if (topBorder != null) {
                topBorder.ajustEveryCellBorderWithScale(scale);
            }
            if (bottomBorder != null) {
                bottomBorder.ajustEveryCellBorderWithScale(scale);
            }
            if (rightBorder != null) {
                rightBorder.ajustEveryCellBorderWithScale(scale);
            }
            if (leftBorder != null) {
                leftBorder.ajustEveryCellBorderWithScale(scale);
            }
        }
    }

    public float getBottomBorderWidth() {
        // In outline mode every side reports the default width, not the stroke width that
        // drawHasB1 uses.
        return hasB1 ? getDefaultBorderWidth() : bottomBorder == null ? 0 : bottomBorder.getBorderWidth();
    }

    public float getRightBorderWidth() {
        return hasB1 ? getDefaultBorderWidth() : rightBorder == null ? 0 : rightBorder.getBorderWidth();
    }

    private float getDefaultBorderWidth() {
        // Computed once from one point converted to device pixels, then cached; the int field
        // keeps a whole pixel count.
        if (defaultWidth == -1) {
            defaultWidth = IFDeviceUtils.point2MobilePix(IFContextManager.getDeviceContext(), 1.0);
        }

        return defaultWidth;
    }

    public float getLeftBorderWidth() {
        return hasB1 ? getDefaultBorderWidth() : leftBorder == null ? 0 : leftBorder.getBorderWidth();
    }
}
