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

public class IFAboutUI4Phone extends RelativeLayout {
	/**
	 * Created in createTopLine during construction and read only by setOnCloseClick.
	 */
	private ImageView close;
	private TextView back;
	public IFAboutUI4Phone(Context context) {
		super(context);
		
		RelativeLayout bodylayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams boParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bodylayout.setLayoutParams(boParams);
		bodylayout.setBackgroundColor(Color.WHITE);
		addView(bodylayout);
		
		// createTopLine has to run before setOnCloseClick, because it assigns close and back.
		createTopLine(bodylayout, context);
		createCenterView(bodylayout, context);
		createBottom(bodylayout, context);
	}

	private void createTopLine(RelativeLayout mainView, Context context) {
		RelativeLayout topLine = new RelativeLayout(context);
		// The top bar is 50dp tall, taller than the 40dp bar on pad.
		topLine.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
		mainView.addView(topLine);

		close = new ImageView(context);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 40)));
		closeParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		close.setLayoutParams(closeParams);
		// Padding of 9dp top and bottom within the 40dp icon box leaves 22dp for the arrow.
		close.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		close.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));

		back = new TextView(context);
		// The label fills the bar's height, and the row below is vertically centered, so the arrow
		// and label line up in the 50dp bar.
		back.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 50), LayoutParams.MATCH_PARENT));
		back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		back.setGravity(Gravity.CENTER);
		back.setTextSize(17);
		back.setText("返回");

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(close);
		layout.addView(back);

		topLine.addView(layout);

		// A 1dp divider along the bottom of the top bar.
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
		// Without a CENTER_IN_PARENT rule, the full-size title still appears centered through its
		// Gravity.CENTER. Because it is added last, it is drawn over the back controls.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
		textView.setLayoutParams(params);
		topLine.addView(textView);
	}

	/**
	 * Uses IFVersionHelper defaults plus a literal icon name and date, all replaced by the OEM
	 * getters in out-app mode.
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
		// The drawable is resolved by name through IFResourceUtil.
		image.setImageDrawable(IFResourceUtil.getDrawableById(context, appIcon));
		center.addView(image);
		
		TextView textView = new TextView(context);
		textView.setText(appName);
		// Same values as the pad constants: name at 20sp with 10px top padding, and version and
		// date at 16sp with 20px top padding each.
		textView.setTextColor(Color.rgb(0, 125, 253));
		textView.setGravity(Gravity.CENTER);
		center.addView(textView);
		textView.setTextSize(20);
		textView.setPadding(0, 10, 0, 0);
		
		
		TextView version = new TextView(context);
		version.setText(versionInfo);
		version.setTextColor(Color.rgb(108, 122, 133));
		center.addView(version);
		version.setTextSize(16);
		version.setPadding(0, 20, 0, 0);
		version.setGravity(Gravity.CENTER);
		
		TextView date = new TextView(context);
		date.setText(versionDate);
		date.setTextColor(Color.rgb(108, 122, 133));
		center.addView(date);
		date.setTextSize(16);
		date.setPadding(0, 20, 0, 0);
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
		textView.setTextColor(Color.rgb(88, 93, 100));
		textView.setGravity(Gravity.CENTER);
		bottom.addView(textView);
		textView.setTextSize(14);
		
		String copyright = IFVersionHelper.frCopyrightInfo;
		if(IFWelcome.isOutAppUsing){
			copyright = IFVersionHelper.getOEMCopyrightInfo();
		}
		
		TextView version = new TextView(context);
		version.setText(copyright);
		version.setTextColor(Color.rgb(88, 93, 100));
		version.setGravity(Gravity.CENTER);
		bottom.addView(version);
		version.setTextSize(14);
		version.setPadding(0, 10, 0, 0);
		
		TextView date = new TextView(context);
		date.setText("All Rights Reserved");
		date.setTextColor(Color.rgb(88, 93, 100));
		date.setGravity(Gravity.CENTER);
		bottom.addView(date);
		date.setTextSize(14);
		// The 30px bottom padding keeps the last line away from the screen edge; the pad version
		// uses 10px.
		date.setPadding(0, 10, 0, 30);
	}

	/**
	 * Registers the same listener on both the arrow and the label, replacing any previous one.
	 */
	public void setOnCloseClick(View.OnClickListener listener){
		close.setOnClickListener(listener);
		back.setOnClickListener(listener);
	}
	
}
