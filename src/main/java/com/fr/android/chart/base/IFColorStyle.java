package com.fr.android.chart.base;

/**
 * How series colours are chosen: default palette, accumulated colour list, or gradient.
 */
public enum IFColorStyle {
    COLOR_DEFAULT, COLOR_ACC, COLOR_GRADIENT;

    /**
     * By ordinal; unknown values give COLOR_DEFAULT.
     */
    public static IFColorStyle parse(int value) {
        IFColorStyle[] all = values();
        return value >= 0 && value < all.length ? all[value] : COLOR_DEFAULT;
    }
}
