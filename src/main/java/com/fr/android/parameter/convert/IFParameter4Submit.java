/*
 * Ties a parameter widget to a report cell by pointing the scope's IFJSOptions at this widget's
 * location and report index, once after construction and again before every event, so scripts run
 * against this widget's cell.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * 与网页提交相关的控件
 *
 */
public class IFParameter4Submit extends IFParameter {


    public IFParameter4Submit(Context context,
                              org.mozilla.javascript.Context jsCx, Scriptable scope,
                              String _label,
                              JSONObject initOptions,
                              String sessionID) {
        super(context, jsCx, scope, _label, initOptions, sessionID);
        makeSureUseCurrentCellJS();
    }


    @Override
    public int getImageID(Context context) {
        return 0;
    }

    public void makeSureUseCurrentCellJS() {
        // options is shared through the scope and another widget may have changed it since.
        // Without initOptions nothing is set, and a missing or non-integer reportIndex falls back
        // to 0.
        if (initOptions != null) {
            options.setLocation(initOptions.optString("location"));
            try {
                options.setReportIndex((Integer) ((ScriptableObject) parentScope).get("reportIndex"));
            } catch (Exception e) {
                options.setReportIndex(0);
            }
        }
    }

    @Override
    public void fireEvent(String eventName) {
        makeSureUseCurrentCellJS();
        super.fireEvent(eventName);
    }


}
