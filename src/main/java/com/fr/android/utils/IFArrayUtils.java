package com.fr.android.utils;

public class IFArrayUtils {

    private IFArrayUtils() {
    }

    /**
     * True for null and for an array of length 0.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
