package com.fr.android.chart.core;

/**
 * Where axis tick marks are drawn relative to the axis line.
 */
public enum IFTickMark {
    NONE, INSIDE, OUTSIDE, CROSS;

    /**
     * By ordinal; unknown values give NONE.
     */
    public static IFTickMark parse(int value) {
        IFTickMark[] all = values();
        return value >= 0 && value < all.length ? all[value] : NONE;
    }
}
