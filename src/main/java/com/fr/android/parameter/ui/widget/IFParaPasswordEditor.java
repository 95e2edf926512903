/*
 * Password parameter widget wrapping a CoreTextEditor that is built with its final flag set to
 * true. It takes its initial value from "value", or from "text" when that is empty, keeps that
 * value as the default for reset, and passes reads and writes straight to the view.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreTextEditor;
import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 编辑器之 密码编辑器
 * 
 */
public class IFParaPasswordEditor extends IFParaBaseEditor {
	private CoreTextEditor editor;
	private String value;
	private String defaultValue;

	public IFParaPasswordEditor(Context context,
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
			editor = new CoreTextEditor(context, value,
					options.optString("watermark"),true);
		}
		return editor;
	}

	private void initParameter(Context context, JSONObject options) {
		// Example: {"value":"","text":"abc"} gives abc. With neither key the value is the empty
		// string.
		if (!TextUtils.isEmpty(options.optString("value"))) {
			this.value = options.optString("value");
		} else {
			this.value = options.optString("text");
		}

		this.type = options.optString("type");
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
		// Clears the view, while defaultValue stays, so reset can bring the default back.
		editor.setValue("");
	}

	@Override
	public void doSaveValue(String value) {
		setValue(value);
	}

	@Override
	public String getRealValue() {
		// Same as getValue: the raw text from the view, with no separate display form.
		return editor.getValue();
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
	public CoreTextEditor getEditor() {
		return editor;
	}
}
