/*
 * Turns the parameter widgets on a page into a JSON map from parameter name to value object for
 * direct parameters. createParameter goes through the widgets and keeps those whose init options
 * set isParameter. It reads one or two parameter names from the "parameterText" option and looks
 * up each name's type in directParameterText with getParameterType. createParameterValue then
 * wraps the widget's value in a shape chosen by the widget type. A name missing from
 * directParameterText stops the walk and returns what was collected so far.
 */
package com.fr.android.bi.utils;

import android.support.annotation.NonNull;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.stable.IFLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIDirectHelper {

    private IFBIDirectHelper() {
    }

    /**
     * Date, date-range and date-board widgets map to 3; year, year-month and text widgets map to
     * 0; other types give -1, which leaves "type" out of the value wrapper.
     */
    public static int getDirectTypeFromParameterType(@NonNull String type) {
        int returnType = -1;
        switch (type) {
            case IFBIWidgetConstant.BI_WIDGET_DATE:
            case IFBIWidgetConstant.BI_WIDGET_DATE_RANGE:
            case IFBIWidgetConstant.BI_WIDGET_DATE_BOARD:
                returnType = 3;
                break;
            case IFBIWidgetConstant.BI_WIDGET_YEAR:
            case IFBIWidgetConstant.BI_WIDGET_YEAR_MONTH:
            case IFBIWidgetConstant.BI_WIDGET_TEXT:
                returnType = 0;
                break;
        }
        return returnType;
    }

    /**
     * 根据parameter转化directText
     */
    public static JSONObject createParameter(List<IFBaseWidget> directList, JSONArray directParameterText) {

        JSONObject parameters = new JSONObject();
        // A null or empty widget list or text array gives an empty object.
        if (directList != null && directList.size() != 0 && directParameterText != null && directParameterText.length() != 0) {
            for (IFBaseWidget directWidget : directList) {
                if (directWidget instanceof IFParameter4BIBase) {
                    IFParameter4BIBase parameterWidget = (IFParameter4BIBase) directWidget;
                    JSONObject initOption = parameterWidget.getInitOptions();

                    boolean isDirect = initOption.optBoolean("isParameter");

                    if (isDirect) {
                        // The option is read both as an object with value1/value2 names and as a
                        // plain string; the object form wins when it has any keys.
                        JSONObject paraJSON = initOption.optJSONObject("parameterText");
                        String directText = initOption.optString("parameterText");

                        String widgetType = parameterWidget.getType();

                        int paraType = getDirectTypeFromParameterType(widgetType);

                        // The widget's value list must be non-null, since its size is read below.
                        List<Object> valueList = parameterWidget.getDirectParameterValue();
                        if (paraJSON != null && paraJSON.length() > 0) {
                            String firstParameterText = paraJSON.optString("value1");
                            String SecondParameterText = paraJSON.optString("value2");

                            // A true result from the first call skips the second because of
                            // short-circuit evaluation. Either true result returns the map at
                            // once, leaving any later widgets unprocessed.
                            if (putValueToParameter(directParameterText, parameters, valueList, widgetType, paraType, firstParameterText, 0) || putValueToParameter(directParameterText, parameters, valueList, widgetType, paraType, SecondParameterText, 1)) {
                                return parameters;
                            }
                        } else if (directText != null) {
                            int parameterType = getParameterType(directText, directParameterText);
                            if (parameterType == -1) {
                                return parameters;
                            }
                            // The first value is used, or "" when the widget has none.
                            JSONObject paraValue = createParameterValue(widgetType, parameterType, valueList.size() > 0 ? valueList.get(0) : "", paraType);
                            try {
                                parameters.put(directText, paraValue);
                            } catch (JSONException e) {
                                IFLogger.error("Error in put value to JSONObject!");
                            }
                        }
                    }
                }
            }
        }
        return parameters;
    }

    /**
     * Puts the value at index num under paraName, using "" when the list is shorter. Returns false
     * after a put, and true when the name is null or absent from directParameterText, which tells
     * the caller to stop.
     */
    public static boolean putValueToParameter(JSONArray directParameterText, JSONObject parameters, List<Object> valueList, String widgetType, int paraType, String paraName, int num) {
        if (paraName != null) {
            int parameterType = getParameterType(paraName, directParameterText);
            if (parameterType == -1) {
                return true;
            }
            JSONObject paraValue = createParameterValue(widgetType, parameterType, num < valueList.size() ? valueList.get(num) : "", paraType);
            try {
                parameters.put(paraName, paraValue);
            } catch (JSONException e) {
                IFLogger.error("Error in put value to JSONObject!");
            }
            return false;
        }
        return true;
    }


    /**
     * Shapes: text widgets give {value: v, parameter_type}; date widgets give {value: {type,
     * value: v}, parameter_type}; others give {value: {type, value: [v]}, parameter_type}.
     * Example: a date widget with valuetype 3 and parameterType 2 gives
     * {"value":{"type":3,"value":v},"parameter_type":2}.
     */
    public static JSONObject createParameterValue(String widgetType, int parameterType, Object value, int valuetype) {
        JSONObject paraValueJSON = new JSONObject();

        JSONObject wrapper = new JSONObject();
        try {
            if (notNeedValueWrapper(widgetType)) {
                paraValueJSON.put("value", value);
            } else {
                if (valuetype != -1) {
                    wrapper.put("type", valuetype);
                }
                if (notNeedJSONArrayWrapper(widgetType)) {
                    wrapper.put("value", value);
                } else {
                    JSONArray valueWrapper = new JSONArray();
                    valueWrapper.put(value);
                    wrapper.put("value", valueWrapper);
                }
                paraValueJSON.put("value", wrapper);
            }
            paraValueJSON.put("parameter_type", parameterType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paraValueJSON;
    }

    /**
     * Text, text-label and text-list widgets put the raw value directly, with no inner object.
     */
    private static boolean notNeedValueWrapper(String widgetType) {
        switch (widgetType) {
            case IFBIWidgetConstant.BI_WIDGET_TEXT:
            case IFBIWidgetConstant.BI_WIDGET_TEXT_LABEL:
            case IFBIWidgetConstant.BI_WIDGET_TEXT_LIST:
                return true;
        }
        return false;
    }

    /**
     * Date widgets put the value in the inner object without an array around it.
     */
    private static boolean notNeedJSONArrayWrapper(String widgetType) {
        switch (widgetType) {
            case IFBIWidgetConstant.BI_WIDGET_DATE:
            case IFBIWidgetConstant.BI_WIDGET_DATE_BOARD:
            case IFBIWidgetConstant.BI_WIDGET_DATE_RANGE:
                return true;
        }
        return false;
    }

    /**
     * Returns the type of the first entry whose "text" equals the name; optInt gives 0 when that
     * entry has no type. Non-object entries are skipped, and -1 means no entry matched.
     */
    private static int getParameterType(String directText, JSONArray directParameterText) {
        for (int i = 0; i < directParameterText.length(); i++) {
            JSONObject directTextAndType = directParameterText.optJSONObject(i);
            if (directTextAndType != null) {
                String text = directTextAndType.optString("text");
                int type = directTextAndType.optInt("type");
                if (directText.equals(text)) {
                    return type;
                }
            }
        }
        return -1;
    }
}
