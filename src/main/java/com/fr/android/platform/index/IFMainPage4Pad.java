/*
 * Tablet main screen that builds IFMainPageUI4Pad into the inherited root container and puts a
 * custom title view in the action bar. The title view's index and like buttons switch the content
 * area between the home, second-level and collections fragments. initPage creates the UI before
 * init, so the fragment container exists when setTabSelection runs. Search in every fragment is
 * cancelled before a title-bar tab switch, and back first leaves title-bar search, then returns
 * home or offers to quit. When folders are kept on the left, init also calls onItemSelected(0).
 */
package com.fr.android.platform.index;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.IFOEMConstants;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.collection.IFFragment4CollectionsPad;
import com.fr.android.platform.index.home.IFFragment4IndexPad;
import com.fr.android.platform.index.second.IFFragment4SecondIndexPad;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.stable.IFResourceUtil;

public class IFMainPage4Pad extends IFMainPageAbstract implements OnHeadLineSelectedListener {
    /**
     * Custom title view holding the index and like buttons and the search state; it is only
     * created when an action bar exists.
     */
    private IFMainPageTitleUI4Pad mainPageTitleUI;

    private IFFragment4IndexPad fragment4Index;
    private IFFragment4SecondIndexPad fragment4SecondIndex;
    private IFFragment4CollectionsPad fragment4Collections;

    private IFMainPageUI4Pad mainPageUI;

    @Override
    protected void initPage() {
        // 在父类父容器中插入当前视图，并设置视图
        initLayout();

        // The pad UI is constructed in code rather than inflated, added to root, and root becomes
        // the content view before init runs.
        mainPageUI = new IFMainPageUI4Pad(this);
        root.addView(mainPageUI);
        setContentView(root);

        init();

        // With no home page URL, dealNewVersion runs; otherwise the stored home entry, if present,
        // is opened through startPageActivity.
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
    protected void init() {
        // 初始化内容部件
        ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden first and shown again only after the custom title view is
        // installed below.
        if (actionBar != null) {
            actionBar.hide();
        }

        fragment4Index = new IFFragment4IndexPad();
        fragment4SecondIndex = new IFFragment4SecondIndexPad();
        fragment4Collections = new IFFragment4CollectionsPad();
        rootList = IFLocalHistory.getRootData();


        if (actionBar != null) {
            // 1. 设置ActionBar
            actionBar.setDisplayShowHomeEnabled(false);
            // Hiding the home icon and enabling the custom view lets setCustomView replace the
            // standard title.
            actionBar.setDisplayShowCustomEnabled(true);
            mainPageTitleUI = new IFMainPageTitleUI4Pad(this);
            // Starts with the online centre layout; refreshTopBarWithOffLineChange passes false to
            // it in offline mode.
            mainPageTitleUI.changeCenterLayout(true);
            mainPageTitleUI.setOnClickIndex(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelSearch();
                    mainPageTitleUI.clickIndex(IFMainPage4Pad.this);
                    // Index returns to the last tab unless that was collections, which sends it
                    // home. A lastTabIndex matching no tab constant, such as -1, leaves the
                    // content unchanged.
                    if(lastTabIndex == COLLECT_TAB){
                        setTabSelection(MAIN_TAB);
                    } else {
                        setTabSelection(lastTabIndex);
                    }
                }
            });
            mainPageTitleUI.setOnClickLike(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelSearch();
                    mainPageTitleUI.clickLike(IFMainPage4Pad.this);
                    setTabSelection(COLLECT_TAB);
                }
            });
            actionBar.setCustomView(mainPageTitleUI);
            actionBar.show();

        }


        // Offline, the home tab is always selected; online, only when restoreToMain is set, and
        // the flag is cleared after use.
        if (IFAppConfig.isOffLine) {
            setTabSelection(MAIN_TAB);
        } else {
            if (restoreToMain) {
                restoreToMain = false;
                setTabSelection(MAIN_TAB);
            }
        }

        // When IFOEMConstants keeps the folder list on the left, the first headline item is
        // selected as soon as init ends.
        if (IFOEMConstants.isKeepFolderLeftOnPad()) {
            onItemSelected(0);
        }

    }

    /**
     * Cancels search in each fragment that exists; both title-bar click handlers call it first, so
     * no search carries over into the new tab.
     */
    private void cancelSearch(){
        if (fragment4Index != null) {
            fragment4Index.cancelSearch();
        }
        if (fragment4Collections != null) {
            fragment4Collections.cancelSearch();
        }
        if (fragment4SecondIndex != null) {
            fragment4SecondIndex.cancelSearch();
        }
    }

    /**
     * Index values other than the three tab constants are ignored and the content stays as it is.
     */
    protected void setTabSelection(int index) {
        switch (index) {
            case MAIN_TAB:
                // 当选择第一个面板
                switchFragment(R.id.fr_main_page_content, fragment4Index, index);
                break;
            case COLLECT_TAB:
                switchFragment(R.id.fr_main_page_content, fragment4Collections, index);
                break;
            case SECOND_TAB:
                switchFragment(R.id.fr_main_page_content, fragment4SecondIndex, index);
                break;
        }
    }

    @Override
    protected void doChangeToSecondTab(int position) {
        // The position is applied and data refreshed before the second-level fragment is switched
        // in.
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

    // 返回键处理
    @Override
    public void onBackPressed() {
        // An active title-bar search consumes the back press, with no tab change or dialog.
        if (mainPageTitleUI.isSearching()) {
            mainPageTitleUI.exitSearch();
        } else {
            String dialogTitle = IFResourceUtil.getStringById(R.string.fr_exit_app);
            if (currentTabIndex == MAIN_TAB || currentTabIndex == COLLECT_TAB) {
                // 退出应用
                if (IFWelcome.isOutAppUsing) {
                    super.onBackPressed();
                } else {
                    IFUIMessager.exitDialog(this, dialogTitle, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IFUIMessager.dismiss();
                            doQuitApp();
                        }
                    });
                }
            } else if (currentTabIndex == SECOND_TAB) {
                // 返回主界面
                if (IFOEMConstants.isKeepFolderLeftOnPad()) {
                    // With folders kept on the left, the second tab is the top level, so back asks
                    // to quit instead of returning home.
                    IFUIMessager.exitDialog(this, dialogTitle, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            IFUIMessager.dismiss();
                            doQuitApp();
                        }
                    });
                } else {
                    setTabSelection(MAIN_TAB);
                }
            }
        }
    }

    @Override
    protected void refreshTopBarWithOffLineChange() {
        if (fragment4Index != null && mainPageTitleUI != null) {
            // The title comes from the server UI title, and the centre layout takes its online
            // form only when not offline. Nothing happens until both the home fragment and the
            // title view exist.
            mainPageTitleUI.setUITitle(IFLoginInfo.getInstance(this).getServerUITitle(this));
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
        // Reloads the root data in the home fragment and refreshes the second-level fragment;
        // collections are left as they are.
        if (fragment4Index != null) {
            fragment4Index.refreshLoadMainRootDatas();
        }
        if (fragment4SecondIndex != null) {
            fragment4SecondIndex.refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the root data loaded in init before the base teardown runs.
        rootList = null;
        super.onDestroy();
    }
}
