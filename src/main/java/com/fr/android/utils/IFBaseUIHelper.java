package com.fr.android.utils;

import android.content.Context;

import com.fr.android.core.R;
import com.fr.android.stable.IFResourceUtil;

/**
 * Date patterns tried by IFDateUtils.parseDate after the standard ones.
 */
public class IFBaseUIHelper {

    /**
     * Separators that identify a date text; parseDate tries the patterns of DATE_REGEX that
     * contain the first one found in the text. The first entry is the "year" mark, which
     * convertNames replaces with the localised word.
     */
    public static String[] KEY_REGEX = new String[]{"年", "/", "."};

    /**
     * Date patterns for SimpleDateFormat. The first three use the year, month and day marks,
     * which convertNames replaces with the localised words (quoted, so any text is safe in a
     * pattern).
     */
    public static String[] DATE_REGEX = createDateRegex("年", "月", "日");

    private IFBaseUIHelper() {
    }

    /**
     * Fills the year, month and day marks from the resources of the current language.
     */
    public static void convertNames(Context context) {
        String year = IFResourceUtil.getStringById(R.string.fr_year_chinese);
        String month = IFResourceUtil.getStringById(R.string.fr_month);
        String day = IFResourceUtil.getStringById(R.string.fr_day);
        KEY_REGEX[0] = year;
        DATE_REGEX = createDateRegex(year, month, day);
    }

    private static String[] createDateRegex(String year, String month, String day) {
        String y = quote(year);
        String m = quote(month);
        String d = quote(day);
        return new String[]{
                "yyyy" + y + "MM" + m + "dd" + d,
                "yyyy" + y + "MM" + m,
                "yyyy" + y,
                "yyyy/MM/dd",
                "yyyy/MM",
                "yyyy.MM.dd",
                "yyyy.MM"
        };
    }

    /**
     * Quotes text for SimpleDateFormat; a single quote inside is doubled.
     */
    private static String quote(String text) {
        return "'" + text.replace("'", "''") + "'";
    }
}
