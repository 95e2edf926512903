/*
 * Fills a shape with a bitmap background, choosing the placement from the layout field, and can
 * also stroke a shape's outline with the bitmap. The layout, specified sizes and scale factors
 * come from the setters or from a JSON object, while the bitmap lives in the inherited bitmap
 * field. paint clips to rectangular bounds and dispatches to tiled, stretched, aspect-fit or
 * centered drawing; non-rectangular shapes are filled through a clamped BitmapShader instead.
 * paint4Scroll translates to the shape's bounds and hands scrolled drawing to
 * IFGraphHelper.paintImageMoved.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFImageBackground extends IFBackgroundUseBitMap implements IFBackground {
    /**
     * These scale factors are read only by paintCenterImage, which treats zero or negative values
     * as 1.
     */
    private double scaleWidth = 1.0d;
    private double scaleHeight = 1.0d;
    private IFImagePosition layout = IFImagePosition.CENTER;
    /**
     * -1 means the bitmap's own size; paint4Scroll casts these values to int before passing them
     * on.
     */
    private double specifiedImageWidth = -1.0d;
    private double specifiedImageHeight = -1.0d;
    /**
     * These are set only from JSON; paintCenterImage declares locals with the same names, which
     * shadow these fields.
     */
    private double imgWidth = 0;
    private double imgHeight = 0;


    public IFImageBackground(Bitmap src, IFImagePosition layout) {
        // The layout is also kept in this class's own field, which paint dispatches on.
        super(src, layout);
        this.setLayout(layout);
    }

    /**
     * org.json optDouble returns NaN for a missing key, so absent image sizes become NaN. Absent
     * specified sizes default to -1 and the scales to 1.0.
     */
    public IFImageBackground(JSONObject src) {
        super(src);
        // A null object keeps the field defaults: CENTER layout, -1 sizes and unit scales.
        if (src == null) {
            return;
        }
        // optInt yields 0 when the key is missing, and that 0 is what IFImagePosition.parse
        // receives.
        layout = IFImagePosition.parse(src.optInt("layout"));
        specifiedImageHeight = src.optDouble("specifiedImageHeight", -1.0d);
        specifiedImageWidth = src.optDouble("specifiedImageWidth", -1.0d);
        imgWidth = src.optDouble("imgWidth");
        imgHeight = src.optDouble("imgHeight");
        scaleWidth = src.optDouble("image_scale_width", 1.0);
        scaleHeight = src.optDouble("image_scale_height", 1.0);
    }

    public IFImageBackground() {
        // Starts with no bitmap and TILED layout; paint returns early until setImage supplies one.
        this(null, IFImagePosition.TILED);
    }

    public Bitmap getImage() {
        return bitmap;
    }

    public void setImage(Bitmap image) {
        this.bitmap = image;
    }

    public IFImagePosition getLayout() {
        return layout;
    }

    public void setLayout(IFImagePosition layout) {
        this.layout = layout;
    }

    public double getSpecifiedImageWidth() {
        return specifiedImageWidth;
    }

    public void setSpecifiedImageWidth(double specifiedImageWidth) {
        this.specifiedImageWidth = specifiedImageWidth;
    }

    public double getSpecifiedImageHeight() {
        return specifiedImageHeight;
    }

    public void setSpecifiedImageHeight(double specifiedImageHeight) {
        this.specifiedImageHeight = specifiedImageHeight;
    }

    /**
     * Call this method for drawing the background.
     *
     * @param canvas 画布
     */
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        // Nothing is drawn without an image, a shape and its bounds, or with a width or height of
        // zero or less.
        if (getImage() == null || shape == null || shape.getBounds2D() == null) {
            return;
        }

        IFChartRect rec2D = shape.getBounds2D();
        if (rec2D.getWidth() <= 0 || rec2D.getHeight() <= 0) {
            return ;
        }

        // This save pairs with the restore below, undoing both the clip and the translation that
        // paintTiledImage applies.
        canvas.save();
        if (shape instanceof IFChartRect ) {
            canvas.clipRect(rec2D.getRect());

            // CENTER and DEFAULT share drawLayoutDefault; any other layout draws nothing.
            if (this.layout == IFImagePosition.TILED) {
                this.paintTiledImage(canvas, paint, rec2D);
            } else if (this.layout == IFImagePosition.EXTEND) {
                this.paintExtendImage(canvas, paint, rec2D);
            } else if (this.layout == IFImagePosition.ADJUST) {
                this.paintAdjustImage(canvas, paint, rec2D);
            } else if (this.layout == IFImagePosition.CENTER || this.layout == IFImagePosition.DEFAULT) {
                this.drawLayoutDefault(canvas, paint,rec2D);
            }
        } else {
            // CLAMP repeats the bitmap's edge pixels past its size, and the shader is anchored at
            // the canvas origin. It is cleared afterwards, so the caller's paint carries no
            // shader.
            BitmapShader bitmapShader = new BitmapShader(this.getImage(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
            shape.paint(canvas, paint);
            paint.setShader(null);
        }


        canvas.restore();

    }

    // 按比例适应
    private void paintAdjustImage(Canvas canvas,Paint paint, IFChartRect rec2D) {
        Bitmap image = this.getImage();
        if (rec2D == null || image == null || image.getWidth() == 0 || image.getHeight() == 0 || image.isRecycled()) {
            return;
        }

        // The smaller ratio makes the whole image fit with its aspect kept: a 200x100 area and a
        // 50x50 image give scale 2, a 100x100 image centered with 50 pixels free on each side.
        float scale = Math.min(((float) rec2D.getWidth()) / image.getWidth(), ((float) rec2D.getHeight()) / image.getHeight());

        Rect rect1 = new Rect(0, 0, image.getWidth(), image.getHeight());
        float scaleWidthHalf = image.getWidth() * scale / 2;
        float scaleHeightHalf = image.getHeight() * scale / 2;
        RectF rect2 = new RectF((float) rec2D.getCenterX() - scaleWidthHalf,
                (float) rec2D.getCenterY() - scaleHeightHalf,
                (float) rec2D.getCenterX() + scaleWidthHalf,
                (float) rec2D.getCenterY() + scaleHeightHalf);

        canvas.drawBitmap(image, rect1, rect2, paint);

    }

    private void paintCenterImage(Canvas canvas, Paint paint, IFChartRect rec2D) {
        // 图片最大的显示区域
        double maxAllowWidth  = rec2D.getWidth();
        double maxAllowHeight = rec2D.getHeight();

        // 图片本身大小
        double w = scaleWidth <= 0 ? maxAllowWidth : (maxAllowWidth / scaleWidth);
        // w and h are how many source pixels fit once the scale is applied; e.g. a 200-wide area
        // at scale 2 takes 100 source pixels.
        double h = scaleHeight <= 0 ? maxAllowHeight : (maxAllowHeight / scaleHeight);
        double scaleW = scaleWidth <= 0 ? 1.0d : scaleWidth;
        double scaleH = scaleHeight <= 0 ? 1.0d : scaleHeight;

        Bitmap image = this.getImage();
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();

        int tx = 0, sx = 0;
        // A source wider than w is cropped around its middle (tx); a narrower one is shifted right
        // by half the spare width, in scaled destination pixels (sx).
        if(w < imgWidth) {
            tx = (int)((imgWidth - w)*0.5);
        } else {
            sx = (int)((w - imgWidth)*0.5*scaleW);
        }

        int ty = 0, sy = 0;
        if(h < imgHeight) {
            ty = (int)((imgHeight - h)*0.5);
        } else {
            sy = (int)((h - imgHeight)*0.5*scaleH);
        }

        // Example: a 200x100 area at scale 1 and a 100x150 image give sx=50 and ty=25, so source
        // rows 25 to 125 land in a 100x100 box starting 50 pixels in.
        int sw = (int)Math.min(w, imgWidth);
        int sh = (int)Math.min(h, imgHeight);

        int dw = (int)(Math.min(w, imgWidth) * scaleW);
        int dh = (int)(Math.min(h, imgHeight) * scaleH);


        int left1 = tx,  top1 = ty, w1 = sw, h1 = sh;
        int left2 = (int)rec2D.getX() + sx, top2 = (int)rec2D.getY() + sy, w2 = dw, h2 = dh;
        canvas.drawBitmap(image, new Rect(left1, top1, left1+w1, top1+h1), new Rect(left2, top2, left2 + w2, top2 + h2), paint);
    }

    // 图片小于填充区域时居中绘制，否则平铺
    private void drawLayoutDefault(Canvas canvas,Paint paint, IFChartRect rect2D) {
        int fillAreaWidth = (int) rect2D.getWidth();
        int fillAreaHeight = (int) rect2D.getHeight();

        Bitmap image = this.getImage();
        int imgWidth = image.getWidth();
        int imgHeight = image.getHeight();
        // For example, a 300x50 image in a 200x100 area is tiled, since its width alone exceeds
        // the area.
        if(imgWidth > fillAreaWidth || imgHeight > fillAreaHeight) {
            paintTiledImage(canvas, paint, rect2D);
        } else {
            paintCenterImage(canvas, paint, rect2D);
        }
    }

    private void paintTiledImage(Canvas canvas, Paint paint, IFChartRect boundBox) {
        Bitmap image = this.getImage();
        if (boundBox == null || image == null || image.getWidth() == 0 || image.getHeight() == 0 || image.isRecycled()) {
            return;
        }
        // Translating makes the shader's repeat grid start at the box's top-left corner; the
        // restore in paint undoes this.
        canvas.translate((float) boundBox.getX(), (float) boundBox.getY());

        BitmapShader bitmapShader = new BitmapShader(image, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(bitmapShader);
        canvas.drawRect(new RectF(0, 0, (float) boundBox.getWidth(), (float) boundBox.getHeight()), paint);
        paint.setShader(null);
    }

    // 拉伸， 直接画矩形区域
    private void paintExtendImage(Canvas canvas, Paint paint, IFChartRect boundBox) {
        Bitmap image = this.getImage();
        if (boundBox == null || image == null || image.getWidth() == 0 || image.getHeight() == 0 || image.isRecycled()) {
            return;
        }

        // The whole bitmap is stretched into the box without keeping its aspect ratio.
        Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
        canvas.drawBitmap(image, src, boundBox.getRect(), paint);
    }


    /**
     * Call this method for drawing the BORDER.
     *
     * @param canvas canvas
     * @param shape  Shape The border of which to be drawn
     */
    public void draw(Canvas canvas,Paint paint, IFShape shape) {
        if ( getImage() == null || shape == null) {
            return;
        }

        canvas.save();
        // 用平铺的图片作为画笔着色器绘制边框
        BitmapShader bitmapShader = new BitmapShader(this.getImage(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The repeat grid starts at the canvas origin, since no translation is applied. The shader
        // is removed afterwards.
        paint.setShader(bitmapShader);
        shape.draw(canvas, paint);
        paint.setShader(null);

        canvas.restore();

    }

    public void change4DragBorder(Paint paint) {

    }

    public int getColor() {
        return 0;
    }

    public void paint4Scroll(Canvas canvas, Paint paint, IFShape shape, int moveWidth, int moveHeight) {
        if (getImage() == null) {
            return;
        }

        IFChartRect rec2D = shape.getBounds2D();
        // Translating lets paintImageMoved work in a cell from (0, 0) to width and height; the
        // matching negative translate below restores the canvas, in place of save and restore.
        canvas.translate((float)rec2D.getX(), (float)rec2D.getY());
        // Alignment is fixed to left and top, sizes are truncated to int, and false means no
        // background bands are painted in the center and default layouts.
        IFGraphHelper.paintImageMoved(canvas, paint, (int)rec2D.getWidth(), (int)rec2D.getHeight(), getImage(), getLayout(), IFPosition.LEFT, IFPosition.TOP, (int)getSpecifiedImageWidth(), (int)getSpecifiedImageHeight(), moveWidth, moveHeight,false);
        canvas.translate((float)-rec2D.getX(), (float)-rec2D.getY());

    }

    public void layoutDidChange(int w, int h) {

    }

}
