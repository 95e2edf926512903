package com.fr.android.stable;

import android.content.Context;
import android.content.res.Resources;

/**
 * Unit conversions. The methods without a context use the system display metrics, so they also
 * work in static initialisers that run before a device context is registered.
 */
public class IFHelper {

    /**
     * dp to whole pixels, rounded. For example 40 dp at density 3 gives 120.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Pixels to dp, rounded.
     */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * dp to whole pixels for chart drawing, with the system density.
     */
    public static int dip2px4Chart(float dpValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * An unscaled chart size (dp) to pixels, keeping the fraction.
     */
    public static float calculateSize(float size) {
        return size * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * sp to whole pixels with the system font scale.
     */
    public static int sp2px(float spValue) {
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * A size designed in PC pixels to device pixels. One PC pixel is shown as one dp, as a
     * mobile browser shows one CSS pixel.
     */
    public static int pcPix2MobilePix(Context context, double pcPix) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) Math.round(pcPix * density);
    }
}
