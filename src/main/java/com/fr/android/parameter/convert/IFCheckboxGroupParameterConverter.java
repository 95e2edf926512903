/*
 * Converts a checkbox group's multi-choice value, held as one string joined by the options'
 * delimiter, between option values and texts. It also produces a display form joined with the
 * ideographic comma "、". convertPara(options) reads the display value, derives the real value and
 * writes both through the three-argument overload, which first drops one leading delimiter.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFCheckboxGroupParameterConverter extends IFAbstractParameterConverter {
    /**
     * @see  IFParameterConverter#convertPara(JSONObject)
     */
    @Override
    public JSONObject convertPara(JSONObject options) {
        // Both values are read before anything is written, since writeValue2Option overwrites the
        // options' "value" that readValueFromOption reads.
        String value = readValueFromOption(options);
        String realValue = convertRealValue(value, options);
        convertPara(value, realValue, options);
        return options;
    }

    /**
     * @see  IFParameterConverter#convertPara(String, String, JSONObject)
     */
    @Override
    public JSONObject convertPara(String value, String realValue, JSONObject options) {
        if (options != null) {
            if(IFStringUtils.isNotEmpty(value)){
                // Here a missing delimiter reads as "", which every string starts with, but
                // substring(0) then leaves the value unchanged. With ",", the value ",a,b" becomes
                // "a,b", while a lone "," is kept.
                String delimiter = options.optString("delimiter");
                if(value.startsWith(delimiter) && value.length() > delimiter.length()){
                    value = value.substring(delimiter.length());
                }
            }
            writeValue2Option(value, realValue, options);
        }
        return options;
    }

    /**
     * @see  IFParameterConverter#reconvertValue(String, JSONObject)
     */
    @Override
    public String reconvertValue(String value, JSONObject options) {
        // For example, "a,b" with "," becomes "a、b". Both value and options must not be null.
        return value.replace(getDelimiter(options), "、");
    }

    /**
     * @see  IFParameterConverter#convertValue(String, JSONObject)
     */
    @Override
    public String convertValue(String value, JSONObject options) {
        String str = readValueFromOption(options);
        if(IFStringUtils.isNotEmpty(str)) {
            str = IFStableUtils.join(str.split(Pattern.quote(getDelimiter(options))), "\u3001");
        }
        return str;
    }

    /**
     * @see  IFParameterConverter#convertRealValue(String, JSONObject)
     */
    @Override
    public String convertRealValue(String value, JSONObject options) {
        return readRealValueFromOption(options);
    }

    /**
     * @see  IFParameterConverter#convertValue4Label(String, String, JSONObject)
     */
    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        boolean success = false;
        if (IFStringUtils.isNotEmpty(realValue)) {
            String delimiter = getDelimiter(options);
            // A real value already in display form, joined with "、" and free of the delimiter, is
            // split on "、" instead.
            if(!realValue.contains(delimiter) && realValue.contains("、")){
                delimiter = "、";
            }
            JSONObject control = options.optJSONObject("controlAttr");
            if (control != null) {
                Map<String, String> keyMap = new HashMap<String, String>();
                JSONArray data = control.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    String[] values = IFStringUtils.split(realValue, delimiter);
                    realValue = "";
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataUnit = data.optJSONObject(i);
                        if (dataUnit != null) {
                            keyMap.put(dataUnit.optString("value"), dataUnit.optString("text"));
                        }
                    }
                    // Each piece is mapped from option value to text, and unmatched pieces are
                    // kept as they are. Every piece gets a leading delimiter, which the check
                    // below removes once. For example, "1,2" with data {value "1", text "A"}
                    // builds ",A,2" and gives "A,2".
                    for (String str : values) {
                        String text = keyMap.get(str);
                        if (IFStringUtils.isNotEmpty(text)) {
                            success = true;
                            realValue += (delimiter + text);
                        } else {
                            realValue += (delimiter + str);
                        }
                    }
                }
            }
            if(realValue.startsWith(delimiter) && realValue.length() > 1){
                realValue = realValue.substring(delimiter.length(), realValue.length());
            }
        }
        // When no piece matched, the caller's value is returned instead of the rebuilt string.
        return !success ? value : realValue;
    }
}
