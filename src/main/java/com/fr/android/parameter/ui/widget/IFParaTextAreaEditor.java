/*
 * Multi-line text parameter widget wrapping a CoreTextArea. It seeds the view from the "value"
 * option, or from "text" when that is empty, keeps that value as the default for reset, and
 * forwards reads and writes to the view.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreTextArea;
import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 编辑器之 多行文本框
 * 
 */
public class IFParaTextAreaEditor extends IFParaBaseEditor {
	private CoreTextArea editor;
	private String value;
	private String defaultValue;

	public IFParaTextAreaEditor(Context context,
			org.mozilla.javascript.Context jsContext, Scriptable scope,
			JSONObject options, String sessionID, IFParaEditListener listener) {
		super(context, jsContext, scope, options, sessionID, listener);
		// editor is set only in createRenderer, so it must already exist when the base constructor
		// returns.
		editor.setEditListener(this.listener);
	}

	protected View createRenderer(Context context,
			org.mozilla.javascript.Context jsContext, JSONObject options) {
		initParameter(context, options);
		if (null == editor) {
			editor = new CoreTextArea(context, value,
					options.optString("watermark"));
		}
		return editor;
	}

	private void initParameter(Context context, JSONObject options) {
		// A null options object is tolerated: value keeps its current content, type is not set,
		// and defaultValue still copies value.
		if (options != null) {
			if (!TextUtils.isEmpty(options.optString("value"))) {
				this.value = options.optString("value");
			} else {
				this.value = options.optString("text");
			}
			this.type = options.optString("type");
		}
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
		// Changes only what reset restores; the text currently shown stays as it is.
		this.defaultValue = defaultValue;
	}

	@Override
	public void reset() {
		editor.setValue(defaultValue);
	}

	@Override
	public void clean() {
		// Clears the view to an empty string, while defaultValue stays, so reset can bring it
		// back.
		editor.setValue("");
	}

	@Override
	public void doSaveValue(String value) {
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
	public CoreTextArea getEditor() {
		return editor;
	}
}
