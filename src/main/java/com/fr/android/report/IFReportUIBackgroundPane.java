/*
 * Drawable that paints a report page background read from a page JSON object. The constructor
 * picks one background once, and each draw stretches it over the whole canvas. With a null JSON
 * object no background is chosen and draw paints nothing. Alpha and color-filter changes are
 * ignored.
 */
package com.fr.android.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFImageBackground;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.tools.IFImageTools;

import org.json.JSONObject;

public class IFReportUIBackgroundPane extends Drawable {
    private IFBackground pageBackground;
    private IFChartRect backgroundRect = new IFChartRect();
    private Paint paint = new Paint();

    public IFReportUIBackgroundPane(final JSONObject pageJson) {
        initBackground(pageJson);
    }

    private void initBackground(final JSONObject pageJson) {
        if(pageJson != null){
            // Keys are checked in order and only the first non-null one is used: background-color,
            // then background, then image, then the factory's reading of the whole object.
            if (!pageJson.isNull("background-color")) {
                pageBackground = new IFColorBackground(
                        IFColorUtils.rgb2Color(pageJson
                                .optString("background-color")));
            } else if (!pageJson.isNull("background")) {
                // Both image keys are decoded from their string value and stretched to fill the
                // area.
                Bitmap bitmap = IFImageTools.createBitmapWithString(pageJson.optString("background"));
                pageBackground = new IFImageBackground(bitmap, IFImagePosition.EXTEND);
            } else if (!pageJson.isNull("image")) {
                Bitmap bitmap = IFImageTools.createBitmapWithString(pageJson.optString("image"));
                pageBackground = new IFImageBackground(bitmap, IFImagePosition.EXTEND);
            } else {
                pageBackground = IFBackgroundFactory.createBackground(pageJson);
                // If the factory finds no background, the page falls back to plain white.
                if(pageBackground == null) {
                    pageBackground = new IFColorBackground(Color.WHITE);
                }
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        if(pageBackground != null){
            // The one rect is reused and resized to the canvas on every draw; a zero-width or
            // zero-height canvas skips painting.
            backgroundRect.setRect(0,0,canvas.getWidth(),canvas.getHeight());
            if(backgroundRect.getWidth() > 0 && backgroundRect.getHeight() > 0){
                pageBackground.paint(canvas,paint,backgroundRect);
            }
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
        // UNKNOWN is returned because the background may be a color or an image, so its opacity is
        // not fixed.
        return PixelFormat.UNKNOWN;
    }
}
