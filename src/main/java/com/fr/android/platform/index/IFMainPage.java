/*
 * Phone main screen activity that inflates the main page layout into the inherited root container
 * and shows one of three fragments (home index, second-level index, collections) in the main
 * content area. initPage builds the view and must run before init, because init looks up the
 * bottom toolbar and radio buttons in that layout. The two radio buttons' listeners keep them
 * mutually exclusive and call setTabSelection. Back presses, offline-mode changes and folder
 * refreshes go to whichever fragments exist, and the inherited tab indexes decide which fragment
 * getCurrentFragment returns and how back behaves.
 */
package com.fr.android.platform.index;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.collection.IFFragment4Collections;
import com.fr.android.platform.index.home.IFFragment4Index;
import com.fr.android.platform.index.second.IFFragment4SecondIndex;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.stable.IFResourceUtil;

public class IFMainPage extends IFMainPageAbstract {
    private LinearLayout mainBottomToolBarPane;

    private RadioButton index;
    private RadioButton collections;

    private IFFragment4Index fragment4Index;
    private IFFragment4SecondIndex fragment4SecondIndex;
    private IFFragment4Collections fragment4Collections;

    @Override
    protected void initPage() {
        initLayout();

        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated without a parent, added to root, and root becomes the content
        // view; init then relies on findViewById finding the toolbar views, so this order is
        // needed.
        View mainUI = inflater.inflate(R.layout.fr_platform_main_page, null);
        root.addView(mainUI);
        setContentView(root);

        init();

        // Offline, the home tab is always selected. Online, it is selected only when restoreToMain
        // is set, and the flag is cleared so a later call does not force the home tab again.
        if (IFAppConfig.isOffLine) {
            setTabSelection(MAIN_TAB);
        } else {
            if (restoreToMain) {
                restoreToMain = false;
                setTabSelection(MAIN_TAB);
            }
        }

        // With no home page URL, dealNewVersion runs; otherwise the stored home entry, if there is
        // one, is opened through startPageActivity.
        if (IFStringUtils.isEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
            dealNewVersion(this);
        } else {
            IFEntryNode home = IFLoginInfo.getHomeEntryNode();
            if(home != null){
                startPageActivity(home, true);
            }
        }
    }

    @Override
    protected void init() {
        // Fragments are created fresh in each init call, before any listener or setTabSelection
        // can use them; rootList takes the locally stored root data.
        fragment4Index = new IFFragment4Index();
        fragment4SecondIndex = new IFFragment4SecondIndex();
        fragment4Collections = new IFFragment4Collections();
        rootList = IFLocalHistory.getRootData();

        mainBottomToolBarPane = (LinearLayout) findViewById(R.id.main_toolbar);
        index = (RadioButton) findViewById(R.id.fr_platform_menu);
        collections = (RadioButton) findViewById(R.id.fr_platform_collection);

        index.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Rechecking the index button restores the last recorded tab; a lastTabIndex
                    // of -1 means none is recorded yet, so the home tab is used.
                    setTabSelection(lastTabIndex == -1 ? MAIN_TAB : lastTabIndex);
                }
                // Setting the other button to the opposite state keeps exactly one checked. Its
                // listener then sets this button to the state it already has, and CompoundButton
                // fires no change for that, so the chain stops.
                collections.setChecked(!isChecked);
            }
        });
        collections.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setTabSelection(COLLECT_TAB);
                }
                index.setChecked(!isChecked);
            }
        });
    }

    /** 隐藏底部切换栏 */
    public void hideBottomSwitcher(){
        // Both this and showBottomSwitcher do nothing until init has looked up the toolbar.
        if (mainBottomToolBarPane != null) {
            mainBottomToolBarPane.setVisibility(View.GONE);
        }
    }

    public void showBottomSwitcher(){
        if (mainBottomToolBarPane != null) {
            mainBottomToolBarPane.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index values other than the three tab constants are ignored and leave the shown fragment
     * unchanged.
     */
    protected void setTabSelection(int index) {
        switch (index) {
            case MAIN_TAB:
                switchFragment(R.id.main_content, fragment4Index, index);
                break;
            case COLLECT_TAB:
                switchFragment(R.id.main_content, fragment4Collections, index);
                break;
            case SECOND_TAB:
                switchFragment(R.id.main_content, fragment4SecondIndex, index);
                break;
        }
    }

    @Override
    protected void doChangeToSecondTab(int position) {
        // The second-level fragment gets the position and is refreshed before it is switched in,
        // so it shows the chosen entry at once.
        fragment4SecondIndex.changeShowPosition(position);
        fragment4SecondIndex.refreshData();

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
        // Returns null when currentTabIndex matches none of the three tab constants.
        Fragment currentFragment = null;
        if (currentTabIndex == MAIN_TAB) {
            currentFragment = fragment4Index;
        } else if (currentTabIndex == SECOND_TAB) {
            currentFragment = fragment4SecondIndex;
        } else if (currentTabIndex == COLLECT_TAB) {
            currentFragment = fragment4Collections;
        }
        return currentFragment;
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the root data loaded in init before the base teardown runs.
        rootList = null;
        super.onDestroy();
    }

    // 返回键处理
    @Override
    public void onBackPressed() {
        // On the home or collections tab, back uses the default behaviour when
        // IFWelcome.isOutAppUsing is set, and otherwise asks for confirmation before doQuitApp. On
        // the second tab it returns to the home tab instead.
        if (currentTabIndex == MAIN_TAB || currentTabIndex == COLLECT_TAB) {
            // 退出应用
            if (IFWelcome.isOutAppUsing) {
                super.onBackPressed();
            } else {
                IFUIMessager.exitDialog(IFMainPage.this, IFResourceUtil.getStringById(R.string.fr_exit_app), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IFUIMessager.dismiss();
                        doQuitApp();
                    }
                });
            }
        } else if (currentTabIndex == SECOND_TAB) {
            // 返回主界面
            setTabSelection(MAIN_TAB);
        }
    }

    @Override
    protected void refreshTopBarWithOffLineChange() {
        // Only the home fragment's title and offline buttons are updated, and only once init has
        // created it.
        if (fragment4Index != null) {
            fragment4Index.setUITitle();
            fragment4Index.checkOffLineButtonsVisible();
        }
    }

    @Override
    protected void refreshToolBarButtonWithOffLineChange() {
        // Offline, both tab buttons and the whole bottom toolbar are disabled or hidden, which
        // leaves the home tab chosen in initPage. Each view is null-checked because it is only
        // assigned in init.
        if (index != null) {
            index.setEnabled(!IFAppConfig.isOffLine);
            index.setVisibility(IFAppConfig.isOffLine ? View.GONE : View.VISIBLE);
        }
        if (collections != null) {
            collections.setEnabled(!IFAppConfig.isOffLine);
            collections.setVisibility(IFAppConfig.isOffLine ? View.GONE : View.VISIBLE);
        }
        if (mainBottomToolBarPane != null) {
            mainBottomToolBarPane.setVisibility(IFAppConfig.isOffLine ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void refreshMainMenuListWithOffLineChange() {
        refreshAllFolder();
    }

    @Override
    protected void refreshAllFolder() {
        // Reloads the root data in the home fragment and refreshes the second-level fragment; the
        // collections fragment is not refreshed.
        if (fragment4Index != null) {
            fragment4Index.refreshLoadMainRootDatas();
        }
        if (fragment4SecondIndex != null) {
            fragment4SecondIndex.refreshData();
        }
    }
}
