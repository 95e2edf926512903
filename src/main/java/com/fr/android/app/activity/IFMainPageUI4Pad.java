/*
 * Lays out a tablet main page: a 44 dp title bar from IFMainPageTitleUI at the top, and below it a
 * four-column grid with an empty-state text in the same area. Title-bar controls are exposed by
 * getters that delegate to that title object, and hideHome forwards to it as well.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFMainPageUI4Pad extends RelativeLayout{

	private IFMainPageTitleUI mainPageTitle;
	private GridView mainPageBody;
	private TextView empty;

	public GridView getMainPageBody() {
		return mainPageBody;
	}

	public TextView getEmpty() {
		return empty;
	}

	public void setEmpty(TextView empty) {
		this.empty = empty;
	}

	private Context context;
	
	public IFMainPageUI4Pad(Context context) {
		super(context);
		this.context = context;
		this.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "pad_background_2x"));
		mainPageTitle = new IFMainPageTitleUI(context);
		mainPageBody = new GridView(context);
		empty = new TextView(context);
		empty.setGravity(Gravity.CENTER);
		
		// The grid's BELOW rule refers to id 1, so both must change together, or the grid will
		// start at the top and cover the title.
		mainPageTitle.setId(1);
		mainPageBody.setNumColumns(4);
		mainPageBody.setHorizontalSpacing(IFHelper.dip2px(context, 28));
		mainPageBody.setVerticalSpacing(IFHelper.dip2px(context, 28));

		LayoutParams titleParams = new LayoutParams(LayoutParams.FILL_PARENT,
				IFHelper.dip2px(context, 44));
		mainPageTitle.setLayoutParams(titleParams);

		LayoutParams gridParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		gridParams.addRule(BELOW, 1);
		gridParams.setMargins(IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 31), IFHelper.dip2px(context, 16), 0);
		mainPageBody.setLayoutParams(gridParams);
		// The empty text reuses the grid's params, so it occupies exactly the grid's area. It
		// starts GONE, so until its visibility changes only the grid shows there.
		empty.setLayoutParams(gridParams);
		empty.setVisibility(View.GONE);
		this.addView(mainPageTitle);
		this.addView(mainPageBody);
		this.addView(empty);
	}

	

	public ImageView getOptions() {
		return mainPageTitle.getOptions();
	}

	public ImageView getIndex() {
		return mainPageTitle.getIndex();
	}
	
	public ImageView getLike() {
		return mainPageTitle.getLike();
	}
	
	public ImageView getDelete() {
		return mainPageTitle.getDelete();
	}
	
	public TextView getCancel() {
		return mainPageTitle.getCancel();
	}
	
	public ImageView getEdit() {
		return mainPageTitle.getEdit();
	}
	
	public ImageView getHome() {
		return mainPageTitle.getHome();
	}
	
	public void hideHome() {
		mainPageTitle.hideHome();
	}

}
