/*
 * Links one widget to another. The related option names the target widget, and doHyperlink looks
 * that widget up in the session and passes it the decoded parameters.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 一个控件联动另一个控件的超链
 */
public class IFHyperlink4ReportWidget extends IFHyperLink4Dynamic {
    /**
     * related 字段, 用来动态查询控件
     */
    private String target;

    public IFHyperlink4ReportWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid,
                                    JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options, hyperLinkDynamicHandler);
    }


    @Override
    protected void initOptions(JSONObject options) {
        // The parent call decodes parameters before the related key is read.
        super.initOptions(options);
        if (options != null) {
            target = options.optString("related");
        }
    }

    @Override
    public void doHyperlink() {

        // The inherited linkDynamicHandler is bypassed; if no widget matches target in this
        // session, nothing happens.
        IFBaseWidget widget = IFLinkManager.getWidget(target, sessionid);
        if (widget != null) {
            widget.doHyperLinkDynamic(parameters);
        }
    }
}
