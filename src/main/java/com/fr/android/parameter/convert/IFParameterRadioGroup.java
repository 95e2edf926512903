/*
 * Data-backed parameter for a radio group; it differs from IFParameterUseData only in showing the
 * check icon, the same one IFParameterCheckBoxGroup uses.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.report.R;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterRadioGroup extends IFParameterUseData {

	public IFParameterRadioGroup(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId){
		super(context, jsCx, parentScope, widgetName, initOptions, wId);
	}

	@Override
	public int getImageID(Context context) {
		return R.drawable.fr_icon_check_normal;
	}
}
