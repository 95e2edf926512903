/*
 * Builds one list row: a horizontal strip with a truncating label and an icon on the right,
 * stacked in a vertical box above a one-pixel grey divider. The selected flag and the multiChoice
 * flag together decide which icon is shown, and select, deselect and setMultiChoice each reset the
 * icon from them. The constructor runs initWidth before initLabel because tablet label widths are
 * derived from widgetWidth.
 */
package com.fr.android.ui.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class CoreRadio extends LinearLayout {
	private TextView label;
	private ImageView button, line;
	private LinearLayout root, sub;
	private boolean isSelected;
	private boolean multiChoice;
	private int iconOnlyOn, iconOnlyOff, iconManyOn, iconManyOff, iconAdd,
			iconWhite;
	/**
	 * Half the screen width, capped at 320 dp; set once by initWidth.
	 */
	private int widgetWidth;

	public CoreRadio(Context context) {
		super(context);
		initParameter();
		initWidth();

		if (root == null) {
			initResource();
			initLayout(context);
			initLabel(context);
			initButton(context);
			initLine(context);

			sub.addView(label);
			sub.addView(button);
			root.addView(sub);
			root.addView(line);
		}

		addView(root);
	
	}

	private void initParameter() {
		isSelected = false;
		multiChoice = false;
	}

	private void initWidth() {
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager wm = ((Activity) getContext())
				.getWindowManager();
		// The width is halved with a shift, then capped at half of 640 dp. For example, a 2048 px
		// screen at density 2 gives 1024, capped to 640 px, while a 1080 px phone at density 3
		// keeps 540.
		widgetWidth = wm.getDefaultDisplay().getWidth() >> 1;
		if (widgetWidth > (IFHelper.dip2px(getContext(), 640) >> 1)) {
			widgetWidth = IFHelper.dip2px(getContext(), 640) >> 1;
		}
	}

	private void initResource() {
		iconOnlyOn = R.drawable.fr_icon_only_press;
		// Zero names no drawable, so an unselected single-choice row shows no icon.
		iconOnlyOff = 0;
		iconManyOn = R.drawable.fr_icon_many_press;
		iconManyOff = R.drawable.fr_icon_many_normal;
		iconAdd = R.drawable.fr_icon_add_normal;
		iconWhite = R.drawable.fr_white;
	}

	private void initLayout(Context context) {
		root = new LinearLayout(context);
		root.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				IFHelper.dip2px(context, 40)));
		root.setOrientation(LinearLayout.VERTICAL);

		sub = new LinearLayout(context);
		// One pixel shorter than the 40 dp root, so this row plus the 1 px line fills it exactly,
		// for example 119 + 1 = 120 px at density 3.
		sub.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				IFHelper.dip2px(context,
						40) - 1));
		sub.setGravity(Gravity.CENTER_VERTICAL);
		sub.setOrientation(LinearLayout.HORIZONTAL);
	}

	private void initLabel(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int mScreenWidth = wm.getDefaultDisplay().getWidth();
		// The 50 dp subtracted matches the icon's fixed width; weight 1 below lets the label take
		// whatever space is left.
		int paraUIwidth = mScreenWidth - IFHelper.dip2px(context, 50);

		// On tablets, the label width is based on the capped widgetWidth inside the parameter UI,
		// and is a fixed 490 dp otherwise.
		if (IFDeviceUtils.isPad()) {
			if (IFContextManager.isInParaUI()) {
				paraUIwidth = widgetWidth - IFHelper.dip2px(context, 50);
			} else {
				paraUIwidth = IFHelper.dip2px(context, 490);
			}
		}

		label = new TextView(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(paraUIwidth,
				LayoutParams.MATCH_PARENT);
		p.weight = 1;
		label.setLayoutParams(p);
		label.setTextSize(17);
		label.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		label.setText("item");
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
		label.setSingleLine(true);
		label.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	}

	private void initButton(Context context) {
		button = new ImageView(context);
		button.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(
				context, 50), LayoutParams.WRAP_CONTENT));
		// Left padding is 15 dp minus 5 raw pixels, so the icon sits slightly closer to the label
		// than to the right edge.
		button.setPadding(IFHelper.dip2px(
				context, 15) - 5, 0, IFHelper.dip2px(context, 15), 0);
		button.setImageResource(iconOnlyOff);
	}

	private void initLine(Context context) {
		line = new ImageView(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.LTGRAY);
	}

	public void setNoButton() {
		button.setImageResource(iconWhite);
	}

	public void setAddButton() {
		button.setImageResource(iconAdd);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public void setText(SpannableString htmlstr) {
		label.setText(htmlstr);
	}

	public String getText() {
		String tmpStr = String.valueOf(label.getText());
		if (tmpStr == null) {
			tmpStr = null;
		}
		return tmpStr;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Sets the flag first and then shows the pressed icon for the current mode.
	 */
	public void select() {
		isSelected = true;
		if (multiChoice) {
			button.setImageResource(iconManyOn);
		} else {
			button.setImageResource(iconOnlyOn);
		}
	}

	public void deselect() {
		isSelected = false;
		if (multiChoice) {
			button.setImageResource(iconManyOff);
		} else {
			button.setImageResource(iconOnlyOff);
		}
	}

	public void setTextColor(int color) {
		label.setTextColor(color);
	}

	/**
	 * Only the icon changes and isSelected keeps its value, so a row selected before this call
	 * shows the off icon while still reporting itself selected.
	 */
	public void setMultiChoice(boolean multi) {
		this.multiChoice = multi;
		if (multi) {
			button.setImageResource(iconManyOff);
		} else {
			button.setImageResource(iconOnlyOff);
		}
	}

}
