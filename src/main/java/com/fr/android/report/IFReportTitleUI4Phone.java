/*
 * Builds the phone title bar as a FrameLayout with stacked layers. From bottom to top these are a
 * shadow strip at the bottom edge, a full-width centred title, a right-aligned submit label, and a
 * left group holding a back icon and a to-main icon. The submit label starts invisible and the
 * to-main icon starts gone. The setters reveal them or attach click listeners, and they can be
 * called in any order after construction.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFReportTitleUI4Phone extends FrameLayout{

	private TextView title;
	private TextView submit;
	private ImageView backIcon;
	private ImageView toMain;
	
	/**
	 * Children are added in the order of these init calls, and a FrameLayout draws later children
	 * over earlier ones. The back group is therefore drawn above the title and submit layers.
	 */
	public IFReportTitleUI4Phone(Context context) {
		super(context);
		this.setBackgroundColor(Color.WHITE);
		initShadow(context);
		initTitle(context);
		initSubmit(context);
		initBack(context);
	}

	private void initShadow(Context context) {
		LinearLayout shadowLayout = new LinearLayout(context);
		// The layer fills the bar, and its bottom gravity pins the 4dp shadow image to the lower
		// edge.
		shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shadowLayout.setOrientation(LinearLayout.VERTICAL);
		shadowLayout.setGravity(Gravity.BOTTOM);
		
		ImageView shadow = new ImageView(context);
		shadow.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 4)));
		shadow.setImageResource(IFResourceUtil.getDrawableId(context, "line_shadow"));
		shadowLayout.addView(shadow);
		
		this.addView(shadowLayout);
	}

	private void initTitle(Context context) {
		title = new TextView(context);
		// The title spans the full width at 50dp tall, so its text is centred across the whole
		// bar, not between the back and submit controls.
		title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
		title.setGravity(Gravity.CENTER);
		title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		title.setTextSize(18);

		this.addView(title);
	}

	private void initSubmit(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		submit = new TextView(context);
		// The label is 52x50dp. It is INVISIBLE, not GONE, so it keeps its space, and
		// setNeedSubmit is the only shown method that changes its visibility.
		submit.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 52), IFHelper.dip2px(context, 50)));
		submit.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		submit.setTextSize(17);
		submit.setGravity(Gravity.CENTER);
		submit.setText("提交");
		submit.setClickable(true);
		submit.setVisibility(View.INVISIBLE);

		layout.addView(submit);
		this.addView(layout);

	}

	private void initBack(Context context) {
		LinearLayout backLayout = new LinearLayout(context);
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The group wraps its width and fills the height, so the back and to-main icons sit side
		// by side, vertically centred, at the left.
		backLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		backLayout.setGravity(Gravity.CENTER_VERTICAL);

		this.addView(backLayout);

		backIcon = new ImageView(context);
		LinearLayout.LayoutParams backP = new android.widget.LinearLayout.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 24));
		backIcon.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// These 50x24dp parameters replace the ones set on the line above.
		backIcon.setLayoutParams(backP);
		backLayout.setGravity(Gravity.CENTER_VERTICAL);
		backIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
		backLayout.addView(backIcon);
		
		toMain = new ImageView(context);
		LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 16dp left margin separates the to-main icon from the back icon. While the icon is GONE
		// it takes no space.
		lp.setMargins(IFHelper.dip2px(context, 16), 0, 0, 0);
		toMain.setLayoutParams(lp);
		toMain.setImageResource(IFResourceUtil.getDrawableId(context, "icon_contents_normal"));
		toMain.setVisibility(GONE);
		backLayout.addView(toMain);
	}

	public void setTitleText(String text) {
		this.title.setText(text);
	}

	public void setNeedSubmit() {
		this.submit.setVisibility(View.VISIBLE);
	}

	public void setOnSubmitListener (OnClickListener listener) {
		this.submit.setOnClickListener(listener);
	}
	
	public void setOnBackListener(OnClickListener onBackListener) {
		this.backIcon.setOnClickListener(onBackListener);
	}

	public void hideBack() {
		// GONE frees the back icon's space, so an active to-main icon moves left, keeping only its
		// 16dp margin.
		this.backIcon.setVisibility(View.GONE);
	}
	
	public void activeToMain() {
		this.toMain.setVisibility(View.VISIBLE);
	}
	
	public void setOnToMainClickListener(OnClickListener listener) {
		this.toMain.setOnClickListener(listener);
	}
}
