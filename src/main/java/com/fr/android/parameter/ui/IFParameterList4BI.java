/*
 * Builds the phone parameter list for BI from the "control" array inside the options' "popConfig"
 * object. Each control entry is reduced to a small widget-options object, and a converter is
 * looked up by its type. Entries with a converter become an IFParameter (or
 * IFParameter4MultiEditor for multi-editor converters) bound to the JS context and scope. Once all
 * entries are handled, one IFParaListAdapter wraps the collected parameters and is attached to
 * this list.
 */
package com.fr.android.parameter.ui;

import android.content.Context;

import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameter4MultiEditor;
import com.fr.android.parameter.convert.IFParameterConverter;
import com.fr.android.parameter.convert.IFParameterConverter4MultiEditor;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.parameter.data.IFParaListAdapter;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 参数界面Java类（bi用）
 */

public class IFParameterList4BI extends IFParameterList {


	public IFParameterList4BI(Context context,
   org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String url) {
        super(context, jsCx, parentScope, options);
    }

	@Override
	protected void initUI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options) {
        // The parameter list is replaced on every call. When "popConfig" or its "control" key is
        // absent, it stays empty and no adapter is created or attached.
        parameters = new ArrayList<IFParameter>();
        JSONObject popConfig = options.optJSONObject("popConfig");
        if (popConfig != null && popConfig.has("control")){
            JSONArray paraWidgetList = popConfig.optJSONArray("control");
            String sessionID = options.optString("sessionID");
            for(int i=0; i<paraWidgetList.length(); i++){
                JSONObject tempJSON = paraWidgetList.optJSONObject(i);
                // A control without "name" is labelled with the default prompt text.
                String label = tempJSON.optString("name", "请选择参数条件");
                JSONObject widgetOptions = getWidgetOptions(tempJSON);
                // A null converter means the type has no BI converter, and that entry is skipped.
                // Parameter positions can then lag behind positions in the control array.
                IFParameterConverter converter = IFParameterConverterFactory.getParameterConverter4BI(widgetOptions.optString("type"));
                if(converter != null){
                    IFParameter parameter;
                    // Multi-editor converters need the IFParameter4MultiEditor subtype; every
                    // other converter gets a plain IFParameter.
                    if (converter instanceof IFParameterConverter4MultiEditor) {
                        parameter = new IFParameter4MultiEditor(getContext(), null, null, label, label, converter, widgetOptions, sessionID);
                    } else {
                        parameter = new IFParameter(getContext(), null, null, label, label, converter, widgetOptions, sessionID);
                    }
                    parameters.add(parameter);
                    // Each parameter receives the same JS context and scope that are later handed
                    // to the adapter.
                    parameter.setJsEnv(jsCx, parentScope);
                }
            }
            // The adapter is built after the loop, so it sees the complete list. Its session ID
            // and back-reference to this list are set after it is attached.
            adapter = new IFParaListAdapter(context, jsCx, parentScope, parameters);
            setAdapter(adapter);
            adapter.setSessionID(sessionID);
            adapter.setParaListUI(this);
        }
    }

    /**
     * Copies only selected keys into a fresh object, renaming "config" to "field" and "name" to
     * "widgetName". Absent keys become empty strings through optString. Null input gives null. A
     * JSONException is only logged, so a partly filled object can be returned.
     */
    private JSONObject getWidgetOptions(JSONObject options){
        JSONObject widgetOptions = new JSONObject();
        if(options == null){
            widgetOptions = null;
        } else {
            try {
                widgetOptions.put("type", options.optString("type"));
                widgetOptions.put("value", options.optString("value"));
                widgetOptions.put("field", options.optString("config"));
                widgetOptions.put("foreignTable", options.optString("foreignTable"));
                widgetOptions.put("rank", options.optString("rank"));
                widgetOptions.put("widgetName", options.optString("name"));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return widgetOptions;
    }
}
