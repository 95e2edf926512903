/*
 * Runs a hyperlink's JavaScript through the shared Rhino context and scope. initOptions reads the
 * script, title and parameters, and doHyperlink evaluates the script.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4JS extends IFHyperlink{

    /**
     *  js脚本
     */
    private String script;

    /**
     * 标题
     */
    private String title;

    public IFHyperlink4JS(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject options, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, options);
    }

    @Override
    protected void initOptions(JSONObject options) {
        if(options != null){
            script = options.optString("script");
            title = options.optString("name");
        }
        initParameters();
    }

    @Override
    public void doHyperlink() {
        String tmpResult;

        if (IFStringUtils.isNotEmpty(script)) {
            tmpResult = script;

            // A script starting with the quoted BIDezi function prefix is skipped entirely and
            // never evaluated.
            if (!tmpResult.startsWith("\"(function(cate,series,value){try{" + "if(FR.BIDezi)")) {
                // Scripts not already in the (function(e){var as=arguments form are wrapped so the
                // text runs through eval inside FR.tc with the saved arguments. Pre-wrapped
                // scripts run as given.
                if(!tmpResult.startsWith("(function(e){var as=arguments")){
                    tmpResult = "(function(e){var as=arguments; return FR.tc(function(){arguments=as;;return eval(" +
                        script +
                        ");}, this)})();";
                }
                // Script errors are logged by message and not rethrown.
                try {
                    jsCx.evaluateString(scope, tmpResult, "script", 0,
                            null);
                } catch (Exception e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }
}
