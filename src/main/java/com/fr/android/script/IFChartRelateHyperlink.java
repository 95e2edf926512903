/*
 * Changes parameters of a related cell or floating element through IFChartManager. initOptions
 * reads the target kind, its name and the decoded parameters, and doHyperlink passes them on
 * together with the session id.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.platform.utils.IFChartManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChartRelateHyperlink extends IFHyperlink {

    /**
     * 目标是否为单元格, 否则为悬浮元素
     */
    private boolean isCell;
    /**
     * 目标单元格名或悬浮元素名
     */
    private String   relateName;

    public IFChartRelateHyperlink(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject options,
                                  IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
    }

    @Override
    protected void initOptions(JSONObject options) {
        if (options != null) {
            isCell = options.optBoolean("isCell");
            relateName = options.optString("relateName");
        }
        initParameters();
    }

    @Override
    public void doHyperlink() {
        // isCell picks the target kind string Cells or Float; optBoolean yields false for a
        // missing key, so Float is the fallback.
        IFChartManager.changeParameter(isCell ? "Cells" : "Float", relateName, parameters, sessionid);
    }

}
