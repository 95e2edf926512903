/*
 * Converts between Date values and their string, number and JSON forms. object2Date dispatches on
 * the input type and hands other objects, as strings, to the public parseDate(String).
 * parseDate(String) tries a dashed date first, then string2Date (eight-digit, all-digit and slash
 * forms, then the shared formats in transDate), then the patterns in IFBaseUIHelper.DATE_REGEX.
 * parseDate(String, String) takes an explicit format. A format ending in "a" is rewritten by
 * parseFmt into %-codes, which parseDateTime reads one field at a time. Parsing with the shared
 * static formatters happens inside synchronized blocks on SYN_LOCK, because SimpleDateFormat keeps
 * parsing state inside the instance.
 */
package com.fr.android.ifbase;

import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFBaseUIHelper;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 日期工具类
 *
 */
public class IFDateUtils {

    /**
     * The monitor for every synchronized block in this class.
     */
    private static final String SYN_LOCK = "";

    /**
     * Formatters without an explicit locale use the default locale. DATETIMEFORMAT5 and
     * DATETIMEFORMAT7 fix Locale.ENGLISH, so their day and month names parse the same on any
     * device.
     */
    public static final DateFormat DATEFORMAT1 = new SimpleDateFormat("yyyy/MM/dd");
    public static final DateFormat DATEFORMAT2 = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat DATEFORMAT3 = new SimpleDateFormat("dd/MM/yyyy");
    private static final DateFormat DATEFORMAT4 = new SimpleDateFormat("MM/dd/yyyy");
    private static final DateFormat DATEFORMAT5 = new SimpleDateFormat("yyyyMMdd");
    private static final DateFormat DATETIMEFORMAT1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static final DateFormat DATETIMEFORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final DateFormat DATETIMEFORMAT3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final DateFormat DATETIMEFORMAT4 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private static final DateFormat DATETIMEFORMAT5 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy",
            Locale.ENGLISH);
    private static final DateFormat DATETIMEFORMAT7 = new SimpleDateFormat("EEE MMM dd yyyy hh:mm:ss z",
            Locale.ENGLISH);
    public static final DateFormat DATETIMEFORMAT6 = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss.SSS");
    
    public static final DateFormat TIMEFORMAT = new SimpleDateFormat("HH:mm:ss");
    /**
     * VALUE1000000 is the cut-off between reading a number as milliseconds and reading it as a day
     * count. VALUE25569 is the day count that maps to millisecond 0.
     */
    private static final int VALUE1000000 = 1000000;
    private static final int VALUE25569 = 25569;
    private static final int VALUE1000 = 1000;
    private static final int VALUE24 = 24;
    private static final int VALUE60 = 60;

    /**
     * 把object转化为java.util.Date
     *
     * @param range 需要转化的内容
     * @return
     */
    @SuppressWarnings("deprecation")
    public static Date object2Date(final Object range, boolean returnNull) {
        Date cast = null;
        // 基本类型转化
        if (range instanceof Date) {
            cast = (Date) range;
            // 日历类型
        } else if (range instanceof Calendar) {
            cast = ((Calendar) range).getTime();
            // 数字
        } else if (range instanceof Number) {
            // A value above 1000000 is taken as milliseconds as it is. A smaller value is taken as
            // days: 25570 gives (25570 - 25569) * 86400000 = 86400000 ms, one day after the epoch.
            // 25569 gives 0, and anything below it gives a negative time. longValue drops any
            // fraction, so 25570.5 counts as 25570.
            if (((Number) range).longValue() > VALUE1000000) {
                cast = new Date(((Number) range).longValue());
            } else {
                long timeMillis = ((Number) range).longValue();

                // 按天数换算为毫秒
                timeMillis = (timeMillis - VALUE25569) * VALUE1000 * VALUE24 * VALUE60 * VALUE60;

                cast = new Date(timeMillis);
            }
            // 其它类型
        } else if (range != null) {
            String rangeStr = IFGeneralUtils.objectToString(range);
            // A leading minus sign means a negative millisecond count, so "-86400000" gives one
            // day before the epoch. If the rest is not digits, Long.parseLong throws
            // NumberFormatException, and the exception is not caught here.
            if (rangeStr.startsWith("-")) {
                cast = new Date(Long.parseLong(rangeStr));
                // 其它类型当字符串处理
            } else cast = parseDate(rangeStr);
        }
        // 未能转化的区域，不为空则获取当前时间
        if (!returnNull && cast == null) {
            cast = new Date();
        }
        return cast;
    }


    private static Date string2Date(String range, boolean returnNull) {
        Date cast = null;

        // An empty string yields null even when returnNull is false.
        if (IFStringUtils.isEmpty(range)) {
            return null;
        }

        // An eight-digit string is tried as yyyyMMdd only. If that parse returns null, the else-if
        // skips the all-digit branch, so the string falls through to the slash check and to
        // transDate.
        if (range.matches("\\d{8}")) {
            cast = parseDate(range, "yyyyMMdd");
            if (cast != null) {
                return cast;
            }
            // 数字字符串需预防万一是带号的字符串 拿到数字的值 并传入object2Date 成为Long  此条分支处理Long字符串类型的变量值 但如果非数字且非日期字符串则不处理直接传入下面的transDate
        } else if (range.matches("^\\d+$")) {
            Long rangeLong = null;
            try {
                rangeLong = Long.valueOf(range);
            } catch (NumberFormatException e) {

                if (range.length() > 3) {
                    try {
                        rangeLong = Long.valueOf(range.substring(0, range.length() - 3));
                    } catch (NumberFormatException e2) {
                        throw new RuntimeException("can't cast String to Long! might too long or contain error String value", e2);
                    }
                } else {
                    throw new RuntimeException("can't cast String to Long! might too long or contain error String value", e);
                }

            }

            return object2Date(rangeLong, true);
        }

        // Matches are parsed as MM/dd/yyyy, so the first number is the month and the second the
        // day. A parse failure is logged and falls through to transDate.
        if (range.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
            try {
                synchronized (SYN_LOCK) {
                    return DATEFORMAT4.parse(range);
                }
            } catch (ParseException e) {
                IFLogger.error(range + " can't be parsed to Date");
            }
        }
        cast = transDate(range, returnNull);

        return cast;
    }

    /**
     * Tries the formats in array order and returns the first that parses. DateFormat.parse(String)
     * may stop before the end of the text, so the datetime formats must come before the date-only
     * ones. Otherwise "yyyy/MM/dd HH:mm:ss" text would match DATEFORMAT1 and lose its time part.
     */
    private static Date transDate(String range, boolean returnNull) {
        Date cast = null;

        DateFormat[] dataFormatArray = new DateFormat[]{DATETIMEFORMAT1, DATETIMEFORMAT2, DATETIMEFORMAT3, DATETIMEFORMAT4,
                DATETIMEFORMAT5, DATETIMEFORMAT6, DATEFORMAT1, DATEFORMAT2, DATEFORMAT3, DATEFORMAT5, TIMEFORMAT
        };
        for (int loop = 0, len = dataFormatArray.length; loop < len; loop++) {
            try {
                synchronized (SYN_LOCK) {
                    cast = dataFormatArray[loop].parse(range);
                }
                return cast;
            } catch (ParseException e) {
                continue;
            }
        }

        // Reached only when every format failed, so cast is null here. The result is null if
        // returnNull is set; otherwise the failure is logged and the current time is returned.
        if (returnNull) {
            cast = null;
        } else if (cast == null) {
            IFLogger.error(range + " can't be parsed to Date");
            cast = new Date();
        }
        return cast;
    }

    /**
     * 按照年月日创建时间
     *
     * @param year  年
     * @param month 月
     * @param date  日
     * @return 日期值
     */
    @SuppressWarnings("deprecation")
    public static Date createDate(int year, int month, int date) {
        return createDate(year, month, date, 0, 0, 0);
    }

    /**
     * 按照年月日时分秒创建时间
     *
     * @param year   年
     * @param month  月
     * @param date   日
     * @param hour   时
     * @param minute 分
     * @param second 秒
     * @return 日期值
     */
    @SuppressWarnings("deprecation")
    public static Date createDate(int year, int month, int date, int hour,
                                  int minute, int second) {
        // setTimeInMillis(0) clears the milliseconds, so equal arguments give equal Dates.
        // Calendar months start at 0, so month 1 becomes Calendar.JANUARY.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, date);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        return cal.getTime();
    }

    /**
     * 按指定格式将字符串转为java.util.Date
     *
     * @param dateStr 日期字符串
     * @param fmt     日期格式
     * @return 日期Date
     */
    public static Date convertFormatDateString2Date(String dateStr, String fmt) {
        // A new formatter is built on each call, so no lock is needed here. A parse failure prints
        // the stack trace and returns null.
        Date date = null;
        SimpleDateFormat dataFormat = new SimpleDateFormat(fmt);
        try {
            date = dataFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String convertToFormatDateString(String dateStr, String fmt) {
        // Text that parseDate cannot read is returned unchanged; a null dateStr throws inside
        // parseDate.
        Date date = parseDate(dateStr);
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(fmt);
            return sdf.format(date);
        }

        return dateStr;
    }

    /**
     * 按yyyy-MM-dd格式一date转换成string
     *
     * @param date
     * @return
     */
    public static String converDateToFormat(Date date) {
        // A null date gives an empty string.
        if (date == null) {
            return "";
        }
        String fmt = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(date);
    }

    /**
     * 按指定格式将date转换成string
     *
     * @param date
     * @param fmt
     * @return
     */
    public static String converDateToFormat(Date date, String fmt) {
        // An empty fmt falls back to yyyy-MM-dd, which is the only path that accepts a null date.
        if (IFStringUtils.isEmpty(fmt)) {
            return converDateToFormat(date);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(date);
    }

    /**
     * 按指定格式将dateStr转换为date类型
     *
     * @param dateStr
     * @param fmt     日期格式，以a结尾时按图表格式解析
     * @return
     */
    public static Date parseDate(String dateStr, String fmt) {
        // Returns null for an empty date string or an empty format, and for any parse error.
        if (IFStringUtils.isEmpty(dateStr)) {
            return null;
        }
        if (IFStringUtils.isEmpty(fmt)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        Date result = null;
        synchronized (SYN_LOCK) {
            try {
                // When the format has no dashes, dashes are removed from the input first, so that
                // a dashed input lines up with a format like yyyyMMdd.
                if (!fmt.contains("-") && dateStr.contains("-")) {
                    dateStr = dateStr.replace("-", "");
                }
                // 图表
                if (fmt.endsWith("a")) {
                    result = parseDateTime(dateStr, parseFmt(fmt));
                } else {
                    result = sdf.parse(dateStr);
                }
            } catch (Exception e) {
                // Every exception, including any thrown inside parseDateTime, is logged and leaves
                // result null.
                IFLogger.error("error in IFUIHelper.parseDate");
            }
        }
        return result;
    }

    /**
     * Splits the text on runs of non-word characters and pairs each part with the %-code at the
     * same position. The Date constructor used here counts years from 1900 and months from 0,
     * hence the adjustments below. If there are more parts than codes, the index goes out of
     * bounds, and parseDate turns that exception into null.
     */
    private static Date parseDateTime(String dateStr, String fmt) {
        Date result;
        Date today = new Date();
        int year = 0;
        int month = 0;
        int day = 1;
        int hr = 0;
        int min = 0;
        int sec = 0;
        String[] parts = dateStr.split("\\W+");
        if (fmt.toLowerCase() == "%y%x" || fmt.toLowerCase() == "%y%x%d") {
            String tempStr = IFStringUtils.join("", parts);
            int yearlength = 4;
            parts[0] = tempStr.substring(0, yearlength);
            parts[1] = tempStr.substring(yearlength, 6);
            parts[2] = tempStr.substring(6, 8);
        }
        // For "%Y-%X-%d %I:%M %p", splitting on % and keeping the first character of each
        // non-empty piece gives the keys %Y, %X, %d, %I, %M and %p.
        String[] fmtTmp = fmt.split("%");
        List<String> end = new ArrayList<String>();
        for (int i = 0; i < fmtTmp.length; i++) {
            String tmp = fmtTmp[i];
            if (IFStringUtils.isNotEmpty(tmp)) {
                end.add("%" + tmp.charAt(0));
            }
        }
        DateFormatSymbols dfs = DateFormatSymbols.getInstance(Locale.getDefault());
        String[] amPmStrings = dfs.getAmPmStrings();
        String[] fmtKeys = end.toArray(new String[end.size()]);
        for (int i = 0; i < parts.length; i++) {
            if (IFStringUtils.isEmpty(parts[i])) {
                continue;
            }
            switch (fmtKeys[i]) {
                case "%d":
                case "%e":
                    day = Integer.parseInt(parts[i], 10);
                    break;
                case "%b": // month names are not handled
                case "%B":
                    break;
                case "%x":
                    month = Integer.parseInt(parts[i], 10) - 1;
                    break;
                case "%X":
                    month = Integer.parseInt(parts[i], 10) - 1;
                    break;
                case "%Y":
                case "%y":
                    year = Integer.parseInt(parts[i], 10);
                    // A four-digit year is turned into the Date offset, so 1999 becomes 99.
                    if (year > 1900) {
                        year -= 1900;
                    }
                    break;
                case "%H":
                case "%I":
                case "%k":
                case "%l":
                    hr = Integer.parseInt(parts[i], 10);
                    break;
                case "%P":
                case "%p":
                    // amPmStrings[0] is the locale's AM text and amPmStrings[1] its PM text. So
                    // hour 3 with PM becomes 15, and hour 12 with AM becomes 0.
                    if (parts[i].contains(amPmStrings[1]) && hr < 12) {
                        hr += 12;
                    } else if (parts[i].contains(amPmStrings[0]) && hr >= 12) {
                        hr -= 12;
                    }
                    break;
                case "%M":
                    min = Integer.parseInt(parts[i], 10);
                    break;
                case "%S":
                    sec = Integer.parseInt(parts[i], 10);
                    break;
                default:
                    break;
            }
        }
        if (Double.isNaN(year)) {
            year = today.getYear();
        }
        if (Double.isNaN(month)) {
            month = today.getMonth();
        }
        if (Double.isNaN(day)) {
            day = today.getDate();
        }
        if (Double.isNaN(hr)) {
            hr = today.getHours();
        }
        if (Double.isNaN(min)) {
            min = today.getMinutes();
        }
        if (Double.isNaN(sec)) {
            sec = today.getSeconds();
        }
        // When no year code was filled, the digits are guessed instead. The first value of 12 or
        // less is the month, the first value above 31 is the year, and the first other value is
        // the day. For the parts 15, 7 and 1999 this gives day 15, month 6 and year 99.
        if (year != 0) {
            result = new Date(year, month, day, hr, min, sec);
        } else {
            year = 0;
            month = -1;
            day = 0;
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].matches("\\d+")) {
                    continue;
                }
                if (Integer.parseInt(parts[i], 10) <= 12 && month == -1) {
                    month = Integer.parseInt(parts[i]) - 1;
                } else if (Integer.parseInt(parts[i], 10) > 31 && year == 0) {
                    year = Integer.parseInt(parts[i], 10);
                    if (year > 1900) {
                        year -= 1900;
                    }
                } else if (day == 0) {
                    day = Integer.parseInt(parts[i]);
                }
            }
            if (year == 0) {
                year = today.getYear();
            }
            // If no month or no day was found, the current date and time are returned.
            if (month == -1 || day == 0) {
                result = today;
            } else {
                result = new Date(year, month, day, hr, min, sec);
            }
        }
        return result;
    }

    /**
     * Turns a SimpleDateFormat-style pattern into %-codes; for example, "yyyy-MM-dd hh:mm a"
     * becomes "%Y-%X-%d %I:%M %p". Longer tokens are replaced before shorter ones, so "MM" is not
     * read as two "M" tokens. Minutes are converted last, so the M in "%M" is never taken as a
     * month. The contains checks keep "dd" from being replaced twice.
     */
    private static String parseFmt(String fmt) {
        String result = "";
        if (IFStringUtils.isEmpty(fmt)) {
            result = "";
        } else {
            fmt = fmt.replaceAll("yyyy", "%Y").
                    replace("yy", "%y").
                    replace("MMMM", "%b").
                    replace("MMM", "%B").
                    replace("MM", "%X").
                    replace("M", "%x").
                    replace("a", "%p");
            if (fmt.contains("dd")) {
                fmt = fmt.replace("dd", "%d");
            } else {
                fmt = fmt.replace("d", "%e");
            }
            if (fmt.contains("hh")) {
                fmt = fmt.replace("hh", "%I");
            } else {
                fmt = fmt.replace("h", "%I");
            }
            if (fmt.contains("HH")) {
                fmt = fmt.replace("HH", "%H");
            } else {
                fmt = fmt.replace("H", "%H");
            }
            fmt = fmt.replaceAll("mm", "%M").
                    replaceAll("ss", "%S");
            result = fmt;
        }
        return result;
    }

    /**
     * Tries yyyy-MM-dd first for a plain date, then the general string rules, then the IFBaseUIHelper.DATE_REGEX
     * patterns that contain the first KEY_REGEX entry found in the input. dateStr must not be
     * null, since that case reaches dateStr.contains.
     */
    public static Date parseDate(String dateStr) {
        Date result = null;
        if (dateStr.matches("\\d+-\\d+-\\d+")) {
            result = parseDate(dateStr, "yyyy-MM-dd");
        }
        if (result == null) {
            result = string2Date(dateStr, true);
            if (result == null) {
                String keyStr = "";
                for (String keyItem : IFBaseUIHelper.KEY_REGEX) {
                    if (dateStr.contains(keyItem)) {
                        keyStr = keyItem;
                        break;
                    }
                }
                for (String dateReg : IFBaseUIHelper.DATE_REGEX) {
                    if (dateReg.contains(keyStr)) {
                        result = parseDate(dateStr, dateReg);
                        if (result != null) {
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取Date的毫秒数,format为空时使用默认格式
     *
     * @param time
     * @return
     */
    public static long getTimeInMs(String format, String time) {
        // An explicit format goes through parseDate(String, String); otherwise the general rules
        // of parseDate(String) apply. Returns 0 when no date is found.
        Date resultDate;
        if (IFStringUtils.isNotEmpty(format)) {
            resultDate = IFDateUtils.parseDate(time, format);
        } else {
            resultDate = parseDate(time);
        }
        if (resultDate != null) {
            return resultDate.getTime();
        }
        return 0;
    }

    public static String getTimeStr(String format, long timeInMs) {
        // An empty format defaults to yyyy-MM-dd. DateFormat.format accepts the boxed long as a
        // millisecond count.
        if (IFStringUtils.isEmpty(format)) {
            format = "yyyy-MM-dd";
        }
        DateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(timeInMs);
    }


    /**
     * 客户端展示 yyyy-MM-dd
     * @param valueObj
     * @return
     */
    public static String getTimeStr(String valueObj) {
        // Invalid JSON is logged and gives an empty string. If the date_milliseconds key is
        // missing, optLong returns 0, so the epoch date is formatted.
        JSONObject timeObj = null;
        try {
            timeObj = new JSONObject(valueObj);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        String dateStr = "";
        if (timeObj != null) {
            long timeInMs = timeObj.optLong("date_milliseconds");
            dateStr = getTimeStr("", timeInMs);
        }
        return dateStr;
    }

    public static String formatDate(String date) {
        // Text that parses as yyyy-MM-dd from its start is returned as it is. Otherwise English
        // "EEE MMM dd yyyy hh:mm:ss z" text is reformatted as yyyy-MM-dd. Text that neither format
        // parses is returned unchanged, and a null date throws on toString.
        String s = date.toString();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd yyyy hh:mm:ss z", Locale.ENGLISH);

        Date date1;
        try {

            if (sdf.parse(s) != null) {
                return s;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        try {
            date1 = sf.parse(s);
            if (date1 != null) {
                s = sdf.format(date1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s;
    }
}
