package com.fr.android.utils;

import com.fr.android.ifbase.IFDateUtils;

/**
 * Converts between times in milliseconds and date text.
 */
public class IFValueConverter {

    private IFValueConverter() {
    }

    /**
     * Formats the time with the given pattern; an empty pattern means yyyy-MM-dd.
     */
    public static String long2Time(long timeInMs, String format) {
        return IFDateUtils.getTimeStr(format, timeInMs);
    }

    /**
     * Parses the text with the given pattern, or with the general date rules when the pattern is
     * empty. Text that cannot be parsed gives 0.
     */
    public static long time2Long(String time, String format) {
        return IFDateUtils.getTimeInMs(format, time);
    }
}
