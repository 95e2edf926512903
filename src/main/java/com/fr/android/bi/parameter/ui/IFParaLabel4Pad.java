/*
 * A pad parameter row: an icon, a label above a small value line, and a right-arrow button, with a
 * 1dp gray line below. Selecting the row turns it blue and swaps the arrow for a white clear text,
 * whose click listener is set from outside. Error state, button mode and enabled state recolor or
 * hide parts of the row. The row width is half the screen width, capped at 320dp, and its Context
 * must be an Activity.
 */
package com.fr.android.bi.parameter.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaLabel4Pad extends LinearLayout {

	private LinearLayout contentLayout;
    private ImageView button;
	private ImageView icon;
	private TextView clear;


	public IFParaLabel4Pad(Context context) {
		// initUI must run first, because initIcon places contentLayout, which initUI builds,
		// beside the icon.
		super(context);
		initUI(context);
		initIcon(context);
	}



	private void initIcon(Context context) {
		icon = new ImageView(context);
		icon.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 50),
				IFHelper.dip2px(context, 28)));
		icon.setPadding(IFHelper.dip2px(context,15), 0, IFHelper.dip2px(context,5), 0);
		
		LinearLayout titleBar = new LinearLayout(context);
		titleBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.addView(icon);
		titleBar.addView(contentLayout);
		
		addView(titleBar);
		
        ImageView line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(0xffcccccc);
        addView(line);
	}



	protected String widgetName;
	protected boolean isSelected = false;
	protected TextView itemLabel;
	protected IFParameter4BIBase parameter;
	private TextView itemValue;
	/**
	 * Shown in light gray when setValue gets an empty value; starts as the empty string.
	 */
	private String waterMark = "";

	private void initUI(Context context) {
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException.
		WindowManager wm = ((Activity) context).getWindowManager();
		int maxItemWidth = wm.getDefaultDisplay().getWidth() / 2;
		// The cap is half of 640dp. E.g. at density 2 on a 1600px-wide screen, 800px exceeds 640px
		// and is cut to 640px.
		if (maxItemWidth > (IFHelper.dip2px(context, 640) / 2)) {
			maxItemWidth = IFHelper.dip2px(context, 640) / 2;
		}
		int buttonWidth = IFHelper.dip2px(context, 52);
		setLayoutParams(new LinearLayout.LayoutParams(maxItemWidth,
				IFHelper.dip2px(context, 55)));
		setOrientation(LinearLayout.VERTICAL);

		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, IFHelper
						.dip2px(context, 54)));
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout itemContent = new LinearLayout(context);
		// The text column gets what is left after the 52dp button and the 50dp icon, e.g. at
		// density 2 with a 640px row: 640 - 104 - 100 = 436px.
		itemContent.setLayoutParams(new LinearLayout.LayoutParams(
				maxItemWidth - buttonWidth - IFHelper.dip2px(context, 50),
				ViewGroup.LayoutParams.MATCH_PARENT));
		itemContent.setOrientation(LinearLayout.VERTICAL);
		itemContent.setGravity(Gravity.CENTER_VERTICAL);
		itemContent.setPadding(IFHelper.dip2px(context, 10), 0,
				IFHelper.dip2px(context, 15), 0);
		contentLayout.addView(itemContent);
		itemLabel = new TextView(context);
		itemLabel.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		itemLabel.setTextSize(17);
		itemLabel.setSingleLine();
		itemLabel.setEllipsize(TextUtils.TruncateAt.END);
		String selectParmeterCondition = IFResourceUtil
				.getStringById(R.string.fr_select_parameter_condition);
		itemLabel.setText(selectParmeterCondition);
		itemContent.addView(itemLabel);

		itemValue = new TextView(context);
		itemValue.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		itemValue.setTextSize(11);
		itemValue.setSingleLine();
		itemValue.setEllipsize(TextUtils.TruncateAt.END);
		itemContent.addView(itemValue);

		initButton(context, buttonWidth);

	}



	private void initButton(Context context, int buttonWidth) {
		button = new ImageView(context);
		button.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, IFHelper.dip2px(getContext(), 28)));
		button.setImageResource(R.drawable.fr_icon_right_normal);
		button.setPadding(IFHelper.dip2px(getContext(), 12), IFHelper.dip2px(getContext(), 7), 0, IFHelper.dip2px(getContext(), 7));
		contentLayout.addView(button);


		// The clear text is created here but not attached; setSelected adds it in place of the
		// arrow.
		clear = new TextView(context);
		clear.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		clear.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		clear.setPadding(0, 0, IFHelper.dip2px(getContext(), 12), 0);
		clear.setTextColor(Color.WHITE);
		clear.setTextSize(15);
        String str = context.getString(R.string.fr_clear);
        clear.setText(str);
	}

	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
		if (selected) {

			contentLayout.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
			itemLabel.setTextColor(Color.WHITE);
            // While error is set, the value keeps its red color on selection; the label is still
            // recolored.
            if(!error) {
                itemValue.setTextColor(Color.WHITE);
            }
			// Both views are removed before one is re-added, so repeated calls never add a view
			// twice and the chosen view always ends up last in the row.
			contentLayout.removeView(button);
			contentLayout.removeView(clear);
			contentLayout.addView(clear);


		} else {

			contentLayout.setBackgroundColor(Color.WHITE);
			itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			if(!error) {
				itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			}
			contentLayout.removeView(button);
			contentLayout.removeView(clear);
			contentLayout.addView(button);


		}
	}

	public void setOnClearListener(OnClickListener listener) {
		clear.setOnClickListener(listener);
	}

	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// Enabling resets both texts to the selected or normal colors, replacing any red error
		// color or gray watermark color.
		if (enable) {
			if (isSelected) {
				itemLabel.setTextColor(Color.WHITE);
				itemValue.setTextColor(Color.WHITE);
			} else {
				itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
				itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			}
		} else {
			itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
			itemValue.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		}

	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	public void setValue(String value) {
		if (IFStringUtils.isEmpty(value)) {
			// getValue then returns the watermark text, since it reads what is displayed.
			itemValue.setText(waterMark);
			itemValue.setTextColor(Color.LTGRAY);
		} else {
			itemValue.setText(value);
			itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		}

	}
	
	public void setWaterMark(String waterMark) {
		this.waterMark = waterMark;
	}

	public String  getValue() {
		return 	itemValue.getText().toString();
	}
    public CharSequence getLabel() {
        return String.valueOf(itemLabel.getText());
    }
	public void setMobileUITitleLabel(String label) {
		if (itemLabel != null) {
            itemLabel.setText(label);
        }
	}


    private boolean error = false;
    private boolean buttonMode = false;
    /**
     * Ignored in button mode. While error is set, setSelected leaves the value color alone until
     * setNormal.
     */
    public void setError() {
        if(!buttonMode) {
            error = true;
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_RED);
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_RED);
        }
    }

    public void setNormal() {
        if(!buttonMode) {
            error = false;
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
    }

    public void setButtonMode() {
        buttonMode = true;
        // The icon and value become GONE and free their space; the button and clear become
        // INVISIBLE, so the row keeps their slots.
        icon.setVisibility(View.GONE);
        itemValue.setVisibility(GONE);
        button.setVisibility(View.INVISIBLE);
		clear.setVisibility(View.INVISIBLE);
    }

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public void setIcon(int resourceId){
		icon.setImageResource(resourceId);
	}

	public void setParameter(IFParameter4BIBase parameter) {
		this.parameter = parameter;
		// The parameter must not be null, since getType is called on it; a "password" type masks
		// the value text.
		if (IFComparatorUtils.equals("password", parameter.getType())) {
			itemValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	public IFParameter4BIBase getParameter() {
		return parameter;
	}
}
