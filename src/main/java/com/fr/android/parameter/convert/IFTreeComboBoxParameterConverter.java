/*
 * Converts tree combo box selections, where selected items are separated by ";" or by the options'
 * delimiter and each item may be a comma-separated path of node values. convertPara strips a
 * leading ";". When full paths are not returned and the value changed, it also rebuilds
 * controlAttr.data from the value and real value, then writes both into the options.
 * convertValue4Label later reads that data, including nested ChildNodes collected by add2Map, to
 * turn each path segment into its text. convertValue, reconvertValue and convertToShortPath
 * produce "、"-joined display strings.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下拉树 值转化的公共类
 */

public class IFTreeComboBoxParameterConverter extends IFAbstractParameterConverter {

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
            if (IFStringUtils.isNotEmpty(value) && value.startsWith(";") && value.length() > 1) {
                value = value.substring(1);
            }

            // Skipped when returnFullPath is set or the value equals the stored one; otherwise the
            // existing data is replaced with entries generated from the value and value4Label
            // strings.
            if (!parameter.optBoolean("returnFullPath")
                    && !IFComparatorUtils.equals(value, parameter.optString("value"))) {
                JSONObject controlAttr = parameter.optJSONObject("controlAttr");
                if (controlAttr == null) {
                    controlAttr = new JSONObject();
                }
                try {
                    JSONArray dataArray = generateDataArray(value, value4Label);
                    controlAttr.put("data", dataArray);
                    parameter.put("controlAttr", controlAttr);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            writeValue2Option(value, value4Label, parameter);
        }
        return parameter;
    }

    @Override
    public String reconvertValue(String originValue, JSONObject options) {
        return originValue.replace(";", "、");
    }

    @Override
    public String convertValue(String value, JSONObject parameter) {
        // With full paths the stored value is split on ";" and joined with "、"; otherwise each
        // occurrence of the options' delimiter is replaced. The value argument is not used.
        boolean returnFullPath = parameter.optBoolean("returnFullPath", false);
        String convertedValue = readValueFromOption(parameter);
        if (IFStringUtils.isNotEmpty(convertedValue)) {
            if (returnFullPath) {
                String[] fullPathValues = IFStringUtils.split(convertedValue, ";");
                convertedValue = IFStableUtils.join(fullPathValues, "、");
            } else {
                convertedValue = convertedValue.replace(getDelimiter(parameter), "、");
            }
        }
        return convertedValue;
    }


    @Override
    public String convertRealValue(String value, JSONObject parameter) {
        return readRealValueFromOption(parameter);
    }

    @Override
    public JSONArray generateDataArray(String value, String value4Label) {
        JSONArray dataArray = new JSONArray();
        // Items are paired by position, with text taken from value and value taken from
        // value4Label; e.g. "a;b" and "1;2" give [{text:a,value:1},{text:b,value:2}], each with id
        // "edited". If the counts differ, including when one side splits to null, the array is
        // returned empty.
        String[] labels = IFStringUtils.split(value, ";");
        String[] values = IFStringUtils.split(value4Label, ";");
        int lLen = 0, vLen = 0;
        if (labels != null) {
            lLen = labels.length;
        }
        if (values != null) {
            vLen = values.length;
        }
        if (lLen == vLen) {
            for (int i = 0; i < lLen; i++) {
                JSONObject emUnit = new JSONObject();
                try {
                    emUnit.put("text", labels[i]);
                    emUnit.put("value", values[i]);
                    emUnit.put("id", "edited");
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                dataArray.put(emUnit);
            }
        }
        return dataArray;
    }

    /**
     * 去掉每个选中项路径中逗号前的上级部分，只保留最后一级（用于展示）
     */
    @Override
    public String convertToShortPath(String value) {
        if (IFStringUtils.isNotEmpty(value)) {
            String[] tempSelectedTextArray = IFStringUtils.split(value, "、");
            for (int i = 0; i < tempSelectedTextArray.length; i++) {
                int index = tempSelectedTextArray[i].indexOf(",");
                // The loop drops everything up to each comma until no comma is left past the first
                // character, so "A,B,C、D,E" becomes "C、E". A leading comma, as in ",x", stops the
                // loop and the item is kept unchanged.
                while (index > 0) {
                    tempSelectedTextArray[i] = tempSelectedTextArray[i].substring(index + 1);
                    index = tempSelectedTextArray[i].indexOf(",");
                }
            }
            value = IFStableUtils.join(tempSelectedTextArray, "、");
        }
        return value;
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
                    //构建用于转换数据的Map
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dU = dataArray.optJSONObject(i);
                        if (null != dU) {
                            add2Map(map, dU);
                        }
                    }
                    // Items are split on the delimiter and each path on ","; every segment is
                    // replaced by its text when found and rejoined with the same separators. For
                    // example, delimiter ";" and map {1→Asia, 11→China} turn "1,11;2" into
                    // "Asia,China;2". If no segment matched, originValue is returned.
                    String[] labels = IFStringUtils.split(label, delimiter);
                    label = "";
                    for (int i = 0; i < labels.length; i++) {
                        String[] ls = IFStringUtils.split(labels[i], ",");
                        for (int j = 0; j < ls.length; j++) {
                            String temLabel = ls[j];
                            String t = map.get(temLabel);
                            if (IFStringUtils.isEmpty(t)) {
                                t = temLabel;
                            } else {
                                convert = true;
                            }
                            if (j < ls.length - 1) {
                                label += t + ",";
                            } else {
                                label += t;
                            }
                        }

                        if (i < labels.length - 1) {
                            label += delimiter;
                        }
                    }
                }
            }
        }
        return !convert ? originValue : label;
    }

    /**
     * Walks a node and its ChildNodes depth-first, putting each value before its children, so a
     * child with the same value as an ancestor overwrites it; null children are skipped by the
     * guard.
     */
    private void add2Map(Map<String, String> map, JSONObject dU) {
        if (null != dU) {
            map.put(dU.optString("value"), dU.optString("text"));
            JSONArray child = dU.optJSONArray("ChildNodes");
            if (child != null) {
                for (int i = 0; i < child.length(); i++) {
                    JSONObject cU = child.optJSONObject(i);
                    add2Map(map, cU);
                }
            }
        }
    }

}
