package com.fr.android.ui.core;

import android.content.Context;
import android.widget.EditText;

import org.json.JSONObject;

public class CoreTriggerEditor extends EditText{
	
	public CoreTriggerEditor(Context context, org.mozilla.javascript.Context context2, JSONObject jo) {
		super(context);
	}
}
