package com.fr.android.form;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFImageBackground;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.report.IFCellBorder;
import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.tools.IFImageTools;

import org.json.JSONObject;

/**
 * Drawable that paints the background of a form widget or widget title from its
 * "widgetBackground" JSON, and optionally the border given by a title's "borderStyle" (same
 * shape as a cell border).
 */
public class IFFormUIBackgroundPane extends Drawable {
    private IFBackground background;
    private JSONObject borderStyle;
    private IFCellBorder border;
    private IFChartRect backgroundRect = new IFChartRect();
    private Paint paint = new Paint();

    public IFFormUIBackgroundPane(JSONObject backgroundJson) {
        this(backgroundJson, false);
    }

    public IFFormUIBackgroundPane(JSONObject backgroundJson, boolean isWidgetBackground) {
        this(backgroundJson, isWidgetBackground, null);
    }

    /**
     * A widget background is built only from its "backgroundType" and is left transparent when
     * that type is unknown, so the form body shows through. Otherwise the report page rules apply:
     * background-color, then background or image (stretched), then the type, with white as the
     * fallback.
     */
    public IFFormUIBackgroundPane(JSONObject backgroundJson, boolean isWidgetBackground, JSONObject borderStyle) {
        this.borderStyle = borderStyle;
        if (backgroundJson == null) {
            return;
        }
        if (isWidgetBackground) {
            background = IFBackgroundFactory.createBackground(backgroundJson);
        } else if (!backgroundJson.isNull("background-color")) {
            background = new IFColorBackground(IFColorUtils.rgb2Color(backgroundJson.optString("background-color")));
        } else if (!backgroundJson.isNull("background")) {
            Bitmap bitmap = IFImageTools.createBitmapWithString(backgroundJson.optString("background"));
            background = new IFImageBackground(bitmap, IFImagePosition.EXTEND);
        } else if (!backgroundJson.isNull("image")) {
            Bitmap bitmap = IFImageTools.createBitmapWithString(backgroundJson.optString("image"));
            background = new IFImageBackground(bitmap, IFImagePosition.EXTEND);
        } else {
            background = IFBackgroundFactory.createBackground(backgroundJson);
            if (background == null) {
                background = new IFColorBackground(Color.WHITE);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        if (background != null) {
            backgroundRect.setRect(bounds.left, bounds.top, bounds.width(), bounds.height());
            background.paint(canvas, paint, backgroundRect);
        }
        if (border != null) {
            border.drawBorder(canvas, paint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (borderStyle != null) {
            border = new IFCellBorder(borderStyle, new Rect(bounds));
        }
    }

    @Override
    public void setAlpha(int alpha) {
        //must override; do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        //must override; do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
