/*
 * Base activity for the platform's main page, which wires broadcasts, tab switching, opening of
 * entries, polling for updates and login expiry together, while subclasses build the actual UI. A
 * fresh onCreate, or onRestoreInstanceState when the activity is recreated, calls createMainPage.
 * That method registers seven broadcast receivers, registers push, then runs the subclass's
 * initPage, opens any pending target entry and refreshes the bars; onDestroy unregisters the same
 * receivers. The receivers turn offline, folder, update and root-list broadcasts into calls to the
 * abstract refresh methods. While push is not registered, onStart starts a 60 s countdown loop
 * that fetches updated entries, and onPostResume sends the user to the login mask once the login
 * has expired.
 */
package com.fr.android.platform.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.IFModuleHelper;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.login.IFMaskActivity;
import com.fr.android.platform.oem.IFOEMUtils;
import com.fr.android.platform.oem.TimeoutCallBack;
import com.fr.android.platform.utils.IFAppManager;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFNodeType;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.IFUIHelper;
import com.fr.android.platform.utils.IFVersionHelper;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFVPNPlugin;
import com.fr.android.stable.IFLogger;
import com.fr.android.tools.IFAppUtils;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IFMainPageAbstract extends BaseActivity implements OnHeadLineSelectedListener {

    /**
     * Tab indices: currentTabIndex is saved under "currentTabIndex", and a restored COLLECT_TAB
     * clears restoreToMain.
     */
    protected static final int MAIN_TAB = 0;
    protected static final int COLLECT_TAB = 1;
    protected static final int SECOND_TAB = 2;
    /**
     * -1 means no tab is shown yet, so the first switchFragment call always goes through.
     */
    protected int currentTabIndex = -1;
    protected int lastTabIndex = -1;
    protected int currentPosition = -1;
    /**
     * True unless the saved state being restored had COLLECT_TAB as its tab.
     */
    protected boolean restoreToMain = true;
    protected LinearLayout root;
    protected MCountDownTimer countDownTimer;
    /**
     * Entry list that onItemSelected indexes by position; it is reloaded from local history when
     * empty, and enterUpdatedCPR does nothing while it is null.
     */
    protected List<IFEntryNode> rootList;

    /**
     * Tick length in ms; onTick is empty, so only the 60000 ms finish matters and a poll runs
     * about once a minute.
     */
    private static final int TIC_TOK = 10000;
    private static final int UPDATE_INTERVAL = 60000;

    protected abstract void init();

    protected abstract void refreshTopBarWithOffLineChange();

    protected abstract void refreshToolBarButtonWithOffLineChange();

    protected abstract void refreshAllFolder();

    protected abstract void refreshMainMenuListWithOffLineChange();

    protected abstract void initPage();

    /**
     * Only a fresh start runs setup here; with saved state, onRestoreInstanceState calls
     * createMainPage instead, so the receivers are registered once either way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            IFModuleHelper.doAfterLogin(this);
            createMainPage();
        }
    }

    /**
     * Every receiver registered here is unregistered in onDestroy. enterUpdatedCPR runs after
     * initPage and only does anything once rootList is non-null.
     */
    private void createMainPage() {
        IFAppUtils.setIsRunning(true);
        IFBroadCastManager.register(this, "off_line_change", offLineChangeReceiver);
        IFBroadCastManager.register(this, "folder_change", folderChangeReceiver);
        IFBroadCastManager.register(this, "update_indicator_change", updateIndicatorChangeReceiver);
        IFBroadCastManager.register(this, "update", updateReceiver);
        IFBroadCastManager.register(this, "refresh_root", refreshRootReceiver);
        IFBroadCastManager.register(this, "com.fr.android.broadcast.reLogin", reLoginReceiver);
        IFBroadCastManager.register(this, "com.fr.android.broadcast.closeMain", closeMainReceiver);

        IFPushManager.registerPush(this);
        initPage();
        enterUpdatedCPR();
        refreshTopBarWithOffLineChange();
        refreshToolBarButtonWithOffLineChange();
    }

    private BroadcastReceiver reLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRelogin(intent);
        }
    };

    /**
     * Empty hook, run by the reLogin broadcast with that broadcast's intent.
     */
    protected void onRelogin(Intent intent) {

    }

    private BroadcastReceiver closeMainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IFMainPageAbstract.this.finish();
        }
    };

    /**
     * Repeats the page setup from createMainPage, without registering receivers or push again, so
     * a new intent can carry a target entry to open.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initPage();
        enterUpdatedCPR();
        refreshTopBarWithOffLineChange();
        refreshToolBarButtonWithOffLineChange();
    }

    /**
     * Consumes the target ID held by IFAppUtils, clearing it first so it is handled at most once;
     * the ID is cleared even when rootList is null and nothing opens. A node found locally opens
     * only if its type is 1. If it is not found, the root list is refreshed, and when the handler
     * gets what == 1 the lookup is tried once more on the reloaded list.
     */
    private void enterUpdatedCPR() {
        final String id = IFAppUtils.getTargetID();
        if (!IFStringUtils.isEmpty(id)) {
            IFAppUtils.setTargetID("");
            if (rootList != null) {
                final IFEntryNode node = IFLocalHistory.findNodeById(rootList, id);
                if (node != null) {
                    if (node.getType() == 1) {
                        startPageActivity(node);
                    }
                } else {
                    IFLoginInfo.refreshRootList(this, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                rootList = IFLocalHistory.getRootData();
                                IFEntryNode node = IFLocalHistory.findNodeById(rootList, id);
                                if (node != null && node.getType() == 1) {
                                    startPageActivity(node);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a full-size root layout; it is not attached to anything here.
     */
    protected void initLayout() {
        root = new LinearLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The version check is skipped while IFWelcome.isOutAppUsing is set.
     */
    public static void dealNewVersion(Context context) {
        if (!IFWelcome.isOutAppUsing) {
            IFVersionHelper.getInstance().checkVersion(context);
        }
    }

    /**
     * Unknown node types are only logged. Otherwise the form router opens the node, and the slide
     * animation is set right after that start.
     */
    protected void startPageActivity(IFEntryNode node, boolean toCheckVersion) {
        if (IFNodeType.isUnknown(node.getType())) {
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
        } else {
            IFFormRouter.toFormPageByNode(this,node,true,toCheckVersion);
            this.overridePendingTransition(R.anim.fr_slide_right_in,R.anim.fr_slide_left_out);
        }
    }

    protected void startPageActivity(IFEntryNode node) {
        startPageActivity(node, false);
    }


    /**
     * Does nothing when tabIndex is already current. Otherwise it ends collection edit mode,
     * records the previous tab, hides the current fragment and either adds the new fragment or
     * shows it again. commitAllowingStateLoss lets the switch commit after the state has been
     * saved. A re-shown fragment gets onResume called directly, because show alone does not resume
     * it.
     */
    public void switchFragment(int fragmentID, Fragment fragment, int tabIndex) {
        if (currentTabIndex != tabIndex) {
            collectionsExitEdit();
            lastTabIndex = currentTabIndex;
            Fragment currentFragment = getCurrentFragment();
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (currentFragment != null && currentFragment.isAdded()) {
                    ft.hide(currentFragment);
                }
                if (!fragment.isAdded()) {
                    ft.add(fragmentID, fragment).commitAllowingStateLoss();
                } else {
                    ft.show(fragment).commitAllowingStateLoss();
                    fragment.onResume();
                }
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
            // Set even when the transaction threw, so the tab index can move without the fragments
            // changing.
            currentTabIndex = tabIndex;
        }
    }

    protected abstract void collectionsExitEdit();

    protected abstract Fragment getCurrentFragment();

    /**
     * Logs out of the VPN plugin when one is installed, then closes the page.
     */
    protected void doQuitApp() {
        IFVPNPlugin vpnPlugin = (IFVPNPlugin) IFPluginManager.getPlugin(IFVPNPlugin.TAG);
        if (vpnPlugin != null){
            vpnPlugin.doLogout();
        }
        finish();
    }

    /**
     * Bounds are checked after the reload, so a position like 3 in a list of 3 is ignored.
     * Directory nodes switch to the second tab, and any other node opens as a page.
     */
    @Override
    public void onItemSelected(int position) {
        if(rootList.isEmpty()){
            rootList = IFLocalHistory.getRootData();
        }
        if (position < 0 || position >= rootList.size()) {
            return;
        }
        currentPosition = position;
        IFEntryNode node = rootList.get(position);
        if (node.getType() == IFNodeType.DIR.toInt()) {

            doChangeToSecondTab(position);

        } else {
            startPageActivity(node);
        }
    }

    protected abstract void doChangeToSecondTab(int position);

    /**
     * Polling starts here only while push is not registered.
     */
    @Override
    protected void onStart() {
        if (!IFPushManager.isRegistered()) {
            refreshUpdates();
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IFContextManager.registerDeviceContext(this);
    }

    /**
     * While push is not registered, polls the server for updated entries. The timer ends after
     * UPDATE_INTERVAL (60 s), and its onFinish calls back here, so each run schedules the next.
     */
    protected void refreshUpdates() {
        if (!IFPushManager.isRegistered()) {
            IFLogger.error("Now refreshing updates");
            // One timer is created and then reused; start() restarts its countdown on each pass.
            if (countDownTimer == null) {
                countDownTimer = new MCountDownTimer(UPDATE_INTERVAL, TIC_TOK);
            }
            // The timer starts before the request, so the next poll is scheduled even when the
            // request fails, since loadFail does nothing.
            countDownTimer.start();

            Map<String, String> others = new HashMap<>();
            // The current user is sent under both parameter names.
            others.put("fsusername", IFBaseFSConfig.getCurrentUser());
            others.put("fr_username", IFBaseFSConfig.getCurrentUser());
            IFNetworkHelper.getStringData(IFBaseFSConfig.getCurrentUrl(), "fs_main", "updatedentry",
                    others, new Callback<String>() {
                        // A non-empty parsed list is stored in IFPushManager and announced through
                        // update_indicator_change, which this activity's own receiver handles by
                        // refreshing all folders.
                        public void load(String data) {
                            if (data != null) {
                                IFLogger.error(data);
                                ArrayList<String> updates = IFUIHelper.makeListFromString(data);
                                if (updates != null && !updates.isEmpty()) {
                                    IFPushManager.setUpdates(updates);
                                    notifyMenuUpdateChanges();
                                }
                            }
                        }

                        public void loadFail() {
                        }
                    });
        }
    }

    protected void notifyMenuUpdateChanges() {
        IFBroadCastManager.sendBroadCast(this, "update_indicator_change");
    }

    /**
     * Unregisters all seven receivers and cancels the timer, so its onFinish cannot start another
     * poll after destruction.
     */
    @Override
    protected void onDestroy() {
        IFBroadCastManager.unregister(this, offLineChangeReceiver);
        IFBroadCastManager.unregister(this, folderChangeReceiver);
        IFBroadCastManager.unregister(this, updateReceiver);
        IFBroadCastManager.unregister(this, updateIndicatorChangeReceiver);
        IFBroadCastManager.unregister(this, refreshRootReceiver);
        IFBroadCastManager.unregister(this, reLoginReceiver);
        IFBroadCastManager.unregister(this, closeMainReceiver);
        IFAppUtils.setIsRunning(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * onFinish calls refreshUpdates, which restarts this timer while push is unregistered. The
     * loop ends once push registers or the timer is cancelled.
     */
    protected class MCountDownTimer extends CountDownTimer {
        public MCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            refreshUpdates();
        }
    }

    /**
     * A change in offline state refreshes the top bar, the toolbar buttons and the menu list.
     */
    private IFBroadcastReceiver offLineChangeReceiver = new IFBroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            refreshTopBarWithOffLineChange();
            refreshToolBarButtonWithOffLineChange();
            refreshMainMenuListWithOffLineChange();
        }
    };

    private IFBroadcastReceiver folderChangeReceiver = new IFBroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            refreshAllFolder();
        }
    };
    /**
     * Handles the broadcast sent by notifyMenuUpdateChanges with the same folder refresh as
     * folder_change.
     */
    private IFBroadcastReceiver updateIndicatorChangeReceiver = new IFBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAllFolder();
        }
    };
    /**
     * Opens the target entry that was set before this broadcast was sent.
     */
    private IFBroadcastReceiver updateReceiver = new IFBroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            enterUpdatedCPR();
        }
    };

    /**
     * Receives the result of the root-list refresh started by refreshRootReceiver and redraws
     * folders only when what == 1.
     */
    private final Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshAllFolder();
            }
        }
    };

    private IFBroadcastReceiver refreshRootReceiver = new IFBroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            IFLoginInfo.refreshRootList(context, refreshHandler);
        }
    };

    /**
     * Nothing is checked under auto login. When an OEM timeout callback reports it handled the
     * expiry, the method returns early and the pause time is not reset. Otherwise the pause time
     * is reset whether or not the mask was shown.
     */
    @Override
    protected void onPostResume() {
        IFOnlineManager onlineManager = IFOnlineManager.getInstance();
        if (!onlineManager.isAutoLogin()) {

            // an expired login sends the user back to the login mask unless an OEM callback handles it
            if (onlineManager.isLoginExpired()) {
                TimeoutCallBack timeoutCallBack = IFOEMUtils.getTimeoutCallback();
                if (timeoutCallBack != null && timeoutCallBack.onLoginTimeOut(this)) {
                    super.onPostResume();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, IFMaskActivity.class);
                intent.putExtra("action", "relogin");
                startActivity(intent);
            }
            onlineManager.resetPauseTime();
        }
        super.onPostResume();
    }

    /**
     * This is the path that runs createMainPage when the activity is recreated. A missing key
     * gives getInt its default of 0, which is MAIN_TAB, so restoreToMain stays true.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            IFAppManager.restoreInstanceState(this, savedInstanceState);
            if (savedInstanceState.getInt("currentTabIndex") == COLLECT_TAB) {
                restoreToMain = false;
            }
            createMainPage();
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Stores the tab index that onRestoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTabIndex", currentTabIndex);
        IFAppManager.saveInstanceState(this, outState);
    }

}
