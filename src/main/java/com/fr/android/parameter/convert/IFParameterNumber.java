/*
 * Filters input before it reaches IFParameter: setValue and setText pass on an empty string or a
 * string that IFStringUtils.isNumber accepts, and ignore everything else.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.R;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterNumber extends IFParameter {

	public IFParameterNumber(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId){
		super(context, jsCx, parentScope, widgetName, initOptions, wId);
	}

	@Override
	public int getImageID(Context context) {
		return R.drawable.fr_icon_figure_normal;
	}

	@Override
	public void setValue(String value) {
		// Null and strings that isNumber rejects are dropped without error, so the previous value
		// stays.
		if(value != null){
			if(value.length() == 0){
				super.setValue("");
			} else if(IFStringUtils.isNumber(value)){
				super.setValue(value);
			}
		}
	}

	@Override
	public void setText(String value) {
		// Applies the same filter as setValue to the displayed text.
		if(value != null){
			if(value.length() == 0){
				super.setText("");
			} else if(IFStringUtils.isNumber(value)){
				super.setText(value);
			}
		}
	}
}
