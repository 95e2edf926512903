/*
 * Shows the phone parameter page for a form: a white vertical layout with a toolbar titled "参数选择"
 * above an IFParameterList. The list is built from the "object" parcel's options and a Rhino scope
 * prepared by before.js. OK finishes with RESULT_OK and the list's updated parameters as text
 * under "result", and cancel finishes with RESULT_CANCELED. onDestroy leaves the Rhino context
 * entered at creation.
 */
package com.fr.android.parameter.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.parameter.data.IFParaObjectParcel;
import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.stable.IFURLCreator;

import java.io.IOException;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * @description : 手机界面表单参数控件
 */
public class IFFormParaActivity4Phone extends Activity {
    private Scriptable scope;
    private Context jsCx;
    private LinearLayout root;
    private IFParameterList parameterList;
    private String url;
    private String sessionID;
    private JSONObject options;
    private IFURLCreator urlCreator;
    private String results;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the list needs jsCx, scope and options from initParameter, the toolbar
        // and list are added to the root that initLayout creates, and the toolbar goes first so it
        // sits on top.
        initParameter();
        initLayout();
        initToolbar();
        initParaWidgetList();
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset make Context.exit run at most once for the single
        // enterContext call.
        if (jsCx != null) {
            Context.exit();
            jsCx = null;
        }
        super.onDestroy();
    }

    private void initParameter(){
        // Entering binds the context to the UI thread, so script calls from this page stay on that
        // thread.
        jsCx = ContextFactory.getGlobal().enterContext();
        scope = initScriptScope(jsCx);
        Intent intent = getIntent();
        IFParaObjectParcel wrapper = (IFParaObjectParcel) intent.getParcelableExtra("object");
        // Without the parcel, options stay null and are handed to the list as null.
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
        // Computed only when OK is pressed, from the list's current state.
        results = parameterList.updateParameters().toString();
    }

    private void initLayout() {
        root = new LinearLayout(IFFormParaActivity4Phone.this);
        root.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
    }

    private void initToolbar() {
        IFParameterToolbar toolbar = new IFParameterToolbar(this);
        // WRAP_CONTENT keeps the toolbar at its own height, so the list's FILL_PARENT takes the
        // rest of the vertical layout.
        toolbar.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        toolbar.setTitle("参数选择");
        toolbar.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackIntent(RESULT_CANCELED);
                IFFormParaActivity4Phone.this.finish();
            }
        });
        toolbar.setOnOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initResults();
                setBackIntent(RESULT_OK);
                IFFormParaActivity4Phone.this.finish();
            }
        });
        root.addView(toolbar);
    }

    private void initParaWidgetList() {
        parameterList = new IFParameterList(this, jsCx, scope, options);
        parameterList.setLayoutParams(new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));
        root.addView(parameterList);
    }

    private Scriptable initScriptScope(Context cx) {
        // Scripts are interpreted (level -1), the activity is exposed as "javaContext", and
        // before.js from assets runs first; a read failure is only logged.
        cx.setOptimizationLevel(-1);
        Scriptable parentScope = cx.initStandardObjects();
        ScriptableObject.putProperty(parentScope, "javaContext", Context.javaToJS(this, parentScope));

        try {
            cx.evaluateString(parentScope, IFStableUtils.readFromAsserts(this, "before.js"),
                    "prepare", 0, null);
        } catch (IOException e) {
            IFLogger.error(e.getMessage(), e);
        }

        return parentScope;
    }

    private void setBackIntent(int res) {
        Intent intent = new Intent();
        // Only OK carries "result"; cancel returns an intent without extras.
        if (res == RESULT_OK) {
            intent.putExtra("result", results);
        }
        this.setResult(res, intent);
    }

    /**
     * The editor activities send "value", "realValue" and the options ("data") only with RESULT_OK;
     * requestCode goes to parameterList unchanged, and any other result is only logged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // With RESULT_OK the intent is read without a null check, so an editor returning OK
            // must supply one; a missing "data" extra reaches the list as null.
            String realValue = data.getStringExtra("realValue");
            String value = data.getStringExtra("value");
            parameterList.getResult(requestCode, value, realValue, data.getStringExtra("data"));
        } else {
           IFLogger.info("Result been cancelled");
        }
    }
}
