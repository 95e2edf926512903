/*
 * Holds a date parameter as a string in the configured format. The initial value comes either from
 * a JSON object carrying milliseconds or from a string that is reparsed. setValue and
 * checkDataValues rewrite later input into the format and blank it when it does not parse. The
 * server gets that string, or, with returnDate set, a JSON object holding the time in
 * milliseconds. writeInitOption copies startDate and endDate limits from data into the options.
 */
package com.fr.android.parameter.convert;

import android.content.Context;
import android.text.TextUtils;

import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.R;
import com.fr.android.stable.IFLogger;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterDateTime extends IFParameter {
    /**
     * 日期格式
     */
    private String format;

    /**
     * 是否以日期对象提交
     */
    private boolean returnDate;



    public IFParameterDateTime(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wid) {
        super(context, jsCx, parentScope, widgetName, initOptions, wid);
    }

    @Override
    protected void initTypeAttr() {
        if (initOptions != null) {
            // A missing format yields an empty string, which is then passed to every later parse
            // and format call.
            format = initOptions.optString("format");
            returnDate = initOptions.optBoolean("returnDate", false);
            initOptions.optString("errorMsg");
            initOptions.optBoolean("allowBlank", true);
            initOptions.optString("watermark");
            initOptions.optString("startDate");
            initOptions.optString("endDate");
            initOptions.optBoolean("directEdit");
        }
        super.initTypeAttr();
    }

    @Override
    protected void initValues() {
        if (initOptions != null) {
            JSONObject valueObject = initOptions.optJSONObject("value");
            if (valueObject != null) {
                // A missing milliseconds key reads as 0.
                long time = valueObject.optLong("date_milliseconds");
                String timeStr = IFDateUtils.getTimeStr(format, time);
                text = timeStr;
                value = timeStr;
                mobileLabel = timeStr;
            } else {
                String paraValueString = initOptions.optString("value");
                if (IFStringUtils.isNotEmpty(paraValueString)) {
                    try {
                        Date date = null;
                        //第一步:将value转换为format格式字符串,再转化为date对象
                        date = IFDateUtils.convertFormatDateString2Date(paraValueString, format);
                        //第二步:如果第一步,结果是空的,则将原字符串直接转化成date对象
                        if (date == null) {
                            // Falls back to parsing without the format. If this also returns null,
                            // date.getTime() throws; the catch logs it, and text, value and
                            // mobileLabel keep what they held.
                            date = IFDateUtils.parseDate(paraValueString);
                        }
                        String timeStr = IFDateUtils.getTimeStr(format, date.getTime());
                        text = timeStr;
                        value = timeStr;
                        mobileLabel = timeStr;
                    } catch (Exception e) {
                        IFLogger.error("error in parameter date time init");
                    }
                } else {
                    // An empty or missing value clears all three fields to "".
                    text = "";
                    value = text;
                    mobileLabel = text;
                }
            }
        }
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_datetime_normal;
    }

    @Override
    public void setValue(String value) {
        // Captures the submit form before the change, so the listener fires only when what would
        // be submitted changes, not on a rewrite of the same date.
        String valueOld = IFStringUtils.toString(getValueForSubmit());
        if (!TextUtils.isEmpty(value)) {
            value = IFDateUtils.formatDate(value);
        } else {
            value = "";
        }
        // checkDataValues works on text, so the normalized string goes there first;
        // checkDataValues then reparses it and sets value and mobileLabel from it.
        text = value;
        checkDataValues();
        writeValue(value);
        if (!IFStringUtils.equals(valueOld, IFStringUtils.toString(getValueForSubmit()))) {
            fireTextChangeListener();
        }
    }

    public void setText(Date date) {
        // Marks the parameter for refresh, then goes through setText(String) with the date
        // converted by IFDateUtils.converDateToFormat.
        setNeedRefresh(true);
        setText(IFDateUtils.converDateToFormat(date));
    }

    @Override
    protected void writeInitOption(JSONArray data) {
        // Reads only the first element of data, and only its startDate and endDate keys; a null or
        // empty array changes nothing.
        if (data != null && data.length() > 0) {
            JSONObject value = data.optJSONObject(0);
            if (value != null) {
                if (value.has("startDate")) {
                    try {
                        initOptions.put("startDate", value.optString("startDate"));
                    } catch (JSONException e) {
                    }
                }
                if (value.has("endDate")) {
                    try {
                        initOptions.put("endDate", value.optString("endDate"));
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }


    @Override
    protected void checkDataValues() {
        // Tries the configured format first and a general parse second, so input in another
        // recognized form is rewritten into the format; text that neither parse accepts becomes ""
        // and is logged.
        Date date = IFDateUtils.parseDate(text, format);
        if (date == null) {
            date = IFDateUtils.parseDate(text);
        }
        if (date != null) {
            text = IFDateUtils.getTimeStr(format, date.getTime());
        } else {
            text = "";
            IFLogger.error("Error in IFDateTimeParameterConverter.onValueChanged");
        }

        // value and mobileLabel always end equal to the normalized text.
        mobileLabel = value = text;
    }

    @Override
    public void addServerResultToJSON(JSONObject resultJSON) {
        if (resultJSON != null) {
            try {
                resultJSON.put(widgetName, getServerUseString());
            } catch (Exception e) {
                IFLogger.error("Error in addServerResultToJSON");
            }
        }
    }

    public Object getServerUseString() {
        // With returnDate the result is either "" or a JSON object; without it, the result is the
        // stored string itself.
        return returnDate ? dateEditToServerReturnDate() : value;
    }

    private Object dateEditToServerReturnDate() {
        Date valueDate = IFDateUtils.parseDate(value, format);
        if (valueDate == null) {
            return "";
        }
        // The object holds the single key "__time__", set to the epoch milliseconds of the parsed
        // value.
        JSONObject dateJson = new JSONObject();
        try {
            // A value that does not parse in format sends an empty value instead.
            dateJson.put("__time__", valueDate.getTime());
        } catch (Exception e) {

        }
        return dateJson;
    }

    public String convertValueToSubmit() {
        Date valueDate = IFDateUtils.parseDate(value, format);

        String date = "";
        if (valueDate != null) {
            // Rewrites a value stored in the configured format into the form converDateToFormat
            // produces; an unparseable value gives "".
            date = IFDateUtils.converDateToFormat(valueDate);
        }
        return date;
    }

}
