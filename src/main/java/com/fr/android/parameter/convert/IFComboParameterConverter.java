/*
 * Maps a combo box's single value between option value and option text through the control's
 * "data" entries. convertValue4Label turns a value into its text, and convertValue turns a text
 * back into its value. Each falls back to the value passed in when no entry matches.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFComboParameterConverter extends IFAbstractParameterConverter {
    /**
     * @see  IFParameterConverter#convertValue4Label(String, String, JSONObject)
     */
    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        boolean success = false;
        if(IFStringUtils.isNotEmpty(realValue)){
            JSONObject control = options.optJSONObject("controlAttr");
            if(control != null){
                Map<String , String> keyMap = new HashMap<String, String>();
                JSONArray data = control.optJSONArray("data");
                if(data != null && data.length() > 0){
                    for(int i = 0; i < data.length() ; i ++){
                        JSONObject dataUnit = data.optJSONObject(i);
                        if(dataUnit != null){
                            keyMap.put(dataUnit.optString("value"), dataUnit.optString("text"));
                        }
                    }
                    // Only an exact match of the whole realValue is looked up; when several
                    // entries share a value, the last entry's text wins.
                    String text = keyMap.get(realValue);
                    if (!IFStringUtils.isEmpty(text)){
                        success = true;
                        realValue = text;
                    }
                }
            }
        }
        return !success ? value : realValue;
    }

    @Override
    public String convertValue(String value, JSONObject options){
        JSONObject ctrl = options.optJSONObject("controlAttr");
        if (ctrl != null){
            JSONArray data = ctrl.optJSONArray("data");
            if (data == null || data.length() == 0){
                return value;
            }
            for (int i = 0; i < data.length(); i ++){
                JSONObject unit = data.optJSONObject(i);
                // The first entry whose text equals value wins, and its option value is returned
                // at once.
                if (unit != null && IFComparatorUtils.equals(unit.optString("text"), value)){
                    value = unit.optString("value");
                    return value;
                }
            }
            value = super.convertValue(value, options);
        }
        return value;
    }
}
