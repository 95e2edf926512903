/*
 * Edits a numeric range parameter through a CoreNumberRangeEditor, using a JSON value with min and
 * max strings and closemin and closemax flags. createRenderer parses the option's value and builds
 * the editor from it, and onAttachedToWindow pushes the stored value into the editor again on each
 * attach. getEditorValue copies the editor's state back into that same object, so getValue and
 * setValue keep it in step with the user's input.
 */
package com.fr.android.bi.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.bi.parameter.ui.widget.core.CoreNumberRangeEditor;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class IFParaNumberRangeEditor extends IFParaBaseEditor {
    private CoreNumberRangeEditor editor;
    private JSONObject value;
    /**
     * After the first valid read this refers to the same object as value, not a copy;
     * getEditorValue returns it while the editor reports an error.
     */
    private JSONObject lastValue;
    private boolean hasDimension;

    public IFParaNumberRangeEditor(Context context, JSONObject options, String sessionID, IFParaEditListener listener) {
        super(context, options, sessionID, listener);
        // This assumes createRenderer already built the editor; the listener is set again because
        // the field may still have been null when createRenderer passed it on.
        editor.setEditListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (editor != null) {
            String leftEntry = "";
            String rightEntry = "";
            boolean leftOpen = false;
            boolean rightOpen = false;
            if (value != null) {
                leftEntry = value.optString("min");
                rightEntry = value.optString("max");
                // closemin feeds the left flag and closemax the right one. For example,
                // {"min":"1","max":"10","closemin":true} gives entries 1 and 10 with only the left
                // flag set, and missing keys give empty text and false.
                leftOpen = value.optBoolean("closemin");
                rightOpen = value.optBoolean("closemax");
            }
            editor.setEditorValue(leftEntry, rightEntry, leftOpen, rightOpen);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        initParameter(context, options);
        if (editor == null) {
            String leftEntry = "";
            String rightEntry = "";
            boolean leftOpen = false;
            boolean rightOpen = false;
            if (value != null) {
                leftEntry = value.optString("min");
                rightEntry = value.optString("max");
                leftOpen = value.optBoolean("closemin");
                rightOpen = value.optBoolean("closemax");
            }
            editor = new CoreNumberRangeEditor(context, leftEntry, rightEntry, leftOpen, rightOpen);
            editor.setHasDimension(hasDimension);
            editor.setEditListener(listener);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options){
        try {
            // If the value option is not JSON object text, the error is logged and value keeps its
            // previous content, which is null on first use.
            value = new JSONObject(options.optString("value"));
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        JSONObject dimensions = options.optJSONObject("dimensions");
        // hasDimension only ever turns true here; an empty or absent dimensions object leaves it
        // as it was.
        if(dimensions != null && dimensions.length() > 0){
            hasDimension = true;
        }

        type = options.optString("type");
    }

    @Override
    public void setValue(String value) {
        editor.setValue(value);
        // The return value is discarded; this call only copies the editor's new state into value
        // and lastValue.
        getEditorValue();
    }

    @Override
    public String getValue() {
        return getEditorValue().toString();
    }

    @Override
    public void reset() {
        clean();
    }

    @Override
    public void clean() {
        // Clears both entries and both flags in the editor but leaves value alone, so a later
        // attach restores whatever value last held.
        editor.setLeftEditorValue("");
        editor.setRightEditorValue("");
        editor.setRightSymbol(false);
        editor.setLeftSymbol(false);
    }

    @Override
    public void doSaveValue(String value) {
        setValue(value);
    }

    @Override
    public String getRealValue() {
        return getValue();
    }

    @Override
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

    private JSONObject getEditorValue() {
        if (value == null) {
            value = new JSONObject();

        }
        // while the editor input is invalid, fall back to the last valid value
        if (editor == null || editor.isError()) {
            // With no earlier valid read, this falls through and returns value as it stands, which
            // is either the parsed option or an empty object.
            if (lastValue != null) {
                return lastValue;
            }

        } else {
            try {
                value.put("closemin", editor.getLeftSymbol());
                value.put("closemax", editor.getRightSymbol());
                value.put("min", editor.getLeftEditorValue());
                value.put("max", editor.getRightEditorValue());

                lastValue = value;
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

        return value;
    }
}
