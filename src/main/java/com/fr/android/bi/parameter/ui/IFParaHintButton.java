/*
 * A 40dp full-width bar with a 1dp gray line above centered blue text. It serves as a select-all /
 * cancel-select-all toggle or, after setNumberMode and setNum, as a non-clickable count of
 * selected options.
 */
package com.fr.android.bi.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFParaHintButton extends LinearLayout {

	private ImageView line;
	private TextView buttonText;
	private boolean selectAllMode;

	public IFParaHintButton(Context context) {
		super(context);
		initLayout(context);
		initWidget(context);
	}

	private void initLayout(Context context) {
		setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,
						40)));
		setOrientation(LinearLayout.VERTICAL);
	}

	private void initWidget(Context context) {

		buttonText = new TextView(context);
		buttonText.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,
						40) - 1));
		buttonText.setTextSize(17);
		buttonText.setBackgroundColor(Color.WHITE);
		buttonText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		String selectAll = context.getString(R.string.fr_select_all);
		buttonText.setText(selectAll);
		buttonText.setGravity(Gravity.CENTER);

		line = new ImageView(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,
						1)));
		line.setBackgroundColor(0xffcccccc);

		// The line is added first, so it draws above the text.
		addView(line);
		addView(buttonText);
	}

	/**
	 * mode 为 true 时按钮显示“全选”，否则显示“取消全选”
	 */
	public void setSelectMode(boolean mode) {
		// The stored flag is the inverse of mode: setSelectMode(true) shows the select-all text
		// and makes isSelectAll return false. Before any call the flag is false.
		selectAllMode = !mode;
		String selectAll = getContext().getString(R.string.fr_select_all);
		String unselectAll = getContext().getString(
				R.string.fr_select_all_cancel);
		if (mode) {
			buttonText.setText(selectAll);
		} else {
			buttonText.setText(unselectAll);
		}
	}

	public void setNumberMode() {
		setClickable(false);
		setFocusable(false);
	}

	/**
	 * The text is the selected string, the number and the options string joined with nothing
	 * between them, e.g. num 3 puts "3" between the two resource strings.
	 */
	public void setNum(int num) {
		String selected = getContext().getString(R.string.fr_selected);
		String options = getContext().getString(R.string.fr_options);
		buttonText.setText(selected + num + options);
	}

	/**
	 * 判断按钮功能是全选还是全不选
	 * */
	public boolean isSelectAll() {
		return selectAllMode;
	}
}
