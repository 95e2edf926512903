/*
 * Turns the date values of BI filter and date-picker widgets into epoch milliseconds, or into
 * {year, month, day} objects whose month counts from 0. convertComplexDate is the hub. It resolves
 * a typed relative date against today's date: years, quarters, months, weeks or days before or
 * after today, a period boundary, or another widget's value looked up by session. getFilterTime
 * and convertComplexDate4DatePicker call it and write the result back into JSON.
 * convertRelativeTime builds start/end ranges from a date parameter's server value. The
 * getMillisOf* helpers build period boundaries by formatting a date string and parsing it with the
 * shared IFDateUtils formats, returning 0 when parsing fails.
 */
package com.fr.android.bi.utils;

import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.parameter.convert.IFParameterDate4BI;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.utils.IFLinkManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间转换工具类
 */
public class IFBIDateUtils {
    /**
     * One day in milliseconds. 24*60*60*1000 = 86,400,000 is computed in int, which it fits, then
     * widened to long. convertRelativeTime uses it to count whole days in a range.
     */
    public static final long MILLISECOND_OF_ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * 时间参数类型
     */
    public static final int MULTI_DATE_YEAR_PREV = 1;
    /**
     * Codes 1 to 19 are the "type" values read by convertComplexDate. Each PREV/AFTER code shifts
     * today by the object's "value", and each BEGIN/END code picks a period boundary.
     */
    public static final int MULTI_DATE_YEAR_AFTER = 2;
    public static final int MULTI_DATE_YEAR_BEGIN = 3;
    public static final int MULTI_DATE_YEAR_END = 4;
    public static final int MULTI_DATE_MONTH_PREV = 5;
    public static final int MULTI_DATE_MONTH_AFTER = 6;
    public static final int MULTI_DATE_MONTH_BEGIN = 7;
    public static final int MULTI_DATE_MONTH_END = 8;
    public static final int MULTI_DATE_QUARTER_PREV = 9;
    public static final int MULTI_DATE_QUARTER_AFTER = 10;
    public static final int MULTI_DATE_QUARTER_BEGIN = 11;
    public static final int MULTI_DATE_QUARTER_END = 12;
    public static final int MULTI_DATE_WEEK_PREV = 13;
    public static final int MULTI_DATE_WEEK_AFTER = 14;
    public static final int MULTI_DATE_DAY_PREV = 15;
    public static final int MULTI_DATE_DAY_AFTER = 16;
    public static final int MULTI_DATE_DAY_TODAY = 17;
    /**
     * The date comes from another widget named in value.widgetInfo, adjusted by value.offset; see
     * convertComplexDate.
     */
    public static final int MULTI_DATE_PARAM = 18;
    /**
     * Marks a plain calendar pick. Its "value" object already holds year, month and day, so the
     * callers here convert it directly instead of passing it through convertComplexDate.
     */
    public static final int MULTI_DATE_CALENDAR = 19;

    /**
     * 相对日期配置参数类型
     */
    public static final int SINGLE_YEAR_QUARTER = 20;
    /**
     * Codes 20 to 28 are the filter-value "type" values read by convertRelativeTime. For the
     * two-unit codes the first unit is shifted by fvalue and the second by svalue.
     */
    public static final int SINGLE_YEAR_MONTH = 21;
    public static final int SINGLE_YEAR_WEEK = 22;
    public static final int SINGLE_YEAR_DAY = 23;
    public static final int SINGLE_MONTH_WEEK = 24;
    public static final int SINGLE_MONTH_DAY = 25;
    /**
     * SINGLE_YEAR is also the type convertRelativeTime switches to when a year-month or
     * year-quarter widget has a year but no month or quarter.
     */
    public static final int SINGLE_YEAR = 26;
    /**
     * SINGLE_SAME_PERIOD copies the parameter's start/end. SINGLE_LAST_SAME_PERIOD replaces them
     * with the range of equal whole-day length just before it.
     */
    public static final int SINGLE_SAME_PERIOD = 27;
    public static final int SINGLE_LAST_SAME_PERIOD = 28;


    /**
     * 将时间控件值中带类型的日期转换为年月日
     * @param parameter 时间控件的值
     */
    public static void convertComplexDate4DatePicker(JSONObject parameter, String sessionID)
            throws Exception{
        // Each bound is rewritten only when it carries a type other than MULTI_DATE_CALENDAR; any
        // other bound is left as it is.
        if(parameter.has("start")){
            JSONObject start = parameter.optJSONObject("start");
            if(start.has("type") && start.optInt("type", 0) != MULTI_DATE_CALENDAR){
                parameter.put("start", convertMillis2JsonObject(convertComplexDate(start, sessionID)));
            }
        }
        if(parameter.has("end")){
            JSONObject end = parameter.optJSONObject("end");
            if(end.has("type") && end.optInt("type", 0) != MULTI_DATE_CALENDAR){
                parameter.put("end", convertMillis2JsonObject(convertComplexDate(end, sessionID)));
            }
        }
        // A single date with no range gets the resolved year, month and day keys merged into the
        // parameter object itself. Its "type" and "value" keys therefore stay alongside them, and
        // any earlier year/month/day keys are overwritten.
        if(!parameter.has("start") && !parameter.has("end")){
            if(parameter.has("type")){
                JSONObject dateJSON = convertMillis2JsonObject(convertComplexDate(parameter, sessionID));
                Iterator iterator = dateJSON.keys();
                while (iterator.hasNext()){
                    String key = iterator.next().toString();
                    parameter.put(key, dateJSON.getInt(key));
                }
            }
        }
    }

    /**
     * 毫秒数转JsonObject
     */
    public static JSONObject convertMillis2JsonObject(Long mis)
            throws Exception{
        // The DATEFORMAT2 output is split on "-" and read as year, month and day in that order, so
        // the format must keep that order and separator.
        String[] ymd = IFDateUtils.DATEFORMAT2.format(mis).split("-");
        int year = Integer.parseInt(ymd[0]);
        int month = Integer.parseInt(ymd[1]);
        int day = Integer.parseInt(ymd[2]);
        JSONObject result = new JSONObject();
        // The month is stored 0-based to match Calendar, so 2020-03-15 becomes {year: 2020, month:
        // 2, day: 15}.
        result.put("year", year).put("month", month-1).put("day", day);
        return result;

    }

    /**
     * 转换多种类型的日期参数为日期毫秒，并获取筛选条件中的日期毫秒
     * 日期筛选控件 序列化
     */
    public static void getFilterTime(JSONObject filterValue, String sessionID, JSONObject resultObj) {
        // Any exception is printed and swallowed, so resultObj may be left holding only the keys
        // written before the failure.
        try {
            // The order of checks matters: a CALENDAR type wins, then a bare "day" object, then a
            // start/end range, and only then a typed relative date. Single dates set group 10,
            // with "values" as the start of that day.
            if (filterValue.optInt("type") == MULTI_DATE_CALENDAR) {
                Long days = 0L;
                // The fallback passed in is 0, so a value that fails to parse is written as 0.
                days = dayBegin2Millis(filterValue.getJSONObject("value"), days, 52);
                resultObj.put("group", 10);
                resultObj.put("values", days);
            } else if (filterValue.has("day")) {
                Long days = 0L;
                days = dayBegin2Millis(filterValue, days, 52);
                resultObj.put("group", 10);
                resultObj.put("values", days);
            } else if (filterValue.has("start") || filterValue.has("end")) {
                Long startTime = 0L;
                Long endTime = 0L;
                if (filterValue.has("start")) {
                    JSONObject start = filterValue.optJSONObject("start");
                    // An empty bound object deletes the key from resultObj instead of writing 0.
                    if (start.length() == 0) {
                        resultObj.remove("start");
                    } else if (start.has("type")) {
                        if (start.getInt("type") == MULTI_DATE_CALENDAR) {
                            startTime = dayBegin2Millis(start.getJSONObject("value"), startTime, 48);
                        } else {
                            startTime = convertComplexDate(start, sessionID);
                        }
                        resultObj.put("start", startTime);
                        // convertComplexDate returns -1 when a widget-linked date has no value.
                        // The key is written and then removed, so resultObj carries no bound for
                        // that side.
                        if (startTime == -1) {
                            resultObj.remove("start");
                        }
                    } else {
                        // A bound without "type" is read as a literal year/month/day object.
                        startTime = dayBegin2Millis(start, startTime, 48);
                        resultObj.put("start", startTime);
                    }
                }

                if (filterValue.has("end")) {
                    JSONObject end = filterValue.optJSONObject("end");
                    if (end.length() == 0) {
                        resultObj.remove("end");
                    } else if (end.has("type")) {
                        if (end.getInt("type") == MULTI_DATE_CALENDAR) {
                            // Ends use dayEnd2Millis so the range includes the whole last day,
                            // whose last millisecond is the start of the day plus 86,399,999.
                            endTime = dayEnd2Millis(end.getJSONObject("value"), endTime, 48);
                        } else {
                            endTime = convertComplexDate(end, sessionID);
                        }
                        resultObj.put("end", endTime);
                        if (endTime == -1) {
                            resultObj.remove("end");
                        }
                    } else {
                        endTime = dayEnd2Millis(end, endTime, 48);
                        resultObj.put("end", endTime);
                    }
                }
            } else if(filterValue.has("type")) {
                Long filterDate = convertComplexDate(filterValue, sessionID);
                if(filterDate != -1) {
                    resultObj.put("values", filterDate);
                } else {
                    resultObj.remove("values");
                }
                int filterType = filterValue.optInt("type");
                // Only today and widget-linked dates also get group 10; other relative types leave
                // group as it already was in resultObj.
                if (filterType == MULTI_DATE_DAY_TODAY || filterType == MULTI_DATE_PARAM) {
                    resultObj.put("group", 10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 相对日期配置
     * @param complexDateObj
     * 类型介绍：
     * 1.带类型控件转换
     * 2.相对日期的处理
     */
    public static Long convertComplexDate(JSONObject complexDateObj, String sessionID) throws JSONException, ParseException {
        // Resolves a typed relative date to epoch milliseconds, starting from today's date.
        // PREV/AFTER codes shift today by "value" units. YEAR and MONTH BEGIN/END return exact
        // boundaries through the getMillisOf* helpers. QUARTER codes snap to the quarter's first
        // or last day. It returns -1 when a linked widget has no usable value, and an unknown type
        // yields today's midnight. Here the current time is formatted with DATETIMEFORMAT6 and
        // split on literal dots (the regex needs the escape). The first three fields are read as
        // year, 1-based month and day.
        String todayStr = IFDateUtils.DATETIMEFORMAT6.format(System.currentTimeMillis());

        String[] todayStrs = todayStr.split("\\.");
        int todayYear = Integer.parseInt(todayStrs[0]);
        int todayMonth = Integer.parseInt(todayStrs[1]);
        int todayDay = Integer.parseInt(todayStrs[2]);

        int type = complexDateObj.optInt("type");

        // optInt gives 0 when "value" is missing or is an object, as it is for MULTI_DATE_PARAM,
        // so the shift codes then leave today unchanged.
        int value = complexDateObj.optInt("value");
        Calendar calendar = Calendar.getInstance();
        // Week shifts run on a calendar whose first day is Monday unless
        // IFBIVersionHelper.isLowerThan(410) holds.
        if (!IFBIVersionHelper.isLowerThan(410)) {
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
        }
        // Re-parsing the date-only string drops today's time of day, so the shift and quarter
        // cases below yield midnights.
        calendar.setTime(IFDateUtils.DATEFORMAT1.parse(todayYear + "/" + todayMonth + "/" + todayDay));
        Long result = 0L;

        switch (type) {
            case MULTI_DATE_YEAR_PREV:
                calendar.add(Calendar.YEAR, -value);
                break;
            case MULTI_DATE_YEAR_AFTER:
                calendar.add(Calendar.YEAR, value);
                break;
            case MULTI_DATE_YEAR_BEGIN:
                // These four cases return directly, skipping the calendar.getTimeInMillis at the
                // end. YEAR_END and MONTH_END return the last millisecond of the period, not a
                // midnight.
                result = getMillisOfYearBegin(calendar.get(Calendar.YEAR));
                return result;
            case MULTI_DATE_YEAR_END:
                result = getMillisOfYearEnd(calendar.get(Calendar.YEAR));
                return result;
            case MULTI_DATE_MONTH_PREV:
                calendar.add(Calendar.MONTH, -value);
                break;
            case MULTI_DATE_MONTH_AFTER:
                calendar.add(Calendar.MONTH, value);
                break;
            case MULTI_DATE_MONTH_BEGIN:
                result = getMillisOfMonthBegin(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                return result;
            case MULTI_DATE_MONTH_END:
                result = getMillisOfMonthEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                return result;
            case MULTI_DATE_QUARTER_PREV:
                calendar.add(Calendar.MONTH, -3 * value);
                break;
            case MULTI_DATE_QUARTER_AFTER:
                calendar.add(Calendar.MONTH, 3 * value);
                break;
            case MULTI_DATE_QUARTER_BEGIN:
                // First moves back to day 1 of this month, so the month shift that follows never
                // has to clamp a day such as the 31st. (1 - todayMonth) % 3 keeps Java's sign and
                // gives 0, -1 or -2; for May, (1 - 5) % 3 = -1, landing on April 1.
                calendar.add(Calendar.DAY_OF_MONTH, 1 - todayDay);
                int detalOfQuarterBegin = (1 - todayMonth) % 3;
                calendar.add(Calendar.MONTH, detalOfQuarterBegin);
                break;
            case MULTI_DATE_QUARTER_END:
                // todayMonth % 3 tells how far this month is from its quarter's last month: 0
                // means it is that month, 1 means two months ahead, 2 means one. For May, 5 % 3 =
                // 2, so the calendar moves to June.
                int detalOfQuarterEnd = todayMonth % 3;
                switch (detalOfQuarterEnd){
                    case 0:
                        calendar.add(Calendar.MONTH, 0);
                        break;
                    case 1:
                        calendar.add(Calendar.MONTH, 2);
                        break;
                    case 2:
                        calendar.add(Calendar.MONTH, 1);
                        break;
                    default:
                        break;
                }
                // Example: May 31 plus one month clamps to June 30, the maximum is 30, and the day
                // shift is 0. From May 10 the calendar lands on June 10, then moves 20 days to
                // June 30 at midnight.
                int monthMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // 月份推移后日期可能已被截断，按当前日期补到月末
                calendar.add(Calendar.DAY_OF_MONTH, monthMaxDay - calendar.get(Calendar.DAY_OF_MONTH));
                break;
            case MULTI_DATE_WEEK_PREV:
                calendar.add(Calendar.WEEK_OF_YEAR, -value);
                break;
            case MULTI_DATE_WEEK_AFTER:
                calendar.add(Calendar.WEEK_OF_YEAR, value);
                break;
            case MULTI_DATE_DAY_PREV:
                calendar.add(Calendar.DAY_OF_MONTH, -value);
                break;
            case MULTI_DATE_DAY_AFTER:
                calendar.add(Calendar.DAY_OF_MONTH, value);
                break;
            // The "value" object holds widgetInfo, which names the source widget by wId, and
            // offset. The offset either moves the source date back by whole years (type 1) or
            // replaces it with the start of its year.
            case MULTI_DATE_PARAM:
                JSONObject widgetInfo = complexDateObj.optJSONObject("value").optJSONObject("widgetInfo");
                JSONObject offset = complexDateObj.optJSONObject("value").optJSONObject("offset");
                // With no source widget configured, -1 tells callers to drop this bound.
                if (widgetInfo == null || widgetInfo.length() == 0) {
                    result = -1L;
                    return result;
                }
                String wId = widgetInfo.optString("wId");

                // The parameter registered for that widget id in this session is read. When none
                // is found the switch breaks and the result is today's midnight.
                IFParameterDate4BI dateParameter = (IFParameterDate4BI) IFLinkManager.getParameter(wId, sessionID);
                if(dateParameter == null) {
                    break;
                }
                result = 0L;
                String formType = dateParameter.getType();
                JSONObject dateObject = dateParameter.getValue4BIServer();
                if(dateObject == null) {
                    result = -1L;
                    return result;
                }
                // Single-date widgets supply "values". A date range supplies start when
                // widgetInfo.startOrEnd is 0 and end otherwise, and a missing bound returns -1.
                // Any other widget type leaves result at 0, putting the calendar at the epoch.
                if (IFStringUtils.equals(formType, IFBIWidgetConstant.BI_WIDGET_DATE) || IFStringUtils.equals(formType, IFBIWidgetConstant.BI_WIDGET_DATE_BOARD)) {
                    result = dateObject.optLong("values");
                } else if(IFStringUtils.equals(formType, IFBIWidgetConstant.BI_WIDGET_DATE_RANGE)) {
                    long start = dateObject.optLong("start", -1L);
                    long end = dateObject.optLong("end", -1L);
                    if(widgetInfo.optInt("startOrEnd") == 0){
                        result = start;
                    } else {
                        result = end;
                    }
                    if(result == -1L) {
                        return result;
                    }
                }
                calendar.setTime(new Date(result));
                int offType = offset.optInt("type");

                int offValue = offset.optInt("value");
                // Offset type 1 moves back offValue years at the same time of day; a source date
                // of 2021-06-15 with value 1 gives 2020-06-15. Any other offset type returns the
                // start of the source date's year.
                if(offType == 1) {
                    calendar.add(Calendar.YEAR, -offValue);
                } else {
                    result = getMillisOfYearBegin(calendar.get(Calendar.YEAR));
                    return result;
                }
                break;
            default:
                break;
        }
        // Reached by the shift and quarter codes, by an unresolved widget and by unknown types.
        result = calendar.getTimeInMillis();
        return result;
    }

    /**
     * 年月日（月份从0开始）转为当天开始的毫秒数，解析失败时返回传入的time
     */
    private static Long dayBegin2Millis(JSONObject day, Long time, int type) {
        // Builds a yyyyMMdd string from a year/month/day object, converting the month from 0-based
        // and padding month and day to two digits. Seven zeros then fill the hour, minute and
        // millisecond fields; {year: 2020, month: 2, day: 5} gives 202003050000000. A missing key
        // or a parse error is printed and the passed-in time is returned unchanged.
        SimpleDateFormat t = new SimpleDateFormat("yyyyMMddhhmmSSS");
        try {
            String str = day.getString("year");
            // The month is 0-based, so values 0 to 8 become 01 to 09 after adding one, while 9
            // becomes 10 with no padding.
            if (day.optInt("month") < 9) {
                str += "0" + (day.getInt("month") + 1);
            } else {
                str += "" + (day.getInt("month") + 1);
            }
            if (day.optInt("day") < 10) {
                str += "0" + day.getString("day");
            } else {
                str += day.getString("day");
            }
            str += "0000000";
            time = t.parse(str).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Start of the day plus 86,400,000 - 1 gives its last millisecond. Because it builds on
     * dayBegin2Millis's fallback, a parse failure returns time plus 86,399,999.
     */
    private static Long dayEnd2Millis(JSONObject day, Long time, int type) {
        return dayBegin2Millis(day, time, type) + (1000 * 60 * 60 * 24) - 1;
    }


    /**
     * Start of January 1 of the given year, parsed with DATETIMEFORMAT6; 0 if parsing fails.
     */
    public static Long getMillisOfYearBegin(int year) {
        Long resultTime = 0L;
        try {
            Date d = IFDateUtils.DATETIMEFORMAT6.parse(year + ".01.01.00.00.00.000");
            resultTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;
    }

    /**
     * Last millisecond of December 31 of the given year; 0 if parsing fails.
     */
    public static Long getMillisOfYearEnd(int year) {
        Long resultTime = 0L;
        try {
            Date d = IFDateUtils.DATETIMEFORMAT6.parse(year + ".12.31.23.59.59.999");
            resultTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;
    }

    /**
     * Takes a 0-based month like Calendar.MONTH and shifts it to 1-based, zero-padding months 1 to
     * 9; (2020, 2) parses "2020.03.01.00.00.00.000".
     */
    public static Long getMillisOfMonthBegin(int year, int month) {
        month += 1;
        Long resultTime = 0L;
        try {
            Date d;
            if (month <= 9) {
                d = IFDateUtils.DATETIMEFORMAT6.parse(year + ".0" + month + ".01.00.00.00.000");
            } else {
                d = IFDateUtils.DATETIMEFORMAT6.parse(year + "." + month + ".01.00.00.00.000");
            }
            resultTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;
    }

    /**
     * Takes a 0-based month. A calendar set to day 1 of that month supplies its actual length, so
     * (2020, 1) gives February's 29 days and parses "2020.02.29.23.59.59.999".
     */
    public static Long getMillisOfMonthEnd(int year, int month) {
        month += 1;
        Long resultTime = 0L;
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(IFDateUtils.DATEFORMAT1.parse(year + "/" + month + "/" + "01"));
            Date d;
            if (month <= 9) {
                d = IFDateUtils.DATETIMEFORMAT6.parse(year + ".0" + month + "." + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + ".23.59.59.999");
            } else {
                d = IFDateUtils.DATETIMEFORMAT6.parse(year + "." + month + "." + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + ".23.59.59.999");
            }
            resultTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;
    }

    /**
     * Start (00:00) of the week containing the given date, with a 0-based month. c.set keeps the
     * current time of day, but only the date fields are read afterwards.
     */
    public static Long getMillisOfWeekBegin(int year, int month, int day) {
        Long resultTime = 0L;
        Calendar c = Calendar.getInstance();
        boolean isLowerThan410 = IFBIVersionHelper.isLowerThan(410);
        if(!isLowerThan410) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
        }
        c.set(year, month, day);
        // 回退到本周第一天：旧版本为周日，新版本为周一
        int inWeek = c.get(Calendar.DAY_OF_WEEK);
        int inDay = 0;
        if (isLowerThan410) {
            inDay = 1 - inWeek;
        } else {
            // (2 - (7 + inWeek)) % 7 with Java's signed remainder gives 0 for Monday (2), -2 for
            // Wednesday (4) and -6 for Sunday (1), so a Sunday belongs to the week that is ending.
            // The older rule, 1 - inWeek, steps back to Sunday.
            inDay = (2 - (7 + inWeek)) % 7;
        }
        // Stepping by DAY_OF_YEAR lets the calendar roll the month and year, e.g. Thursday January
        // 2, 2020 goes back to Monday December 30, 2019.
        c.add(Calendar.DAY_OF_YEAR, inDay);
        String tempDay;
        // The day is zero-padded by hand. Month and year are read back from the calendar after the
        // step, so a week that crosses a month boundary starts in the earlier month.
        if (c.get(Calendar.DATE) < 10) {
            tempDay = "0" + c.get(Calendar.DATE);
        } else {
            tempDay = c.get(Calendar.DATE) + "";
        }
        try {
            Date d;
            if (c.get(Calendar.MONTH) <= 9) {
                d = IFDateUtils.DATETIMEFORMAT6.parse(c.get(Calendar.YEAR) + ".0" + (c.get(Calendar.MONTH) + 1) + "." + tempDay + ".00.00.00.000");
            } else {
                d = IFDateUtils.DATETIMEFORMAT6.parse(c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + tempDay + ".00.00.00.000");
            }
            resultTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;


    }

    /**
     * End (23:59:59.999) of the week containing the given date, with a 0-based month.
     */
    public static Long getMillisOfWeekEnd(int year, int month, int day) {
        Long resultTime = 0L;
        Calendar c = Calendar.getInstance();
        boolean isLowerThan410 = IFBIVersionHelper.isLowerThan(410);
        if(!isLowerThan410){
            c.setFirstDayOfWeek(Calendar.MONDAY);
        }
        c.set(year, month, day);
        // 前进到本周最后一天：旧版本为周六，新版本为周日
        int inWeek = c.get(Calendar.DAY_OF_WEEK);
        int inDay = 0;
        if (isLowerThan410) {
            inDay = 7 - inWeek;
        } else {
            // (8 - inWeek) % 7 gives 0 for Sunday (1), 6 for Monday (2) and 1 for Saturday (7), so
            // the week ends on Sunday. The older rule, 7 - inWeek, ends it on Saturday.
            inDay = (8 - inWeek) % 7;
        }
        c.add(Calendar.DATE, inDay);
        String tempDay;
        if (c.get(Calendar.DATE) < 10) {
            tempDay = "0" + (c.get(Calendar.DATE));
        } else {
            tempDay = (c.get(Calendar.DATE)) + "";
        }
        try {
            Date d;
            // Here months whose 0-based index is below 9 are padded, so October (9) is written as
            // 10.
            if (c.get(Calendar.MONTH) < 9) {
                d = IFDateUtils.DATETIMEFORMAT6.parse(c.get(Calendar.YEAR) + ".0" + (c.get(Calendar.MONTH) + 1) + "." + tempDay + ".23.59.59.999");
            } else {
                d = IFDateUtils.DATETIMEFORMAT6.parse(c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + tempDay + ".23.59.59.999");
            }
            resultTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;


    }

    /**
     * Start of the given day, with a 0-based month padded when it is 0 to 8. The day is read from
     * the calendar after c.set and written without padding, so (2020, 2, 5) parses
     * "2020.03.5.00.00.00.000".
     */
    public static Long getMillisOfDayBegin(int year, int month, int day) {
        Long resultTime = 0L;
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        try {
            Date d;
            if (month <= 8) {
                d = IFDateUtils.DATETIMEFORMAT6.parse(year + ".0" + (month + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + ".00.00.00.000");
            } else {
                d = IFDateUtils.DATETIMEFORMAT6.parse(year + "." + (month + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + ".00.00.00.000");
            }
            resultTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;


    }

    /**
     * Same string as getMillisOfDayBegin but ending at 23:59:59.999, the last millisecond of that
     * day.
     */
    public static Long getMillisOfDayEnd(int year, int month, int day) {
        Long resultTime = 0L;
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        try {
            Date d;
            if (month <= 8) {
                d = IFDateUtils.DATETIMEFORMAT6.parse(year + ".0" + (month + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + ".23.59.59.999");
            } else {
                d = IFDateUtils.DATETIMEFORMAT6.parse(year + "." + (month + 1) + "." + c.get(Calendar.DAY_OF_MONTH) + ".23.59.59.999");
            }
            resultTime = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultTime;

    }

    /**
     * 转换相对日期类型的筛选
     */
    public static void convertRelativeTime(JSONObject innerFilter, IFParameterDate4BI parameter, int filterType)
            throws JSONException {
        // Writes a start/end range into innerFilter, combining the linked date parameter's server
        // value with the relative rule in innerFilter's filter value, whose key comes from
        // KeyCompat. A null parameter leaves innerFilter untouched.
        if(parameter == null) {
            return;
        }
        KeyCompat keyCompat = KeyCompat.get();
        JSONObject filterValue = innerFilter.optJSONObject(keyCompat.filterValue);
        JSONObject dateObject = parameter.getValue4BIServer();
        // A parameter with no value clears both bounds.
        if (dateObject == null) {
            innerFilter.remove("start");
            innerFilter.remove("end");
        } else {
            int relativeDateType = filterValue.optInt("type");
            if (relativeDateType == SINGLE_SAME_PERIOD) {
                // Same period: the parameter's own bounds are copied, keeping whichever of them
                // exist.
                if (dateObject.has("start")) {
                    innerFilter.put("start", dateObject.optLong("start"));
                }
                if (dateObject.has("end")) {
                    innerFilter.put("end", dateObject.optLong("end"));
                }
            } else if (relativeDateType == SINGLE_LAST_SAME_PERIOD) {
                boolean containStart = dateObject.has("start");
                boolean containEnd = dateObject.has("end");
                Long start = dateObject.optLong("start");
                Long end = dateObject.optLong("end");
                // Previous period of equal whole-day length. Start Mar 10 00:00 and end Mar 16
                // 23:59:59.999 give diffValue 6 (the partial day is floored). The new start is Mar
                // 10 minus 7 days, Mar 3 00:00, and the new end is Mar 9 23:59:59.999.
                if (containStart && containEnd) {
                    long diffValue = (end - start) / (MILLISECOND_OF_ONE_DAY);
                    innerFilter.put("start", start - (diffValue + 1) * MILLISECOND_OF_ONE_DAY);
                    innerFilter.put("end", start - 1);
                } else if (containStart) {
                    innerFilter.remove("start");
                    innerFilter.put("end", start - 1);
                } else if (containEnd) {
                    innerFilter.put("start", end);
                    innerFilter.put("end", end);
                }
            } else {
                // getValues returns 0 when the parameter holds no usable date. The method then
                // clears both bounds and returns early, also skipping the filterType step at the
                // end.
                Long time = getValues(dateObject);
                if (time == 0) {
                    innerFilter.remove("start");
                    innerFilter.remove("end");
                    return;
                }
                String parameterType = parameter.getType();
                // A year-month or year-quarter widget with a year but no month or quarter
                // ("values" -1) rewrites the type in filterValue itself to SINGLE_YEAR. The switch
                // below reads the new type, and the change stays in innerFilter.
                switch (parameterType) {
                    case IFBIWidgetConstant.BI_WIDGET_YEAR_MONTH:
                        if (relativeDateType == SINGLE_YEAR_MONTH) {
                            boolean hasYear = dateObject.optInt("year") != 0;
                            boolean hasMonth = dateObject.optInt("values") != -1;
                            if (hasYear && !hasMonth) {
                                filterValue.put("type", SINGLE_YEAR);
                            }
                        }
                        break;
                    case IFBIWidgetConstant.BI_WIDGET_YEAR_QUARTER:
                        if (relativeDateType == SINGLE_YEAR_QUARTER) {
                            boolean hasYear = dateObject.optInt("year") != 0;
                            boolean hasMonth = dateObject.optInt("values") != -1;
                            if (hasYear && !hasMonth) {
                                filterValue.put("type", SINGLE_YEAR);
                            }
                        }
                }
                // The base date is read back as year, 1-based month and day via DATEFORMAT2, then
                // loaded into the calendar with month - 1.
                String simDate = IFDateUtils.DATEFORMAT2.format(time);
                String[] timeObj = simDate.split("-");
                int year = Integer.parseInt(timeObj[0]);
                int month = Integer.parseInt(timeObj[1]);
                int day = Integer.parseInt(timeObj[2]);

                // 下面的值都是从前的filter上取的，相对时间的可能的变量
                int fvalue = 0, foffset = 0, svalue = 0, soffset = 0;
                // A missing "value" keeps all four at 0, so the rule resolves to the period
                // containing the base date.
                if (filterValue.has("value")) {
                    JSONObject dateValue = filterValue.optJSONObject("value");
                    fvalue = dateValue.optInt("fvalue");
                    foffset = dateValue.optInt("foffset");
                    svalue = dateValue.optInt("svalue");
                    soffset = dateValue.optInt("soffset");
                }

                Calendar c = Calendar.getInstance();
                if (!IFBIVersionHelper.isLowerThan(410)) {
                    c.setFirstDayOfWeek(Calendar.MONDAY);
                }
                c.set(year, month - 1, day);
                switch (filterValue.optInt("type")) {
                    case SINGLE_YEAR_QUARTER:
                        // In every case an offset flag of 0 negates the amount, moving back in
                        // time, and any other flag moves forward. The outer shift is applied
                        // before the inner one.
                        if (foffset == 0) {
                            fvalue = -fvalue;
                        }
                        c.add(Calendar.YEAR, fvalue);
                        if (soffset == 0) {
                            svalue = -svalue;
                        }
                        c.add(Calendar.MONTH, svalue * 3);
                        // Snaps to the quarter's first month: (MONTH + 1) % 3 is 0 for March,
                        // June, September and December (back 2) and 2 for February, May, August
                        // and November (back 1). Base May 2020 with svalue 1 and soffset 0 moves
                        // to February, then to January, giving Jan 1 to the end of March.
                        switch ((c.get(Calendar.MONTH) + 1) % 3) {
                            case 0:
                                c.add(Calendar.MONTH, -2);
                                break;
                            case 2:
                                c.add(Calendar.MONTH, -1);
                                break;
                            default:
                                break;
                        }
                        innerFilter.put("start", getMillisOfMonthBegin(c.get(Calendar.YEAR),c.get(Calendar.MONTH)));
                        // The end uses the month two after the quarter's first, at most index 11,
                        // so the range covers three whole months.
                        innerFilter.put("end", getMillisOfMonthEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 2));
                        break;
                    case SINGLE_YEAR_MONTH:
                        if (foffset == 0) {
                            fvalue = -fvalue;
                        }
                        c.add(Calendar.YEAR, fvalue);
                        if (soffset == 0) {
                            svalue = -svalue;
                        }
                        c.add(Calendar.MONTH, svalue);
                        innerFilter.put("start", getMillisOfMonthBegin(c.get(Calendar.YEAR),c.get(Calendar.MONTH)));
                        innerFilter.put("end", getMillisOfMonthEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH)));
                        break;
                    case SINGLE_YEAR_WEEK:
                        if (foffset == 0) {
                            fvalue = -fvalue;
                        }
                        c.add(Calendar.YEAR, fvalue);
                        if (soffset == 0) {
                            svalue = -svalue;
                        }
                        // Week rules keep the shifted date and let getMillisOfWeekBegin/End widen
                        // it to the week around it.
                        c.add(Calendar.WEEK_OF_YEAR, svalue);
                        innerFilter.put("start", getMillisOfWeekBegin(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                        innerFilter.put("end", getMillisOfWeekEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                        break;
                    case SINGLE_YEAR_DAY:
                        if (foffset == 0) {
                            fvalue = -fvalue;
                        }
                        c.add(Calendar.YEAR, fvalue);
                        if (soffset == 0) {
                            svalue = -svalue;
                        }
                        c.add(Calendar.DAY_OF_YEAR, svalue);
                        innerFilter.put("start", getMillisOfDayBegin(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                        innerFilter.put("end", getMillisOfDayEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                        break;
                    case SINGLE_MONTH_WEEK:
                        if (foffset == 0) {
                            fvalue = -fvalue;
                        }
                        c.add(Calendar.MONTH, fvalue);
                        if (soffset == 0) {
                            svalue = -svalue;
                        }
                        c.add(Calendar.WEEK_OF_YEAR, svalue);
                        innerFilter.put("start", getMillisOfWeekBegin(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                        innerFilter.put("end", getMillisOfWeekEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                        break;
                    case SINGLE_MONTH_DAY:
                        if (foffset == 0) {
                            fvalue = -fvalue;
                        }
                        c.add(Calendar.MONTH, fvalue);
                        if (soffset == 0) {
                            svalue = -svalue;
                        }
                        c.add(Calendar.DAY_OF_YEAR, svalue);
                        innerFilter.put("start", getMillisOfDayBegin(c.get(Calendar.YEAR),c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                        innerFilter.put("end", getMillisOfDayEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                        break;
                    case SINGLE_YEAR:
                        if (foffset == 0) {
                            fvalue = -fvalue;
                        }
                        c.add(Calendar.YEAR, fvalue);
                        innerFilter.put("start", getMillisOfYearBegin(c.get(Calendar.YEAR)));
                        innerFilter.put("end", getMillisOfYearEnd(c.get(Calendar.YEAR)));
                        break;
                    default:
                        break;
                }
            }
            // Final adjustment by filter type. 74 turns the range into "before start" (end = start
            // - 1, start removed), and 75 drops the end so only the lower bound remains. Type 74
            // reads start with getLong, which throws JSONException when start is absent.
            switch (filterType) {
                case 74:
                    innerFilter.put("end", innerFilter.getLong("start") - 1);
                    innerFilter.remove("start");
                    break;
                case 75:
                    innerFilter.remove("end");
                    break;
            }
        }
    }

    /**
     * Converts a parameter's server value to milliseconds. With a "group" and |values| up to 5000,
     * values is a small field number rather than a timestamp: group 6 fills the year, 7 a quarter,
     * 8 a month and 10 the day. Anything larger is taken directly as milliseconds.
     */
    private static Long getValues(JSONObject dateObject) {
        int year = 0;
        int quarter = -1;
        int month = -1;
        int day = 1;
        Long time = 0L;
        // Returns 0 when nothing is selected (values -1 and year 0) or when a quarter or month
        // group has no year; convertRelativeTime treats 0 as "clear the range".
        if(dateObject.has("group") && dateObject.optInt("values") == -1 && dateObject.optInt("year") == 0) { // 全部
            return time;
        } else if( (dateObject.optInt("group") == 7 || dateObject.optInt("group") == 8) && dateObject.optInt("year") == 0) { // 季度/月 没有年
            return time;
        } else if (dateObject.has("group") && Math.abs(dateObject.optLong("values")) <= 5000) {
            switch (dateObject.optInt("group")) {
                case 6:
                    year = dateObject.optInt("values");
                    break;
                case 7:
                    quarter = dateObject.optInt("values");
                    break;
                case 8:
                    month = dateObject.optInt("values");
                    break;
                case 10:
                    day = dateObject.optInt("values");
                    break;
                default:
                    break;
            }
            // Quarters 1 to 4 map to their first 0-based months 0, 3, 6 and 9. A "year" key then
            // overrides the year, and a missing month becomes January; group 7, values 2, year
            // 2021 gives April 1, 2021 at 00:00.
            switch (quarter) {
                case 1:
                    month = 0;
                    break;
                case 2:
                    month = 3;
                    break;
                case 3:
                    month = 6;
                    break;
                case 4:
                    month = 9;
                    break;
                default:
                    break;
            }
            if (dateObject.has("year")) {
                year = dateObject.optInt("year");
            }
            month = month == -1? 0 : month;
            time = getMillisOfDayBegin(year, month, day);
        } else {
            time = dateObject.optLong("values");
        }
        return time;
    }
}
