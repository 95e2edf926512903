/*
 * Converts a parameter widget's value between its display form (option texts) and its real form
 * (option values), using a JSON options object. When options hold a "controlAttr" object with a
 * "data" array of entries carrying "value" and "text", readValueFromOption maps options' "value"
 * to texts and readRealValueFromOption maps the control's "value" to option values, both through
 * findValueFromMap. Without controlAttr, both fall back to getValueFromOption. writeValue2Option
 * stores a value pair back on options and on the control. Several methods return their input
 * unchanged so that subclasses can override them.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IFAbstractParameterConverter implements IFParameterConverter {
    /**
     * @see  IFParameterConverter#convertValue4Label(String, String, JSONObject)
     */
    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        return value;
    }

    /**
     * @see  IFParameterConverter#convertValue(String, JSONObject)
     */
    @Override
    public String convertValue(String value, JSONObject options) {
        return value;
    }

    /**
     * @see  IFParameterConverter#convertRealValue(String, JSONObject)
     */
    @Override
    public String convertRealValue(String value, JSONObject options) {
        // The value argument is not used: the real value is always read afresh from options, so
        // options must not be null.
        return readRealValueFromOption(options);
    }

    /**
     * @see  IFParameterConverter#reconvertValue(String, JSONObject)
     */
    @Override
    public String reconvertValue(String value, JSONObject options) {
        return value;
    }

    /**
     * @see  IFParameterConverter#convertPara(JSONObject)
     */
    @Override
    public JSONObject convertPara(JSONObject options) {
        return options;
    }

    /**
     * @see  IFParameterConverter#convertPara(String, String, JSONObject)
     */
    @Override
    public JSONObject convertPara(String value, String realValue, JSONObject options) {
        // A null options is returned as null and nothing is written.
        if (options != null){
            writeValue2Option(value, realValue, options);
        }
        return options;
    }

    /**
     * @see  IFParameterConverter#convertToShortPath(String)
     */
    @Override
    public String convertToShortPath(String value) {
        return value;
    }

    /**
     * @see  IFParameterConverter#readValueFromOption(JSONObject)
     */
    @Override
    public String readValueFromOption(JSONObject options) {
        // options must not be null. With controlAttr present, the raw value comes from options'
        // "value", not from the control's own "value" that readRealValueFromOption reads.
        JSONObject controlObject = options.optJSONObject("controlAttr");
        String delimiter = options.optString("delimiter", ",");
        String value;
        if (controlObject == null) {
            value = getValueFromOption(options);
        } else {
            String valueArray = options.optString("value");
            JSONArray data = controlObject.optJSONArray("data");
            if (IFStringUtils.isNotEmpty(valueArray)) {
                if (data != null && data.length() > 0) {
                    // The map goes from option value to text, and the text list lets entries
                    // already in text form survive. For example, with data [{value "1", text "A"},
                    // {value "2", text "B"}] and value "1,B,x", 1 maps to A, B is kept as a known
                    // text, and x is dropped, which leaves A and B.
                    Map<String, String> keyMap = getDataMap4ShowValue(data);
                    List<String> valueList = createValueList(valueArray, delimiter);
                    value = findValueFromMap(valueList, delimiter, keyMap, getOptionTextList(data));
                } else {
                    // With no data to map against, the raw string is returned as it is, including
                    // any JSON array brackets; an empty value gives the empty string.
                    value = valueArray;
                }
            } else {
                value = valueArray;
            }
        }
        return value;
    }

    /**
     * Accepts either JSON array text or a delimited string. For example, "[\"a\",\"b\"]" and "a,b"
     * both give [a, b]. If parsing fails it falls back to String.split on the delimiter taken
     * literally.
     */
    private List<String> createValueList(String valueArray, String delimiter) {
        List<String> valueList = new ArrayList<String>();
        try {
            JSONArray value = new JSONArray(valueArray);
            int size = value == null ? 0 : value.length();
            for (int i = 0; i < size; i++) {
                valueList.add(value.optString(i));
            }
        } catch (Exception e) {
            String[] values = valueArray.split(Pattern.quote(delimiter));
            int size = values == null ? 0 : values.length;
            for (int i = 0; i < size; i++) {
                valueList.add(values[i]);
            }
        }
        return valueList;
    }

    /**
     * Mirrors readValueFromOption for the real value. The control's "value" is mapped from text to
     * option value, and entries already equal to an option value are kept. options must not be
     * null. For example, with data [{value "1", text "A"}], "A,1,z" gives 1 and 1, and z is
     * dropped.
     */
    public String readRealValueFromOption(JSONObject options){
        JSONObject controlObject = options.optJSONObject("controlAttr");
        String delimiter = options.optString("delimiter", ",");
        String value;
        if (controlObject == null) {
            value = getValueFromOption(options);
        } else {
            String opValue = controlObject.optString("value");
            JSONArray data = controlObject.optJSONArray("data");
            if (IFStringUtils.isNotEmpty(opValue)) {
                if (data != null && data.length() > 0) {
                    Map<String, String> keyMap = getDataMap4RealValue(data);
                    List<String> valueList = createValueList(opValue, delimiter);
                    value = findValueFromMap(valueList, delimiter, keyMap, getOptionValueList(data));
                } else {
                    value = opValue;
                }
            } else {
                value = opValue;
            }
        }
        return value;
    }

    /**
     * A non-empty JSON array under "value" is joined element by element with the delimiter, so
     * ["a","b"] with "," gives "a,b". Any other "value" is read with optString, which gives ""
     * when the key is missing.
     */
    protected String getValueFromOption(JSONObject options) {
        String value = "";
        String delimiter = options.optString("delimiter", ",");
        JSONArray valueArray = options.optJSONArray("value");
        if (valueArray != null && valueArray.length() > 0) {
            for(int t = 0; t < valueArray.length(); t++) {
                value += valueArray.opt(t);
                if (t < valueArray.length() - 1) {
                    value += delimiter;
                }
            }
        } else {
            value = options.optString("value");
        }
        return value;
    }

    /**
     * data key:showValue value:valueText
     */
    protected Map<String, String> getDataMap4ShowValue(JSONArray data) {
        // When several entries share a value, the text of the last one wins because HashMap.put
        // overwrites. Entries that are not JSON objects are skipped.
        Map<String, String> keyMap = new HashMap<String, String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject dataUnit = data.optJSONObject(i);
            if (dataUnit != null) {
                keyMap.put(dataUnit.optString("value"), dataUnit.optString("text"));
            }
        }
        return keyMap;
    }

    /**
     * Reverse of getDataMap4ShowValue: it maps text to value, and the last entry wins when texts
     * repeat.
     */
    protected Map<String, String> getDataMap4RealValue(JSONArray data){
        Map<String, String> keyMap = new HashMap<String, String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject dataUnit = data.optJSONObject(i);
            if (dataUnit != null) {
                keyMap.put(dataUnit.optString("text"), dataUnit.optString("value"));
            }
        }
        return keyMap;
    }

    private List<String> getOptionTextList(JSONArray data) {
        List<String> textList = new ArrayList<String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject dataUnit = data.optJSONObject(i);
            if (dataUnit != null) {
                textList.add(dataUnit.optString("text"));
            }
        }
        return textList;
    }

    private List<String> getOptionValueList(JSONArray data) {
        List<String> valueList = new ArrayList<String>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject dataUnit = data.optJSONObject(i);
            if (dataUnit != null) {
                valueList.add(dataUnit.optString("value"));
            }
        }
        return valueList;
    }

    /**
     * For each entry in order, a non-empty result from keyMap is used. Failing that, the entry is
     * kept only if list already contains it; otherwise it is dropped. The collected entries keep
     * their input order and go, with the delimiter, to IFStringUtils.join.
     */
    protected String  findValueFromMap(List<String> valueList, String delimiter, Map<String, String> keyMap, List<String> list){
        List<String> ends = new ArrayList<String>();
        for (int i = 0; i < valueList.size(); i++) {
            String text = keyMap.get(valueList.get(i));
            if (IFStringUtils.isNotEmpty(text)) {
                ends.add(text);
            } else if (list.contains(valueList.get(i))) {
                ends.add(valueList.get(i));
            }
        }
        return IFStringUtils.join(delimiter, ends);
    }

    /**
     * @see  IFParameterConverter#writeValue2Option(String, String, JSONObject)
     */
    @Override
    public void writeValue2Option(String value, String realValue, JSONObject options) {
        // The pair goes on options and, when controlAttr exists, on the control too. Later,
        // readRealValueFromOption reads the control's "value", now the display value, and maps it
        // back to option values. A JSONException is logged and the remaining puts are skipped.
        if (options != null) {
            JSONObject controlObject = options.optJSONObject("controlAttr");
            if (controlObject == null) {
                try {
                    options.put("value", value);
                    options.put("realValue", realValue);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            } else {
                try {
                    options.put("value", value);
                    options.put("realValue", realValue);
                    controlObject.put("value", value);
                    controlObject.put("realValue", realValue);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }

    /**
     * @see  IFParameterConverter#handleDataBinding(String, JSONObject)
     */
    @Override
    public String handleDataBinding(String origin, JSONObject options) {
        // A null or empty origin is returned unchanged.
        if(!IFStringUtils.isEmpty(origin)){
            String result = origin;
            // For widgets that need a JSON array, a bare string is wrapped as one element, so a
            // becomes ["a"] and a,b becomes ["a,b"]. Text that already holds both brackets is
            // kept.
            if(IFParaWidgetEditorFactory.needJSONArray(options)){
                if(!(origin.contains("[") && origin.contains("]"))){
                    origin = "[\"" + origin + "\"]";
                }
            }else{
                // Otherwise bracketed text is flattened. Quoted content loses its quotes but keeps
                // its commas, so ["a","b"] becomes a,b whatever the delimiter. Unquoted content
                // first has its commas replaced by the delimiter, so [1,2] with ";" becomes 1;2.
                // Text without both brackets passes through.
                if(origin.contains("[") && origin.contains("]")){
                    if(origin.contains("\"")){
                        result =  result.replace("\"","");
                    }else{
                        result = result.replace(",", options.optString("delimiter", ","));
                    }
                    result = result.replace("[", "").replace("]", "");
                }
                origin = result;
            }
        }
        return origin;
    }

    /**
     * @see  IFParameterConverter#generateDataArray(String, String)
     */
    @Override
    public JSONArray generateDataArray(String value, String realValue) {
        return null;
    }

    @Override
    /**
     * @see IFParameterConverter#getDelimiter(JSONObject)
     */
    public String getDelimiter(JSONObject options) {
        // A missing delimiter defaults to a comma; options must not be null.
        return options.optString("delimiter", ",");
    }
}
