/*
 * Data-backed parameter shown with the down-arrow icon; all value and data handling comes from
 * IFParameterCustomUseData, and this class only picks the icon.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.report.R;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterCombo extends IFParameterCustomUseData {

    public IFParameterCombo(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId) {
        super(context, jsCx, parentScope, widgetName, initOptions, wId);
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_down_normal;
    }

}
