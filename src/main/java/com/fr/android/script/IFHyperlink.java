/*
 * Base for report hyperlink actions. It holds the Android and Rhino contexts, the JS scope, the
 * session id and the option JSON, and reads the type. It then calls the subclass hook initOptions,
 * which usually calls initParameters to decode the parameters option that doHyperlink later uses.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.utils.IFCodeUtils;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFHyperlink {

    protected JSONObject options;

    protected Context context;

    protected org.mozilla.javascript.Context jsCx;

    protected Scriptable scope;

    protected String sessionid;

    protected String type;

    protected String parameters;

    public IFHyperlink(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject options) {
        this.context = context;
        this.jsCx = jsCx;
        this.scope = scope;
        this.options = options;
        this.sessionid = sessionid;
        this.type = options.optString("type");

        // initOptions runs here, before the subclass constructor body, so fields a subclass
        // assigns after super(), such as a handler, are still unset inside it.
        initOptions(options);
    }

    protected void initParameters() {
        if (options != null) {
            String paraString = IFNetworkHelper.replaceBackSpecialSymbol(options.optString("parameters"));
            // An empty option leaves parameters as it was; if decoding throws, the raw string is
            // kept.
            if (IFStringUtils.isNotEmpty(paraString)) {
                try {
//                    解析从服务端传递过来的编码过的数据
                    this.parameters = IFCodeUtils.cjkDecode(paraString);
                } catch (Exception e) {
                    this.parameters = paraString;
                }
            }
        }
    }

    protected abstract void initOptions(JSONObject options);

    public abstract void doHyperlink();

    public JSONObject getOptions() {
        return options;
    }

    public void setOptions(JSONObject options){
        this.options = options;
    }

    public void updateParas(JSONObject options){
        JSONObject stored = this.options;
        this.options = options;
        // options is swapped in only for the duration of initOptions, so initParameters reads the
        // new JSON. The stored options are restored even if it throws, so getOptions is unchanged.
        try {
            initOptions(options);
        } finally {
            this.options = stored;
        }
    }


    public String getType(){
        return type;
    }
}
