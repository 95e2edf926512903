/*
 * Contract that turns a parameter's JSON object into a label string.
 */
package com.fr.android.bi.parameter.convert;

import org.json.JSONObject;

public interface IFParameterConverter4MultiEditor {
	public String convertValue4Label(JSONObject para);
}
