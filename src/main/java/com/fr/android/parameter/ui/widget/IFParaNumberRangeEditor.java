/*
 * Number-range parameter widget over a CoreNumberRangeEditor, which holds a lower and an upper
 * bound, each marked closed or open. The range is kept in a JSON object with the keys min, max,
 * closemin and closemax. That object is parsed from the "value" option, pushed into the view when
 * the view is created and again on each attach to a window, and rebuilt from the view in
 * getEditorValue. getValue returns it as a JSON string.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreNumberRangeEditor;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 编辑器之 数字范围编辑器
 * 
 */
public class IFParaNumberRangeEditor extends IFParaBaseEditor {
	private CoreNumberRangeEditor editor;
	private JSONObject value;
	/**
	 * Last range read while the view reported no error; it is returned instead of the view's state
	 * while the view is in error.
	 */
	private JSONObject lastValue;

	/**
	 * 数字范围控件
	 */
	public IFParaNumberRangeEditor(Context context,
			org.mozilla.javascript.Context jsContext, Scriptable scope,
			JSONObject options, String sessionID, IFParaEditListener listener) {
		super(context, jsContext, scope, options, sessionID, listener);
		// Repeats the listener assignment from createRenderer, which sets it there only when the
		// view is new.
		editor.setEditListener(this.listener);
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Re-applies the stored range on every attach. A missing value clears both bounds and
		// leaves both ends open.
		if (null != editor) {
			String left = "";
			String right = "";
			boolean leftSymbol = false;
			boolean rightSymbol = false;
			if (value != null) {
				left = value.optString("min");
				right = value.optString("max");
				leftSymbol = value.optBoolean("closemin");
				rightSymbol = value.optBoolean("closemax");
			}
			editor.setEditorValue(left, right, leftSymbol, rightSymbol);
		}
	}

	protected View createRenderer(Context context,
			org.mozilla.javascript.Context jsContext, JSONObject options) {
		initParameter(context, options);
		if (null == editor) {
			String left = "";
			String right = "";
			boolean leftSymbol = false;
			boolean rightSymbol = false;
			if (value != null) {
				left = value.optString("min");
				right = value.optString("max");
				leftSymbol = value.optBoolean("closemin");
				rightSymbol = value.optBoolean("closemax");
			}

			editor = new CoreNumberRangeEditor(context, left, right, leftSymbol, rightSymbol);
			editor.setEditListener(listener);
		}
		return editor;
	}

	private void initParameter(Context context, JSONObject options) {
		try {
			// The option is itself a JSON string, such as
			// "{\"min\":\"1\",\"max\":\"10\",\"closemin\":true}". If it does not parse, the error
			// is logged and value keeps its previous content.
			this.value = new JSONObject(options.optString("value"));
		} catch (JSONException e) {
			IFLogger.error(e.getMessage());
		}
		this.type = options.optString("type");
	}

	public void setValue(String value) {
		editor.setValue(value);
	}

	public String getValue() {
		return getEditorValue().toString();
	}

	/**
	 * The default is ignored, because reset always clears the range to empty with both ends open.
	 */
	@Override
	public void setDefaultValue(String defaultValue) {
	}

	public void reset() {
		clean();
	}

	@Override
	public void clean() {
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
		// Created on demand so that callers always get an object, even when the option never
		// parsed.
		if (value == null) {
			value = new JSONObject();
		}

		// When the view is valid, its bounds are copied into value and recorded as the last good
		// reading. While the view is in error, the last good reading is returned; before any good
		// reading exists, the stored value is returned.
		if (editor != null && !editor.isError()) {
			try {
				value.put("closemin", editor.getLeftSymbol());
				value.put("closemax", editor.getRightSymbol());
				value.put("min", editor.getLeftEditorValue());
				value.put("max", editor.getRightEditorValue());
				this.lastValue = value;
			} catch (JSONException e) {
				IFLogger.error(e.getMessage());
			}
		} else if (this.lastValue != null) {
			return lastValue;
		}
		return value;
	}

	@Override
	public void setEditInRightView(boolean editInRightView) {
		editor.setEditInRightView(editInRightView);
	}

	@Override
	public CoreNumberRangeEditor getEditor() {
		return editor;
	}
}
