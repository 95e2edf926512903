/*
 * Supplies a checkbox's value, turning an empty one into "true" or "false" from the options' own
 * "value".
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

public class IFCheckboxParameterConverter extends IFAbstractParameterConverter {

    /**
     * @see IFParameterConverter#convertValue(String, JSONObject)
     */
    @Override
    public String convertValue(String value, JSONObject options) {
        if (!IFStringUtils.isNotEmpty(value)) {
            // A boolean true, or text that IFStringUtils.equalsNoCap finds equal to "true", gives
            // "true". Anything else, including a missing value, gives "false".
            if(options.optBoolean("value") || IFStringUtils.equalsNoCap(options.optString("value"), "true")){
                value = "true";
            }else{
                value = "false";
            }
        }
        return value;
    }
}
