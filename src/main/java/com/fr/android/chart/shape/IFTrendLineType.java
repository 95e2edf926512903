package com.fr.android.chart.shape;

/**
 * Fitting equation of a trend line.
 */
public enum IFTrendLineType {
    LINEAR, POLYNOMIAL, LOG, EXPONENT, POWER, MA;

    /**
     * By ordinal; unknown values give LINEAR.
     */
    public static IFTrendLineType parse(int value) {
        IFTrendLineType[] all = values();
        return value >= 0 && value < all.length ? all[value] : LINEAR;
    }
}
