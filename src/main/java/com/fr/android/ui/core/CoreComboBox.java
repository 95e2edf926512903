/*
 * Wraps one CoreRadio row in single-choice mode and passes text, icon and selection calls to it.
 * The value string is kept only here, apart from the label the row displays.
 */
package com.fr.android.ui.core;

import android.content.Context;
import android.widget.LinearLayout;

import com.fr.android.stable.IFUIConstants;

public class CoreComboBox extends LinearLayout {

	private CoreRadio radioBox;

	private String value;

	public CoreComboBox(Context context) {
		super(context);

		if (radioBox == null) {
			radioBox = new CoreRadio(context);
			radioBox.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			radioBox.setMultiChoice(false);
		}
		addView(radioBox);

	}

	public void setNoButton() {
		radioBox.setNoButton();
	}

	public void setAddButton() {
		radioBox.setAddButton();
	}

	public void setText(String text) {
		radioBox.setText(text);
	}

	public String getText() {
		return radioBox.getText();
	}

	/**
	 * Stored apart from the label, so the shown text and this value can differ.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public boolean isSelected() {
		return radioBox.isSelected();
	}

	public void select() {
		radioBox.select();
	}

	public void deselect() {
		radioBox.deselect();
	}

	/**
	 * The label is dark when enabled and light when disabled; the colour is set before the base
	 * class records the flag.
	 */
	public void setEnabled(boolean enabled) {
		if (enabled) {
			radioBox.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		} else {
			radioBox.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		}
		super.setEnabled(enabled);
	}

}
