/*
 * Wraps a CoreCheckbox as a parameter editor. The checked state read from the options at
 * construction is kept for reset, while value reads and writes, including doSaveValue and
 * getRealValue, go straight to the checkbox as strings.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreCheckbox;
import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaCheckboxEditor extends IFParaBaseEditor {
    private CoreCheckbox editor;
    /**
     * The initial state from the options; reset returns the checkbox to it, while clean always
     * forces false.
     */
    private boolean checked;

    public IFParaCheckboxEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                JSONObject options, String sessionID, IFParaEditListener editlistener) {
        super(context, jsCx, parentScope, options, sessionID, editlistener);

        // The editor and checked fields have no initializers, so values assigned while the
        // superclass constructor runs are not reset afterwards. This line needs the editor to be
        // non-null at this point.
        editor.setEditListener(listener);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        initParameter(context, options);

        // Creates the checkbox only once, so a repeated render reuses it.
        if (editor == null){
            editor = new CoreCheckbox(context, checked);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        this.type = options.optString("type");
        // The org.json optBoolean method also accepts the string "true"; a missing or unreadable
        // value gives false.
        this.checked = options.optBoolean("value", false);
    }

    @Override
    public void setValue(String value) {
        editor.setValue(value);
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void reset() {
        editor.setValue(this.checked);
    }

    @Override
    public void clean() {
        editor.setValue("false");
    }

    @Override
    public void doSaveValue(String value) {
        setValue(value);
    }

    @Override
    public String getRealValue() {
        return editor.getValue();
    }

    @Override
    public CoreCheckbox getEditor() {
        return editor;
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

}
