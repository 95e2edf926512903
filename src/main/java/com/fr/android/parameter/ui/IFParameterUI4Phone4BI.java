/*
 * Phone parameter UI for BI, which swaps in an IFParameterList4BI built from the same options. The
 * list fills its parent in both directions and is added as this view's child.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.fr.android.stable.IFReportShowType;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 参数界面Java类（bi用）
 */

public class IFParameterUI4Phone4BI extends IFParameterUI4Phone {

	public IFParameterUI4Phone4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String url, IFReportShowType reportType, int entryId) {
        super(context, jsCx, parentScope, options,url,reportType, entryId);
    }

	@Override
	protected void initList(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String url){
		// The URL is passed along to the list constructor with the other arguments.
		paraList = new IFParameterList4BI(context, jsCx, parentScope, options,url);
		paraList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(paraList);
	}
}
