/*
 * Tablet pop-up that edits one parameter. A translucent dark full-screen layout centres a white
 * panel, 540dp wide, holding a title bar over the editor that IFParaWidgetEditorFactory builds
 * from the "options" parcel. The editor gets a data provider over those options plus network
 * settings, and in submit mode also the cell and report index. When the editor calls setBackIntent
 * with RESULT_OK, the value, real value, row, column and widget type become the result; back press
 * returns RESULT_CANCELED with just the row and column. onCreate's order matters: initParameter
 * fills the fields the next two steps read, and initEditor fills root before it becomes the
 * content.
 */
package com.fr.android.parameter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.form.data.IFMapDataProvider;
import com.fr.android.parameter.data.IFParaObjectParcel;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;

import org.json.JSONObject;

/**
 * @description : 平板上参数控件编辑界面
 */
public class IFParaEditorActivity4Pad extends Activity implements IFParaEditorActivity {
    /**
     * Cell position from the caller, -1 when absent, sent back unchanged so the caller can tell
     * which cell was edited.
     */
    private int row;
    private int col;
    private LinearLayout root;
    private IFParaTitle titleBar;
    /**
     * Starts empty so the factory still gets an object if the parcel is missing; widgetType then
     * stays null.
     */
    private JSONObject options = new JSONObject();
    private Intent backIntent = new Intent();
    private String label;
    private LinearLayout contianer;
    private String widgetType;
    private String sessionID;
    private boolean isSubmit = false;
    private int reportIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParameter();
        initUI();
        initEditor(IFParaEditorActivity4Pad.this);
        setContentView(root);
    }

    /**
     * Only RESULT_OK writes anything. The extras go on one reused intent, so a later OK call
     * overwrites the same keys, and no "data" extra is sent.
     */
    public void setBackIntent(String value, String realValue, int result) {
        if (result == RESULT_OK) {
            backIntent.putExtra("value", value);
            backIntent.putExtra("realValue", realValue);
            backIntent.putExtra("row", row);
            backIntent.putExtra("col", col);
            backIntent.putExtra("type", widgetType);//将类型传回去
            this.setResult(RESULT_OK, backIntent);
        }
    }
    
    @Override
    public void onBackPressed() {
        //返回手势时,就直接返回即可
        Intent intent = new Intent();
        intent.putExtra("row", row);
        intent.putExtra("col", col);
        // This replaces any OK result set earlier, since the last result set before finishing is
        // the one delivered.
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    private void initParameter(){
        Intent intentIn = getIntent();
        IFParaObjectParcel wrapper = (IFParaObjectParcel) intentIn.getParcelableExtra("options");
        if(wrapper != null){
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
        root = new LinearLayout(IFParaEditorActivity4Pad.this);
        root.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        root.setGravity(Gravity.CENTER);
        // An alpha of 100 out of 255 lets the screen behind show through, dimmed.
        root.setBackgroundColor(Color.argb(100,20,20,20));
        WindowManager wm = this.getWindowManager();
        // The display width becomes the panel height, capped at 520dp once it exceeds 620dp: a
        // 700dp-wide display gets 520dp, while a 600dp one keeps 600dp.
        int height = wm.getDefaultDisplay().getWidth();
        if(height > IFHelper.dip2px(this, 620)){
            height = IFHelper.dip2px(this, 520);
        }
        contianer = new LinearLayout(this);
        contianer.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 540), height));
        contianer.setOrientation(LinearLayout.VERTICAL);
        contianer.setBackgroundColor(Color.WHITE);
        
        
        titleBar = new IFParaTitle(IFParaEditorActivity4Pad.this);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.setTitle(label);
        titleBar.checkType(widgetType); //先查看点击的是什么类型的控件
        
    } 
    
    private void initEditor(Context context) {
        IFParaBaseEditor widget = IFParaWidgetEditorFactory.createParaWidgetEditor(context, null, 
                null, options, sessionID, null);
        // With no editor, only an error is logged and root stays an empty dimmed layout.
        if (widget != null) {
            widget.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 540),
                    android.view.ViewGroup.LayoutParams.FILL_PARENT));
            IFMapDataProvider provider = new IFMapDataProvider(options, null);
            // The given value is restored, as the parameter's own provider does, so it shows chosen.
            if (options.has("value")) {
                provider.restoreValue(options.optString("value"));
            }
            widget.setDataProvider(provider);
            // Submit mode also passes the column, row and report index; otherwise only the URL and
            // session go to the editor.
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
            
            // Added in this order, the title bar sits above the editor.
            contianer.addView(titleBar);
            contianer.addView(widget);
            root.addView(contianer);
        } else {
            IFLogger.error(widgetType + " not initialized !!!");
        }
    }
}
