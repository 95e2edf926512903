/*
 * A button widget: a tap runs its "click" listeners instead of showing an editor, and its title,
 * label and value all follow the button text.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 按钮控件,点击时触发click事件.
 */
public class IFParameterButton extends IFParameter {

	public IFParameterButton(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, String _label, JSONObject initOptions,
			String sessionID) {
		super(context, jsCx, scope, _label, initOptions, sessionID);
	}

	protected String mobileTitleLabel;

	@Override
	protected void initValues() {
		super.initValues();
		// After the base value setup, the "text" option becomes the title and, through setValue,
		// the value, replacing the initial "value".
		if (initOptions != null) {
			mobileTitleLabel = initOptions.optString("text");
			setValue(mobileTitleLabel);
		}
	}

	@Override
	public String getMobileUITitleLabel() {
		return mobileTitleLabel;
	}

	@Override
	public int getImageID(Context context) {
		return 0;
	}

	@Override
	public void didClickItem(Context context, int parameterIndex) {
		// Because of this override, no editor fragment or phone activity is shown for a button.
		fireEvent("click");
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		// Keeps label and title in step with the text, so getMobileUITitleLabel shows the current
		// caption.
		this.mobileTitleLabel = text;
		label = mobileTitleLabel;
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
		this.mobileTitleLabel = value;
		label = mobileTitleLabel;
	}

}
