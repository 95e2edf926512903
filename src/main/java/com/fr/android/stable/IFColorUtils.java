package com.fr.android.stable;

import android.graphics.Color;

/**
 * Colours sent by the server as CSS strings.
 */
public class IFColorUtils {

    /**
     * "rgb(r, g, b)" gives an opaque colour and "rgba(r, g, b, a)" one with alpha a, where a is
     * 0..1 (or 0..255 when larger than 1). A null, empty or malformed string gives 0
     * (transparent), which callers read as "no colour".
     */
    public static int rgb2Color(String rgb) {
        if (rgb == null) {
            return 0;
        }
        int start = rgb.indexOf('(');
        int end = rgb.indexOf(')', start + 1);
        if (start < 0 || end < 0) {
            return 0;
        }
        String[] parts = rgb.substring(start + 1, end).split(",");
        if (parts.length != 3 && parts.length != 4) {
            return 0;
        }
        try {
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            int a = 255;
            if (parts.length == 4) {
                double alpha = Double.parseDouble(parts[3].trim());
                a = (int) Math.round(alpha <= 1 ? alpha * 255 : alpha);
            }
            return Color.argb(a, r, g, b);
        } catch (NumberFormatException e) {
            IFLogger.error("Error in parse color: " + rgb);
            return 0;
        }
    }
}
