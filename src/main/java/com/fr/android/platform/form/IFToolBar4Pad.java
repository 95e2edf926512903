/*
 * Builds a 50dp white toolbar in code as a FrameLayout whose three full-size children overlap: a
 * centred title with a 1dp grey line, a left-aligned back area, and a right-aligned row of tool
 * icons. initUI fixes the call order: initLayout creates the title and back views, the back icon
 * and optional close label are appended, then initButton creates the icons (and the page group
 * through initPage) before the row adds them. Save, submit, filter and the page group start GONE.
 * Callers attach click listeners through the setters and switch parts on and off with the show and
 * hide methods.
 */
package com.fr.android.platform.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.platform.oem.IFOEMUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;

public class IFToolBar4Pad extends FrameLayout implements IFToolBar {
	private LinearLayout backLayout;
	private ImageView save;
	private ImageView submit;
	private LinearLayout submitLayout;
	private ImageView share;
	private ImageView filter;
	private LinearLayout pageLayout;
	private ImageView getSelect;
	private ImageView getLast;
	private ImageView getNext;
	private ImageView collect;
	private TextView titleTextView;
	private TextView close;

	public IFToolBar4Pad(@NonNull Context context) {
		this(context, null);
	}

	public IFToolBar4Pad(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IFToolBar4Pad(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initUI(context);
	}

	private void initUI(Context context) {
		// LayoutParams here resolves to FrameLayout.LayoutParams; the 50dp height is converted to
		// pixels for the screen density.
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
		this.setBackgroundColor(Color.WHITE);

		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		// Gravity.BOTTOM pulls the stacked title and divider line toward the bottom edge of the
		// bar.
		titleLayout.setGravity(Gravity.BOTTOM);
		// Must run before the addView calls below, because titleTextView and backLayout are still
		// null until initLayout creates them.
		initLayout(context);
		titleLayout.addView(titleTextView);

		ImageView line = new ImageView(context);

		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
		line.setBackgroundColor(Color.GRAY);
		titleLayout.addView(line);
		addView(titleLayout);
		// FrameLayout stacks its children in the order they are added, so the back area is drawn
		// over the title and the tools row, added last, is drawn over both.
		addView(backLayout);

		// Both calls append into backLayout, so the back icon always comes first, followed by the
		// spacer and close label when they exist.
		initBackTextView(context);
		initCloseButton();

		LinearLayout toolsLayout = new LinearLayout(context);
		toolsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		toolsLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolsLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(toolsLayout);

		// Creates save, submitLayout, pageLayout, filter, collect and share; adding any of them
		// before this call would pass null.
		initButton(context);
		// The order of these addView calls is the left-to-right order of the icons inside the
		// right-aligned row.
		toolsLayout.addView(save);
		toolsLayout.addView(submitLayout);
		toolsLayout.addView(pageLayout);
		toolsLayout.addView(filter);
		toolsLayout.addView(collect);
		toolsLayout.addView(share);
	}

	private void initBackTextView(Context context) {
		ImageView backIcon = new ImageView(context);
		// A 30x40dp box with 9dp top and bottom padding leaves 22dp of height for the arrow image.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 40));
		backIcon.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
		backIcon.setImageResource(R.drawable.fr_icon_leftblue_normal);
		backLayout.addView(backIcon, param);
	}

	private void initCloseButton() {
		// The close label is built only when more than one drilled activity is counted. For
		// example, a count of 2 shows it, while a count of 1 leaves close null and the back area
		// holds only the icon.
		boolean isDrilledActivity = IFContextManager.getDrilledNum() > 1;
		if (isDrilledActivity) {
			LinearLayout linearLayout = new LinearLayout(this.getContext());
			// A 10dp-wide empty layout separates the back icon from the close label.
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 10), LinearLayout.LayoutParams.MATCH_PARENT));
			backLayout.addView(linearLayout);
			backLayout.setTag("page_back_linearLayout");
			close = new TextView(getContext());
			close.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			close.setTextSize(17f);
			close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
			close.setGravity(Gravity.CENTER_VERTICAL);
			close.setText(IFResourceUtil.getStringById(R.string.fr_close));
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the drilled activities first, then records a "Drillclose" feature
					// node with the monitor.
					IFContextManager.cleanDrilledActivity();
					IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Drillclose", "drillclose"));
				}
			});
			backLayout.addView(close);
			close.setVisibility(View.VISIBLE);
		}
	}

	private void initLayout(final Context context) {
		titleTextView = new TextView(context);
		titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		titleTextView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		titleTextView.setTextSize(17);
		titleTextView.setGravity(Gravity.CENTER);
		// When an OEM title font is configured, its colour, size and typeface replace the defaults
		// set just above.
		if (IFOEMUtils.oemTitleFont != null) {
			titleTextView.setTextColor(IFOEMUtils.oemTitleFont.getColor());
			titleTextView.setTextSize(IFOEMUtils.oemTitleFont.getSize());
			titleTextView.setTypeface(IFOEMUtils.oemTitleFont.getFont());
		}

		backLayout = new LinearLayout(context);
		backLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		backLayout.setOrientation(LinearLayout.HORIZONTAL);
		backLayout.setGravity(Gravity.CENTER_VERTICAL);
		// This is the default back action. The context must be an Activity or the cast throws.
		// setOnBackListener replaces this listener.
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context != null) {
					((Activity) context).onBackPressed();
				}
			}
		});
	}

	private void initButton(final Context context) {
		save = new ImageView(context);
		save.setId(R.id.fr_report_cache);
		// Width is 30dp * 2 = 60dp. With 18dp left and 15dp right padding, 27dp of width is left
		// for the icon.
		save.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		save.setPadding(IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));
		save.setImageResource(R.drawable.fr_save);
		save.setVisibility(GONE);

		submit = new ImageView(context);
		submit.setId(R.id.fr_report_submit);
		submit.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		submit.setPadding(IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));
		submit.setImageResource(R.drawable.fr_icon_only_press);
		// Submit is wrapped in its own 60dp container. Its listener and enabled state are applied
		// to submitLayout, not to the submit image.
		submitLayout = new LinearLayout(context);
		submitLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LinearLayout.LayoutParams.MATCH_PARENT));
		submitLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		submitLayout.setVisibility(GONE);
		submitLayout.addView(submit);

		// Builds the page group here so the fields exist before initUI adds them. initPage also
		// hides the group.
		initPage(context);

		filter = new ImageView(context);
		filter.setId(R.id.fr_view_filter);
		filter.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		filter.setImageResource(R.drawable.fr_icon_screen_normal);
		filter.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));
		// Filter starts hidden. Collect and share below are left at the default VISIBLE.
		filter.setVisibility(GONE);

		collect = new ImageView(context);
		collect.setId(R.id.fr_view_collection);
		collect.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		collect.setImageResource(R.drawable.fr_icon_collect_normal);
		collect.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));
		share = new ImageView(context);
		share.setId(R.id.fr_view_share);
		share.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		share.setImageResource(R.drawable.fr_icon_at_normal);
		// Share is last in the row, so it gets 18dp of padding on its outer right edge, matching
		// the 18dp that save, the first icon, gets on its left.
		share.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5));
	}

	private void initPage(Context context) {
		pageLayout = new LinearLayout(context);
		// A 135dp width shared by three children with width 0 and weight 1 gives each 45dp.
		// FIT_END on previous and FIT_START on next push both arrows toward the centre icon.
		pageLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 135), LinearLayout.LayoutParams.WRAP_CONTENT));
		pageLayout.setGravity(Gravity.FILL_HORIZONTAL);
		pageLayout.setClickable(false);
		getLast = new ImageView(context);
		getLast.setId(R.id.fr_report_previous_page);
		getLast.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_last));
		getLast.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		getLast.setScaleType(ImageView.ScaleType.FIT_END);
		getSelect = new ImageView(context);
		getSelect.setId(R.id.fr_report_show_page);
		getSelect.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page));
		getSelect.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		getSelect.setScaleType(ImageView.ScaleType.CENTER);
		getNext = new ImageView(context);
		getNext.setId(R.id.fr_report_next_page);
		getNext.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_next));
		getNext.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		getNext.setScaleType(ImageView.ScaleType.FIT_START);
		pageLayout.addView(getLast);
		pageLayout.addView(getSelect);
		pageLayout.addView(getNext);
		// The group stays hidden until setPageStatus reports more than one page.
		hidePage();
	}

	public void setTitle(String name) {
		titleTextView.setText(name);
	}

	public void setOnBackListener(OnClickListener onBackListener) {
		// Replaces the default listener that calls onBackPressed.
		backLayout.setOnClickListener(onBackListener);
	}

	public void setOnSaveListener(OnClickListener listener) {
		if (save != null) {
			save.setOnClickListener(listener);
		}
	}

	/**
	 * Because the listener sits on the 60dp container, a tap anywhere in it triggers submit.
	 */
	public void setOnSubmitListener(OnClickListener onSubmitListener) {
		submitLayout.setOnClickListener(onSubmitListener);
	}

	public void makeSubmitUnClick() {
		if (submitLayout != null) {
			// A disabled view does not invoke its click listener, so submit stops responding until
			// makeSubmitClick is called.
			submitLayout.setEnabled(false);
		}
	}

	public void makeSubmitClick() {
		if (submitLayout != null) {
			submitLayout.setEnabled(true);
		}
	}

	/**
	 * pagePosition is 1-based, and the last-page check runs first. Examples: 5 of 5 greys next; 1
	 * of 5 greys previous; 3 of 5 leaves both normal; 1 of 1 takes the first branch and is then
	 * hidden.
	 */
	public void setPageStatus(int pagePosition, int pageCounts) {
		if (pagePosition == pageCounts) {
			getNext.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_next_gray));
			getLast.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_last));
		} else if (pagePosition == 1) {
			getLast.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_last_gray));
			getNext.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_next));
		} else {
			getLast.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_last));
			getNext.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_next));
		}

		// Visibility depends only on the count, so a zero or one-page report hides the arrows
		// whatever the position.
		if (pageCounts <= 1) {
			hidePage();
		} else {
			showPage();
		}
	}

	/**
	 * The three listeners map to previous, page picker and next, in that order.
	 */
	public void setOnPageChooserListener(OnClickListener onPageChooserListener4Last, OnClickListener onPageChooserListener4Select, OnClickListener onPageChooserListener4Next) {
		getLast.setOnClickListener(onPageChooserListener4Last);
		getSelect.setOnClickListener(onPageChooserListener4Select);
		getNext.setOnClickListener(onPageChooserListener4Next);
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

	/**
	 * Exposes the view so callers can change the collect icon directly.
	 */
	public ImageView getCollect() {
		return collect;
	}

	@Override
	public void setCollectIcon(int resid) {
		collect.setImageResource(resid);
	}

	@Override
	public void hideFilter(boolean flag) {
		// true hides the filter with GONE, and false shows it.
		if (flag) {
			filter.setVisibility(GONE);
		} else {
			filter.setVisibility(VISIBLE);
		}
	}

	@Override
	public void hideCollect() {
		collect.setVisibility(GONE);
	}

	public void hideBack() {
		backLayout.setVisibility(GONE);
	}

	public void hidePage() {
		pageLayout.setVisibility(GONE);
	}

	/**
	 * Save and submit always appear together; hideSubmit removes both.
	 */
	public void showSubmit() {
		if (save == null || submitLayout == null) {
			return;
		}
		save.setVisibility(VISIBLE);
		submitLayout.setVisibility(VISIBLE);
	}
	public void showPage() {
		pageLayout.setVisibility(VISIBLE);
	}

	public void showShare() {
		share.setVisibility(VISIBLE);
	}

	public void hideShare() {
		if (share != null) {
			// INVISIBLE keeps share's 60dp slot in the row, unlike the other hide methods, which
			// use GONE and let the row close up.
			share.setVisibility(INVISIBLE);
		}
	}
	public void showFilter() {
		filter.setVisibility(VISIBLE);
	}

	@Override
	public void hideSubmit() {
		if (save == null || submitLayout == null) {
			return;
		}
		save.setVisibility(GONE);
		submitLayout.setVisibility(GONE);
	}
	public void hideSave() {
		if (save != null) {
			save.setVisibility(GONE);
		}
	}
	/**
	 * 隐藏右上角所有按钮
	 */
	public void hideToolIcons() {
		// Leaves the back area, title and close label untouched.
		if (save != null) {
			save.setVisibility(GONE);
		}
		if (submitLayout != null) {
			submitLayout.setVisibility(GONE);
		}
		if (pageLayout != null) {
			pageLayout.setVisibility(GONE);
		}
		if (collect != null) {
			collect.setVisibility(GONE);
		}
		if (share != null) {
			share.setVisibility(GONE);
		}
		if (filter != null) {
			filter.setVisibility(GONE);
		}
	}
	/**
	 * 显示收藏按钮
	 */
	public void showCollect() {
		if (collect != null) {
			collect.setVisibility(VISIBLE);
		}
	}
	public void setPageViewDisabled() {
		// setEnabled does not pass to children, so only pageLayout itself is disabled; the three
		// arrows keep their own state and listeners.
		pageLayout.setEnabled(false);
	}
}
