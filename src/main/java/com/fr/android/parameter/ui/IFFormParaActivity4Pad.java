/*
 * Shows the tablet parameter page for a form in landscape and returns the chosen values to the
 * caller. onCreate first flags the app as inside the parameter UI. It then opens a Rhino context
 * with a scope prepared by before.js and reads the host and options from the "object" parcel. From
 * these it builds an IFParameterUI4Pad and wires its buttons. OK finishes with RESULT_OK and the
 * UI's result object as text under "result", cancel finishes with RESULT_CANCELED, and onDestroy
 * clears the flag and leaves the context.
 */
package com.fr.android.parameter.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.fr.android.parameter.data.IFParaObjectParcel;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.stable.IFURLCreator;
import com.fr.android.platform.utils.IFContextManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * @description : 平板的表单参数页面
 */
public class IFFormParaActivity4Pad extends Activity {
    private IFParameterUI4Pad ui;
    private Context jsCx;
    private Scriptable scope;
    private JSONObject options;
    private String url;
    private String sessionID;
    private String results;
    private IFURLCreator urlCreator;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFContextManager.setInParaUI(true);
        // initParameter must come first: initUI reads jsCx, scope, options and urlCreator, and
        // initClickListener needs ui.
        initParameter();
        initUI();
        initClickListener();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    
    private void initParameter(){
        // The Rhino context is bound to the calling thread, here the UI thread, and stays entered
        // until onDestroy.
        jsCx = ContextFactory.getGlobal().enterContext();
        scope = initScriptScope(jsCx);
        Intent intent = getIntent();
        IFParaObjectParcel wrapper = (IFParaObjectParcel) intent.getParcelableExtra("object");
        // Without the parcel, options and urlCreator stay null, and the UI gets null options and a
        // null base URL.
        if(wrapper != null){
            url = wrapper.host;
            options = wrapper.object;
            if(options != null){
                sessionID = options.optString("sessionid");
                urlCreator = IFURLCreator.create(url, null);
            }
        }
    }

    private void initResults(){
        results = ui.getResultObject().toString();
    }
        
    /**
     * 将Map数据传入list链表中
     */
    private ArrayList<String> convertResults(Map<String, String> readSingleEntrys) {
        // Flattens the entries into alternating key and value strings in the map's iteration
        // order; for example, {a=1, b=2} gives [a, 1, b, 2], and a null or empty map gives an
        // empty list.
        ArrayList<String> temList = new ArrayList<String>();
        if (readSingleEntrys == null || readSingleEntrys.isEmpty()) {
            return temList;
        }
        Iterator<Map.Entry<String, String>> iter = readSingleEntrys.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = iter.next();
            temList.add(entry.getKey().toString());
            temList.add(entry.getValue().toString());
        }
        return temList;
    }

    private Scriptable initScriptScope(Context cx) {
        // Level -1 makes Rhino interpret scripts rather than generate JVM bytecode, which Android
        // cannot load.
        cx.setOptimizationLevel(-1);
        Scriptable parentScope = cx.initStandardObjects();
        // Scripts can reach this activity through the global "javaContext".
        ScriptableObject.putProperty(parentScope, "javaContext", Context.javaToJS(this, parentScope));
        try {
            // If reading before.js from assets fails, the error is logged and the scope is
            // returned without it.
            cx.evaluateString(parentScope, IFStableUtils.readFromAsserts(this, "before.js"),
                    "prepare", 0, null);
        } catch (IOException e) {
            IFLogger.error(e.getMessage(), e);
        }
        return parentScope;
    }
    
    private void setBackIntent(int res) {
        Intent intent = new Intent();
        // Only OK carries "result"; cancel sends an empty intent.
        if (res == RESULT_OK) {
            intent.putExtra("result", results);
        }
        this.setResult(res, intent);
    }
    
    private void initUI() {
        ui = new IFParameterUI4Pad(this, jsCx, scope, options, urlCreator == null ? null : urlCreator.getBaseUrl(), null, null);
        setContentView(this.ui);
    }
    
    
    private void initClickListener() {
        ui.setOnOKListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so the result reflects the latest choices.
                initResults();
                setBackIntent(RESULT_OK);
                IFFormParaActivity4Pad.this.finish();
            }
        });
        ui.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackIntent(RESULT_CANCELED);
                IFFormParaActivity4Pad.this.finish();
            }
        });

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IFContextManager.setInParaUI(false);
        // Pairs the enterContext call made on this thread in initParameter.
        Context.exit();
    }
}
