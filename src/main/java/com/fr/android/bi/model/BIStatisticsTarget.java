/*
 * Holds one statistics target's display settings, parsed from its config JSON, and turns raw cell
 * values into formatted text and icon choices. initWithDictionary builds the object, using -1 for
 * unset decimal and symbol formats and 0 for no icon. parseValue formats values through a
 * DecimalFormat cached on first use. getValueIconSubType compares numeric values with the icon
 * threshold.
 */
package com.fr.android.bi.model;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.utils.FineBIUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIStatisticsTarget {

    public static final int ICON_TYPE_NO_ICON = 0;
    public static final int ICON_TYPE_DOT = 1;
    public static final int ICON_TYPE_ARROW = 2;
    public static final int ICON_SUB_TYPE_GREATER_THAN = 5;
    public static final int ICON_SUB_TYPE_EQUAL = 6;
    public static final int ICON_SUB_TYPE_LESS_THAN = 7;
    private static final String DEFAULT_FORMAT = "#,###.##";
    private static final String POSITIVE_INFINITY = "Infinity";
    private static final String NEGATIVE_INFINITY = "-Infinity";
    private static final int HUNDREDFLOD = 100;
    /**
     * The index is the decimal_format setting: 0, 1 or 2 fixed decimal places.
     */
    private static final String[] DECIMAL_FORMAT = new String[3];
    /**
     * Indexes 0 and 1 are currency symbols placed before the number. The last index is a percent
     * suffix, and parseValue also multiplies the value by 100 for it.
     */
    private static final String[] SYMBOL_FORMAT = new String[3];

    static {
        DECIMAL_FORMAT[0] = "#,##0";
        DECIMAL_FORMAT[1] = "#,##0.0";
        DECIMAL_FORMAT[2] = "#,##0.00";
        SYMBOL_FORMAT[0] = "$";
        SYMBOL_FORMAT[1] = "￥";
        SYMBOL_FORMAT[2] = "%";
    }

    public String name;
    public JSONArray textColorConditionArray;
    public JSONArray alertLineConditionArray;
    public int decimalFormatType;
    public int symbolFormatType;
    public int iconSymbolType;
    public JSONObject config;
    /**
     * Threshold that getValueIconSubType compares values against.
     */
    private double iconSymbolValue;
    /**
     * Built lazily on the first formatted value and then reused. A change to decimalFormatType
     * after that first call has no effect unless this field is set back to null.
     */
    public DecimalFormat numberFormatter;

    public static final BIStatisticsTarget initWithDictionary(JSONObject statisticsTargetConfig) {
        BIStatisticsTarget statisticsTarget = new BIStatisticsTarget();
        statisticsTarget.name = statisticsTargetConfig.optString("name", "");

        statisticsTarget.config = statisticsTargetConfig;

        JSONArray colorCondition = statisticsTargetConfig.optJSONArray("color_condition");
        // An empty array is treated like a missing one and leaves the field null.
        if (colorCondition != null && colorCondition.length() > 0) {
            statisticsTarget.textColorConditionArray = colorCondition;
        }

        JSONObject styleConditions = statisticsTargetConfig.optJSONObject("style_conditions");
        if (styleConditions != null) {
            JSONObject formatConditions = styleConditions.optJSONObject("format");
            if (formatConditions != null) {

                statisticsTarget.decimalFormatType = formatConditions.optInt("decimal_format", -1);
                statisticsTarget.symbolFormatType = formatConditions.optInt("symbol_format", -1);
            } else {
                statisticsTarget.decimalFormatType = -1;
                statisticsTarget.symbolFormatType = -1;
            }

            JSONArray scaleCondition = styleConditions.optJSONArray("scale_condition");
            if (scaleCondition != null && scaleCondition.length() > 0) {
                statisticsTarget.alertLineConditionArray = scaleCondition;
            }

            JSONObject symbolCondition = styleConditions.optJSONObject("symbol_condition");
            if (symbolCondition != null) {
                // Both keys are required; with only one present, the target gets no icon.
                if (symbolCondition.has("symbol_type") && symbolCondition.has("symbol_value")) {
                    statisticsTarget.iconSymbolType = symbolCondition.optInt("symbol_type");
                    statisticsTarget.iconSymbolValue = symbolCondition.optDouble("symbol_value");
                } else {
                    statisticsTarget.iconSymbolType = 0;
                    statisticsTarget.iconSymbolValue = 0;
                }
            } else {
                statisticsTarget.iconSymbolType = 0;
                statisticsTarget.iconSymbolValue = 0;
            }
        } else {
            statisticsTarget.decimalFormatType = -1;
            statisticsTarget.symbolFormatType = -1;
            statisticsTarget.iconSymbolType = 0;
            statisticsTarget.iconSymbolValue = 0;
        }
        return statisticsTarget;
    }

    public String parseValue(Object value) {
        if (value == null) {
            return "";
        }
        String formatValue = "";
        // With no format set, numbers showing more than two decimals are rounded by
        // DEFAULT_FORMAT: "1234.5678" gives 1,234.57. Shorter values such as 1234.5 fall through
        // to the general path and come out as 1,234.5.
        if (decimalFormatType < 0 && symbolFormatType < 0) {
            String strV = value.toString();
            if (FineBIUtils.isNumber(strV)) {
                double doubleV = Double.valueOf(FineBIUtils.wipeThousandSeparator(strV));
                int decimalPointPosition = getDecimalPointPosition(doubleV);
                if (decimalPointPosition > 2) {
                    DecimalFormat format = new DecimalFormat(DEFAULT_FORMAT);
                    return format.format(doubleV);
                }
            }
        }
        if (value instanceof String && ((String) value).length() == 0) {
            return value.toString();
        }
        // Text that Double.valueOf cannot parse formats as 0.
        double valueFloat = 0;
        try {
            valueFloat = Double.valueOf(value.toString());
        } catch (Exception e) {
            valueFloat = 0;
        }


        // Example: 0.256 with symbol type 2 and decimal type 1 becomes 25.6, and then "25.6%".
        if (symbolFormatType == SYMBOL_FORMAT.length - 1) {
            valueFloat *= HUNDREDFLOD;
        }

        if (numberFormatter == null) {
            String numberFormat = DEFAULT_FORMAT;
            // Out-of-range decimal types fall back to DEFAULT_FORMAT.
            if (decimalFormatType >= 0 && decimalFormatType < DECIMAL_FORMAT.length) {
                numberFormat = DECIMAL_FORMAT[decimalFormatType];
            }

            numberFormatter = new DecimalFormat(numberFormat);
        }
        formatValue = numberFormatter.format(valueFloat);

        // Symbol type 0 gives a prefix, as in "$1,234"; negative or out-of-range types add no
        // symbol.
        if (symbolFormatType >= 0 && symbolFormatType < SYMBOL_FORMAT.length - 1) {
            formatValue = SYMBOL_FORMAT[symbolFormatType] + formatValue;
        } else if (symbolFormatType == SYMBOL_FORMAT.length - 1) {
            formatValue = formatValue + SYMBOL_FORMAT[symbolFormatType];
        }
        return formatValue;
    }


    public int getIconType() {
        return iconSymbolType;
    }

    /**
     * When an icon type is set, a numeric value is compared with iconSymbolValue: with threshold
     * 100, "1,250" gives GREATER_THAN. Otherwise the text Infinity maps to GREATER_THAN and
     * -Infinity to LESS_THAN. Anything else returns ICON_TYPE_NO_ICON (0), which is not one of the
     * sub-type constants.
     */
    public int getValueIconSubType(String value) {
        int iconSubType = BIStatisticsTarget.ICON_SUB_TYPE_GREATER_THAN;
        if (FineBIUtils.isNumber(value) && iconSymbolType != ICON_TYPE_NO_ICON) {
            double doubleValue = Double.valueOf(FineBIUtils.wipeThousandSeparator(value));
            if (doubleValue > iconSymbolValue) {
                iconSubType = BIStatisticsTarget.ICON_SUB_TYPE_GREATER_THAN;
            } else if (doubleValue < iconSymbolValue) {
                iconSubType = BIStatisticsTarget.ICON_SUB_TYPE_LESS_THAN;
            } else {
                iconSubType = BIStatisticsTarget.ICON_SUB_TYPE_EQUAL;
            }
        } else if (IFComparatorUtils.equals(value, POSITIVE_INFINITY)) {
            iconSubType = BIStatisticsTarget.ICON_SUB_TYPE_GREATER_THAN;
        } else if (IFComparatorUtils.equals(value, NEGATIVE_INFINITY)) {
            iconSubType = BIStatisticsTarget.ICON_SUB_TYPE_LESS_THAN;
        } else {
            iconSubType = ICON_TYPE_NO_ICON;
        }

        return iconSubType;
    }

    /**
     * Counts the characters after the point in Double.toString: 3.14 gives 2 and 5.0 gives 1. Text
     * without a point, such as Infinity or NaN, gives -1.
     */
    private int getDecimalPointPosition(double value) {
        String number = Double.toString(value);
        if (number.contains(".")) {
            int length = number.length();
            int indexOfPoint = number.indexOf(".");
            return length - indexOfPoint - 1;
        }
        return -1;
    }

    public JSONObject getConfig() {
        return config;
    }
}
