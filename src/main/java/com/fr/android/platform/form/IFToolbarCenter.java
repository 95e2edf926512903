/*
 * Builds a vertical bar: a 1dp grey divider above a white horizontal row that holds filter,
 * collect and share icons, in that order. The constructor must call initLayout before initButton,
 * because the icons are added into btnLayout. All three icons start visible, and each click
 * listener is wired separately. There is no submit control, so hideSubmit does nothing.
 */
package com.fr.android.platform.form;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFToolbarCenter extends LinearLayout implements IFToolBar{

	private ImageView collect;
	private ImageView share;
	private ImageView filter;
	private LinearLayout btnLayout;

	public IFToolbarCenter(Context context) {
		this(context, null);
	}

	public IFToolbarCenter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IFToolbarCenter(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();
		initButton(context);
	}

	private void initLayout() {
		this.setOrientation(VERTICAL);

		ImageView line = new ImageView(getContext());
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
		line.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
		addView(line);

		btnLayout = new LinearLayout(getContext());
		btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		btnLayout.setBackgroundColor(Color.WHITE);
		// 12dp of top and bottom padding sets the row's height around the icons.
		btnLayout.setPadding(0,IFHelper.dip2px(getContext(), 12),0,IFHelper.dip2px(getContext(), 12));
		btnLayout.setOrientation(HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(btnLayout);
	}

	private void initButton(Context context) {
		filter = new ImageView(context);
		filter.setId(R.id.fr_view_filter);
		// With weight 1 on each icon, the width left after their wrapped sizes is split equally
		// among the three.
		filter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		filter.setImageResource(R.drawable.fr_icon_screen_normal);
		btnLayout.addView(filter);

		collect = new ImageView(context);
		collect.setId(R.id.fr_view_collection);
		collect.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		collect.setImageResource(R.drawable.fr_icon_collect_normal);
		btnLayout.addView(collect);

		share = new ImageView(context);
		share.setId(R.id.fr_view_share);
		share.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		share.setImageResource(R.drawable.fr_icon_at_normal);
		btnLayout.addView(share);
	}

	public void setOnFilterListener(OnClickListener onFilterListener) {
		filter.setOnClickListener(onFilterListener);
	}

	public void setOnCollectListener(OnClickListener onCollectListener) {
		collect.setOnClickListener(onCollectListener);
	}

	public void setOnShareListener(OnClickListener onShareListener) {
		share.setOnClickListener(onShareListener);
	}

	@Override
	public void setCollectIcon(@DrawableRes int resid) {
		collect.setImageResource(resid);
	}

	@Override
	public void hideFilter(boolean flag) {
		if (flag) {
			filter.setVisibility(GONE);
		} else {
			filter.setVisibility(VISIBLE);
		}
	}

	/**
	 * Empty because this bar has no save or submit views.
	 */
	@Override
	public void hideSubmit() {
	}

	@Override
	public void hideCollect() {
		// Only a VISIBLE icon is changed; one that is already INVISIBLE or GONE stays as it is.
		if (collect != null && collect.getVisibility() == View.VISIBLE) {
			collect.setVisibility(View.GONE);
		}
	}

	public ImageView getFilter() {
		return filter;
	}
}
