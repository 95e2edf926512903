package com.fr.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks photos before they are uploaded.
 */
public class IFBitmapCompressionHelper {

    /**
     * Longest side, in pixels, of an image after compression.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality, in percent.
     */
    private static final int QUALITY = 80;

    private IFBitmapCompressionHelper() {
    }

    /**
     * Decodes the image file at a size whose longest side is at most MAX_SIDE (halving it as often
     * as needed) and encodes it as JPEG at QUALITY percent. A file that cannot be decoded gives an
     * empty array.
     */
    public static byte[] percentCompression(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
