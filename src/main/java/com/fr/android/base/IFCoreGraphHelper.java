/*
 * Static drawing helpers: one switches an image layout to tiling when the image does not fit, and
 * the other creates a bitmap buffer.
 */
package com.fr.android.base;

import android.graphics.Bitmap;

import com.fr.android.stable.IFImagePosition;

public class IFCoreGraphHelper {

    /**
     * By operator precedence, any non-null image taller than height tiles, but a wider one tiles
     * only when centred; a 200x50 image centred in 100x100 becomes TILED.
     */
    public static IFImagePosition changeImageLayout4Draw(Bitmap image, IFImagePosition imageLayout, int width, int height) {
        return image != null && ((imageLayout == IFImagePosition.CENTER && image.getWidth() > width) || image.getHeight() > height) ?
                IFImagePosition.TILED : imageLayout;
    }

    /**
     * 创建一个bufferimage,宽或高为0时返回null
     */
    public static Bitmap createBufferedImage(int width, int height, Bitmap.Config transparence) {
        if (width == 0 || height == 0) {
            return null;
        }
        return Bitmap.createBitmap(width, height, transparence);
    }
}
