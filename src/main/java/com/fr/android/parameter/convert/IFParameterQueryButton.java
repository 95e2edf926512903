/*
 * Button parameter set up in its constructor from the options; it can also report whether JS
 * listeners are attached for an event name.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterQueryButton extends IFParameter {

	public IFParameterQueryButton(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wid) {
		super(context, jsCx, parentScope, widgetName, initOptions, wid);
		if(initOptions != null){
			// A missing "text" option falls back to this localized string, and to "" if the
			// resource lookup returns null.
			String inquire = IFResourceUtil.getStringById(R.string.fr_inquire);
			if(inquire == null){
				inquire = "";
			}
			this.setText(initOptions.optString("text", inquire));
			// The options store negated flags, so absent keys mean enabled and visible.
			this.setEnable(!initOptions.optBoolean("disabled", false));
			this.setVisible(!initOptions.optBoolean("invisible", false));
		}
	}

	public boolean hasJSEvent(String name) {
		if (this.listenersMap != null) {
			List<String> list = this.listenersMap.get(name);

			// Returns true only when a list exists for the name and holds at least one entry.
			return list != null && !list.isEmpty();
		} else {
			return false;
		}
	}
	
}
