/*
 * Converts multi-select combo box values, which are strings joined by the options' delimiter, for
 * submission and display. convertPara reads the stored value and real value from the options,
 * strips one leading delimiter and writes both back. convertValue and reconvertValue swap the
 * delimiter for "、" for display. convertValue4Label maps each selected value to its text from
 * controlAttr.data.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多选下拉框 值转化的公共类
 */

public class IFTagComboBoxParameterConverter extends IFAbstractParameterConverter {

    @Override
    public JSONObject convertPara(JSONObject parameter) {
        String value = readValueFromOption(parameter);
        String value4Label = convertRealValue(value, parameter);
        return convertPara(value, value4Label, parameter);
    }

    @Override
    public JSONObject convertPara(String value,
                                  String value4Label,
                                  JSONObject parameter) {
        if (parameter != null) {
            //如果value以中间符打头
            if (IFStringUtils.isNotEmpty(value)) {
                String delimiter = parameter.optString("delimiter");
                // Only one leading delimiter is removed, and only when something remains after it,
                // so a value equal to the delimiter is kept as is.
                if (value.startsWith(delimiter) && value.length() > delimiter.length()) {
                    value = value.substring(delimiter.length());
                }
            }
            writeValue2Option(value, value4Label, parameter);
        }
        return parameter;
    }

    @Override
    public String reconvertValue(String originValue, JSONObject options) {
        return originValue.replace(getDelimiter(options), "、");
    }

    @Override
    public String convertValue(String value, JSONObject parameter) {
        // The value argument is ignored; the value stored in the options is split on the delimiter
        // taken literally and joined with "、", e.g. "a,b" with delimiter "," becomes "a、b".
        // String.split drops trailing empty pieces, so "a,b," gives the same result.
        String convertedValue = readValueFromOption(parameter);
        if (IFStringUtils.isNotEmpty(convertedValue)) {
            String[] values = convertedValue.split(Pattern.quote(getDelimiter(parameter)));
            convertedValue = IFStableUtils.join(values, "、");
        }
        return convertedValue;
    }


    @Override
    public String convertRealValue(String value, JSONObject parameter) {
        return readRealValueFromOption(parameter);
    }

    @Override
    public String convertValue4Label(String originValue, String label, JSONObject options) {
        boolean convert = false;
        if (IFStringUtils.isNotEmpty(label)) {
            String delimiter = getDelimiter(options);
            JSONObject controlAttr = options.optJSONObject("controlAttr");
            if (null != controlAttr) {
                //构建用于转换数据的map
                Map<String, String> map = new HashMap<>();
                JSONArray dataArray = controlAttr.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    String[] labels = label.split(Pattern.quote(delimiter));
                    label = "";
                    //构建用于转换数据的Map
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dU = dataArray.optJSONObject(i);
                        if (null != dU) {
                            map.put(dU.optString("value"), dU.optString("text"));
                        }
                    }

                    for (String s : labels) {
                        String currentLabel = map.get(s);
                        if (IFStringUtils.isEmpty(currentLabel)) {

                            currentLabel = s;
                        } else {
                            convert = true;
                        }
                        // Each piece is prefixed with the delimiter, and the first prefix is
                        // stripped below; pieces with no text keep their raw value, e.g. delimiter
                        // ",", data {a→Apple} and label "a,b" build ",Apple,b" and return
                        // "Apple,b".
                        label += delimiter + currentLabel;
                    }
                }
            }
            if (label.startsWith(delimiter) && label.length() > delimiter.length()) {
                label = label.substring(delimiter.length(), label.length());
            }

        }
        // If no piece was mapped, originValue is returned rather than the rebuilt label.
        return !convert ? originValue : label;
    }
}
