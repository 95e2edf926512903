/*
 * Text parameter whose initial value comes from the "value" option. The value is checked against
 * an optional "regex" option or, without one, unwrapped when it is a one-element JSON array.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterText extends IFParameter {

    public IFParameterText(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId) {
        super(context, jsCx, parentScope, widgetName, initOptions, wId);
    }

    @Override
    protected void initValues() {
        if (initOptions != null) {
            String text = initOptions.optString("value");
            String regex = initOptions.optString("regex");
            if(IFStringUtils.isNotEmpty(regex)){
            	// String.matches requires the whole string to match, so a partial match counts as
            	// a mismatch.
            	if(text.matches(regex)){
            		this.text = text;
            	} else {
            		this.text = "";
            	}
            } else {
            	this.text = text;
                try {
                    // For example, "[\"a\"]" keeps that raw form in text, while value and
                    // mobileLabel become "a"; a longer array or non-JSON input leaves all three
                    // fields the same.
                    JSONArray array = new JSONArray(text);
                    if (array.length() == 1) {
                        text = array.optString(0);
                    }
                } catch (Exception e) {

                }
                
            }
            value = text;
            mobileLabel = text;
        }
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_text_normal;
    }

}
