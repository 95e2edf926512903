/*
 * Serves as the base activity for the main page, registering receivers for offline, folder and
 * update events plus push on create, letting the subclass build the page, then opening any pending
 * target entry. Subclasses supply the fragments and refresh hooks, while switchFragment hides the
 * current fragment and adds or shows the target, tracking currentTabIndex and lastTabIndex. An
 * entry picked from the root list opens the second tab when it has children or launches the
 * activity IFNodeType picks for its type. Without push registration, onStart starts a polling
 * cycle that fetches updated entries and asks the subclass to refresh its menus.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IFMainPageAbstract extends Activity implements OnHeadLineSelectedListener {

	/**
	 * Tab ids compared with currentTabIndex and lastTabIndex, where -1 means no tab yet.
	 */
	protected static final int MAIN_TAB = 0;
	protected static final int COLLCECT_TAB = 1;
	protected static final int SECOND_TAB = 2;

	/**
	 * Static flag, true from onCreate until onDestroy, readable without an instance.
	 */
	public static boolean isRunning = false;

	/**
	 * onNewIntent resets currentTabIndex to -1 so the next switchFragment call runs even for the
	 * tab already shown; lastTabIndex holds the tab left by the last switch.
	 */
	protected int currentTabIndex = -1;
	protected int lastTabIndex = -1;

	/**
	 * Index in rootList of the last valid position given to onItemSelected.
	 */
	protected int currentPosition = -1;
	protected List<IFEntryNode> rootList;
	protected LinearLayout root;
	
	/**
	 * The timer runs for 60 s and ticks every 10 s, but ticks do nothing. onFinish calls
	 * refreshUpdates, which restarts the timer, so polling repeats every 60 s while push is
	 * not registered.
	 */
	private static final int TIC_TOK = 10000;
	private static final int UPDATE_INTERVAL = 60 * 1000;
	/**
	 * Created on the first poll and reused by later polls.
	 */
	protected MCountDownTimer countDownTimer;
	
	/**
	 * Offline changes refresh the top bar, toolbar buttons and menu list in that order; folder
	 * changes refresh all folders, and update broadcasts open a pending target entry.
	 */
	private BroadcastReceiver offLineChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			refreshTopBarWithOffLineChange();
			refreshToolBarButtonWithOffLineChange();
			refreshMainMenuListWithOffLineChange();
		}
	};
	private BroadcastReceiver folderChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			refreshAllFolder();
		}
	};
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			enterUpdatedCPR();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRunning = true;
		IFBroadCastManager.register(this, "off_line_change", offLineChangeReceiver);
		IFBroadCastManager.register(this, "folder_change", folderChangeReceiver);
		IFBroadCastManager.register(this, "update", updateReceiver);
		IFPushManager.registerPush(this);
		
		// enterUpdatedCPR does nothing while rootList is null, so it runs after initPage, where a
		// subclass can fill rootList.
		initPage();
		enterUpdatedCPR();
		refreshTopBarWithOffLineChange();
		refreshToolBarButtonWithOffLineChange();
		// 注册主界面Activity
		IFContextManager.registerMain(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With -1 here, getCurrentFragment returns null and the first switch after initPage is not
		// skipped.
		currentTabIndex = -1;
		initPage();
		enterUpdatedCPR();
		refreshTopBarWithOffLineChange();
		refreshToolBarButtonWithOffLineChange();
	}
	
	protected abstract void refreshTopBarWithOffLineChange();

	protected abstract void refreshToolBarButtonWithOffLineChange();
	
	protected abstract void refreshMainMenuListWithOffLineChange();

	// Opens the entry whose id was set as target, reloading the root list if it is not found
	private void enterUpdatedCPR() {
		// The target id is cleared before searching, so each id is acted on at most once even when
		// the lookup fails; only nodes of type 1 are opened.
		final String id = IFContextManager.getTargetID();
		if (!IFStringUtils.isEmpty(id)) {
			IFContextManager.setTargetID("");
			if (rootList != null) {
				IFEntryNode node = findNodeNyId(rootList, id);
				if (node != null) {
					if (node.getType() == 1) {
						startPageActivity(node);
					}
				} else {
					// On a cache miss the root list is fetched again and the search repeated once;
					// rootList is replaced only when msg.what is 1.
					IFLoginInfo.refreshRootList(this, new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								rootList = IFLocalHistory.getRootData();
								IFEntryNode node = findNodeNyId(rootList, id);
								if (node != null) {
									if (node.getType() == 1) {
										startPageActivity(node);
									}
								}
							}
						};
					});
				}
			}
		}
	}

	protected void initLayout() {
		root = new LinearLayout(this);
		LinearLayout.LayoutParams rootMatch = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootMatch);
	}

	protected abstract void init();

	protected abstract void initPage();

	
	
	/**
	 * Static, needing only a Context; the check is skipped while IFWelcome.isOutAppUsing is set.
	 */
	public static final void dealNewVersion(Context context) {
		if (!IFWelcome.isOutAppUsing) {
			IFVersionHelper.getInstance().checkVersion(context);
		}
	}

	@SuppressWarnings("all")
	protected IFEntryNode findNodeNyId(List<IFEntryNode> children, String selectedNodeId) {
		// Depth-first search that compares the id as a string, so "12" matches an entry whose
		// getId gives 12; each entry is tested before its children, the first match in list order
		// wins, and null means no match.
		for (IFEntryNode entry : children) {
			if (IFComparatorUtils.equals(selectedNodeId, ""+entry.getId())) {
				return entry;
			}
			List<IFEntryNode> childs = entry.getChildNodes();
			if (childs == null) {
				continue;
			}
			for (IFEntryNode item : childs) {
				if (findNodeNyId(childs, selectedNodeId) != null) {
					return findNodeNyId(childs, selectedNodeId);
				}
			}
		}
		return null;
	}

	@SuppressWarnings("all")
	protected void startPageActivity(IFEntryNode entry, boolean toCheckVertion) {
		// Unknown types are logged and skipped, and a null class from IFNodeType launches nothing.
		if (IFNodeType.isUnknown(entry.getType())) {
			IFLogger.error("Unknown file type " + entry.getType() + "!!!");
			return;
		}
		String url = entry.getUrl();
		Class clazz = IFNodeType.class4Activity(entry.getType(), url);
		if (clazz != null) {
			Intent intent = new Intent(this, clazz);
			// The url extra is set only for a non-empty URL, after IFUrlHelper processes it;
			// title, node and the flags are always set.
			if (IFStringUtils.isNotEmpty(url)) {
				intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(entry.getUrl()));
			}
			intent.putExtra("title", entry.getText());
			intent.putExtra("node", entry);
			intent.putExtra("normalLink", true);
			intent.putExtra("fromMainMenu", true);
			intent.putExtra("toCheckVertion", toCheckVertion);
			startActivity(intent);
			overridePendingTransition(IFResourceUtil.getAnimId(this, "slide_right_in"), IFResourceUtil.getAnimId(
					this, "slide_left_out"));
		}
	}

	protected void startPageActivity(IFEntryNode entry) {
		// Launches with toCheckVertion false.
		startPageActivity(entry, false);
	}

	public void switchFragment(int layoutId, Fragment targetFrament, int tab) {
		// Switching to the tab already shown does nothing; collections edit mode is left first,
		// and lastTabIndex records the tab being left.
		if (currentTabIndex != tab) {
			collectionsExitEdit();
			lastTabIndex = currentTabIndex;
			// 获取当前的Fragment
			Fragment currentFrament = getCurrentFragment();
			try {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// The current fragment is hidden only when attached; the target is added into
				// layoutId on its first show, otherwise shown and given an explicit onResume call,
				// with commitAllowingStateLoss letting the commit go through after state is saved.
				if (currentFrament != null && currentFrament.isAdded()) {
					ft.hide(currentFrament);
				}
				if (!targetFrament.isAdded()) {
					ft.add(layoutId, targetFrament).commitAllowingStateLoss();
				} else {
					ft.show(targetFrament).commitAllowingStateLoss();
					targetFrament.onResume();
				}
			} catch (Exception e) {
				IFLogger.error(e.getMessage());
			}
			// Set even when the transaction threw, since the catch only logs.
			currentTabIndex = tab;
		}

	}

	@Override
	public void onItemSelected(int position) {
		// An empty rootList is reloaded from local history first; positions outside 0 to size-1
		// are ignored, so position 3 with three entries does nothing.
		if (rootList.isEmpty()) {
			rootList = IFLocalHistory.getRootData();
		}
		if (position >= 0 && position < rootList.size()) {
			currentPosition = position;
			IFEntryNode entry = rootList.get(position);
			List<IFEntryNode> childrenList = entry.getChildNodes();
			// Entries with children open the second tab at that position; leaves launch their page
			// without the version check.
			if (childrenList != null && !childrenList.isEmpty()) {
				doChangeToSecondTab(position);
			} else {
				startPageActivity(entry);
			}
		}
	}

	protected abstract void collectionsExitEdit();
	
	protected abstract void doChangeToSecondTab(int position);

	protected abstract Fragment getCurrentFragment();

	@Override
	protected void onStart() {
		// refreshUpdates repeats this check because the timer also calls it later.
		if (!IFPushManager.isRegistered()) {
			refreshUpdates();
		}
		super.onStart();
	}
	
	protected void refreshUpdates() {
		if (!IFPushManager.isRegistered()) {
			IFLogger.error("Now refreshing updates");
			if (countDownTimer == null) {
				countDownTimer = new MCountDownTimer(UPDATE_INTERVAL, TIC_TOK);
			}
			// Starting the timer before the request schedules the next poll whether or not this
			// one succeeds.
			countDownTimer.start();
			Map<String, String> others = new HashMap<>();
			// The current user is sent under both parameter names.
			others.put("fsusername", IFContextManager.getCurrentUser());
			others.put("fr_username", IFContextManager.getCurrentUser());
			IFNetworkHelper.getStringData(IFContextManager.getCurrentUrl(), "fs_main", "updatedentry", others, new Callback<String>() {

				@Override
				public void load(String data) {
					// Only a non-empty list parsed from the response is stored in IFPushManager
					// and triggers notifyMenuUpdateChanges; loadFail ignores failures and the
					// timer keeps polling.
					if (data != null) {
						IFLogger.error(data);
						ArrayList<String> updates = IFUIHelper.makeListFromString(data);
						if (updates != null && !updates.isEmpty()) {
							IFPushManager.setUpdates(updates);
							notifyMenuUpdateChanges();
						} 
					}
				}

				@Override
				public void loadFail() {}
			});
		}
	}
	
	protected abstract void notifyMenuUpdateChanges();
	
	protected abstract void refreshAllFolder();

	@Override
	protected void onDestroy() {
		// Removes the three receivers registered in onCreate.
		IFBroadCastManager.unregister(this, offLineChangeReceiver);
		IFBroadCastManager.unregister(this, folderChangeReceiver);
		IFBroadCastManager.unregister(this, updateReceiver);
		isRunning = false;
		super.onDestroy();
	}
	
	/**
	 * Inner class, so onFinish calls refreshUpdates on the activity that created the timer.
	 */
	protected class MCountDownTimer extends CountDownTimer {

		public MCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {}

		@Override
		public void onFinish() {
			refreshUpdates();
		}
	}
	
}
