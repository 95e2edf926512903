/*
 * Text-input filter editor: it inflates a layout holding one EditText, setValue fills and focuses
 * that field, and getValue wraps the typed text with the current filter type into a JSON string.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.fr.android.bi.R;
import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreTextInputEditor extends CoreBaseEditor {

    private EditText inputEditText;
    /**
     * Stays 0 until setFilterType is called and is written verbatim as "type" in getValue.
     */
    private int filterType;

    public CoreTextInputEditor(Context context) {
        super(context);
        initView(context);
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    private void initView(Context context) {
        // Passing true attaches the inflated layout to this view, so findViewById searches within
        // it.
        View contentView = LayoutInflater.from(context).inflate(R.layout.fr_bi_filter_text_input_layout, this, true);
        inputEditText = (EditText) contentView.findViewById(R.id.editText);
    }

    @Override
    public void setValue(String value) {
        inputEditText.setText(value);
        inputEditText.requestFocus();
    }

    @Override
    public String getValue() {
        JSONObject value = new JSONObject();
        String filterString = inputEditText.getText().toString();
        JSONArray valueArray = new JSONArray();
        // One array serves as both "value" and "assist"; typing abc with type 0 yields
        // {"type":0,"value":["abc"],"assist":["abc"]}, and empty text yields [""].
        valueArray.put(filterString);
        try {
            value.put("type", filterType);
            value.put("value", valueArray);
            value.put("assist", valueArray);
        } catch (JSONException e) {
            IFLogger.error("Error in put value to JSONObject!");
        }
        return value.toString();
    }

    public void hideKeyboard() {
        hideInputMethod(inputEditText);
    }

}
