/*
 * Builds a phone title bar as a single RelativeLayout: a centered single-line title, an options
 * icon at the right, and a back arrow with "返回" text at the left that start hidden, plus a white
 * 1-dip divider at the bottom. The public methods toggle the back and options views and attach
 * click listeners, and setViewTitle sets the title text.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFMainPageTitleUI4Phone extends RelativeLayout {

	private ImageView line;

	private TextView title;
	private ImageView options;
	private ImageView back;
	private TextView backText;

	public IFMainPageTitleUI4Phone(Context context) {
		super(context);
		// Sets its own full-width, 50 dip high layout params before adding any children.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 50)));
		title = new TextView(context);
		options = new ImageView(context);
		back = new ImageView(context);
		backText = new TextView(context);
		options.setImageResource(IFResourceUtil.getDrawableId(context,
				"fr_config_option"));
		back.setVisibility(GONE);
		backText.setVisibility(GONE);

		// The title is a fixed 150 dip wide and centered, and a long title is cut to one line
		// ending in an ellipsis.
		LayoutParams titleParams = new LayoutParams(IFHelper.dip2px(context, 150), LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT, -1);
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(titleParams);
		title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		title.setTextSize(18);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setSingleLine(true);
		addView(title);


		initBack(context);

		LayoutParams optionParams = new LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
		int vpadding = IFHelper.dip2px(context, 9);
		options.setPadding(0, vpadding, 0, vpadding);
		optionParams.addRule(CENTER_VERTICAL, -1);
		optionParams.addRule(ALIGN_PARENT_RIGHT, -1);
		options.setLayoutParams(optionParams);
		// INVISIBLE rather than GONE, so the options slot keeps its space at the right.
		if(IFWelcome.isOutAppUsing && IFContextManager.isHideOptions()){
			options.setVisibility(View.INVISIBLE);
		}
		addView(options);

		// Added last so the divider is the top child along the bottom edge.
		initLine();
	}
	private void initLine() {
		line = new ImageView(getContext());
		LayoutParams lineParams = new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 1));
		lineParams.addRule(ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(Color.WHITE);
		addView(line);
	}

	private void initBack(Context context) {
		back.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
		// The arrow and the text share one centered horizontal LinearLayout at the left edge, so
		// they move together.
		LinearLayout backLayout = new LinearLayout(context);
		backLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		back.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25),
				IFHelper.dip2px(context, 40)));
		back.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));

		backParams.addRule(ALIGN_PARENT_LEFT);
		backParams.addRule(CENTER_VERTICAL);
		backLayout.setLayoutParams(backParams);

		backLayout.addView(back);
		// A 43 dip wide text slot next to the 25 dip arrow.
		backText.setLayoutParams((new LinearLayout.LayoutParams(IFHelper.dip2px(context, 43), LayoutParams.FILL_PARENT)));
		backText.setGravity(Gravity.CENTER);
		backText.setTextSize(17);
		backText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		backText.setText("返回");
		backLayout.addView(backText);
		addView(backLayout);
	}

	/**
	 * 隐藏选项按钮
	 */
	public void hideOptions() {
		if (options != null && options.getVisibility() == VISIBLE) {
			options.setVisibility(GONE);
		}
	}

	/**
	 * 隐藏返回按钮
	 */
	public void hideBack() {
		// Only back's visibility is checked, and backText follows it, so the two stay in step as
		// long as only hideBack and showBack change them.
		if (back != null && back.getVisibility() == VISIBLE) {
			back.setVisibility(GONE);
			backText.setVisibility(GONE);
		}
	}

	/**
	 * 显示返回按钮和返回提示语
	 */
	public void showBack() {
		if (back != null && back.getVisibility() == GONE) {
			back.setVisibility(VISIBLE);
			backText.setVisibility(VISIBLE);
		}
	}


	public void setOnOptionsClickListener(OnClickListener listener) {
		if (options != null) {
			options.setOnClickListener(listener);
		}
	}

	public void setOnBackClickListener(OnClickListener listener) {
		if (back != null) {
			// The same listener goes on both the arrow and the text, so a tap on either one
			// triggers it; the surrounding LinearLayout has no listener.
			back.setOnClickListener(listener);
			backText.setOnClickListener(listener);
		}
	}

	public void setViewTitle(String text) {
		// Text that IFStringUtils.isNotEmpty rejects, such as null, leaves the previous title in
		// place.
		if (IFStringUtils.isNotEmpty(text) && title != null) {
			title.setText(text);
		}
	}

}
