/*
 * Builds the tablet layout of the second-level menu: a narrow column of root entries on the left,
 * a white divider, and a right area that stacks a pull-to-refresh container, a search mask and a
 * search-result grid. A tap in the left list goes through handleLeftFolderClick to onFolderClick,
 * which empties the refresh container and then lets a router delegate add views, opens a form, or
 * reloads the folder grid. Pull-to-refresh asks IFLoginInfo to reload root data and gets the
 * outcome back through refreshHandler. The search listener switches between the refresh area and
 * the search grid, and it filters nodes only while the search box has focus. initViewLayout adds
 * the views that initView creates, so it depends on initView having run first.
 */
package com.fr.android.platform.index.second;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.index.SpacingItemDecoration;
import com.fr.android.platform.index.home.IFContentsFolderRecyclerPadAdapter;
import com.fr.android.platform.ui.IFSearchToolBar4Pad;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;

import java.util.ArrayList;
import java.util.List;

public class IFFragmentUI4SecondIndexPad extends IFFragmentUI4SecondIndex {
    /**
     * 左侧列表的宽度占屏幕宽度的 1/LIST_WIDTH_RATIO
     */
    private final static int LIST_WIDTH_RATIO = 6; // 1/6

    /**
     * index界面最左边的list
     */
    private RecyclerView leftRecyclerView;
    /**
     * Built from leftDataList, but it copies the entries into its own item list when constructed.
     */
    private IFLeftFolderRecyclerAdapter leftFolderRecyclerAdapter;
    /**
     * Notified at the start of every right-area rebuild in onFolderClick.
     */
    private OnLeftFolderChangeListener leftFolderChangeListener;
    /**
     * Root entries for the left column, refilled in place by initIndexData so the same list object
     * stays in use.
     */
    private List<IFEntryNode> leftDataList;

    /**
     * 二级菜单右方区域中搜索时使用的蒙版
     */
    private ImageView mask;

    /**
     * 二级菜单搜索时候使用的控件
     */
    private List<IFEntryNode> searchNodeCacheDataList;
    /**
     * Reads searchNodeCacheDataList, so searchNode fills that list in place and then notifies this
     * adapter.
     */
    private IFContentsFolderRecyclerPadAdapter searchAdapter;
    private IFContentsSecondMenuRecyclerPadAdapter recyclerPadAdapter;
    /**
     * Despite the name, holds the right-hand area: the refresh container, the mask and the search
     * grid, stacked in that order.
     */
    private RelativeLayout leftNodeListArea;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Views a router delegate added to refreshLayout, kept so that the next folder click can
     * remove exactly those views.
     */
    private List<View> delegateViews = new ArrayList<>();

    /**
     * 搜索过滤的接口
     */
    private SearchListener searchListener = new SearchListener();

    /**
     * 刷新的handler
     */
    protected final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This handler is passed to IFLoginInfo.refreshRootList in initView. Code 1 shows a
            // blue success message and broadcasts the folder change, 0 shows a red failure
            // message, 2 only stops the spinner, and any other code is ignored.
            if (msg.what == 1) {
                // 下拉刷新成功
                String refreshSucceeded = IFResourceUtil.getStringById(R.string.fr_refresh_succeeded);
                IFUITopMessager.topInfo(getContext(), refreshSucceeded, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // The spinner stops only once the top message is dismissed, not when the
                        // message appears.
                        refreshLayout.setRefreshing(false);
                    }
                });
                // 通知文件夹数据已变化
                IFBroadCastManager.sendBroadCast(getContext(), "folder_change");

            } else if (msg.what == 0) {
                String refreshFailed = IFResourceUtil.getStringById(R.string.fr_refresh_failed);
                IFUITopMessager.topInfo(getContext(), refreshFailed, IFUIConstants.TEXT_COLOR_RED, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else if (msg.what == 2) {
                refreshLayout.setRefreshing(false);
            }
        }
    };

    public IFFragmentUI4SecondIndexPad(Context context) {
        super(context);
    }

    // 数据源
    @Override
    protected void initDatas() {
        // Both lists must exist before initFolders and initIndexData run, and before initView
        // hands them to adapters.
        leftDataList = new ArrayList<>();
        searchNodeCacheDataList = new ArrayList<>();

        initFolders();
        initIndexData();
    }

    //初始化搜索数据
    @Override
    protected void initSearch() {
        //搜索适配器初始化
        searchHelper.setModelList(folderModelList);
        // Bound to the cache list, which stays empty until searchNode fills it.
        searchAdapter = new IFContentsFolderRecyclerPadAdapter(getContext(), searchNodeCacheDataList);
        searchNodeRecyclerView.setAdapter(searchAdapter);
    }

    @Override
    protected void initBaseLayout() {
        // Horizontal, so the left list, the divider and the right area sit side by side in the
        // order initViewLayout adds them.
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initIndexData() {
        // Clearing and refilling keeps the list object that leftFolderRecyclerAdapter was given.
        leftDataList.clear();
        List<IFEntryNode> rootList = IFLocalHistory.getRootData();
        leftDataList.addAll(rootList);
    }

    protected int getListWidth() {
        // For a screen 1200 px wide this gives 1200 / 6 = 200 px. The value is read once in
        // initView, so a later change in width does not resize the list.
        return IFDeviceUtils.getScreenWidth(getContext()) / LIST_WIDTH_RATIO;
    }

    /**
     * 刷新所有的数据
     */
    @Override
    public void refreshData() {
        initIndexData();
        initFolders();

        // Null checks cover a refreshData call made before initView has created the adapters.
        if (leftFolderRecyclerAdapter != null) {
            //随便拿一个刷新方法就行
            leftFolderRecyclerAdapter.notifyDataSetChanged();
        }

        if (recyclerPadAdapter != null) {
            // updateList runs before the notify so that the grid redraws from rebuilt data.
            recyclerPadAdapter.updateList();
            recyclerPadAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void scrollToTop() {

    }

    /**
     * 初始化界面中的控件
     */
    @Override
    protected void initView() {
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An alpha of 102 out of 255 is about 40 percent opaque white.
        refreshLayout.setBackgroundColor(Color.argb(102, 255, 255, 255));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs asynchronously. The result comes back as a message to refreshHandler, which
                // also stops the spinner.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });

        leftRecyclerView = new RecyclerView(getContext());
        leftRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(getListWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        leftFolderRecyclerAdapter = new IFLeftFolderRecyclerAdapter(getContext(), leftDataList);
        leftRecyclerView.setAdapter(leftFolderRecyclerAdapter);
        leftFolderRecyclerAdapter.setOnLeftFolderClickListener(new IFLeftFolderRecyclerAdapter.OnLeftFolderClickListener() {
            @Override
            public void onClick(int position, IFEntryNode folderModel) {
                handleLeftFolderClick(position, folderModel);
            }
        });

        //初始化搜索控件
        initSearchToolBar();

        mask = new ImageView(getContext());
        mask.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask.setBackgroundColor(IFUIConstants.COLOR_MASK);
        mask.setVisibility(View.GONE);


        foldersRecyclerView = new RecyclerView(getContext());
        // The grid has three columns. Items of view type 1 span all 3 (one per row), while any
        // other type takes 1 cell, so three of them share a row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 分组标题占满一行
                return recyclerPadAdapter.getItemViewType(position) == 1 ? 3 : 1;
            }
        });
        foldersRecyclerView.setLayoutManager(gridLayoutManager);
        recyclerPadAdapter = new IFContentsSecondMenuRecyclerPadAdapter(getContext(), folderModelList);
        foldersRecyclerView.setAdapter(recyclerPadAdapter);
        // The same 2.5 dp spacing is used for the folder grid and the search grid.
        int space = IFHelper.dip2px(getContext(), 2.5f);
        foldersRecyclerView.addItemDecoration(new SpacingItemDecoration(new SpacingItemDecoration.Spacing(space)));
        foldersRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //搜索结果列表
        searchNodeRecyclerView = new RecyclerView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = IFHelper.dip2px(getContext(), 5f);
        lp.setMargins(margin, margin, margin, margin);
        searchNodeRecyclerView.setLayoutParams(lp);
        // Hidden until onEnterSearch shows it.
        searchNodeRecyclerView.setVisibility(GONE);
        searchNodeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        searchNodeRecyclerView.addItemDecoration(new SpacingItemDecoration(new SpacingItemDecoration.Spacing(space)));

        //添加刷新控件, 蒙版, 搜索
        leftNodeListArea = new RelativeLayout(getContext());
        leftNodeListArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void handleLeftFolderClick(int clickIndex, IFEntryNode node) {
        // nodeIndex holds the entry shown on the right, so tapping it again does not rebuild the
        // area.
        if (nodeIndex == clickIndex) {
            //如果是同一个索引，则不往下执行
            return;
        }

        int rootDataSize = IFLocalHistory.getRootData().size();
        // The index is checked against the current root data, which can differ from the adapter's
        // copied list after a refresh.
        if (clickIndex < 0 || clickIndex >= rootDataSize) {
            return;
        }

        // nodeIndex is set before onFolderClick, so it also records entries that only open a form.
        nodeIndex = clickIndex;
        onFolderClick(node);
    }

    public void setOnLeftFolderChangeListener(OnLeftFolderChangeListener listener) {
        leftFolderChangeListener = listener;
    }

    private void onFolderClick(final IFEntryNode entryNode) {
        if (leftFolderChangeListener != null) {
            leftFolderChangeListener.onChange();
        }

        // Both the grid and any earlier delegate views are removed first, so only the new content
        // is left in the container.
        refreshLayout.removeView(foldersRecyclerView);
        for (View view : delegateViews) {
            refreshLayout.removeView(view);
        }
        delegateViews.clear();

        // Position type 1 hands the area to a delegate, 2 opens the form at once and leaves the
        // area empty, and any other type shows the folder grid.
        if (entryNode.getPositionType() == 1) {
            // Views the delegate appends are found by index. With 1 child before and 3 after, the
            // children at 1 and 2 are recorded.
            int childCountBefore = refreshLayout.getChildCount();
            IFFormRouter.getSecondIndexRightViewDelegate(entryNode).onAddToRightView(getContext(), refreshLayout, entryNode);
            for (int i = childCountBefore; i < refreshLayout.getChildCount(); i++) {
                delegateViews.add(refreshLayout.getChildAt(i));
            }
        } else if (entryNode.getPositionType() == 2) {
            //直接跳转表单
            IFFormRouter.toFormPageByNode(getContext(), entryNode);
        } else {
            // Reloads folderModelList for the new nodeIndex before the grid adapter rebuilds its
            // list.
            initFolders();
            if (recyclerPadAdapter != null) {
                recyclerPadAdapter.updateList();
                //随便拿一个刷新方法就行
                recyclerPadAdapter.notifyDataSetChanged();
            }
            refreshLayout.addView(foldersRecyclerView);
        }
    }

    public void scrollLeftFolderList() {
        // Does nothing until the left list exists and has items, or when nodeIndex is out of range
        // for the root data.
        if (leftRecyclerView != null && leftFolderRecyclerAdapter != null && leftFolderRecyclerAdapter.getItemCount() != 0) {
            List<IFEntryNode> rootData = IFLocalHistory.getRootData();

            if (nodeIndex < 0 || nodeIndex >= rootData.size()) {
                return;
            }

            IFEntryNode node = rootData.get(nodeIndex);
            // A first entry that opens a form is skipped, so onFolderClick does not launch that
            // form here.
            if (nodeIndex == 0 && node.getPositionType() == 2) {
                //第一级不处理了
                return;
            }
            // Scroll, mark as selected, then rebuild the right area for the same entry.
            leftRecyclerView.scrollToPosition(nodeIndex);
            setLeftFolderSelected();
            onFolderClick(node);
        }
    }

    private void setLeftFolderSelected() {
        if (leftFolderRecyclerAdapter != null) {
            List<IFLeftFolderRecyclerAdapter.LeftFolderItemData> itemDataList = leftFolderRecyclerAdapter.getItemDataList();
            int size = itemDataList.size();
            // Checked against the adapter's own list, whose size can differ from the root data.
            if (nodeIndex >= size || nodeIndex < 0) {
                return;
            }

            // Only sets this flag. Flags on other items are cleared only by the adapter's own
            // click listener.
            itemDataList.get(nodeIndex).isSelected = true;
            leftFolderRecyclerAdapter.notifyItemChanged(nodeIndex);
        }
    }

    @Override
    protected void setTitle(String title) {

    }

    /**
     * 将子View添加到容器中
     */
    @Override
    protected void initViewLayout() {
        // The order of the addView calls sets the left-to-right order: list, divider, right area.
        addView(leftRecyclerView); //左侧

        ImageView divider = new ImageView(getContext());      //分割
        divider.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 1f), ViewGroup.LayoutParams.MATCH_PARENT));
        divider.setBackgroundColor(Color.WHITE);
        addView(divider);

        // In a RelativeLayout, later children draw on top: the mask covers the refresh area, and
        // the search grid covers the mask.
        leftNodeListArea.addView(refreshLayout); //右侧
        leftNodeListArea.addView(mask); //蒙版
        leftNodeListArea.addView(searchNodeRecyclerView);
        addView(leftNodeListArea);
    }

    /**
     * 二级菜单没有返回按钮。
     */
    @Override
    public void setOnBackClickListener(OnClickListener listener) {

    }

    /**
     * 文件夹代理中使用的为 node，一并使用节点
     *
     * @param searchText 搜索的文字
     */
    private void searchNode(String searchText) {
        // Cleared first, so empty text leaves no results while the mask keeps its current
        // visibility.
        searchNodeCacheDataList.clear();
        if (IFStringUtils.isNotEmpty(searchText)) {
            searchHelper.searchNode2Folder(searchText);
            List<IFEntryNode> nodeList = searchHelper.getSearchNodeList();
            // With no match the mask shows over an empty grid. With matches it hides, so the
            // results stand out.
            if (!nodeList.isEmpty()) {
                mask.setVisibility(GONE);
                searchNodeCacheDataList.addAll(nodeList);
            } else {
                mask.setVisibility(VISIBLE);
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    public IFSearchToolBar4Pad.OnSearchListener getOnSearchListener() {
        return searchListener;
    }

    private class SearchListener implements IFSearchToolBar4Pad.OnSearchListener {
        /**
         * Updated by onFocusChange. onFilterData checks it so that text changes made without focus
         * do not trigger a search.
         */
        private boolean hasFocus;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            this.hasFocus = hasFocus;
        }

        @Override
        public void onFilterData(String searchText) {
            if (hasFocus) {
                //有焦点才过滤数据
                searchNode(searchText);
            }
        }

        @Override
        public void onExitSearch() {
            //退出搜索
            mask.setVisibility(GONE);
            // Resets the search: removes the highlight styling, hides the result grid, empties its
            // data and shows the refresh area again.
            searchHelper.removeStyle();
            searchNodeRecyclerView.setVisibility(GONE);
            searchNodeCacheDataList.clear();
            searchAdapter.notifyDataSetChanged();
            refreshLayout.setVisibility(VISIBLE);
        }

        //点击搜索框
        @Override
        public void onEnterSearch() {
            // The mask shows at once, before any text is typed, and the refresh area is hidden
            // until onExitSearch.
            mask.setVisibility(VISIBLE);
            searchNodeRecyclerView.setVisibility(VISIBLE);
            refreshLayout.setVisibility(GONE);
        }
    }


    public interface OnLeftFolderChangeListener {
        void onChange();
    }
}
