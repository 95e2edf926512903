/*
 * Numeric parameter widget wrapping a CoreNumberEditor. createRenderer reads the initial value
 * from the options and builds the view, and the constructor then sets which sign and decimal input
 * flags the view accepts. Reads and writes of the value go straight to the view. reset restores
 * defaultValue, which starts as the initial value and can be replaced through setDefaultValue.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreNumberEditor;
import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 编辑器之 数字编辑器
 *
 */
public class IFParaNumberEditor extends IFParaBaseEditor {
    private CoreNumberEditor editor;
    private String value;
    private String defaultValue;

    /**
     * Both options default to true, so missing keys allow signed decimals. When both are false, no
     * flag is added at all.
     */
    protected void initEditor(JSONObject options) {
        editor.setEditListener(listener);
        boolean allowDecimals = true;
        boolean allowNegative = true;
        if (options.has("allowDecimals")) {
            allowDecimals = options.optBoolean("allowDecimals", true);
        }
        if (options.has("allowNegative")) {
            allowNegative = options.optBoolean("allowNegative", true);
        }
        if (allowDecimals && allowNegative) {
            editor.addInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);// 允许带符号
            editor.addInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);// 允许小数点
        } else if (allowDecimals && !allowNegative) {
            editor.addInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);// 允许小数点
        } else if (!allowDecimals && allowNegative) {
            editor.addInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);// 允许带符号
        }
    }

    public IFParaNumberEditor(Context context, org.mozilla.javascript.Context jsContext,
                              Scriptable scope, JSONObject options, String sessionID, IFParaEditListener listener) {
        super(context, jsContext, scope, options, sessionID, listener);
        // Runs after the base constructor, by which time createRenderer must have set editor,
        // because initEditor dereferences it.
        initEditor(options);
    }

    protected View createRenderer(Context context,
                                  org.mozilla.javascript.Context jsContext, JSONObject options) {
        initParameter(context, options);
        if (null == editor) {
            editor = new CoreNumberEditor(context, value,
                    options.optString("watermark"));
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        // An empty or missing "value" falls back to "text", so {"text":"5"} gives 5. With neither
        // key the value is the empty string.
        if (!TextUtils.isEmpty(options.optString("value"))) {
            this.value = options.optString("value");
        } else {
            this.value = options.optString("text");
        }
        this.type = options.optString("type");
        // Snapshot of the initial value; reset restores it unless setDefaultValue replaces it.
        defaultValue = value;
    }

    public void setValue(String value) {
        editor.setValue(value);
    }

    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public void reset() {
        editor.setValue(defaultValue);
    }

    @Override
    public void clean() {
        editor.setValue("");
    }

    @Override
    public void doSaveValue(String value) {
        // Only shows the saved value in the view; defaultValue is left unchanged.
        setValue(value);
    }

    @Override
    public String getRealValue() {
        return getValue();
    }

    public void setNoWatermark() {
        editor.setWaterMark("");
    }

    @Override
    public void hideKeyboard() {
        editor.hideKeyboard();
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    @Override
    public void setEditInRightView(boolean editInRightView) {
        editor.setEditInRightView(editInRightView);
    }

    @Override
    public CoreNumberEditor getEditor() {
        return editor;
    }
}
