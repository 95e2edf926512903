/*
 * Builds a tablet-style title bar: a center pane that shows either a two-button switch (main menu
 * / collections) or a single-line title, and a right-aligned button row with options, delete,
 * edit, cancel, a search button and a search toolbar, plus a home icon on the left and a white
 * divider at the bottom. Public click* and show/hide methods change the visibility of the
 * right-row buttons and the center content for each mode. Entering search hides one visible
 * right-row button and records it in showingItem, and the inner SearchToolBar restores it when
 * search ends. searchEnable, which enableSearch sets, decides whether the search button reacts at
 * all.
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

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFMainPageTitleUI extends RelativeLayout {

	/**
	 * Codes stored in showingItem to record which right-row button the search button hid;
	 * SHOWING_NONE means it hid none, so leaving search shows nothing back.
	 */
	private static final int SHOWING_OPTIONS = 0;
	private static final int SHOWING_DELETE = 1;
	private static final int SHOWING_EDIT = 2;
	private static final int SHOWING_CANCEL = 3;
	private static final int SHOWING_NONE = -1;

	private ImageView line;

	private ImageView options;
	private ImageView mainMenu;
	private ImageView collections;
	private ImageView home;

	private LinearLayout centerButtonPane;
	private LinearLayout rightButtonPane;

	private ImageView edit;
	private TextView cancel;
	private ImageView delete;
	private TextView titleText;
	private ImageView searchButton;
	private IFSearchToolBar4Pad searchToolBar;

	/**
	 * While false, a tap on the search button does nothing; clickEdit sets it false and showEdit
	 * sets it true.
	 */
	private boolean searchEnable = true;

	private int showingItem;
	/**
	 * True from the search-button tap until SearchToolBar.onExitSearch runs.
	 */
	private boolean isSearching = false;

	public IFMainPageTitleUI(Context context) {
		super(context);
		// initWidget must run first because every later init step configures or adds the views it
		// creates.
		initWidget(context);
		initSwitchLayout(context);
		initButtonsLayout(context);
		initListener();
		// INVISIBLE keeps the options slot's width in the row, but the search click only hides a
		// VISIBLE options button, so an invisible one is never recorded.
		if (IFWelcome.isOutAppUsing && IFContextManager.isHideOptions()) {
			options.setVisibility(View.INVISIBLE);
		}
		addView(centerButtonPane);
		addView(rightButtonPane);
		addView(home);

		// The divider is added last so it is the top child along the bottom edge.
		initLine();
	}

	private void initWidget(Context context) {
		centerButtonPane = new LinearLayout(context);
		rightButtonPane = new LinearLayout(context);
		options = new ImageView(context);
		searchButton = new ImageView(context);
		// Starts GONE, and SearchToolBar.onExitSearch is the only place in this class that makes
		// it VISIBLE.
		searchButton.setVisibility(View.GONE);
		searchToolBar = new SearchToolBar(context);
		delete = new ImageView(context);
		cancel = new TextView(context);
		mainMenu = new ImageView(context);
		collections = new ImageView(context);
		edit = new ImageView(context);
		home = new ImageView(context);
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		titleText.setSingleLine();
		titleText.setTextSize(18);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setText(IFLoginInfo.getInstance(context).getServerUITitle());

		//initialize LLayout orientation
		centerButtonPane.setOrientation(LinearLayout.HORIZONTAL);
		rightButtonPane.setOrientation(LinearLayout.HORIZONTAL);

		options.setImageResource(IFResourceUtil.getDrawableId(context, "fr_config_option"));
		searchButton.setImageResource(IFResourceUtil.getDrawableId(context, "fr_icon_search_blue"));
		delete.setImageResource(IFResourceUtil.getDrawableId(context, "icon_delete"));
		edit.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_edit_blue"));
		if(IFWelcome.isOutAppUsing){
			home.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
		}else{
			home.setImageResource(IFResourceUtil.getDrawableId(context, "icon_home_normal"));
		}
		cancel.setText("取消");
		cancel.setTextSize(18);

		//初始只显示option选项
		edit.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		cancel.setVisibility(View.GONE);
		home.setVisibility(View.GONE);
	}

	private void initLine() {
		line = new ImageView(getContext());
		// Full width and 1 dip high, pinned to the parent's bottom.
		LayoutParams lineParams = new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 1));
		lineParams.addRule(ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(lineParams);
		line.setBackgroundColor(Color.WHITE);
		addView(line);
	}

	private void initSwitchLayout(Context context) {
		int height = IFHelper.dip2px(context, 34);
		int width = IFHelper.dip2px(context, 120);
		int titleWidth = IFHelper.dip2px(context, 240);
		int vpadding = IFHelper.dip2px(context, 8);
		int hpadding = IFHelper.dip2px(context, 6);
		// Both switch buttons share one 120 x 34 dip box, so the two together fill the 240 dip
		// centered pane exactly.
		LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(width, height);
		mainMenu.setPadding(0, vpadding, 0, vpadding);
		mainMenu.setLayoutParams(indexParams);
		collections.setPadding(0, hpadding, 0, hpadding);
		collections.setLayoutParams(indexParams);
		LayoutParams titleParams = new LayoutParams(titleWidth, height);
		// -1 is RelativeLayout.TRUE, the same value used by the other addRule calls with -1.
		titleParams.addRule(CENTER_IN_PARENT, -1);
		centerButtonPane.setBackgroundDrawable(IFResourceUtil.getDrawableById(context,
				"title_menu_background"));
		centerButtonPane.setLayoutParams(titleParams);
		titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Starts in switch mode unless the pad and no-favorite check in changeCenterLayout forces
		// the title.
		changeCenterLayout(true);

	}

	/**
	 * 切换中间区域：显示目录/收藏切换按钮或标题
	 * @param hasSwitch  是否显示切换按钮；平板版且不支持收藏时总是显示标题
	 */
	public void changeCenterLayout(boolean hasSwitch) {
		if (centerButtonPane != null) {
			// Clears the pane first so repeated calls never add a child that already has a parent,
			// which Android rejects with an IllegalStateException.
			centerButtonPane.removeAllViews();
			// This branch wins over hasSwitch: on such a pad, changeCenterLayout(true) still shows
			// the title with no background.
			if (IFContextManager.isPad() && IFOEMConstants.isNotSupportFavorite()) {
				centerButtonPane.addView(titleText);
				centerButtonPane.setBackgroundDrawable(null);
			} else if (hasSwitch) {
				centerButtonPane.addView(mainMenu);
				centerButtonPane.addView(collections);
				centerButtonPane.setBackgroundDrawable(IFResourceUtil.getDrawableById(getContext(),
						"title_menu_background"));
			} else {
				centerButtonPane.addView(titleText);
				centerButtonPane.setBackgroundDrawable(null);
			}
		}
	}

	private void initButtonsLayout(Context context) {
		// Home is 50 x 40 dip, vertically centered against the left edge, with 9 dip top and
		// bottom padding.
		LayoutParams homeParams = new LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
		int vpadding = IFHelper.dip2px(context, 9);
		home.setPadding(0, vpadding, 0, vpadding);
		homeParams.addRule(CENTER_VERTICAL, -1);
		homeParams.addRule(ALIGN_PARENT_LEFT, -1);
		home.setLayoutParams(homeParams);
		initRightButtonPaneLayout(context);
	}

	private void initRightButtonPaneLayout(Context context) {
		LayoutParams rightButtonPaneLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightButtonPaneLp.addRule(CENTER_VERTICAL, -1);
		rightButtonPaneLp.addRule(ALIGN_PARENT_RIGHT, -1);
		rightButtonPane.setLayoutParams(rightButtonPaneLp);

		// Each icon slot is 60 x 40 dip; 16 dip padding on each side leaves 28 dip of width for
		// the options and search icons.
		LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 60), IFHelper.dip2px(context, 40));
		int leftPadding = IFHelper.dip2px(context, 16), vpadding = IFHelper.dip2px(context, 9);
		options.setPadding(leftPadding, vpadding, leftPadding, vpadding);
		options.setLayoutParams(optionParams);

		LinearLayout.LayoutParams searchButtonLp = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 60), IFHelper.dip2px(context, 40));
		searchButton.setPadding(leftPadding, vpadding, leftPadding, vpadding);
		searchButton.setLayoutParams(searchButtonLp);

		searchToolBar.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		searchToolBar.setVisibility(View.GONE);

		delete.setLayoutParams(optionParams);
		delete.setPadding(0, vpadding, 0, vpadding);
		edit.setLayoutParams(optionParams);
		edit.setPadding(0, vpadding, 0, vpadding);

		RelativeLayout.LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		cancelParams.setMargins(leftPadding, 0, 0, 0);
		cancelParams.addRule(ALIGN_PARENT_LEFT, -1);
		cancel.setGravity(Gravity.CENTER);
		// Cancel uses the same 60 x 40 dip box as the icons, with its text centered in it.
		cancel.setLayoutParams(optionParams);
		cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);

		// Left to right the row reads toolbar, options, delete, edit, cancel, search; the toolbar
		// fills the pane only while it is VISIBLE.
		rightButtonPane.addView(searchToolBar);
		rightButtonPane.addView(options);
		rightButtonPane.addView(delete);
		rightButtonPane.addView(edit);
		rightButtonPane.addView(cancel);
		rightButtonPane.addView(searchButton);
	}

	private void initListener() {
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(searchEnable) {
					// Only the first VISIBLE button in this order is hidden and recorded. If none
					// is VISIBLE, showingItem is SHOWING_NONE, and leaving search re-shows no
					// button.
					showingItem = SHOWING_NONE;
					if (options.getVisibility() == VISIBLE) {
						showingItem = SHOWING_OPTIONS;
						options.setVisibility(GONE);
					} else if (delete.getVisibility() == VISIBLE) {
						showingItem = SHOWING_DELETE;
						delete.setVisibility(GONE);
					} else if (edit.getVisibility() == VISIBLE) {
						showingItem = SHOWING_EDIT;
						edit.setVisibility(GONE);
					} else if (cancel.getVisibility() == VISIBLE) {
						showingItem = SHOWING_CANCEL;
						cancel.setVisibility(GONE);
					}
					// Swaps the search button for the toolbar until onExitSearch swaps them back.
					searchButton.setVisibility(GONE);
					searchToolBar.setVisibility(VISIBLE);
					isSearching = true;
				}
			}
		});
	}

	/**
	 * Only attaches the listener; the tab highlight and right-row changes happen in clickIndex,
	 * which the caller must call.
	 */
	public void setOnClickIndex(OnClickListener onOk) {
		mainMenu.setOnClickListener(onOk);
	}

	public void setOnClickLike(OnClickListener onOk) {
		collections.setOnClickListener(onOk);
	}

	public void setOnClickOptions(OnClickListener onOk) {
		options.setOnClickListener(onOk);
	}

	public void setOnClickCancel(OnClickListener onOk) {
		cancel.setOnClickListener(onOk);
	}

	public void setOnClickDelete(OnClickListener onOk) {
		delete.setOnClickListener(onOk);
	}
	public void setOnSearchListener(IFSearchToolBar4Pad.OnSearchListener onSearchListener) {
		searchToolBar.setOnSearchListener(onSearchListener);
	}

	/**
	 * 去掉编辑
	 */
	public void hideEdit() {
		if (edit != null) {
			edit.setVisibility(GONE);
		}
	}

	/**
	 * Leaves edit mode: edit comes back, cancel and delete are hidden, the switch returns and
	 * search is enabled again.
	 */
	public void showEdit() {
		if (edit != null && edit.getVisibility() == GONE) {
			edit.setVisibility(VISIBLE);
		}

		if (cancel != null && cancel.getVisibility() == VISIBLE) {
			cancel.setVisibility(GONE);
		}
		if (delete != null && delete.getVisibility() == VISIBLE) {
			delete.setVisibility(GONE);
		}
		changeCenterLayout(true);
		enableSearch(true);
	}

	public void setOnEditClick(OnClickListener onOk) {
		if (edit != null) {
			edit.setOnClickListener(onOk);
		}
	}

	public void clickEdit() {
		if (edit != null) {
			// Enters edit mode: edit is replaced by cancel, and the search button turns gray and
			// stops reacting.
			edit.setVisibility(GONE);
		}

		if (cancel != null && cancel.getVisibility() == GONE) {
			cancel.setVisibility(VISIBLE);
		}
		changeCenterLayout(false);
		enableSearch(false);
		if (centerButtonPane != null) {
			// changeCenterLayout(false) has just put titleText into the pane, so removing it
			// leaves the center area empty with no background.
			centerButtonPane.removeView(titleText);
		}
	}

	/**
	 * Resets only the right-row buttons; the center pane and search state stay as clickEdit left
	 * them, which showEdit restores.
	 */
	public void clickCancel() {
		if (edit != null) {
			edit.setVisibility(VISIBLE);
		}

		if (cancel != null) {
			cancel.setVisibility(GONE);
		}

		if (delete != null) {
			delete.setVisibility(GONE);
		}
	}

	public void clickIndex(Context context) {
		if (mainMenu != null && collections != null) {
			// Marks the main-menu tab as selected with a white icon on the left segment
			// background; collections gets a blue icon and no background.
			mainMenu.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_contents_white"));
			this.mainMenu.setBackgroundDrawable(IFResourceUtil.getDrawableById(context,
					"title_menu_button_left_background"));
			collections.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_like_blue"));
			collections.setBackgroundDrawable(null);


			// Main-menu mode shows options and hides edit, cancel and delete.
			if (options != null && options.getVisibility() == GONE) {
				options.setVisibility(VISIBLE);
			}

			if (edit != null && edit.getVisibility() == VISIBLE) {
				edit.setVisibility(GONE);
			}

			if (cancel != null && cancel.getVisibility() == VISIBLE) {
				cancel.setVisibility(GONE);
			}
			if (delete != null && delete.getVisibility() == VISIBLE) {
				delete.setVisibility(GONE);
			}

		}
	}


	public void clickLike(Context context) {

		if (mainMenu != null && collections != null) {
			// The reverse of clickIndex: the collections tab gets the white icon and the right
			// segment background.
			mainMenu.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_contents_blue"));
			this.mainMenu.setBackgroundDrawable(null);
			collections.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_like_white"));

			collections.setBackgroundDrawable(IFResourceUtil.getDrawableById(context,
					"title_menu_button_right_background"));

			// Collections mode hides options and shows edit instead.
			if (options != null && options.getVisibility() == VISIBLE) {
				options.setVisibility(GONE);
			}

			if (edit != null && edit.getVisibility() == GONE) {
				edit.setVisibility(VISIBLE);
			}

			if (cancel != null && cancel.getVisibility() == VISIBLE) {
				cancel.setVisibility(GONE);
			}
			if (delete != null && delete.getVisibility() == VISIBLE) {
				delete.setVisibility(GONE);
			}
		}
	}


	/**
	 * 更新UI顶部title
	 */
	public void setUITitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	public ImageView getOptions() {
		return options;
	}

	public void setOptions(ImageView options) {
		// The setters only replace the field; later calls such as clickIndex act on the new
		// object, while the view already added to the layout stays where it is.
		this.options = options;
	}

	public ImageView getCollections() {
		return collections;
	}

	public void setCollections(ImageView collections) {
		this.collections = collections;
	}

	public ImageView getDelete() {
		return delete;
	}

	public void setDelete(ImageView delete) {
		this.delete = delete;
	}

	public TextView getCancel() {
		return cancel;
	}

	public void setCancel(TextView cancel) {
		this.cancel = cancel;
	}

	public ImageView getEdit() {
		return edit;
	}

	public void setEdit(ImageView edit) {
		this.edit = edit;
	}

	public ImageView getHome() {
		return home;
	}

	public void setHome(ImageView home) {
		this.home = home;
	}

	public void exitSearch() {
		// Hands off to the toolbar; the override below resets this bar's state.
		searchToolBar.exitSearch();
	}

	public boolean isSearching() {
		return isSearching;
	}

	private void enableSearch(boolean enable) {
		// The icon turns gray when disabled, so the search button shows whether taps will start a
		// search.
		if(enable) {
			searchButton.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_icon_search_blue"));
			searchEnable = true;
		} else {
			searchButton.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_icon_search_gray"));
			searchEnable = false;
		}
	}

	/**
	 * Inner class, so its exit hook can reach showingItem and the buttons of the enclosing bar.
	 */
	private class SearchToolBar extends IFSearchToolBar4Pad {

		public SearchToolBar(Context context) {
			super(context);
		}

		@Override
		protected void onExitSearch() {
			super.onExitSearch();
			// SHOWING_NONE matches no case, so no right-row button is shown again.
			switch (showingItem) {
				case SHOWING_OPTIONS:
					options.setVisibility(VISIBLE);
					break;
				case SHOWING_DELETE:
					delete.setVisibility(VISIBLE);
					break;
				case SHOWING_EDIT:
					edit.setVisibility(VISIBLE);
					break;
				case SHOWING_CANCEL:
					cancel.setVisibility(VISIBLE);
					break;
			}
			searchButton.setVisibility(VISIBLE);
			searchToolBar.setVisibility(GONE);
			isSearching = false;
		}
	}
}
