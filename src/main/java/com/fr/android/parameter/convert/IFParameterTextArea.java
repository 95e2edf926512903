/*
 * Reuses IFParameterText unchanged, including its regex check, its single-element array unwrapping
 * at init, and its text icon.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterTextArea extends IFParameterText {
	
	public IFParameterTextArea(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId){
	    super(context, jsCx, parentScope, widgetName, initOptions, wId);
	}
}
