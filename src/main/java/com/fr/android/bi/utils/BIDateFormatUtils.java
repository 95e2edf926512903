/*
 * Turns raw BI date values into display strings, choosing the behaviour by an integer date type
 * and a flag for Chinese output. The nine single-part types (year, quarter, month, weekday, day,
 * week, hour, minute, second) keep the text as given. For Chinese output they either wrap it in a
 * unit pattern or replace it with a localized resource string. Every other type treats the text as
 * a millisecond timestamp and renders it through a SimpleDateFormat looked up in one of two
 * SparseArrays filled in the static block. Month, quarter and year-week output also depends on the
 * server version reported by IFBIVersionHelper.
 */
package com.fr.android.bi.utils;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.fr.android.bi.R;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 专门用于BI的日期格式化工具类
 */
public class BIDateFormatUtils {
    private static SimpleDateFormat MD = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private static SimpleDateFormat YW = new SimpleDateFormat("yyyy-w", Locale.getDefault());
    private static SimpleDateFormat YM = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    /**
     * getYearQuarterFormatText cuts this output apart by position, so the pattern must keep a
     * four-digit year at offsets 0-3 and the month at 5-6; YQ_CHINESE uses the same pattern for
     * the same reason.
     */
    private static SimpleDateFormat YQ = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private static SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat YMDH = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
    private static SimpleDateFormat YMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static SimpleDateFormat YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Chinese-unit counterparts of the formatters above, stored under the same date-type keys;
     * YW_CHINESE is applied directly only below server version 410.
     */
    private static SimpleDateFormat MD_CHINESE = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    private static SimpleDateFormat YW_CHINESE = new SimpleDateFormat("yyyy年w周", Locale.getDefault());
    private static SimpleDateFormat YM_CHINESE = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    private static SimpleDateFormat YQ_CHINESE = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private static SimpleDateFormat YMD_CHINESE = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private static SimpleDateFormat YMDH_CHINESE = new SimpleDateFormat("yyyy年MM月dd日 HH时", Locale.getDefault());
    private static SimpleDateFormat YMDHM_CHINESE = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.getDefault());
    private static SimpleDateFormat YMDHMS_CHINESE = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault());

    /**
     * Date type to formatter, one array per output language. format reads these only for types
     * outside its single-part cases, and a type missing here is logged and returned unchanged.
     */
    private static SparseArray<SimpleDateFormat> sDateFormatArray = new SparseArray();
    private static SparseArray<SimpleDateFormat> sDateFormatChineseArray = new SparseArray();
    private static final String MONTH_FORMATER_CHINESE_STRING = "%s月";
    private static final String YEAR_FORMATER_CHINESE_STRING = "%s年";
    private static final String DAY_FORMATER_CHINESE_STRING = "%s日";
    private static final String QUARTER_FORMATER_CHINESE_STRING = "%s季度";
    private static final String HOUR_FORMATER_CHINESE_STRING = "%s时";
    private static final String MINUTE_FORMATER_CHINESE_STRING = "%s分";
    private static final String SECOND_FORMATER_CHINESE_STRING = "%s秒";
    private static final String WEEK_FORMATER_CHINESE_STRING = "第%s周";
    private static final String YEAR_QUARTER_FORMATER_CHINESE_STRING = "%s年%s季度";
    /**
     * These two take %d, so they need int arguments, as getYearWeekFormatText passes; the other
     * patterns take %s and accept the raw text.
     */
    private static final String YEAR_WEEK_FORMATER_CHINESE_STRING = "%d年%d周";
    private static final String YEAR_QUARTER_FORMATER_STRING = "%s-%s";
    private static final String YEAR_WEEK_FORMATER_STRING = "%d-%d";

    // 年、季度、月、星期、日、周、时、秒、分
    private static final int[] SINGLE_NUMBER_DATE = new int[]{
            6,
            7,
            8,
            9,
            19,
            18,
            15,
            17,
            16
    };

    static {
        // Both arrays get the same eight keys, so a type has a formatter in one language exactly
        // when it has one in the other.
        sDateFormatArray.put(10, YMD);
        sDateFormatArray.put(13, YMDHMS);
        sDateFormatArray.put(12, MD);
        sDateFormatArray.put(20, YM);
        sDateFormatArray.put(24, YQ);
        sDateFormatArray.put(21, YW);
        sDateFormatArray.put(22, YMDH);
        sDateFormatArray.put(23, YMDHM);


        sDateFormatChineseArray.put(10, YMD_CHINESE);
        sDateFormatChineseArray.put(13, YMDHMS_CHINESE);
        sDateFormatChineseArray.put(12, MD_CHINESE);
        sDateFormatChineseArray.put(20, YM_CHINESE);
        sDateFormatChineseArray.put(24, YQ_CHINESE);
        sDateFormatChineseArray.put(21, YW_CHINESE);
        sDateFormatChineseArray.put(22, YMDH_CHINESE);
        sDateFormatChineseArray.put(23, YMDHM_CHINESE);

    }


    /**
     * Keys are the quarter number as text, "1" to "4", and must match exactly, so "01" or "5" fall
     * through to the raw text; the map is used only below version 410.
     */
    private static Map<String, Integer> sQuarterMap = new HashMap<String, Integer>(){{
        put("1", R.string.fr_date_quarter_1st);
        put("2", R.string.fr_date_quarter_2nd);
        put("3", R.string.fr_date_quarter_3rd);
        put("4", R.string.fr_date_quarter_4th);
    }};

    /**
     * "1" is Monday and "7" is Sunday; Chinese weekday output uses this map at every server
     * version.
     */
    private static Map<String, Integer> sWeekDayMap = new HashMap<String, Integer>(){{
        put("1", R.string.fr_monday);
        put("2", R.string.fr_tuesday);
        put("3", R.string.fr_wednesday);
        put("4", R.string.fr_thursday);
        put("5", R.string.fr_friday);
        put("6", R.string.fr_saturday);
        put("7", R.string.fr_sunday);
    }};

    /**
     * Month numbers without a leading zero, used for Chinese month output below version 410.
     */
    private static Map<String, Integer> sMonthMap = new HashMap<String, Integer>(){{
        put("1", R.string.fr_january);
        put("2", R.string.fr_february);
        put("3", R.string.fr_march);
        put("4", R.string.fr_april);
        put("5", R.string.fr_may);
        put("6", R.string.fr_june);
        put("7", R.string.fr_july);
        put("8", R.string.fr_august);
        put("9", R.string.fr_september);
        put("10", R.string.fr_october);
        put("11", R.string.fr_november);
        put("12", R.string.fr_december);
    }};

    private BIDateFormatUtils() {
    }

    /**
     * 格式化日期
     *
     * @param text 待格式化日期
     * @param dateType  日期类型
     * @param isChinese 是否使用中文格式
     * @return 格式化后的字符串
     */
    public static String format(@NonNull String text, int dateType, boolean isChinese){
        SimpleDateFormat sdf;
        // From 410 on, Chinese months and quarters get a unit suffix, for example "3" becomes
        // "3月"; below it they are swapped for localized names through the maps.
        boolean is410 = IFBIVersionHelper.getVersionCode() >= 410;
        switch (dateType) {
            case 6: // 年
                // Single-part types never parse the text; with isChinese false they return it
                // untouched.
                if(isChinese) text = String.format(YEAR_FORMATER_CHINESE_STRING, text);
                break;
            case 8: // 月
                if(isChinese){
                    if(is410){
                        text = String.format(MONTH_FORMATER_CHINESE_STRING, text);
                    } else {
                        text = getSafeI18nStringByText(sMonthMap, text);
                    }
                }
                break;
            case 9: // 星期
                if(isChinese) text = getSafeI18nStringByText(sWeekDayMap, text);
                break;
            case 19: // 日
                if(isChinese) text = String.format(DAY_FORMATER_CHINESE_STRING, text);
                break;
            case 15: // 时
                if(isChinese) text = String.format(HOUR_FORMATER_CHINESE_STRING, text);
                break;
            case 16: // 分
                if(isChinese) text = String.format(MINUTE_FORMATER_CHINESE_STRING, text);
                break;
            case 17: // 秒
                if(isChinese) text = String.format(SECOND_FORMATER_CHINESE_STRING, text);
                break;
            case 18: // 周
                if(isChinese) text = String.format(WEEK_FORMATER_CHINESE_STRING, text);
                break;
            case 7: // 季度
                 if (isChinese) {
                     if(is410){
                         text = String.format(QUARTER_FORMATER_CHINESE_STRING, text);
                     } else {
                         text = getSafeI18nStringByText(sQuarterMap, text);
                     }
                 }
                 break;
            default:
                // All remaining types expect a millisecond timestamp; "0", for example, renders as
                // the epoch in the default time zone.
                if (isChinese) {
                    sdf = sDateFormatChineseArray.get(dateType);
                } else {
                    sdf = sDateFormatArray.get(dateType);
                }

                if (sdf != null) {
                    // A non-numeric text is logged and returned as received rather than thrown.
                    if (!IFStringUtils.isNumber(text)) {
                        IFLogger.error(text + " is not a number");
                        break;
                    }
                    long timestamp = Long.parseLong(text);
                    Date date = new Date(timestamp);
                    switch (dateType) {
                        // Year-quarter and year-week can't be expressed by a SimpleDateFormat
                        // pattern alone, so dedicated helpers start from the same Date.
                        case 24: // 年-季度
                            text = getYearQuarterFormatText(sdf, date, isChinese);
                            break;
                        case 21: // 年-周
                            text = getYearWeekFormatText(sdf, date, isChinese);
                            break;
                        default:
                            text = sdf.format(date);
                            break;
                    }
                } else {
                    IFLogger.error("text = " + (text) + ",dataType = " + dateType + "的DateFormat未定义");
                }
                break;
        }

        return text;
    }

    /**
     * Below version 410 the "yyyy-w" formatter is applied as is; otherwise a Calendar with Monday
     * as the first day of the week is used, because WEEK_OF_YEAR depends on that setting.
     */
    private static String getYearWeekFormatText(@NonNull SimpleDateFormat sdf, @NonNull Date date, boolean isChinese) {
        String formatRes;

        if(IFBIVersionHelper.isLowerThan(410)) {
            formatRes = sdf.format(date);
        }else {
            int week, year;
            Calendar cal = Calendar.getInstance();
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.setTime(date);
            week = cal.get(Calendar.WEEK_OF_YEAR);
            year = cal.get(Calendar.YEAR);
            // WEEK_OF_YEAR can roll over while YEAR does not. A late-December day in year Y that
            // Calendar puts in week 1 is printed as week 1 of Y+1. An early-January day in week 52
            // or 53 is printed under Y-1.
            if (week == 1 && cal.get(Calendar.MONTH) == Calendar.DECEMBER) {
                year++;
            } else if (week >= 52 && cal.get(Calendar.MONTH) == Calendar.JANUARY) {
                year--;
            }
            formatRes = String.format(isChinese ? YEAR_WEEK_FORMATER_CHINESE_STRING : YEAR_WEEK_FORMATER_STRING , year, week);
        }
        return formatRes;
    }

    /**
     * The quarter is (month - 1) / 3 + 1 with integer division: month "08" gives 7 / 3 + 1 = 3, so
     * the result is "yyyy-3", or "yyyy年3季度" for Chinese output.
     */
    private static String getYearQuarterFormatText(@NonNull SimpleDateFormat sdf, @NonNull Date date, boolean isChinese) {
        String format = sdf.format(date);
        String month = format.substring(5, 7);
        String year = format.substring(0, 4);
        String quarter = String.valueOf(((Integer.valueOf(month) - 1) / 3) + 1);

        return String.format(isChinese ? YEAR_QUARTER_FORMATER_CHINESE_STRING : YEAR_QUARTER_FORMATER_STRING , year, quarter);
    }

    /**
     * 获取对应的ResourceString
     * @param map 资源map
     * @param text 对应的id
     * @return ResourceString 对应的string
     */
    private static String getSafeI18nStringByText(@NonNull Map<String, Integer> map, @NonNull String text) {
        // Starts from the input, so a key missing from the map leaves the text unchanged; only a
        // hit goes to IFResourceUtil with the mapped id and the original text.
        String result = text;
        if(map.containsKey(text)) {
            int res = map.get(text);
            result = IFResourceUtil.getStringById(res, text);
        }

        return result;
    }


    /**
     * 是否是单一数字类型的日期
     * @param target 日期类型
     * @return 是则返回true
     */
    public static boolean isSingleNumberDate(int target) {
        // Its nine codes are exactly the single-part cases in format, so true means format will
        // not parse the text as a timestamp.
        boolean result = false;
        for(int type : SINGLE_NUMBER_DATE) {
            if(type == target) {
                result = true;
                break;
            }
        }

        return result;
    }
}
