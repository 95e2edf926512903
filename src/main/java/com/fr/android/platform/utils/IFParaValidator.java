package com.fr.android.platform.utils;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

import java.util.regex.Pattern;

/**
 * Checks a widget value against the widget's options: allowBlank, then by type ("number",
 * "datetime", otherwise the "regex" option for text).
 */
public class IFParaValidator {

    private static final String DEFAULT_ERROR_MSG = "输入值不正确";

    private IFParaValidator() {
    }

    /**
     * @return "" when the value is valid, otherwise the options' errorMsg (or a default) with
     * the reason in brackets where one is known
     */
    public static String checkValid(String value, JSONObject options) {
        String errorMsg = options.optString("errorMsg", DEFAULT_ERROR_MSG);
        boolean allowBlank = options.optBoolean("allowBlank", true);

        if (IFStringUtils.isEmpty(value)) {
            return allowBlank ? "" : errorMsg + "(不允许为空)";
        }
        String reason;
        if (IFComparatorUtils.equals(options.optString("type"), "number")) {
            reason = checkNumber(value, options);
        } else if (IFComparatorUtils.equals(options.optString("type"), "datetime")) {
            reason = checkTime(value, options);
        } else {
            reason = checkText(value, options.optString("regex"));
        }
        return reason == null ? "" : errorMsg + reason;
    }

    /**
     * @return null when valid, else the reason
     */
    private static String checkNumber(String value, JSONObject options) {
        boolean allowDecimals = options.optBoolean("allowDecimals", true);
        boolean allowNegative = options.optBoolean("allowNegative", true);
        int maxDecLength = options.optInt("maxDecLength", 32);
        int maxIntLength = options.optInt("maxIntLength", 16);
        double maxValue = options.optDouble("maxValue", Double.MAX_VALUE);
        double minValue = options.optDouble("minValue", -Double.MAX_VALUE);

        // A lone "0" or an integer part without a leading zero; "12." passes.
        String regex = (allowNegative ? "^[\\-]?" : "^") + "([1-9][0-9]{0," + (maxIntLength - 1) + "}|0)"
                + (allowDecimals ? "([.][0-9]{0," + maxDecLength + "})?$" : "$");
        if (!Pattern.compile(regex).matcher(value).matches()) {
            return "(数字格式不正确)";
        }
        double number = Double.parseDouble(value);
        if (number < minValue || number > maxValue) {
            return "(数字大小超过允许的范围)";
        }
        return null;
    }

    /**
     * A bound whose time does not parse (0) is not checked.
     *
     * @return null when valid, else the reason ("" when the value is not a date at all)
     */
    private static String checkTime(String value, JSONObject options) {
        String format = options.optString("format", "yyyy-MM-dd");
        long valueInMs = IFDateUtils.getTimeInMs(format, value);
        long startDate = IFDateUtils.getTimeInMs(format, options.optString("startDate"));
        long endDate = IFDateUtils.getTimeInMs(format, options.optString("endDate"));

        if (valueInMs == 0 && IFDateUtils.getTimeInMs("", value) == 0) {
            return "";
        } else if (startDate > 0 && valueInMs < startDate) {
            return "(输入日期或时间小于最早限制)";
        } else if (endDate > 0 && valueInMs > endDate) {
            return "(输入日期或时间大于最晚限制)";
        }
        return null;
    }

    /**
     * An empty regex accepts any text.
     */
    private static String checkText(String value, String regex) {
        if (IFStringUtils.isNotEmpty(regex) && !Pattern.compile(regex).matcher(value).matches()) {
            return "";
        }
        return null;
    }
}
