/*
 * Collects pairs of a text view and its options and validates them together, without showing any
 * warning. isValid resets the error message and then dispatches on type to a number, datetime or
 * text check, each of which appends a reason on failure. errorMsg is overwritten on every isValid
 * call. After doValidate it therefore holds the message of whichever entry the HashMap iterated
 * last, which need not be a failing one.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFStringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IFParaValidator {

    /**
     * Keyed by view, so adding the same view again replaces its options.
     */
    private HashMap<TextView, JSONObject> map;
    private String errorMsg = "";
    Context context;

    public IFParaValidator(Context context){
        this.context = context;
        map = new HashMap<>();
    }

    public void addValidator(TextView value, JSONObject options){
        map.put(value, options);
    }

    public boolean doValidate(){
        boolean allCorrect = true;
        Iterator<Map.Entry<TextView, JSONObject>> it = map.entrySet().iterator();
        // Iteration continues after a failure so every registered field is checked.
        while(it.hasNext()){
            Map.Entry<TextView, JSONObject> entry = it.next();
            if(!isValid(String.valueOf(entry.getKey().getText()), entry.getValue())){
                allCorrect = false;
            }
        }

        return allCorrect;
    }

    public boolean isValid(String value, JSONObject options){
        boolean correct = true;

        // Reset on each call so reasons from earlier calls do not pile up.
        errorMsg = options.optString("errorMsg", "输入值不正确");
        boolean allowBlank = options.optBoolean("allowBlank", true);

        // The blank rule is applied before any type check, so an allowed empty value skips format
        // checks.
        if(allowBlank && IFStringUtils.isEmpty(value)){
            // 允许为空
            correct = true;
        } else if(!allowBlank && IFStringUtils.isEmpty(value)){
            errorMsg += "(不允许为空)";
            correct = false;
        } else if(IFComparatorUtils.equals(options.optString("type"), "number")){
            // 数字
            correct = isValidNumber(value, options);
        } else if(IFComparatorUtils.equals(options.optString("type"), "datetime")){
            // 时间
            correct = isValidTime(value, options);
        } else {
            correct = isValidText(value, options.optString("regex"));
        }

        return correct;
    }

    private boolean isValidNumber(String value, JSONObject options){
        boolean result;
        boolean allowDecimals = options.optBoolean("allowDecimals", true);
        boolean allowNegative = options.optBoolean("allowNegative", true);
        int maxDecLength = options.optInt("maxDecLength", 32);
        int maxIntLength = options.optInt("maxIntLength", 16);
        double maxValue =  options.optDouble("maxValue", Double.MAX_VALUE);
        double minValue =  options.optDouble("minValue", -Double.MAX_VALUE);

        String regex;
        // Same patterns as the input checker; for example maxIntLength 2 without decimals or
        // negatives accepts "0" and "42" but not "07" or "100".
        if(allowDecimals){
            if(allowNegative){
                regex = "^[\\-]?([1-9][0-9]{0," + (maxIntLength-1) + "}|0)([.][0-9]{0," + maxDecLength + "})?$";
            } else {
                regex = "^([1-9][0-9]{0," + (maxIntLength-1) + "}|0)([.][0-9]{0," + maxDecLength + "})?$";
            }
        } else { // 不允许小数
            if (allowNegative){
                regex = "^[\\-]?([1-9][0-9]{0," + (maxIntLength-1) + "}|0)$";
            } else {
                regex = "^([1-9][0-9]{0," + (maxIntLength-1) + "}|0)$";
            }
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(value);
        boolean formatCorrect =  m.matches();
        if(formatCorrect){
            Double d = Double.parseDouble(value);
            // Bounds are inclusive: a value equal to minValue or maxValue passes.
            if(d < minValue || d > maxValue){
                // 数字超出范围
                errorMsg += "(数字大小超过允许的范围)";
                result = false;
            }else{
                result = true;
            }
        } else {
            errorMsg += "(数字格式不正确)";
            result = false;
        }

        return result;
    }

    private boolean isValidTime(String value, JSONObject options){
        boolean result = false;
        // Dates default to the "yyyy-MM-dd" format when none is configured.
        String format = options.optString("format", "yyyy-MM-dd");
        long valueInLong = IFUIHelper.getTimeInMs(format, value);
        long startDate = IFUIHelper.getTimeInMs(format, options.optString("startDate"));
        long endDate = IFUIHelper.getTimeInMs(format, options.optString("endDate"));

        // A bound whose parsed time is not positive is ignored.
        if(valueInLong == 0 && IFUIHelper.getTimeInMs("", value) == 0){
            // 格式不正确
        } else if(startDate > 0 && valueInLong < startDate){
            // Before the bounds are checked, a value counts as malformed only when its time is 0
            // under both the configured format and an empty format. That branch returns false
            // without adding a reason.
            errorMsg += "(输入日期或时间小于最早限制)";
        } else if(endDate > 0 && valueInLong > endDate){
            errorMsg += "(输入日期或时间大于最晚限制)";
        } else {
            result = true;
        }

        return result;
    }

    private boolean isValidText(String value, String regex){
        boolean result = true;
        // An empty regex accepts any text.
        if(IFStringUtils.isNotEmpty(regex)){
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(value);
            boolean formatCorrect =  m.matches();
            if(!formatCorrect){
                result = false;
            }
        }
        return result;
    }

    /**
     * Holds the message from the most recent isValid call, including any appended reason.
     */
    public String getLastErrorMsg(){
        return errorMsg;
    }
}
