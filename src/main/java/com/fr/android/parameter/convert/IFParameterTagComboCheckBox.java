/*
 * Data-backed parameter shown with the down-arrow icon; its initTypeAttr override only calls the
 * parent, so its setup matches IFParameterCustomUseData.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.report.R;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterTagComboCheckBox extends IFParameterCustomUseData {

    public IFParameterTagComboCheckBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId) {
        super(context, jsCx, parentScope, widgetName, initOptions, wId);
    }

    @Override
    public void initTypeAttr() {
        super.initTypeAttr();
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_down_normal;
    }

}
