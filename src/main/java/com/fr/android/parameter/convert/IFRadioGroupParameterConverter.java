/*
 * Turns a radio group's stored value into its display text, using the value/text pairs in the
 * options' controlAttr.data array.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单选按钮组的转化
 */

public class IFRadioGroupParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String convertValue4Label(String originValue, String label, JSONObject options) {
        boolean convert = false;
        if (IFStringUtils.isNotEmpty(label)) {
            JSONObject controlAttr = options.optJSONObject("controlAttr");
            if (null != controlAttr) {
                //构建用于转换数据的map
                Map<String, String> map = new HashMap<>();
                // Later entries with the same value overwrite earlier ones, and null entries are
                // skipped.
                JSONArray dataArray = controlAttr.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dU = dataArray.optJSONObject(i);
                        if (null != dU) {
                            map.put(dU.optString("value"), dU.optString("text"));
                        }
                    }
                    String tempLabel = map.get(label);
                    if (!IFStringUtils.isEmpty(tempLabel)) {
                        label = tempLabel;
                        convert = true;
                    }
                }
            }
        }
        // Falls back to originValue, not the raw label, whenever the label is empty, no data
        // exists or no text is found; e.g. data [{value:"1",text:"Yes"}] gives "Yes" for label "1"
        // and originValue for "2".
        return !convert ? originValue : label;
    }
}
