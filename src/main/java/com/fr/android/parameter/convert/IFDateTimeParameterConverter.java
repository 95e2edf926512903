/*
 * Stores a date parameter as an object {"date_milliseconds": ms} under the options' "value". It
 * formats that back to text with the options' "format", which defaults to "yyyy-MM-dd".
 * convertPara(value, realValue, options) parses text into milliseconds through
 * reconvertValue4JSON. convertValue and convertRealValue both read the stored object and give the
 * same formatted string.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IFDateTimeParameterConverter extends IFAbstractParameterConverter {
    /**
     * @see  IFParameterConverter#convertPara(JSONObject)
     */
    @Override
    public JSONObject convertPara(JSONObject options) {
        JSONObject valueObject = options.optJSONObject("value");
        if (valueObject != null) {
            try {
                String.valueOf(valueObject.optLong("date_milliseconds"));
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
        return options;
    }

    /**
     * @see  IFParameterConverter#convertPara(String, String, JSONObject)
     */
    @Override
    public JSONObject convertPara(String value, String realValue, JSONObject options) {
        if(options != null) {
            if(IFStringUtils.isNotEmpty(value)) {
                value = reconvertValue4JSON(value, options);
            }
            JSONObject valueJSONObject = new JSONObject();
            try {
                // realValue is not used. A blank value stores "" for date_milliseconds, which
                // convertValue reads back as an empty string. Text that is not a whole number
                // after parsing is logged and stored as 0.
                if (IFStringUtils.isNotBlank(value)) {
                    long timeInMs = 0;
                    try {
                        timeInMs = Long.parseLong(value);
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                    valueJSONObject.put("date_milliseconds", timeInMs);
                }else {
                    valueJSONObject.put("date_milliseconds", "");
                }
                options.put("value", valueJSONObject);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return options;
    }


    public String reconvertValue4JSON(String value, JSONObject options) {
        // The options' format is tried first, then IFDateUtils.parseDate with no format. If both
        // give null, the text is returned as it is, and convertPara then tries it as a plain
        // millisecond count.
        if (IFStringUtils.isNotEmpty(value)) {
            String format = options.optString("format", "yyyy-MM-dd");
            Date date = IFDateUtils.parseDate(value, format);
            if (date == null) {
                date = IFDateUtils.parseDate(value);
            }
            if (date != null){
                value = String.valueOf(date.getTime());
            }
        }
        return value;
    }

    @Override
    public String convertValue(String value, JSONObject options){
        String format = options.optString("format", "yyyy-MM-dd");
        JSONObject valueJSONObject = options.optJSONObject("value");
        String valueStr = options.optString("value");
        // The value argument is not used. A non-blank plain string under "value" is returned as it
        // is. A stored object is formatted unless its date_milliseconds is blank, which gives "".
        if (valueJSONObject == null && IFStringUtils.isBlank(valueStr)){
            valueStr = "";
        }else if(valueJSONObject != null){
            long timeInMs = valueJSONObject.optLong("date_milliseconds");
            valueStr = IFStringUtils.isBlank(valueJSONObject.optString("date_milliseconds")) ? "" : IFDateUtils.getTimeStr(format, timeInMs);
        }
        return valueStr;
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        // The real and display forms are the same formatted text.
        return convertValue(value, options);
    }
}
