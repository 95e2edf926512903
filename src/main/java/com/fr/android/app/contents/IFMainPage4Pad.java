/*
 * Builds the pad version of the main page from a full-size root layout holding IFMainPageUI4Pad,
 * with three tab fragments (index, collections and second-level index) that it switches through
 * the base class's switchFragment. initPage lays out the view and calls init, then either runs the
 * version check when no home page URL is stored or opens the home entry directly. The base class
 * calls the refresh hooks on offline, folder and update events, and each hook here forwards to
 * whichever fragments exist. A back press closes search first, then moves from the second tab to
 * the index or asks to exit.
 */
package com.fr.android.app.contents;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFLocalHistory;

public class IFMainPage4Pad extends IFMainPageAbstract implements OnHeadLineSelectedListener {

	private IFMainPageUI4Pad mainPageUI;
	/**
	 * Created anew each time init runs, including after onNewIntent; between runs switchFragment
	 * hides and shows these same instances.
	 */
	private IFFragment4IndexPad fragment4Index;
	private IFFragment4SecondIndexPad fragment4SecondIndex;
	private IFFragment4CollectionsPad fragment4Collections;
	private IFMainPageTitleUI mainPageTitleUI;
	
	@Override
	@SuppressLint("NewApi")
	protected void initPage() {
		// initLayout must run first because it creates the root layout used on the next two lines.
		initLayout();
		mainPageUI = new IFMainPageUI4Pad(this);
		root.addView(mainPageUI);
		setContentView(root);
		init();
		// With no stored home page URL the version check runs, which is skipped while
		// IFWelcome.isOutAppUsing is set; otherwise the home entry opens with toCheckVertion true,
		// carried in the intent extra of that name.
		if (IFStringUtils.isEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
			dealNewVersion(this);
		} else {
			IFEntryNode home = IFLoginInfo.getHomeEntryNode();
			if (home != null) {
				startPageActivity(home, true);
			}

		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void init() {
		// The action bar is hidden, then shown again only once the custom title view is set; with
		// no action bar mainPageTitleUI stays null, which the null checks in onBackPressed and
		// refreshTopBarWithOffLineChange allow for.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		fragment4Index = new IFFragment4IndexPad();
		fragment4SecondIndex = new IFFragment4SecondIndexPad();
		fragment4Collections = new IFFragment4CollectionsPad();

		// onItemSelected reloads this list from local history if it is empty.
		rootList = IFLocalHistory.getRootData();

		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			mainPageTitleUI = new IFMainPageTitleUI(this);
			mainPageTitleUI.changeCenterLayout(true);
			mainPageTitleUI.setOnClickIndex(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainPageTitleUI.clickIndex(IFMainPage4Pad.this);
					// Tapping index returns to the earlier tab, except that collections (1) maps
					// to the index: last tab 2 reopens the second-level list, last tab 0 or 1
					// opens the index, and -1 matches no case and changes nothing.
					if (lastTabIndex == 1) {
						setTabSelection(0);
					} else {
						setTabSelection(lastTabIndex);
					}
				}
			});
			mainPageTitleUI.setOnClickLike(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainPageTitleUI.clickLike(IFMainPage4Pad.this);
					setTabSelection(1);
				}
			});
			actionBar.setCustomView(mainPageTitleUI);
			actionBar.show();
		}
		// The index tab is chosen first; with isKeepFolderLeftOnPad, onItemSelected(0) then opens
		// the first root entry, showing the second tab if it has children or launching its page if
		// not.
		setTabSelection(0);
		if (IFOEMConstants.isKeepFolderLeftOnPad()) {
			onItemSelected(0);
		}
	}
	
	private void setTabSelection(int tab) {
		switch (tab) {
		case MAIN_TAB:
			// 810 is the container id switchFragment uses when it adds a fragment the first time;
			// a tab value outside 0 to 2 matches no case and is ignored.
			switchFragment(810, fragment4Index, tab);
			break;
		case COLLCECT_TAB:
			switchFragment(810, fragment4Collections, tab);
			break;
		case SECOND_TAB:
			switchFragment(810, fragment4SecondIndex, tab);
			break;
		}
	}

	@Override
	protected void doChangeToSecondTab(int position) {
		// The position is set and the data reloaded before switchFragment shows the fragment.
		fragment4SecondIndex.changeShowPosition(position);
		fragment4SecondIndex.refreshDatas();
		setTabSelection(SECOND_TAB);
	}
	
	@Override
	protected void collectionsExitEdit() {
		if (fragment4Collections != null) {
			fragment4Collections.exitEdit();
		}
	}

	@Override
	protected Fragment getCurrentFragment() {
		// Returns null while currentTabIndex is -1, before the first switch or after onNewIntent,
		// so switchFragment has nothing to hide.
		Fragment currentFrament = null;
		if (currentTabIndex == MAIN_TAB) {
			currentFrament = fragment4Index;
		} else if (currentTabIndex == SECOND_TAB) {
			currentFrament = fragment4SecondIndex;
		} else if (currentTabIndex == COLLCECT_TAB) {
			currentFrament = fragment4Collections;
		}
		return currentFrament;
	}
	
	@Override
	public void onBackPressed() {
		if (mainPageTitleUI != null && mainPageTitleUI.isSearching()) {
			mainPageTitleUI.exitSearch();
		} else {
			// Main and collections tabs leave the app, directly when IFWelcome.isOutAppUsing is
			// set and otherwise through an exit dialog; the second tab goes back to the index
			// unless folders stay on the left, where it asks to exit too; with currentTabIndex -1
			// nothing happens.
			if (currentTabIndex == MAIN_TAB || currentTabIndex == COLLCECT_TAB) {
				if (IFWelcome.isOutAppUsing) {
					super.onBackPressed();
				} else {
					IFUIMessager.exitDialog(this, "\u662f\u5426\u9000\u51fa\u7a0b\u5e8f\uff1f", this);
				}
			} else if (currentTabIndex == SECOND_TAB) {
				if (IFOEMConstants.isKeepFolderLeftOnPad()) {
					IFUIMessager.exitDialog(this, "\u662f\u5426\u9000\u51fa\u7a0b\u5e8f\uff1f", this);
				} else {
					setTabSelection(MAIN_TAB);
				}
			}
		}
	}
	
	@Override
	protected void refreshTopBarWithOffLineChange() {
		// Only acts once init has made the fragments and title; the centre layout is turned off
		// while IFAppConfig.isOffLine is set.
		if (fragment4Index != null && mainPageTitleUI != null) {
			mainPageTitleUI.setUITitle(IFLoginInfo.getInstance(this).getServerUITitle());
			if (IFAppConfig.isOffLine) {
				mainPageTitleUI.changeCenterLayout(false);
			} else {
				mainPageTitleUI.changeCenterLayout(true);
			}
		}
	}

	@Override
	protected void refreshToolBarButtonWithOffLineChange() {
		
	}

	@Override
	protected void refreshMainMenuListWithOffLineChange() {
		refreshAllFolder();
	}

	@Override
	protected void refreshAllFolder() {
		// Each fragment is refreshed only if it exists; collections also get notifyDataChange
		// after their data is reloaded.
		if (fragment4Collections != null) {
			fragment4Collections.refreshDatas();
			fragment4Collections.notifyDataChange();
		}
		if (fragment4Index != null) {
			fragment4Index.refreshLoadMainRootDatas();
		}
		if (fragment4SecondIndex != null) {
			fragment4SecondIndex.refreshDatas();
		}
	}
	
	@Override
	protected void notifyMenuUpdateChanges() {
		// Called from the update poll's callback; unlike refreshAllFolder it leaves the
		// collections fragment alone.
		if (fragment4SecondIndex != null) {
			fragment4SecondIndex.refreshDatas();
		}
		if (fragment4Index != null) {
			fragment4Index.refreshLoadMainRootDatas();
		}
	}

	@Override
	protected void onDestroy() {
		// The root list is released before the base class unregisters its receivers.
		rootList = null;
		super.onDestroy();
	}

}
