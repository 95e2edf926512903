/*
 * Draws the image as a circle that fills the shorter side of the padded content box, centred in
 * it, with an optional ring around it. onDraw turns the drawable into a bitmap through getBitmap,
 * wraps it in a clamped BitmapShader whose matrix scales and centres it, and fills a circle with
 * it. The ring is stroked afterwards, so it lies over the image edge. The setters only store the
 * value and invalidate, so a change shows at the next draw.
 */
package com.fr.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image cropped to a centred circle (scaled to cover the circle), with an optional ring
 * of borderWidth in borderColor around it.
 */
public class CircleImageView extends ImageView {

    private int borderColor = Color.WHITE;
    private int borderWidth;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float outerRadius = Math.min(width, height) / 2f;
        // The image circle sits inside the ring, so a border as wide as the outer radius leaves no
        // image, which the check below skips. Example: a 100 by 80 view with no padding and
        // borderWidth 4 gives outerRadius 40 and imageRadius 36.
        float imageRadius = outerRadius - borderWidth;

        if (bitmap != null && imageRadius > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scale the bitmap so its shorter side covers the circle's diameter, centred on it.
            float diameter = imageRadius * 2;
            float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Continuing the example, a 200 by 100 bitmap gets scale max(72/200, 72/100) = 0.72
            // and becomes 144 by 72. It is shifted by (50 - 72, 40 - 36) = (-22, 4), so its centre
            // meets the circle's.
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
        }

        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius is pulled in by half the width: with
            // width 4 the ring covers radii 36 to 40, meeting the image edge and staying inside
            // the view.
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is rendered into a new ARGB bitmap
     * at its intrinsic size.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            // Colour drawables have no size of their own; a small square is enough for the shader.
            width = 2;
            height = 2;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
