/*
 * Static checks of input text. Two regex overloads test a single string, or each string in a list,
 * for a full match. checkWithOptions reads the blank rule, numeric limits and regex from JSON
 * options and validates the text against them. On failure it calls toWarningState, whose error
 * code picks the warning message shown through the given context.
 */
package com.fr.android.parameter.utils;

import android.content.Context;

import com.fr.android.stable.IFLogger;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IFParaInputChecker {

    /**
     * Empty text passes only when allowBlank is set; an empty regex accepts anything; otherwise
     * the whole text must match. A null text throws NullPointerException.
     */
    public static boolean checkWithRegex(Context context, String text, boolean allowBlank, String regex){
        boolean result = true;
        if(allowBlank && text.length() == 0){
            return true;
        }
        if(regex.length() != 0){
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(text);
            result = m.matches();
        }
        return result;
    }

    public static boolean checkWithRegex(Context context, ArrayList<String> selectedItem,
                                         Boolean allowBlank, String regex){
        boolean result;
        // allowBlank is unboxed here, so a null Boolean throws NullPointerException.
        if(allowBlank && selectedItem.size() == 0){
            result = true;
        } else if(regex.length() != 0){
            Pattern p = Pattern.compile(regex);
            // Checking stops at the first item that does not fully match.
            for(int i=0;i<selectedItem.size();i++){
                Matcher m = p.matcher(selectedItem.get(i));
                result = m.matches();
                if(!result) {
                    return false;
                }
            }
            result = true;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 检测输入文本框内容
     * @param options 配置信息，格式为:
     *                {"type":"number", "allowBlank":true, "allowDecimals":true, "allowNegative":true
     *                 ,"maxDecLength":32, "maxIntLength":16, "errorMsg":""
     *                 ,"minValue":0, "maxValue":100, "regex":""}
     *                type为number时为数字类型
     */
    public static boolean checkWithOptions(Context context, String text, JSONObject options){
        // Defaults: blank allowed, decimals and negatives allowed, 16 integer digits, 32 decimal
        // digits, and no effective range limit.
        boolean allowBlank = options.optBoolean("allowBlank", true);
        boolean allowDecimals = options.optBoolean("allowDecimals", true);
        boolean allowNegative = options.optBoolean("allowNegative", true);
        int maxDecLength = options.optInt("maxDecLength", 32);
        int maxIntLength = options.optInt("maxIntLength", 16);
        double minValue = options.optDouble("minValue", -Double.MAX_VALUE);
        double maxValue = options.optDouble("maxValue", Double.MAX_VALUE);
        String regex = options.optString("regex");
        String type = options.optString("type");
        String errorMsg = options.optString("errorMsg", "参数不能为空");

        // Error code 0 shows the configured errorMsg, or the built-in empty-value message when
        // none is set.
        if(IFStringUtils.isEmpty(text) && !allowBlank){
            toWarningState(context, 0, maxDecLength, maxIntLength, errorMsg);
            return false;
        } else if(IFStringUtils.isEmpty(text)){
            // 允许为空
            return true;
        }

        // For type "number" a regex built from the limits replaces any configured regex.
        if(type.equals("number")){
            int errorCode = 0;
            if(allowDecimals){
                if(allowNegative){
                    // With maxIntLength 3 and maxDecLength 2, this accepts "-120.5" and "0.75" but
                    // rejects "012", "1234" and "1.234". The error code records which rule
                    // applied, so the warning matches it.
                    regex = "^[\\-]?([1-9][0-9]{0," + (maxIntLength-1) + "}|0)([.][0-9]{0," + maxDecLength + "})?$";
                    errorCode = 1;
                } else {
                    regex = "^([1-9][0-9]{0," + (maxIntLength-1) + "}|0)([.][0-9]{0," + maxDecLength + "})?$";
                    errorCode = 2;
                }
            } else { // 不允许小数
                if (allowNegative){
                    regex = "^[\\-]?([1-9][0-9]{0," + (maxIntLength-1) + "}|0)$";
                    errorCode = 3;
                } else {
                    regex = "^([1-9][0-9]{0," + (maxIntLength-1) + "}|0)$";
                    errorCode = 4;
                }
            }
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(text);
            boolean result = m.matches();
            if(result){
                // The pattern has already guaranteed plain decimal digits, so parsing succeeds.
                // The range check is inclusive at both ends.
                Double d = Double.parseDouble(text);
                if(d < minValue || d > maxValue){
                    // 数字超出范围
                    errorCode = 5;
                    toWarningState(context, errorCode, maxDecLength, maxIntLength, errorMsg);
                    return false;
                }
            } else {
                toWarningState(context, errorCode, maxDecLength, maxIntLength, errorMsg);
                return false;
            }
        } else if(regex.isEmpty()){
            // 没有配置正则
            return true;
        } else {
            // A non-number type with a regex must match it fully, or warning code 6 is shown.
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(text);
            boolean result = m.matches();
            if(result){
                return true;
            } else {
                toWarningState(context, 6, maxDecLength, maxIntLength, errorMsg);
                return false;
            }
        }

        // Reached only by a number that matched its pattern and lies within range.
        return true;
    }

    /**
     * The error code is always logged; codes outside 0 to 6 show no warning.
     */
    private static void toWarningState(Context context, int errorCode, int maxDecLength, int maxIntLength, String errorMsg){
        IFLogger.info("error Code: " + errorCode);
        switch (errorCode){
            case 0:
                IFUIMessager.warning(context, errorMsg);
                break;
            case 1:
                IFUIMessager.warning(context, "输入格式不正确.请输入" + maxIntLength + "位以内整数或" + maxDecLength + "位以内的小数.");
                break;
            case 2:
                IFUIMessager.warning(context, "输入格式不正确.请输入" + maxIntLength + "位以内正整数或" + maxDecLength + "位以内的正小数.");
                break;
            case 3:
                IFUIMessager.warning(context, "输入格式不正确.请输入" + maxIntLength + "位以内整数.");
                break;
            case 4:
                IFUIMessager.warning(context, "输入格式不正确.请输入" + maxIntLength + "位以内非负整数.");
                break;
            case 5:
                IFUIMessager.warning(context, "输入数字超出允许范围.请重新输入.");
                break;
            case 6:
                IFUIMessager.warning(context, "输入格式不正确.请重新输入.");
                break;
        }
    }
}
