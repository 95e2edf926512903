/*
 * Full-screen phone page that edits one parameter: a white vertical layout with a title bar over
 * the editor that IFParaWidgetEditorFactory builds from the "options" parcel. The editor gets a
 * data provider over those options, kept in a field, plus network settings, and in submit mode
 * also the cell and report index. When the editor calls setBackIntent with RESULT_OK, the value,
 * real value, the provider's data as text, row, column and widget type become the result. Back
 * press returns RESULT_CANCELED with only the row and column.
 */
package com.fr.android.parameter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.form.data.IFMapDataProvider;
import com.fr.android.parameter.data.IFParaObjectParcel;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.stable.IFLogger;

import org.json.JSONObject;

/**
 * @description : 手机控件编辑窗口
 */
public class IFParaEditorActivity4Phone extends Activity implements IFParaEditorActivity {
    private int row;
    private int col;
    private LinearLayout root;
    private IFParaTitle titleBar;
    private JSONObject options = new JSONObject();
    private Intent intentIn;
    private Intent backIntent = new Intent();
    /**
     * Read by setBackIntent, and assigned only when the factory returns an editor.
     */
    private IFMapDataProvider provider;
    private String label;
    private String sessionID;
    private String widgetType;
    private boolean isSubmit = false;
    private int reportIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initParameter must run first, since initUI and initEditor read label, widgetType,
        // options and the other fields it sets.
        initParameter();
        initUI();
        initEditor(IFParaEditorActivity4Phone.this);
        setContentView(root);
    }

    public void setBackIntent(String value, String realValue, int result) {
        // Other codes write nothing, leaving the default cancelled result; repeated OK calls
        // overwrite keys on the same intent.
        if (result == RESULT_OK) {
            backIntent.putExtra("value", value);
            backIntent.putExtra("realValue", realValue);
            // The provider's data goes back as text, which the phone form page hands to its list
            // under "data".
            backIntent.putExtra("data", provider.getData().toString());
            backIntent.putExtra("row", row);
            backIntent.putExtra("col", col);
            backIntent.putExtra("type", widgetType);
            this.setResult(RESULT_OK, backIntent);
        }
    }
    
    private void initParameter(){
        intentIn = getIntent();
        IFParaObjectParcel wrapper = (IFParaObjectParcel) intentIn.getParcelableExtra("options");
        // Without the parcel, options stays the empty object and widgetType stays null.
        if(wrapper != null){
            // Both default to -1 when the extra is absent and are sent back unchanged.
            row = intentIn.getIntExtra("row", -1);
            col = intentIn.getIntExtra("col", -1);
            reportIndex = intentIn.getIntExtra("reportIndex", 0);//表单序号
            isSubmit = intentIn.getBooleanExtra("isSubmit", false);
            label = wrapper.label;
            sessionID = wrapper.sessionID;
            options = wrapper.object;
            widgetType = options.optString("type");
        }
    }
    
    private void initUI() {
        root = new LinearLayout(IFParaEditorActivity4Phone.this);
        root.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        
        titleBar = new IFParaTitle(IFParaEditorActivity4Phone.this);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.setTitle(label);
        titleBar.checkType(widgetType); //先查看点击的是什么类型的控件
    } 
    
    @Override
    public void onBackPressed() {
        //返回手势时,就直接返回即可
        Intent intent = new Intent();
        intent.putExtra("row", row);
        intent.putExtra("col", col);
        // This result replaces any OK result set before, since the last setResult before finishing
        // is the one delivered.
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }
    
    private void initEditor(Context context) {
        IFParaBaseEditor widget = IFParaWidgetEditorFactory.createParaWidgetEditor(context, null, 
                null, options, sessionID, null);
        // With no editor, only an error is logged and the page shows nothing.
        if (widget != null) {
            widget.setLayoutParams(new ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT));
            provider = new IFMapDataProvider(options, null);
            // The given value is restored, as the parameter's own provider does, so it shows chosen.
            if (options.has("value")) {
                provider.restoreValue(options.optString("value"));
            }
            widget.setDataProvider(provider);
            // Submit mode passes the column, row and report index as well; otherwise only the URL
            // and session go to the editor.
            if(isSubmit){
                widget.setSubmitNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID, col, row, reportIndex);
            } else {
                widget.setNetworkPara(IFBaseFSConfig.getCurrentUrl(), sessionID);
            }
            widget.setTitleBar(titleBar);
            if(isSubmit){
                titleBar.setInWrite();
            }
            titleBar.addOnClickListener(context, widget, options);
            
            // The title bar is added first so it sits above the editor.
            root.addView(titleBar);
            root.addView(widget);
        } else {
            IFLogger.error(widgetType + " not initialized !!!");
        }
    }
}
