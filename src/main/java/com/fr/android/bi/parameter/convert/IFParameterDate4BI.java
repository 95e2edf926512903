/*
 * Holds a date parameter whose shape depends on its type code: 48 is a range with start and end,
 * 49 is a year, 50 is a year and quarter, 51 is a year and month, and 52 and 61 are a full date.
 * initValue normalises the raw JSON value once, and later reads go through getJsonValue.
 * getValue4Label renders a label and also sets isDataRange, which the month formatter reads.
 * addServerResultToJSON and getValue4BIServer first call getValue4Label to detect an empty
 * selection, then turn the value into filter entries for every bound dimension.
 */
package com.fr.android.bi.parameter.convert;

import android.content.Context;

import com.fr.android.bi.R;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.utils.IFBIDateUtils;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParameterDate4BI extends IFParameter4BIBase {

    /**
     * These are string resources for the quarter labels, indexed by the stored quarter minus one,
     * so quarter 1 uses the first entry.
     */
    static final int[] QUARTER_ID = new int[] {
        R.string.fr_date_quarter_1st, R.string.fr_date_quarter_2nd,
        R.string.fr_date_quarter_3rd, R.string.fr_date_quarter_4th
    };

    /**
     * getValue4Label sets this on every non-empty parse and makeValue4Month reads it, so the month
     * helpers reflect whichever label build ran last.
     */
    private boolean isDataRange;

    public IFParameterDate4BI(Context context, String para_name, JSONObject initOptions, String sessionID) {

        super(context, para_name, initOptions, sessionID);
    }

    @Override
    protected void initValue() {
        // A missing or empty-string value is replaced by an empty object, so preTreatValue and
        // later parsing see a JSON object. After pre-treatment the value is kept as its JSON text
        // in the value field.
        if((!initOptions.has("value")) || (initOptions.optString("value").equals(""))){
            try {
                initOptions.put("value", new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        preTreatValue();
        value = initOptions.optString("value");
    }

    private void preTreatValue(){
        try {
            // Pre-treatment is skipped only for type 51 when its value already has a month. Any
            // exception inside is logged and leaves the value as far as it got.
            if(!IFStringUtils.equals(type,"51") || (!initOptions.optJSONObject("value").has("month"))){
                // For a range, each end is resolved separately. An end whose type is not 19 goes
                // through convertComplexDate to milliseconds and back into a date object. An end
                // of type 19 is replaced by its nested value object, and an end with no type is
                // kept unchanged.
                if (IFStringUtils.equals(type, "48")) {
                    JSONObject value = initOptions.optJSONObject("value");
                    if (value != null) {
                        JSONObject start = value.optJSONObject("start");
                        JSONObject end = value.optJSONObject("end");
                        if (start != null) {
                            if (start.has("type") && start.optInt("type") != 19) {
                                JSONObject result = IFBIDateUtils.convertMillis2JsonObject(IFBIDateUtils.convertComplexDate(start, sessionID));
                                value.put("start", result);
                            }
                            if (start.has("type") && start.optInt("type") == 19) {
                                value.put("start", start.optJSONObject("value"));
                            }
                        }
                        if (end != null) {
                            if (end.has("type") && end.optInt("type") != 19) {
                                JSONObject result = IFBIDateUtils.convertMillis2JsonObject(IFBIDateUtils.convertComplexDate(end, sessionID));
                                value.put("end", result);
                            }
                            if (end.has("type") && end.optInt("type") == 19) {
                                value.put("end", end.optJSONObject("value"));
                            }
                        }
                    }
                } else if (IFStringUtils.equals(type, "52")) {
                    // A single date is converted the same way as one end of a range, but the
                    // result replaces initOptions' value itself instead of a nested key.
                    JSONObject value = initOptions.optJSONObject("value");
                    if (value != null) {
                        if (value.has("type") && value.optInt("type") != 19) {
                            JSONObject result = IFBIDateUtils.convertMillis2JsonObject(IFBIDateUtils.convertComplexDate(value, sessionID));
                            initOptions.put("value", result);
                        }
                        if (value.has("type") && value.optInt("type") == 19) {
                            initOptions.put("value", initOptions.optJSONObject("value").optJSONObject("value"));
                        }
                    }
                } else if (IFStringUtils.equals(type, "49") && initOptions.optJSONObject("value") == null && initOptions.optInt("value") != 0){
                    // A year stored as a bare nonzero number is wrapped as an object, so 5 becomes
                    // {"year":5}. A zero or an object value is left alone.
                    int year = initOptions.optInt("value");
                    initOptions.put("value", new JSONObject().put("year", year));
                }
            }
        }catch (Exception e){
            IFLogger.error(e.getMessage());
        }
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_datetime_normal;
    }

    /**
     * Parses the stored JSON text. An object with start or end is a range; anything else is built
     * from the year plus the parts the type shows (quarter for 50, month for 51, month and day for
     * 52 and 61). Returns the raw text if parsing fails, and defaultEmptyValue when nothing was
     * produced, which other methods test to mean no selection.
     */
    @Override
    public String getValue4Label() {
        String value4Label = "";
        if (IFStringUtils.isNotEmpty(value)) {
            try {
                JSONObject valueObject = new JSONObject(value);
                if (valueObject.length() > 0) {
                    if (valueObject.has("start") || valueObject.has("end")) {
                        isDataRange = true;
                        value4Label = makeValue4DataRange(valueObject);
                    } else {
                        isDataRange = false;
                        value4Label = makeValue4Year(valueObject);
                        if (IFStringUtils.equals(type,"50")) {
                            value4Label += makeValue4Quarter(valueObject);
                        }
                        if (IFStringUtils.equals(type,"51")) {
                            value4Label += makeValue4Month(valueObject);
                        }
                        if (IFStringUtils.equals(type,"52") || IFStringUtils.equals(type,"61")) {
                            value4Label += makeValue4Month(valueObject) + makeValue4Day(valueObject);
                        }
                    }
                }
            } catch (JSONException e) {

                IFLogger.error(e.getLocalizedMessage());
                return value;
            }
        }
        return IFStringUtils.isEmpty(value4Label) ? defaultEmptyValue : value4Label;
    }

    /**
     * Each end is rendered as year, month and day, and a missing end shows defaultEmptyValue after
     * its localized label. When both ends are empty the whole string is cleared, so getValue4Label
     * falls back to defaultEmptyValue.
     */
    private String makeValue4DataRange(JSONObject value) {
        String dateRange = "";
        JSONObject start = value.optJSONObject("start");
        JSONObject end = value.optJSONObject("end");
        String startTime = "";
        String endTime = "";
        if (start != null) {
            startTime = makeValue4Year(start) + makeValue4Month(start) + makeValue4Day(start);
        }
        if (end != null) {
            endTime = makeValue4Year(end) + makeValue4Month(end) + makeValue4Day(end);
        }

        dateRange += IFResourceUtil.getStringById(R.string.fr_para_date_start) + ":" + (IFStringUtils.isEmpty(startTime) ? defaultEmptyValue : startTime);
        dateRange += " " + IFResourceUtil.getStringById(R.string.fr_para_date_end) + ":" + (IFStringUtils.isEmpty(endTime) ? defaultEmptyValue : endTime);

        if (IFStringUtils.isEmpty(startTime) && IFStringUtils.isEmpty(endTime)) {
            dateRange = "";
        }
        return  dateRange;
    }

    /**
     * Years below 1, including a missing year read as 0, render as nothing.
     */
    private String makeValue4Year(JSONObject value) {
        int year = value.optInt("year", 0);
        return year < 1 ? "" : year + "年";
    }

    /**
     * Months are stored zero-based, so stored 0 renders as "1月", while a missing month (default
     * -1) becomes 0 and renders nothing. The month is also hidden when year and day are both 0:
     * always on a pad, and on a phone only while isDataRange is set.
     */
    private String makeValue4Month(JSONObject value) {
        int month;
        if(!IFDeviceUtils.isPad()) {
            month = value.optInt("month", -1) + 1;
            if(isDataRange) {
                if(value.optInt("year", 0) == 0 && value.optInt("day", 0) == 0) {
                    return "";
                }
            }
        } else {
            month = value.optInt("month", -1) + 1;
            if(value.optInt("year", 0) == 0 && value.optInt("day", 0) == 0) {
                return "";
            }
        }
        return month < 1 ? "" : month + "月";
    }

    private String makeValue4Day(JSONObject value) {
        int day = value.optInt("day", 0);
        return day < 1 ? "" : day + "日";
    }

    /**
     * A quarter of 0 or a missing quarter renders nothing. Otherwise quarter n selects
     * QUARTER_ID[n - 1], preceded by a space.
     */
    private String makeValue4Quarter(JSONObject value) {
        int index = value.optInt("quarter", 0);
        return index > 0 ? (" " + IFResourceUtil.getStringById(QUARTER_ID[index - 1])) : "";
    }

    /**
     * Writes nothing when the label is empty or there are no dimensions. Otherwise it sets
     * resultJSON's filter type to 80 and appends one or more entries per non-empty dimension to
     * any existing filterValue array, each carrying that dimension's _src.
     */
    @Override
    public void addServerResultToJSON(JSONObject resultJSON) {
        if (IFStringUtils.equals(getValue4Label(), defaultEmptyValue)) {
            return;
        }
        if (dimensions == null || dimensions.length() == 0) {
            return;
        }
        KeyCompat keyCompat = KeyCompat.get();
        try {
            resultJSON.put(keyCompat.filterType, 80);

            JSONArray filterValue = resultJSON.optJSONArray(keyCompat.filterValue);
            if (filterValue == null) {
                filterValue = new JSONArray();
            }
            for (Iterator<?> keys = dimensions.keys(); keys.hasNext();) {
                String id = keys.next().toString();
                JSONObject dimensionObject = dimensions.optJSONObject(id);
                if (dimensionObject != null && dimensionObject.length() > 0) {
                    JSONObject src = dimensionObject.optJSONObject("_src");
                    // Year, quarter and month types send separate level filters: group 6 for a
                    // year above 0, then group 8 for a set month on type 51, or group 7 for a
                    // nonzero quarter on type 50. Type 50 with a year and quarter 2 therefore
                    // appends two entries per dimension.
                    if (IFStringUtils.equals(type, "50") || IFStringUtils.equals(type, "51")
                            || IFStringUtils.equals(type, "49")) {
                        JSONObject value = getJsonValue();
                        if (value.optInt("year", 0) > 0) {
                            JSONObject yearObject = new JSONObject();
                            yearObject.put(keyCompat.filterType, getFilterType());
                            yearObject.put(keyCompat.filterValue, getLevelDateValueObject(6));
                            yearObject.put("_src", src);
                            filterValue.put(yearObject);
                        }
                        if (IFStringUtils.equals(type, "51")) {
                            if (value.optInt("month", -1) != -1) {
                                JSONObject monthObject = new JSONObject();
                                monthObject.put(keyCompat.filterType, getFilterType());
                                monthObject.put(keyCompat.filterValue, getLevelDateValueObject(8));
                                monthObject.put("_src", src);
                                filterValue.put(monthObject);
                            }
                        } else if (!IFStringUtils.equals(type, "49") && value.optInt("quarter", 0) != 0) {
                            JSONObject quarterObject = new JSONObject();
                            quarterObject.put(keyCompat.filterType, getFilterType());
                            quarterObject.put(keyCompat.filterValue, getLevelDateValueObject(7));
                            quarterObject.put("_src", src);
                            filterValue.put(quarterObject);
                        }
                    } else {
                        // Range and full-date types send a single entry whose value comes from
                        // getValue4BIServer.
                        JSONObject valueObject = new JSONObject();
                        valueObject.put(keyCompat.filterType, getFilterType());
                        valueObject.put(keyCompat.filterValue, getValue4BIServer());
                        valueObject.put("_src", src);
                        filterValue.put(valueObject);
                    }
                }
            }
            // The array is written back even when it already existed, so entries added by earlier
            // calls stay in it.
            resultJSON.put(keyCompat.filterValue, filterValue);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
    }

    /**
     * Returns null when the label is empty, otherwise an object shaped by type. Errors are logged,
     * and whatever was put before the failure is returned.
     */
    @Override
    public JSONObject getValue4BIServer() {
        JSONObject filterValueObject = new JSONObject();
        if (getValue4Label().equals(defaultEmptyValue)) {
            filterValueObject = null;
        } else {
            JSONObject dateObject = getJsonValue();
            try {
                if (IFStringUtils.equals(type, "48")) {
                    if (dateObject.length() > 0) {
                        JSONObject start = dateObject.optJSONObject("start");
                        JSONObject end = dateObject.optJSONObject("end");
                        // An end is skipped when its year is 0, month is -1 and day is 0, that is
                        // when every part is unset. Start maps to the first millisecond of its day
                        // and end to the last, so a one-day range covers the whole day.
                        if (start != null && start.length() > 0 &&
                            (!(start.optInt("year") == 0 && start.optInt("month") == -1 && start.optInt("day") == 0))) {
                            filterValueObject.put("start", IFBIDateUtils.getMillisOfDayBegin(start.optInt("year"), start.optInt("month"), start.optInt("day")));
                        }
                        if (end != null && end.length() > 0 &&
                            (!(end.optInt("year") == 0 && end.optInt("month") == -1 && end.optInt("day") == 0))) {
                            filterValueObject.put("end", IFBIDateUtils.getMillisOfDayEnd(end.optInt("year"), end.optInt("month"), end.optInt("day")));
                        }
                    }
                } else if (IFStringUtils.equals(type, "52") || IFStringUtils.equals(type, "61")) {
                    // createDate receives the zero-based stored month plus one, and the date is
                    // sent as milliseconds under group 10.
                    Date date = IFDateUtils.createDate(dateObject.optInt("year"), dateObject.optInt("month") + 1, dateObject.optInt("day"));
                    filterValueObject.put("group", 10);
                    filterValueObject.put("values", date.getTime());
                } else if (IFStringUtils.equals(type, "51")) {
                    filterValueObject.put("group", 8);
                    // Month is sent as stored, zero-based and -1 when missing, together with the
                    // year.
                    filterValueObject.put("values", dateObject.optInt("month", -1));
                    filterValueObject.put("year", dateObject.optInt("year"));
                } else if (IFStringUtils.equals(type, "50")) {
                    filterValueObject.put("group", 7);
                    filterValueObject.put("values", dateObject.optInt("quarter", -1));
                    filterValueObject.put("year",  dateObject.optInt("year"));
                } else if (IFStringUtils.equals(type, "49")) {
                    filterValueObject.put("group", 6);
                    filterValueObject.put("values", dateObject.optInt("year"));
                }
            } catch (Exception e){
                IFLogger.error(e.getLocalizedMessage());
            }
        }
        return filterValueObject;
    }

    /**
     * Parses value afresh on each call, so every caller gets a new object. An object that has
     * value but no type is unwrapped to that inner value. Otherwise convertComplexDate4DatePicker
     * is applied with the session id before the object is returned. Empty or unparseable text
     * yields an empty object.
     */
    @Override
    public JSONObject getJsonValue() {
        JSONObject object;
        if(IFStringUtils.isNotEmpty(value)) {
            try{
                object = new JSONObject(value);
                if(object.has("value") && !object.has("type")) {
                   return object.getJSONObject("value");
                }
                IFBIDateUtils.convertComplexDate4DatePicker(object, sessionID);
                return object;
            }catch (Exception e){
                IFLogger.error(e.getLocalizedMessage());
            }
        }
        return object = new JSONObject();
    }

    /**
     * Range type 48 uses filter type 64; every other type uses the base class value.
     */
    @Override
    protected int getFilterType() {
        return IFStringUtils.equals(type, "48") ? 64 : super.getFilterType();
    }

    /**
     * Group 6 sends the year and group 7 the quarter. Any other group sends the month plus one, so
     * stored 0 sends 1, and because a missing month reads as 0 it also sends 1.
     */
    private JSONObject getLevelDateValueObject (int group) {
        JSONObject value = new JSONObject();
        try{
            value.put("group", group);
            if (group == 6) {
                value.put("values", getJsonValue().optInt("year"));
            } else if (group == 7) {
                value.put("values", getJsonValue().optInt("quarter"));
            } else {
                value.put("values", getJsonValue().optInt("month") + 1);
            }
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return  value;
    }

    /**
     * Returns values by position according to type. Type 51 gives the year, then the 1-based month
     * or null; 48 gives start, then end, either possibly null; 52 and 61 give the whole object;
     * other types give each field value in the object's key order.
     */
    @Override
    public List<Object> getDirectParameterValue() {
        List<Object> parameterValueList = new ArrayList<>();
        JSONObject valueObject = getJsonValue();
        switch (type) {
            case "51": {
                Object year = valueObject.opt("year");
                int month = valueObject.optInt("month", -1);
                // stored month is zero-based, -1 means no month selected
                Integer displayMonth = month == -1 ? null : Integer.valueOf(month + 1);
                parameterValueList.add(year);
                parameterValueList.add(displayMonth);
                break;
            }
            case "48": {
                parameterValueList.add(valueObject.opt("start"));
                parameterValueList.add(valueObject.opt("end"));
                break;
            }
            case "52":
            case "61": {
                parameterValueList.add(valueObject);
                break;
            }
            default: {
                Iterator<String> keys = valueObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    parameterValueList.add(valueObject.opt(key));
                }
                break;
            }
        }
        return parameterValueList;
    }

}
