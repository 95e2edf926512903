/*
 * Data-backed parameter for a group of check boxes, shown with the check icon; it adds a
 * returnArray flag read from the options, which isReturnArray reports.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.report.R;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterCheckBoxGroup extends IFParameterUseData {

    /**
     * 没数据的时候是否一直返回数组
     */
    private boolean returnArray;

    public IFParameterCheckBoxGroup(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId) {
        super(context, jsCx, parentScope, widgetName, initOptions, wId);
    }

    @Override
    public void initTypeAttr() {
        if (initOptions != null) {
            // A missing key or null options leave the flag false. It is set before the parent's
            // initTypeAttr runs, so any call to isReturnArray during that step already sees it.
            returnArray = initOptions.optBoolean("returnArray", false);
        }
        super.initTypeAttr();
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_icon_check_normal;
    }

    @Override
    public boolean isReturnArray() {
        return returnArray;
    }

}
