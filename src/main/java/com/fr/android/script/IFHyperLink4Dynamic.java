/*
 * Hands a hyperlink's decoded parameters to an injected dynamic handler instead of acting itself;
 * it reads no option other than parameters.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperLink4Dynamic extends IFHyperlink {

    protected IFHyperLinkDynamicHandler linkDynamicHandler;

    public IFHyperLink4Dynamic(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject options,
                               IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
        // Assigned after super() returns, so the handler is not yet set while initOptions runs.
        this.linkDynamicHandler = hyperLinkDynamicHandler;
    }

    @Override
    protected void initOptions(JSONObject options) {
        initParameters();
    }

    @Override
    public void doHyperlink() {
        // Without a handler, the click does nothing.
        if (linkDynamicHandler != null) {
            linkDynamicHandler.doHyperLinkDynamic(parameters);
        }
    }
}
