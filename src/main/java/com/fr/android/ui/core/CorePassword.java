/*
 * Plain edit text; only the Android context is used, and the script context and JSON object are
 * ignored.
 */
package com.fr.android.ui.core;

import android.content.Context;
import android.widget.EditText;

import org.json.JSONObject;

public class CorePassword extends EditText{
	
	public CorePassword(Context context, org.mozilla.javascript.Context context2, JSONObject jo) {
		super(context);
	}

}
