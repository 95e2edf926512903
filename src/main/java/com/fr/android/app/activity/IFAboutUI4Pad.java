package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFDividingLine;

public class IFAboutUI4Pad extends RelativeLayout {
	/**
	 * Kept as fields so setOnCloseClick can reach them. They are assigned in createTopLine, which
	 * the constructor runs.
	 */
	private ImageView close;
	private TextView back;
	/**
	 * Text sizes go through setTextSize(int), which reads them as scaled sp. PADDING is passed to
	 * setPadding, which takes raw pixels, so the gaps do not scale with screen density.
	 */
	public static final int NAME_SIZE = 20;
	public static final int COPYRIGHT_SIZE = 14;
	public static final int TEXT_SIZE = 16;
	public static final int PADDING = 10;
	private static int appColor = Color.rgb(0, 125, 253);
	private static int textColor = Color.rgb(108, 122, 133);
	private static int copyrightColor = Color.rgb(88, 93, 100);
	
	public IFAboutUI4Pad(Context context) {
		super(context);
		
		RelativeLayout bodylayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams boParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bodylayout.setLayoutParams(boParams);
		bodylayout.setBackgroundColor(Color.WHITE);
		// The white body fills this view, so it covers the translucent background that the
		// activity sets on this view.
		addView(bodylayout);
		
		// createTopLine must run before setOnCloseClick can be used, because it creates close and
		// back.
		createTopLine(bodylayout, context);
		createCenterView(bodylayout, context);
		createBottom(bodylayout, context);
	}

	private void createTopLine(RelativeLayout mainView, Context context) {
		RelativeLayout topLine = new RelativeLayout(context);
		topLine.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
		mainView.addView(topLine);

		close = new ImageView(context);
		// The RelativeLayout rule has no layout effect here, because the icon is added to a
		// LinearLayout below.
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 40)));
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		close.setLayoutParams(closeParams);
		// Padding of 9dp top and bottom inside a 40dp-high box leaves 22dp of height for the arrow
		// icon.
		close.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		close.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));

		back = new TextView(context);
		back.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40)));
		back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		back.setGravity(Gravity.CENTER);
		back.setTextSize(17);
		back.setText("返回");

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.addView(close);
		layout.addView(back);

		topLine.addView(layout);

		// A 1dp divider aligned to the bottom edge of the bar.
		IFDividingLine dividingLine = new IFDividingLine(getContext());
		RelativeLayout.LayoutParams dividingLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(
				getContext(), 1));
		dividingLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dividingLine.setLayoutParams(dividingLineParams);
		topLine.addView(dividingLine);

		TextView textView = new TextView(context);
		textView.setText("关于");
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(18);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		// The title spans the whole bar and uses centered gravity, so it stays centered whatever
		// width the back controls take. It is added last, so it is drawn over them.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(params);
		topLine.addView(textView);
	}

	/**
	 * Defaults come from IFVersionHelper fields, except the icon name and date, which are fixed
	 * literals; all four are swapped for OEM values in out-app mode.
	 */
	private void createCenterView(RelativeLayout mainView, Context context) {
		LinearLayout center = new LinearLayout(context);
		center.setOrientation(LinearLayout.VERTICAL);
		center.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		center.setLayoutParams(params);
		mainView.addView(center);

		String appIcon = "app_icon";
		String appName = IFVersionHelper.frAppName;
		String versionInfo = IFVersionHelper.getVersionInfo();
		String versionDate = "2015/12/14";

		//适配外部APP
		if(IFWelcome.isOutAppUsing){
			appIcon = IFVersionHelper.getOEMIcon();
			appName = IFVersionHelper.getOEMAppName();
			versionInfo = IFVersionHelper.getOEMVersionInfo();
			versionDate = IFVersionHelper.getOEMVersionDate();

		}
		ImageView image = new ImageView(context);
		// The icon is looked up by resource name, so an OEM icon only needs to be a drawable name.
		image.setImageDrawable(IFResourceUtil.getDrawableById(context, appIcon));
		center.addView(image);
		
		TextView textView = new TextView(context);
		textView.setText(appName);
		textView.setTextColor(appColor);
		textView.setGravity(Gravity.CENTER);
		center.addView(textView);
		textView.setTextSize(NAME_SIZE);
		// The name gets 10px above it, and version and date get 20px each, spacing the column out
		// downward.
		textView.setPadding(0, PADDING, 0, 0);
		
		
		TextView version = new TextView(context);
		version.setText(versionInfo);
		version.setTextColor(textColor);
		center.addView(version);
		version.setTextSize(TEXT_SIZE);
		version.setPadding(0, PADDING*2, 0, 0);
		version.setGravity(Gravity.CENTER);
		
		TextView date = new TextView(context);
		date.setText(versionDate);
		date.setTextColor(textColor);
		center.addView(date);
		date.setTextSize(TEXT_SIZE);
		date.setPadding(0, PADDING*2, 0, 0);
		date.setGravity(Gravity.CENTER);
	}

	private void createBottom(RelativeLayout mainView, Context context){
		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottom.setLayoutParams(params);
		mainView.addView(bottom);
		
		TextView textView = new TextView(context);
		textView.setText("版权所有");
		textView.setTextColor(copyrightColor);
		textView.setGravity(Gravity.CENTER);
		bottom.addView(textView);
		textView.setTextSize(COPYRIGHT_SIZE);
		
		String copyright = IFVersionHelper.frCopyrightInfo;
		if(IFWelcome.isOutAppUsing){
			copyright = IFVersionHelper.getOEMCopyrightInfo();
		}
		
		
		TextView version = new TextView(context);
		version.setText(copyright);
		version.setTextColor(copyrightColor);
		version.setGravity(Gravity.CENTER);
		bottom.addView(version);
		version.setTextSize(COPYRIGHT_SIZE);
		version.setPadding(0, PADDING, 0, 0);
		
		TextView date = new TextView(context);
		date.setText("All Rights Reserved");
		date.setTextColor(copyrightColor);
		date.setGravity(Gravity.CENTER);
		bottom.addView(date);
		date.setTextSize(COPYRIGHT_SIZE);
		// The extra bottom padding keeps the last line off the screen edge.
		date.setPadding(0, PADDING, 0, PADDING);
	}

	/**
	 * One listener covers both the arrow and the label. Calling this again replaces the previous
	 * listener on both.
	 */
	public void setOnCloseClick(View.OnClickListener listener){
		close.setOnClickListener(listener);
		back.setOnClickListener(listener);
	}
	
}
