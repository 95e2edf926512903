package com.fr.android.parameter.utils;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap: each pixel becomes the average of the (2 * radius + 1) square around it,
 * done as one horizontal and one vertical pass. Used on a scaled-down page snapshot, so a small
 * radius already gives a strong blur.
 */
public class IFFastBlur {

    private IFFastBlur() {
    }

    /**
     * Blurs into the given bitmap when canReuseInBitmap is true and the bitmap is mutable,
     * otherwise into a copy. Returns the blurred bitmap, or null when radius is below 1.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (radius < 1 || sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : sentBitmap.getConfig(), true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // rows: pixels -> buffer, columns: buffer -> pixels
        blurLines(pixels, buffer, h, w, w, 1, radius);
        blurLines(buffer, pixels, w, h, 1, w, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages along lines. Line i starts at i * lineStep; its n-th pixel is at start + n * step.
     * Pixels outside the line are taken as the nearest edge pixel.
     */
    private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = in[start + clamp(k, length) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int n = 0; n < length; n++) {
                out[start + n * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int cOut = in[start + clamp(n - radius, length) * step];
                int cIn = in[start + clamp(n + radius + 1, length) * step];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
