/*
 * Adds nothing to IFParameterUseData but a constructor that passes all six arguments through; the
 * combo, tag combo and tree combo parameters extend it.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 使用数据的参数 
 */
public class IFParameterCustomUseData extends IFParameterUseData {

	public IFParameterCustomUseData(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject options, String wid){
		super(context, jsCx, parentScope, widgetName, options, wid);
	}
	
}
