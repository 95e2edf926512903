/*
 * Builds the phone home screen: a fixed title bar over a pull-to-refresh scroll view that holds a
 * hidden search bar, a three-column entry grid and a hidden search result list. A pull calls
 * IFLoginInfo.refreshRootList, and refreshHandler shows the outcome, ends the refresh animation
 * and, on success, broadcasts a folder change. When the search bar gains focus the grid is swapped
 * for the result list and every node under the local root data is flattened into the search
 * helper. Typing refills the two search lists in place, which the folder adapter reads directly.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.contents.item.IFContentsFolderAdapter;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshGridView;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshScrollView;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 原生首页界面
 */
public class IFFragmentUI4Index extends LinearLayout {
    /**
     * Screen-width threshold that chooses between the narrow and wide grid margin and spacing
     * values in initView.
     */
    private final static int LOW_DPI_SCREEN_WIDTH = 480;
    private GridView mainPageGrid;

    private IFMainPageTitleUI4Phone mainPageTitleUI4Phone;
    protected IFContentsFolderAdapter adapter;

    private IFPullToRefreshScrollView pullToRefreshScrollView;

    private RefreshListView listView4SearchResult;

    /**
     * 搜索相关数据
     */
    private List<IFEntryNode> searchNodeList = new ArrayList<IFEntryNode>();
    /**
     * Both search lists are owned here and passed to the folder adapter, so searchNode must clear
     * and refill them in place, never replace them.
     */
    private List<Map<String, Object>> searchNodeCacheDataList = new ArrayList<Map<String, Object>>();
    private IFNodeSearchHelper searchHelper = new IFNodeSearchHelper();

    /**
     * 刷新视图后下拉刷新view处理hander
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A what value of 1 means success; any other value is treated as failure, and both
            // paths end the refresh animation so the spinner never stays on.
            if (msg.what == 1) {
                IFUITopMessager.topInfo(getContext(), "刷新成功", IFUIConstants.TEXT_COLOR_BLUE);
                pullToRefreshScrollView.onRefreshComplete();
                //刷新目录
                IFBroadCastManager.sendBroadCast(getContext(), "folder_change");
            } else {
                IFUITopMessager.topInfo(getContext(), "刷新失败", IFUIConstants.TEXT_COLOR_RED);
                pullToRefreshScrollView.onRefreshComplete();
            }
        }
    };

    /**
     * initView must run before initClickListener, which attaches a listener to the title bar that
     * initView creates.
     */
    public IFFragmentUI4Index(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        initView(context);
        initClickListener(context);
        // Reads the "doPreClick" extra from the starting intent, which needs the context to be an
        // Activity.
        boolean preClick = ((Activity) context).getIntent().getBooleanExtra("doPreClick", false);
        if(preClick && IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(context).getHomePageUrl()) && !IFWelcome.isOutAppUsing){
        }
    }

    protected void initPull2RefreshLayout() {
        // Created before the rest of initView because the body layout is added to this scroll view
        // at the end.
        pullToRefreshScrollView = new  IFPullToRefreshScrollView(IFFragmentUI4Index.this.getContext());
        pullToRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
    }

    private void initView(Context context) {
        initPull2RefreshLayout();
        this.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_body_background_pad"));
        mainPageTitleUI4Phone = new IFMainPageTitleUI4Phone(context);
        mainPageGrid = new RefreshGridView(context);
        LinearLayout.LayoutParams gridParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainPageGrid.setNumColumns(3);
        IFContextManager.registerDeviceContext(context);
        // The device context is registered just before the width is read from IFContextManager.
        int screenWidth = IFContextManager.getScreenWidth(context);
        if (screenWidth <= LOW_DPI_SCREEN_WIDTH) {
            int defaultHideHorMargin = IFHelper.dip2px(context, 15);
            int defaultHideVerMargin = IFHelper.dip2px(context, 20);
            gridParam.setMargins(defaultHideHorMargin, defaultHideVerMargin, defaultHideHorMargin, 0);
        } else {
            // Wide screens double the 15 dp side margin; both cases use a 20 dp top margin and no
            // bottom margin.
            int defaultHideHorMargin = IFHelper.dip2px(context, 15) * 2;
            int defaultHideVerMargin = IFHelper.dip2px(context, 20);
            gridParam.setMargins(defaultHideHorMargin, defaultHideVerMargin, defaultHideHorMargin, 0);
        }
        int defaultHideHorSpacing = 0;
        //定义来两种DPI和间距的对应关系
        if (screenWidth <= LOW_DPI_SCREEN_WIDTH) {
            // Spacing is what remains of the screen width after a fixed width in dp; e.g. with
            // width 480 and 296 dp converting to 296 px, the spacing is 480 - 296 = 184.
            defaultHideHorSpacing = screenWidth - IFHelper.dip2px(context, 296);
        } else {
            defaultHideHorSpacing = screenWidth - IFHelper.dip2px(context, 328);
        }
        mainPageGrid.setHorizontalSpacing(defaultHideHorSpacing);
        mainPageGrid.setVerticalSpacing(IFHelper.dip2px(context, 13));
        mainPageGrid.setLayoutParams(gridParam);

        LinearLayout body = new LinearLayout(getContext());
        body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        body.setOrientation(LinearLayout.VERTICAL);

        IFSearchToolBar searchToolBar = new SearchToolBar(getContext());
        searchToolBar.setVisibility(View.GONE);
        body.addView(searchToolBar);
        body.addView(mainPageGrid);

        // The title bar is added straight to the root, outside the scroll view, so it stays fixed
        // while the body scrolls.
        addView(mainPageTitleUI4Phone);

        listView4SearchResult = new RefreshListView(getContext());
        listView4SearchResult.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView4SearchResult.setVisibility(View.GONE);
        // The result list reuses the folder adapter over the two search lists, which start empty.
        adapter = new IFContentsFolderAdapter(getContext(), searchNodeList, searchNodeCacheDataList);
        listView4SearchResult.setAdapter(adapter);

        body.addView(listView4SearchResult);

        pullToRefreshScrollView.addView(body);
        addView(pullToRefreshScrollView);
    }

    protected void setTitle(String title) {
        if (IFStringUtils.isNotEmpty(title)) {
            mainPageTitleUI4Phone.setViewTitle(title);
        }
    }

    public void checkOffLineButtonsVisible() {

    }

    protected GridView getMainPageGrid() {
        return mainPageGrid;
    }

    private void initClickListener(final Context context) {
        // The options button opens the configuration screen unless the app is in outside-app use
        // and options are set to hidden at the same time.
        if (!IFWelcome.isOutAppUsing || !IFContextManager.isHideOptions()){
            mainPageTitleUI4Phone.setOnOptionsClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IFConfigActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    private void searchNode(String keyword) {
        searchNodeList.clear();
        searchNodeCacheDataList.clear();
        // An empty keyword leaves both lists cleared, so the result list shows nothing.
        if (IFStringUtils.isNotEmpty(keyword)) {
            searchHelper.searchNode(keyword);
            searchNodeList.addAll(searchHelper.getSearchNodeList());
            searchNodeCacheDataList.addAll(searchHelper.getSearchNodeCacheDataList());
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the searchable set from the local root data, skipping null roots and adding each
     * root's full subtree as returned by getAllChildNodes.
     */
    private void refreshNodeList() {
        List<IFEntryNode> allNodes = new ArrayList<IFEntryNode>();
        List<IFEntryNode> nodeList =  IFLocalHistory.getRootData();
        for (IFEntryNode node : nodeList) {
            if (node != null) {
                allNodes.addAll(node.getAllChildNodes(node));
            }
        }
        searchHelper.setAllNodeList(allNodes);
    }

    private class SearchToolBar extends IFSearchToolBar {

        public SearchToolBar(Context context) {
            super(context);
        }

        @Override
        protected void filterData(String inputText) {
            searchNode(inputText);
        }

        @Override
        protected void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus swaps the grid for the result list and reloads the searchable nodes so
            // a search covers the latest local data; losing focus restores the grid.
            if (hasFocus) {
                mainPageGrid.setVisibility(View.GONE);
                listView4SearchResult.setVisibility(View.VISIBLE);
                refreshNodeList();
            } else {
                mainPageGrid.setVisibility(View.VISIBLE);
                listView4SearchResult.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onExitSearch() {
        }
    }
}
