package com.fr.android.bi.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour helpers for the style strings the BI server sends ("#rrggbb", "#aarrggbb", colour names,
 * "rgb(r,g,b)" and "rgba(r,g,b,a)").
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Returns defaultColor for an empty or unreadable string.
     */
    public static int parse(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String text = color.trim().toLowerCase();
        try {
            if (text.startsWith("rgb")) {
                int start = text.indexOf('(');
                int end = text.indexOf(')');
                String[] parts = text.substring(start + 1, end).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = 255;
                if (parts.length > 3) {
                    a = Math.round(Float.parseFloat(parts[3].trim()) * 255);
                }
                return Color.argb(a, r, g, b);
            }
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    /**
     * True when the perceived brightness of the colour is below the middle of the range, so light
     * text reads better on it.
     */
    public static boolean isDark(int color) {
        double brightness = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
        return brightness < 128;
    }

    /**
     * The same colour with its alpha set to the given fraction (0..1) of full opacity.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(255 * ratio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
