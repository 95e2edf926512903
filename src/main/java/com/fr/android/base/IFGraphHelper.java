/*
 * Static drawing helpers for an Android Canvas. They measure text with a fresh Paint built from an
 * IFFont, draw text with y taken as the top of the line, map line styles to stroke widths, and lay
 * a bitmap into a w by h cell. Image drawing funnels through the 14-argument paintImageMoved. It
 * resolves the image size, asks IFCoreGraphHelper for the effective layout, and either hands off
 * to a tile, center, adjust or default routine or draws the stretched EXTEND case inline. Those
 * routines shift by the scroll offsets and step one cell size at a time, so a scrolled image wraps
 * into view. Several of them set the caller's Paint color and then reset it, so the Paint comes
 * back with default settings.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;

import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFImagePosition;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

public class IFGraphHelper {

    /**
     * Get the WIDTH of drawing STRING.
     *
     * @param str    text
     * @param ifFont IFFont
     * @return width
     */
    public static int stringWidth(String str, IFFont ifFont) {
        // The measured width is truncated to int, so a 12.8-pixel string reports 12.
        int stringWidth = 0;

        // A null font gives 0 rather than measuring with a default Paint.
        if (ifFont == null) {
            return 0;
        }

        // A new Paint is built on each call, so no caller's paint state is read or changed.
        Paint paint = new Paint();
        paint.setTextSize(ifFont.getSize());
        paint.setTypeface(ifFont.getFont());
        stringWidth = (int) paint.measureText(str);

        return stringWidth;
    }

    /**
     * Get the current string's rectangle after rotation.
     *
     * @param str      text
     * @param ifFont   IFFont
     * @param rotation rotate angle
     * @return Dimension
     */
    public static IFChartDimension stringDimensionWithRotation(String str, IFFont ifFont, int rotation) {
        // A null font and a size of zero or below both yield an empty dimension before any Paint
        // is built, so ifFont is non-null past this check.
        float fontSize = (ifFont == null ? 0 : ifFont.getSize());
        if (fontSize <= 0) {
            return new IFChartDimension();
        }

        Paint paint = new Paint();
        paint.setTypeface(ifFont.getFont());
        paint.setTextSize(fontSize);
        float fontAscent = Math.abs(paint.ascent());
        double disWidth = paint.measureText(str);

        // Bounding box of a disWidth x ascent box rotated by the angle. abs keeps both extents
        // positive in every quadrant. At 0 degrees width=disWidth and height=ascent; at 90 degrees
        // width=ascent and height=disWidth.
        double angle = Math.toRadians(rotation);
        double width = disWidth * Math.abs(Math.cos(angle)) + fontAscent * Math.abs(Math.sin(angle));
        double height = disWidth * Math.abs(Math.sin(angle)) + fontAscent * Math.abs(Math.cos(angle));
        return new IFChartDimension(width, height);
    }

    /**
     * Get the width according to border type.
     *
     * @param lineStyle int
     * @return int width
     */
    public static int getLineStyleSize(IFLine lineStyle) {
        // NONE maps to 0, the medium, double, slanted and medium-arrow styles map to 2, and THICK
        // and the thick arrow map to 3. Every other value, null included, falls through to 1.
        if (lineStyle == IFLine.NONE) {
            return 0;
        } else if (lineStyle == IFLine.MEDIUM
                || lineStyle == IFLine.DOUBLE
                || lineStyle == IFLine.MEDIUM_DASH
                || lineStyle == IFLine.MEDIUM_DASH_DOT
                || lineStyle == IFLine.MEDIUM_DASH_DOT_DOT
                || lineStyle == IFLine.SLANTED_DASH_DOT
                || lineStyle == IFLine.LINE_CHART_MED_ARROW) {
            return 2;
        } else if (lineStyle == IFLine.THICK || lineStyle == IFLine.LINE_CHART_THICK_ARROW) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Draw the string(take the central vertical line as the vertical line).
     */
    public static void drawRotatedString(Canvas canvas, Paint paint, String str, double x, double y, int rotation) {
        // Delegates with KEEP_OLD_INTERVAL as the line spacing.
        drawRotatedString(canvas, paint, str, x, y, rotation, KEEP_OLD_INTERVAL);
    }

    public static void drawString(Canvas canvas, Paint paint, String str, double x, double y) {
        if(IFStringUtils.isBlank(str)) {
            return;
        }
        drawNormalString(canvas, paint, str, x, y);
    }

    // 按普通的水平线来画字符串
    private static void drawNormalString(Canvas canvas, Paint paint,  String str, double x, double y) {
        // A negative text size draws nothing, while a size of zero still reaches drawText.
        if (IFStringUtils.isEmpty(str) || paint.getTextSize() < 0) {
            return;
        }

        // y is treated as the top of the text: adding the ascent magnitude puts the baseline below
        // it, e.g. y=10 with ascent -18 draws on baseline 28.
        float fontAscent = Math.abs(paint.ascent());
        // Alignment and anti-aliasing are written into the caller's Paint and stay set after the
        // call.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        canvas.drawText(str, 0, str.length(), (float) x, (float) y + fontAscent, paint);
    }

    /**
     * Draw the string.
     *
     * @param canvas      canvas
     * @param paint       paint
     * @param str         string
     * @param x           double
     * @param y           double
     * @param rotation    int
     * @param lineSpacing double
     */
    @SuppressWarnings("Duplicates")
    public static void drawRotatedString(Canvas canvas, Paint paint, String str, double x,
                                         double y, int rotation, double lineSpacing) {
        if (str == null || str.length() == 0) {
            return;
        }

        // canvas.rotate turns about the canvas's current origin, not about (x, y), so x and y are
        // read in the rotated frame. save and restore keep the rotation from affecting later
        // drawing.
        canvas.save();
        canvas.rotate(rotation);
        drawNormalString(canvas, paint, str, x, y);
        canvas.restore();
    }

    // 默认行间距
    static final double KEEP_OLD_INTERVAL = 1;

    /**
     * Get the pitch of font.
     *
     * @param paint paint
     * @param str   text
     * @return length
     */
    public static float getFontlength(Paint paint, String str) {
        // Returns the unrounded float width, unlike stringWidth, which truncates.
        return paint.measureText(str);
    }

    /**
     * Get the height of font.
     *
     * @param paint paint
     * @return height
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so the difference is their total span; e.g.
        // ascent -20 and descent 5 give 25.
        return fm.descent - fm.ascent;
    }

    /**
     * Get leading.
     *
     * @param paint paint
     * @return float leading
     */
    public static float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Adds the leading to the ascent magnitude: with leading 0 and ascent -20 the result is
        // 20.
        return fm.leading - fm.ascent;
    }


    /**
     * Draw the shape; only line shapes are drawn.
     *
     * @param canvas canvas
     * @param shape  shape
     */
    public static void draw(Canvas canvas, Paint paint, Shape shape, IFLine lineStyle) {
        // Only IFChartLine2D paths are drawn, with the paint as given; any other shape draws
        // nothing.
        if(shape instanceof IFChartLine2D) {
            canvas.drawPath(((IFChartLine2D)shape).getPath(), paint);
        }
    }

    public static void paintImage(Canvas canvas, Paint paint, int w, int h, Bitmap image, IFImagePosition layout, IFPosition horizontalAlignment, IFPosition verticalAlignment, int specifiedImageWidth, int specifiedImageHeight) {
        // Delegates with no scroll offset and isNotSupportARGB false.
        IFGraphHelper.paintImageMoved(canvas, paint, w, h, image, layout, horizontalAlignment, verticalAlignment, specifiedImageWidth, specifiedImageHeight, 0, 0,false);
    }

    public static void paintImage(Canvas canvas, Paint paint, int w, int h, Bitmap image, IFImagePosition layout, IFPosition horizontalAlignment, IFPosition verticalAlignment, int specifiedImageWidth, int specifiedImageHeight, boolean isNotSupportARGB) {
        IFGraphHelper.paintImageMoved(canvas, paint, w, h, image, layout, horizontalAlignment, verticalAlignment, specifiedImageWidth, specifiedImageHeight, 0, 0, isNotSupportARGB);
    }

    public static void paintImageMoved(Canvas canvas,Paint paint, int w, int h, final Bitmap image, IFImagePosition layout, IFPosition horizontalAlignment, IFPosition verticalAlignment, int specifiedImageWidth, int specifiedImageHeight, int moveWidth, int moveHeight,boolean isNotSupportARGB) {
        // Passes -1 as the background color; as an ARGB int that is all bits set, which is opaque
        // white.
        paintImageMoved(canvas, paint, w, h, image, layout, horizontalAlignment, verticalAlignment, specifiedImageWidth, specifiedImageHeight, moveWidth, moveHeight, isNotSupportARGB, -1);
    }

    public static void paintImageMoved(Canvas canvas, Paint paint, int w, int h, final Bitmap image, IFImagePosition layout, IFPosition horizontalAlignment, IFPosition verticalAlignment, int specifiedImageWidth, int specifiedImageHeight, int moveWidth, int moveHeight,boolean isNotSupportARGB, int backgroundcolor) {

        if (image != null) {
            // -1 means the bitmap's own size; any other negative width or height returns without
            // drawing.
            int imgWidth = specifiedImageWidth == -1 ? image.getWidth() : specifiedImageWidth;
            int imgHeight = specifiedImageHeight == -1 ? image.getHeight() : specifiedImageHeight;
            if (imgWidth < 0 || imgHeight < 0) {
                return;
            }
            // The effective layout comes from IFCoreGraphHelper.changeImageLayout4Draw, given the
            // image and cell size. A result outside the five handled values draws nothing.
            IFImagePosition drawLayout = IFCoreGraphHelper.changeImageLayout4Draw(image, layout, w, h);
            if (drawLayout == IFImagePosition.TILED) {
                IFGraphHelper.drawLayoutTile(canvas, paint, w, h, image, imgWidth, imgHeight, moveWidth, moveHeight, backgroundcolor);
            } else if (drawLayout == IFImagePosition.CENTER) {
                IFGraphHelper.drawLayoutCenter(canvas,paint, w, h, image, imgWidth, imgHeight, moveWidth, moveHeight,isNotSupportARGB, backgroundcolor);
            } else if (drawLayout == IFImagePosition.ADJUST) {
                IFGraphHelper.drawLayoutAdjust(canvas,paint, w, h, image, moveWidth, moveHeight, backgroundcolor);
            }else if (drawLayout == IFImagePosition.EXTEND) {
                // Java's % keeps the dividend's sign, so for a non-negative moveWidth the start
                // lies in (-w, 0]. With w=100 and moveWidth=250, x starts at -50, and copies
                // stretched to the full cell are drawn at -50 and 50. A w or h of 0 throws
                // ArithmeticException here.
                int tmpx = -moveWidth % w;
                int tmpy = -moveHeight % h;
                for (int x = tmpx; x < w; x += w) {
                    for (int y = tmpy; y < h; y += h) {
                        canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()) , new Rect(x,y,x + w,y + h), paint);
                    }
                }
            }  else if (drawLayout == IFImagePosition.DEFAULT) {
                IFGraphHelper.drawLayoutDefault(canvas,paint, w, h, image, imgWidth, imgHeight, horizontalAlignment, verticalAlignment, moveWidth, moveHeight,isNotSupportARGB, backgroundcolor);
            }


        }

    }

    private static void drawLayoutTile(Canvas canvas, Paint paint, int w, int h, final Bitmap image, int imgWidth, int imgHeight, int moveWidth, int moveHeight,int backgroundcolor) {
        // tmpx and tmpy hold the previous tile position, which is used to detect when a step
        // crosses into the next w or h block.
        int tmpx = -moveWidth;
        int tmpy = -moveHeight;
        for (int x = -moveWidth; x < w; x += imgWidth) {
            // When a step moves into the next w-wide block of the scrolled content, x snaps back
            // to that block's left edge so tiling restarts there. Example: w=100, imgWidth=30 and
            // moveWidth=50 give x=-50, -20, 10, 40; the next step, 70, crosses the block and
            // becomes 50, followed by 80.
            if ((x + moveWidth) / w > (tmpx + moveWidth) / w) {  // 一轮循环就跨过一块背景了, 计算当前应该定位的起始位置
                x = (((tmpx + moveWidth) / w) + 1) * w - moveWidth;
            }
            for (int y = -moveHeight; y < h; y += imgHeight) {
                // Rows use the same snap, based on tmpy, which is also carried over from the
                // previous column.
                if ((y + moveHeight) / h > (tmpy + moveHeight) / h) {
                    y = (((tmpy + moveHeight) / h) + 1) * h - moveHeight;
                }
                // An exception from drawBitmap is caught, so the loop goes on to the remaining
                // tiles.
                try {
                    canvas.drawBitmap(image, new Rect(0, 0, imgWidth, imgHeight), new Rect(x, y, x + imgWidth, y + imgHeight), paint);
                } catch (Exception e) {
                    Bitmap bufferedImage = IFCoreGraphHelper.createBufferedImage(imgWidth, imgHeight, Bitmap.Config.RGB_565);
                    paint.setColor(backgroundcolor);
                    paintImage(canvas, paint, imgWidth, imgHeight, image, IFImagePosition.EXTEND, IFPosition.NULL, IFPosition.CENTER, -1, -1);
                    canvas.drawBitmap(bufferedImage, new Rect(0, 0, imgWidth, imgHeight), new Rect(x, y, x + imgWidth, y + imgHeight), paint);

                }

                tmpx = x;
                tmpy = y;
            }
        }
    }

    private static void drawLayoutCenter(Canvas canvas,Paint paint, int w, int h, final Bitmap image, int imgWidth, int imgHeight, int moveWidth, int moveHeight,boolean isNotSupportARGB, int backgroundcolor) {
        // This offset centers the image in the cell, shifted left by the scroll amount; it is
        // negative when the image is wider than the cell.
        int tmpx2 = (w - imgWidth) / 2 - moveWidth;
        int tmpy2 = (h - imgHeight) / 2 - moveHeight;

        // Starting at the offset modulo the cell size makes a scrolled image wrap: w=100,
        // imgWidth=40 and moveWidth=50 give offset -20, so copies land at x=-20 and x=80.
        for (int x = tmpx2 % w; x < w; x += w) {
            for (int y = tmpy2 % h; y < h; y += h) {
                // When the image is narrower than the cell, the half gap is positive, so bX stays
                // x and the full image width is drawn. When it is wider, the gap is negative, so
                // bX moves right by half the overflow and only w pixels are drawn. Example: w=100,
                // imgWidth=160, no scroll gives x=-30 and bX=0, and source columns 30 to 130 fill
                // destination 0 to 100, a centered crop.
                int bX = Math.max(x, x - (w - imgWidth) / 2);
                int bY = Math.max(y, y - (h - imgHeight) / 2);
                int bWidth = x > (x - (w - imgWidth) / 2) ? imgWidth : w;
                int bHeight = y > (y - (h - imgHeight) / 2) ? imgHeight : h;
                canvas.drawBitmap(image, new Rect(bX - x, bY - y, bX - x + bWidth, bY - y + bHeight), new Rect(bX, bY, bX + bWidth, bY + bHeight), paint);
                // Without ARGB support, bands are painted in the background color: above and below
                // when the image is shorter than the cell, left and right when it is narrower.
                if(isNotSupportARGB) {
                    paint.setColor(backgroundcolor);
                    if (h > imgHeight) {
                        IFChartRect rec1 = new IFChartRect(moveWidth % w, moveHeight % h, w, (h - imgHeight) / 2);
                        rec1.paint(canvas, paint);


                        int by = Math.max(y, y - (h - imgHeight) / 2) + imgHeight;
                        IFChartRect rec2 = new IFChartRect(moveWidth % w, by, w, (h - imgHeight) / 2);
                        rec2.paint(canvas, paint);

                    }
                    // 图片较小 精确绘制，
                    if (w > imgWidth) {
                        IFChartRect rec1 = new IFChartRect(moveWidth % w, moveHeight % h, (w - imgWidth) / 2, h);
                        rec1.paint(canvas, paint);

                        IFChartRect rec2 = new IFChartRect(Math.max(x, x - (w - imgWidth) / 2) + imgWidth, moveHeight % h, (w - imgWidth) / 2, h);
                        rec2.paint(canvas, paint);


                    }
                }
                // reset runs after every cell, so the caller's paint returns to defaults even when
                // no bands are painted.
                paint.reset();
            }
        }
    }


    private static void drawLayoutAdjust(Canvas canvas,Paint paint, int w, int h, final Bitmap image, int moveWidth, int moveHeight, int backgroundcolor) {
        int imgw = image.getWidth();
        int imgh = image.getHeight();

        for (int x = -moveWidth % w; x < w; x += w) {
            for (int y = -moveHeight % h; y < h; y += h) {
                // These are the ratios of cell to image size; the smaller one limits the fit, so
                // the aspect ratio is kept.
                double scaleW = (double) w / imgw;
                double scaleH = (double) h / imgh;

                int oldX = x;
                int oldY = y;
                int newW = w;
                int newH = h;

                // 调整后的位置直接写回循环变量. x is put back after drawing, so the next cell starts
                // from the scrolled position.
                if (scaleW > scaleH) {
                    // Here height limits the fit, so the width shrinks to the image's aspect and
                    // the image is centered horizontally. Example: a 200x100 cell and a 100x100
                    // image give scaleW=2, scaleH=1, newW=100, and x shifted by 50.
                    newW = (int) (w * scaleH / scaleW);
                    x += (w - newW) / 2;
                } else {
                    // Otherwise width limits the fit, and the image is centered vertically.
                    newH = (int) (h * scaleW / scaleH);
                    y += (h - newH) / 2;
                }
                // The background fill is painted first, so the bitmap lands on top of it.
                paint.setColor(backgroundcolor);
                new IFChartRect(x,y,w,h).paint(canvas, paint);
                paint.reset();

                canvas.drawBitmap(image, new Rect(0, 0, imgw, imgh) , new Rect(x,y,x + newW,y + newH), paint);

                // Only for the cell at the origin, with no scroll shift, are the left and top
                // margins also filled with the background color.
                if (oldX == 0 && oldY == 0) {
                    if (w > newW) {
                        paint.setColor(backgroundcolor);
                        new IFChartRect(0,0,(w - newW) / 2,h).paint(canvas, paint);
                    }
                    if (h > newH) {
                        paint.setColor(backgroundcolor);
                        new IFChartRect(0,0,w,(h - newH) / 2).paint(canvas, paint);
                    }
                    paint.reset();
                }
                x = oldX;

            }

        }
    }

    private static void drawLayoutDefault(Canvas canvas,Paint paint, int w, int h, final Bitmap image, int imgWidth, int imgHeight, IFPosition horizontalAlignment, IFPosition verticalAlignment, int moveWidth, int moveHeight, boolean isNotSupportARGB, int backgroundcolor) {
        int tmpx2 = 0;
        // RIGHT aligns the image to the right edge and CENTER centers it. Any other value,
        // IFPosition.NULL or null included, aligns left, and each case subtracts the scroll
        // offset.
        if (horizontalAlignment == IFPosition.RIGHT) {
            tmpx2 = w - imgWidth - moveWidth;
        } else if (horizontalAlignment == IFPosition.CENTER) {
            tmpx2 = (w - imgWidth) / 2 - moveWidth;
        } else {
            tmpx2 = 0 - moveWidth;
        }

        int tmpy2 = 0;
        // Vertical placement mirrors this: BOTTOM, then CENTER, otherwise top.
        if (verticalAlignment == IFPosition.BOTTOM) {
            tmpy2 = h - imgHeight - moveHeight;
        } else if (verticalAlignment == IFPosition.CENTER) {
            tmpy2 = (h - imgHeight) / 2 - moveHeight;
        } else {
            tmpy2 = -moveHeight;
        }

        // Zero-size images are skipped. For a 100-wide cell and a 40-wide image aligned RIGHT
        // without scroll, the single copy starts at x=60.
        if (imgWidth > 0 && imgHeight > 0) {
            for (int x = tmpx2 % w; x < w; x += w) {
                for (int y = tmpy2 % h; y < h; y += h) {
                    canvas.drawBitmap(image, new Rect(0, 0, imgWidth, imgHeight), new Rect(x, y, x + imgWidth, y + imgHeight), paint);
                    // Without ARGB support, the area right of and below the image is filled with
                    // the background color and the paint is reset; otherwise the paint is left as
                    // passed.
                    if(isNotSupportARGB) {
                        paint.setColor(backgroundcolor);
                        if (w > imgWidth) {
                            IFChartRect rec1 = new IFChartRect(x + imgWidth, y, w - imgWidth, h);
                            rec1.paint(canvas,paint);
                        }
                        if (h > imgHeight) {
                            IFChartRect rec1 = new IFChartRect(x, y + imgHeight, w, h - imgHeight);
                            rec1.paint(canvas,paint);
                        }
                        paint.reset();
                    }
                }

            }
        }
    }
}
