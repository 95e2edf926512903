/*
 * Builds the tablet favourites screen: a three-column grid of saved entry nodes inside a
 * pull-to-refresh scroll view, a search result list, and a dim mask layered above both. Header
 * buttons from the action bar's custom view switch the grid between opening a node and edit mode.
 * In edit mode the collection adapter keeps the selected node ids, and both grid taps and the
 * bottom tool's select-all box change that set. Search callbacks toggle which layer is visible and
 * refill the shared search data list in place. The views built in initView are used by initData
 * and initViewLayout, so it must run before them.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.item.IFCollectionAdapter4Pad;
import com.fr.android.app.contents.item.IFContentsListAdapter4Pad;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshGridView;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshScrollView;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;

import java.util.List;
import java.util.Map;

public class IFFragmentUI4CollectionsPad extends IFFragmentUI4Collections {
    /**
     * Both values are in dp and are turned into pixels with IFHelper.dip2px where used; MARGIN
     * surrounds the grid and SPACING separates its cells and pads the scroll view sides.
     */
    public static final int MARGIN = 10;
    public static final int SPACING = 5;

    private IFCollectionPadBottomTool bottomTool;
    private GridView itemsGrid;
    private IFContentsListAdapter4Pad searchNodeListViewAdapter4Pad;
    private ImageView mask;
    private RelativeLayout contentBody;
    private IFMainPageTitleUI mainPageTitleUI;


    public IFFragmentUI4CollectionsPad(Context context, List<IFEntryNode> nodeList, List<Map<String, Object>> cacheDataList) {
        super(context, nodeList, cacheDataList);
    }

    /**
     * Only creates and configures the views; none is attached here, because initViewLayout later
     * nests them into contentBody and the root frame.
     */
    protected void initView(Context context){
        contentBody = new RelativeLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentBody.setLayoutParams(param);

        mask = new ImageView(context);
        mask.setBackgroundColor(IFUIConstants.COLOR_MASK);
        RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mask.setLayoutParams(maskParams);
        // The mask starts hidden and is shown only while the search field has focus with no text,
        // by SearchListener.
        mask.setVisibility(View.GONE);

        this.searchNodeListView = new RefreshListView(context);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        searchNodeListView.setLayoutParams(listParams);
        searchNodeListView.setVisibility(View.GONE);

        this.pullToRefreshScrollView = new IFPullToRefreshScrollView(getContext());
        pullToRefreshScrollView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            	// A pull reloads the root list; refreshHandler, defined in the superclass,
            	// receives the result and ends the refresh.
            	IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
        pullToRefreshScrollView.setPadding(IFHelper.dip2px(getContext(), SPACING), 0, IFHelper.dip2px(getContext(), SPACING), 0);

        initMainTitleUI();

        this.itemsGrid = new RefreshGridView(context);
        itemsGrid.setNumColumns(3);
        itemsGrid.setHorizontalSpacing(IFHelper.dip2px(context, SPACING));
        itemsGrid.setVerticalSpacing(IFHelper.dip2px(context, SPACING));
        int margin = IFHelper.dip2px(context, MARGIN);
        LinearLayout.LayoutParams gridParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridParam.setMargins(margin, margin, margin, margin);
        itemsGrid.setLayoutParams(gridParam);

        // Both calls come after itemsGrid is created, since initItemList sets its click listener
        // and initBottomTool's callbacks read the grid's adapter.
        initItemList();
        initBottomTool();
    }

    private void initMainTitleUI() {
        // Assumes the context is an Activity whose action bar holds an IFMainPageTitleUI; if the
        // custom view is null, no header listeners are attached.
        mainPageTitleUI = (IFMainPageTitleUI) ((Activity) getContext()).getActionBar().getCustomView();
        if (mainPageTitleUI != null) {
            mainPageTitleUI.setOnEditClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doEdit();
                }
            });
            mainPageTitleUI.setOnClickCancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves edit mode without clearing the selection; doEdit clears it at
                    // the start of the next edit session.
                    isInEdit = false;
                    collectionAdapter.setInEdit(isInEdit);
                    collectionAdapter.notifyDataSetChanged();
                    mainPageTitleUI.showEdit();
                    bottomTool.setVisibility(View.GONE);
                    pullToRefreshScrollView.setEnableRefresh(true);
                }
            });
            mainPageTitleUI.setOnClickDelete(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavouriteItems();
                }
            });
            mainPageTitleUI.setOnSearchListener(new SearchListener());
        }
    }

    /**
     * collectionAdapter exists only when initData found a non-empty collection list, so with no
     * favourites a red top message is shown instead of entering edit mode.
     */
    private void doEdit() {
        if (collectionAdapter == null) {
            IFUITopMessager.topInfo(getContext(), "没有收藏", IFUIConstants.TEXT_COLOR_RED);
        } else {
            isInEdit = true;
            // Each edit session starts with no node ids selected, and the bottom tool's select-all
            // box is reset to match.
            collectionAdapter.clear();
            collectionAdapter.setInEdit(isInEdit);
            collectionAdapter.notifyDataSetChanged();
            mainPageTitleUI.clickEdit();
            bottomTool.setVisibility(View.VISIBLE);
            bottomTool.setSelectedAll(false);
            // Pull-to-refresh stays off while selecting so that a reload cannot replace the list
            // during an edit; cancel and exitEdit turn it back on or hide the tool.
            pullToRefreshScrollView.setEnableRefresh(false);
        }
    }

    protected void initBaseLayout() {
        setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_body_background_pad"));
        setOrientation(LinearLayout.VERTICAL);
    }

    protected void initBottomTool() {
        bottomTool = new IFCollectionPadBottomTool(getContext());
        bottomTool.setVisibility(View.GONE);
        bottomTool.setOnButtonClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavouriteItems();
            }
        });

        bottomTool.setOnCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the current selection: with 5 favourites and 3 selected, 3 != 5
                // so all 5 ids are added; with all 5 selected the selection is cleared.
                boolean toSelectAll = collectionAdapter.size() != collections.size();

                bottomTool.setSelectedAll(toSelectAll);

                collectionAdapter.clear();
                if (toSelectAll) {
                    for (IFEntryNode node : collections) {
                        // Null entries in the collection list are skipped and never get an id
                        // added.
                        if (node != null) {
                            collectionAdapter.add(node.getId());
                        }
                    }
                }
                collectionAdapter.notifyDataSetChanged();
            }
        });

    }


    protected void initItemList() {
        itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter serves both as the grid's data source, by position, and as the set
                // of selected node ids.
                IFEntryNode node = (IFEntryNode) collectionAdapter.getItem(position);
                if (isInEdit) {
                    int nodeId = node.getId();
                    // Tapping a selected node removes its id by looking up its index first;
                    // tapping an unselected node adds it.
                    if (collectionAdapter.contains(nodeId)) {
                        int index = collectionAdapter.indexOf(nodeId);
                        collectionAdapter.remove(index);
                    } else {
                        collectionAdapter.add(node.getId());
                    }
                    collectionAdapter.notifyDataSetChanged();
                    // The select-all box is ticked only when the number of selected ids equals the
                    // number of favourites, e.g. 5 of 5.
                    boolean isSelectedAll = (collectionAdapter.size() == collections.size());
                    bottomTool.setSelectedAll(isSelectedAll);
                } else {
                    IFUIHelper.startPageActivity(getContext(), node);
                }
            }
        });
    }

    /**
     * Must run after initView, since it binds adapters to itemsGrid and searchNodeListView created
     * there.
     */
    protected void initData() {
        if (collections != null && !collections.isEmpty()) {
            this.collectionAdapter = new IFCollectionAdapter4Pad(getContext(), collections, cacheDataList);
            itemsGrid.setAdapter(collectionAdapter);
        }

        // The search adapter holds searchNodeCacheDataList itself, so searchNode can refill that
        // list in place and just notify.
        this.searchNodeListViewAdapter4Pad = new IFContentsListAdapter4Pad(getContext(), searchNodeCacheDataList);
        searchNodeListView.setAdapter(searchNodeListViewAdapter4Pad);

        nodeSearchHelper.setAllNodeList(collections);
    }

    /**
     * Inside contentBody the children are stacked in the order added, so the mask, added last,
     * draws over both the grid and the search list.
     */
    protected void initViewLayout() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(param);

        pullToRefreshScrollView.addView(itemsGrid);

        contentBody.addView(pullToRefreshScrollView);

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(searchNodeListView);

        contentBody.addView(scrollView);
        contentBody.addView(mask);

        frameLayout.addView(contentBody);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The bottom tool sits in a full-size bottom-aligned layout overlaid on the content in the
        // frame, so it appears over the lower edge of the grid instead of shrinking it.
        linearLayout.setGravity(Gravity.BOTTOM);
        linearLayout.addView(bottomTool);

        frameLayout.addView(linearLayout);

        addView(frameLayout);
    }

    public void exitEdit(){
        // Besides the superclass's exit handling, the bottom tool is unticked and hidden here
        // because it belongs only to the tablet layout.
        super.exitEdit();
        bottomTool.setSelectedAll(false);
        bottomTool.setVisibility(View.GONE);
    }

    @Override
    protected void doWhenDeleteOver() {
        mainPageTitleUI.showEdit();
    }

    protected void setTitle(String title) {

    }

    /**
     * The shared list is emptied first and then refilled from the helper's current results; a new
     * folder search runs only for a non-empty keyword.
     */
    private void searchNode(String keyword) {
        searchNodeCacheDataList.clear();
        if (IFStringUtils.isNotEmpty(keyword)) {
            nodeSearchHelper.searchNode2Folder(keyword);
        }
        searchNodeCacheDataList.addAll(nodeSearchHelper.getSearchNodeCacheDataList());
        searchNodeListViewAdapter4Pad.notifyDataSetChanged();
    }

    /**
     * Receives focus, text and exit events from the tablet search bar and switches between the
     * mask, the grid and the result list.
     */
    private class SearchListener implements IFSearchToolBar4Pad.OnSearchListener {

        /**
         * Remembers the last focus state so onFilterData can ignore text changes that arrive while
         * the field is unfocused.
         */
        private boolean hasFocus;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mask.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            this.hasFocus = hasFocus;
        }

        @Override
        public void onFilterData(String inputText) {
            if (hasFocus) {
                // With focus but empty text the grid stays visible under the mask; once text is
                // typed, the mask and grid are hidden and the result list is shown and refilled.
                if (IFStringUtils.isEmpty(inputText)) {
                    mask.setVisibility(View.VISIBLE);
                    pullToRefreshScrollView.setVisibility(View.VISIBLE);
                    searchNodeListView.setVisibility(View.GONE);
                } else {
                    mask.setVisibility(View.GONE);
                    pullToRefreshScrollView.setVisibility(View.GONE);
                    searchNodeListView.setVisibility(View.VISIBLE);
                    searchNode(inputText);
                }
            } else {
                mask.setVisibility(View.GONE);
                pullToRefreshScrollView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onExitSearch() {
            mask.setVisibility(View.GONE);
            searchNodeListView.setVisibility(View.GONE);
            pullToRefreshScrollView.setVisibility(View.VISIBLE);
        }
    }
}
