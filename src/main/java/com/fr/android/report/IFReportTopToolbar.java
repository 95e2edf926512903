/*
 * Shows a 40dp-tall, right-aligned strip with a page counter, a previous-page icon and a next-page
 * icon, in that order. Each tap is forwarded to the operator of the owning IFReportUI. The counter
 * text is read from reportUI once at construction and is not refreshed by this class.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFWidget.R;
import com.fr.android.stable.IFHelper;

public class IFReportTopToolbar extends LinearLayout{

	private TextView pageInfo;
	private ImageView toNextPage;
	private ImageView toLastPage;
	private IFReportUI reportUI;
	
	
	public IFReportTopToolbar(Context context, IFReportUI reportUI) {
		super(context);
		// Must be set before initLayout, because the counter text reads the page values from
		// reportUI.
		this.reportUI = reportUI;
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.RIGHT);
		initLayout(context);
		initListener(context);
	}

	private void initLayout(Context context) {
		pageInfo = new TextView(context);
		pageInfo.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40),
				IFHelper.dip2px(context, 40)));
		// For example, page 1 of 5 shows "1/5".
		pageInfo.setText(reportUI.getCurPageIndex() + "/" + reportUI.getTotalPages());
		pageInfo.setGravity(Gravity.CENTER);
		pageInfo.setTextSize(17);

		toLastPage = new ImageView(context);
		toLastPage
				.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40), IFHelper.dip2px(context, 40)));
		Drawable leftDra = context.getResources().getDrawable(R.drawable.icon_left_normal);
		toLastPage.setImageDrawable(leftDra);
		// With 12dp padding on each side of the 40dp square, the icon is drawn in the 16dp left in
		// the middle.
		toLastPage.setPadding(IFHelper.dip2px(context, 12), IFHelper.dip2px(context, 12), IFHelper.dip2px(context, 12), IFHelper.dip2px(context, 12));

		toNextPage = new ImageView(context);
		toNextPage.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40),
				IFHelper.dip2px(context, 40)));
		Drawable rightDra = context.getResources().getDrawable(R.drawable.icon_right_normal);
		toNextPage.setImageDrawable(rightDra);
		toNextPage.setPadding(IFHelper.dip2px(context, 12), IFHelper.dip2px(context, 12), IFHelper.dip2px(context, 12), IFHelper.dip2px(context, 12));
		
		addView(pageInfo);
		addView(toLastPage);
		addView(toNextPage);
	}

	private void initListener(Context context) {
		pageInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the report has no operator, taps do nothing.
				if (reportUI.getOperator() != null) {
					reportUI.getOperator().showPages();
				}
			}
		});
		toLastPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reportUI.getOperator() != null) {
					reportUI.getOperator().doLastPage();
				}
			}
		});
		toNextPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reportUI.getOperator() != null) {
					// Next-page passes the total page count, and previous-page passes nothing.
					reportUI.getOperator().doNextPage(reportUI.getTotalPages());
				}
			}
		});
	}
}
