/*
 * Keeps all behavior of IFParameter, and getImageID returns 0 instead of a drawable id, so this
 * parameter names no icon resource.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterLabel extends IFParameter {

    public IFParameterLabel(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wId) {
        super(context, jsCx, parentScope, widgetName, initOptions, wId);
    }

    @Override
    public int getImageID(Context context) {
        return 0;
    }

}
