/*
 * Keeps all behavior of IFParameter and differs only in its icon, which is the same figure
 * drawable that IFParameterNumber uses.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.report.R;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterPassWord extends IFParameter {

	public IFParameterPassWord(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId){
		super(context, jsCx, parentScope, widgetName, initOptions, wId);
	}
	
	@Override
	public int getImageID(Context context) {
		return R.drawable.fr_icon_figure_normal;
	}
	
}
