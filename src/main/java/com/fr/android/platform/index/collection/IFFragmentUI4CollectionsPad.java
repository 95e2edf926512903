/*
 * Builds the tablet favorites screen: a three-column grid of favorite entries inside a
 * swipe-to-refresh layout, plus a search-result grid and a dimming mask stacked over it, and a
 * bottom toolbar for choosing several entries to delete. initView creates the views and
 * initBottomTool, initViewLayout nests them, and initData attaches adapters to the inherited
 * collections list, so initView must run before the other two. Edit state lives in the inherited
 * isInEdit flag and the adapter's selected-node list, which title bar buttons, bottom toolbar and
 * item clicks all read and change. Search events arrive from the action bar's title view through
 * one shared SearchListener, which swaps the refresh layout for the search grid.
 */
package com.fr.android.platform.index.collection;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.core.utils.AppManager;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.api.FavoriteApi;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.index.IFMainPageTitleUI4Pad;
import com.fr.android.platform.index.OnItemClickListener;
import com.fr.android.platform.index.SpacingItemDecoration;
import com.fr.android.platform.index.home.IFContentsFolderRecyclerPadAdapter;
import com.fr.android.platform.ui.IFSearchToolBar4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

public class IFFragmentUI4CollectionsPad extends IFFragmentUI4Collections {
    private IFCollectionRecyclerAdapter4Pad collectionRecyclerAdapter4Pad;
    private RecyclerView itemsRecyclerView;
    private IFCollectionPadBottomTool bottomTool;
    private IFMainPageTitleUI4Pad mainPageTitleUI;
    private RelativeLayout contentBody;
    private ImageView mask;

    /**
     * searchNode and onExitSearch clear and refill this same instance and then notify the adapter
     * that received it in initData.
     */
    private List<IFEntryNode> searchNodeCacheDataList;
    private RecyclerView searchNodeRecyclerView;
    private IFContentsFolderRecyclerPadAdapter recyclerPadAdapter;

    /*
     * 网格布局，间隔
     */
    public final static int SPACING = 5;
    /**
     * Margin in dp around the favorites grid, converted to pixels in initView.
     */
    public final static int MARGIN = 10;
    /**
     * One listener instance is registered both in initMainTitleUI and in resetSearchListener, so
     * its hasFocus flag carries over when it is set again.
     */
    private IFFragmentUI4CollectionsPad.SearchListener indexSearchListener = new IFFragmentUI4CollectionsPad.SearchListener();


    public IFFragmentUI4CollectionsPad(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {

        // A RelativeLayout with no placement rules overlaps its children, so the refresh layout,
        // mask and search grid added in initViewLayout sit on top of one another.
        contentBody = new RelativeLayout(context);
        contentBody.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask = new ImageView(context);
        mask.setBackgroundColor(IFUIConstants.COLOR_MASK);
        mask.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask.setVisibility(View.GONE);
        /*
         * 间隔
         */
        int space = IFHelper.dip2px(context, SPACING) / 2;

        searchNodeRecyclerView = new RecyclerView(context);
        searchNodeRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        searchNodeRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchNodeRecyclerView.setFocusableInTouchMode(true);
        searchNodeRecyclerView.addItemDecoration(new SpacingItemDecoration(new SpacingItemDecoration.Spacing(space)));
        // Hidden until onEnterSearch shows it.
        searchNodeRecyclerView.setVisibility(View.GONE);

        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        /*侧滑刷新*/
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the root list; the result goes to the inherited
                // refreshHandler.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
        refreshLayout.setPadding(IFHelper.dip2px(getContext(),5),0,IFHelper.dip2px(getContext(),5),0);
        initMainTitleUI();
        itemsRecyclerView = new RecyclerView(getContext());
        itemsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        itemsRecyclerView.addItemDecoration(new SpacingItemDecoration(new SpacingItemDecoration.Spacing(space)));

        int margin = IFHelper.dip2px(context, MARGIN);
        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridLayoutParams.setMargins(margin, margin, margin, margin);
        itemsRecyclerView.setLayoutParams(gridLayoutParams);
        // Created here so initViewLayout can add it to the bottom overlay.
        initBottomTool();
    }

    /**
     * The title view is the top action bar's custom view cast to the pad title type; with no
     * action bar or no custom view, no buttons are wired and mainPageTitleUI stays null, which
     * cancelSearch and resetSearchListener check for.
     */
    private void initMainTitleUI() {
        ActionBar actionBar = AppManager.getInstance().getTopActionBar();
        if (actionBar != null) {
            mainPageTitleUI = (IFMainPageTitleUI4Pad) actionBar.getCustomView();
            if (mainPageTitleUI != null) {
                mainPageTitleUI.setOnEditClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doEdit();
                    }
                });
                // Leaves edit mode. Unlike exitEdit it keeps the selected list, which doEdit
                // clears on the next entry; it uses the adapter created in initData.
                mainPageTitleUI.setOnClickCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isInEdit = false;
                        collectionRecyclerAdapter4Pad.setEditMode(false);
                        collectionRecyclerAdapter4Pad.notifyDataSetChanged();
                        mainPageTitleUI.showEdit();
                        bottomTool.setVisibility(View.GONE);
                        refreshLayout.setEnabled(true);
                    }
                });
                mainPageTitleUI.setOnClickDelete(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFavouriteItems();
                    }
                });

                mainPageTitleUI.setOnSearchListener(indexSearchListener);
            }
        }
    }

    /**
     * Does nothing when the title view was not found.
     */
    public void cancelSearch() {
        if (mainPageTitleUI != null) {
            mainPageTitleUI.cancelSearch();
        }
    }

    public void resetSearchListener() {
        if (mainPageTitleUI != null) {
            mainPageTitleUI.setOnSearchListener(indexSearchListener);
        }
    }

    /**
     * Empty on the pad layout; the header comes from the action bar's title view.
     */
    @Override
    protected void setTitle(String title) {
    }

    /**
     * With no favorites, shows a red top message and stays out of edit mode. Otherwise it clears
     * any earlier selection, turns on selection display, disables pull-to-refresh while choosing,
     * and shows the bottom tool with select-all unchecked and the main button off because nothing
     * is selected yet.
     */
    private void doEdit() {
        if (collectionRecyclerAdapter4Pad.isEmpty()) {
            String message = IFResourceUtil.getStringById(R.string.fr_no_favorite);
            IFUITopMessager.topInfo(getContext(), message, IFUIConstants.TEXT_COLOR_RED);
        } else {
            isInEdit = true;
            collectionRecyclerAdapter4Pad.getSelectedNodeList().clear();
            collectionRecyclerAdapter4Pad.setEditMode(true);
            collectionRecyclerAdapter4Pad.notifyDataSetChanged();
            mainPageTitleUI.clickEdit();
            bottomTool.setVisibility(View.VISIBLE);
            bottomTool.setSelectedAll(false);
            refreshLayout.setEnabled(false);
            bottomTool.setMainButton(false);
        }
    }

    @Override
    protected void doWhenDeleteOver() {
        mainPageTitleUI.showEdit();
    }

    @Override
    protected void initBaseLayout() {
        setBackgroundResource(R.drawable.fr_body_background_pad);
        this.setOrientation(LinearLayout.VERTICAL);

    }

    /**
     * Builds the hidden bottom tool. Its button deletes the selection, and its checkbox toggles
     * between selecting everything and selecting nothing.
     */
    protected void initBottomTool() {
        bottomTool = new IFCollectionPadBottomTool(getContext());
        bottomTool.setVisibility(View.GONE);
        bottomTool.setOnButtonClicked(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFavouriteItems();
            }
        });
        bottomTool.setOnCheckBoxListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<IFEntryNode> favouriteNodes = collectionRecyclerAdapter4Pad.getSelectedNodeList();
                // If the selected count differs from the collection size, everything gets
                // selected; otherwise the selection is cleared. For example, 2 of 5 selected gives
                // 2 != 5, so all 5 are selected, and the next press sees 5 == 5 and clears them.
                boolean isSelectAll = favouriteNodes.size() != collections.size();
                bottomTool.setSelectedAll(isSelectAll);
                favouriteNodes.clear();
                if (isSelectAll) {
                    // Null entries are skipped, so they are never part of the selection.
                    for (IFEntryNode favoriteItem : collections) {
                        if (favoriteItem != null) {
                            favouriteNodes.add(favoriteItem);
                        }
                    }
                }
                bottomTool.setMainButton(isSelectAll);
                collectionRecyclerAdapter4Pad.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void notifyDataChange() {
        // Null until initData has built the adapter from a non-null collections list.
        if (collectionRecyclerAdapter4Pad != null) {
            collectionRecyclerAdapter4Pad.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The favorites adapter is only built when collections exists; the search setup below runs
        // either way.
        if (collections != null) {
            collectionRecyclerAdapter4Pad = new IFCollectionRecyclerAdapter4Pad(getContext(), collections);
            ((SimpleItemAnimator) itemsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            itemsRecyclerView.setAdapter(collectionRecyclerAdapter4Pad);
            collectionRecyclerAdapter4Pad.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int position, IFEntryNode node) {
                    // In edit mode a tap adds the node to the selection or removes it, then
                    // updates the bottom tool. The main button is on only when something is
                    // selected, and select-all is checked when every item is selected; with 3
                    // items, picking the third gives 3 == 3 and the checkbox turns on.
                    if (isInEdit) {
                        List<IFEntryNode> selectedList = collectionRecyclerAdapter4Pad.getSelectedNodeList();
                        if (selectedList.contains(node)) {
                            selectedList.remove(node);
                        } else {
                            selectedList.add(node);
                        }
                        collectionRecyclerAdapter4Pad.notifyItemChanged(position);
                        bottomTool.setMainButton(!collectionRecyclerAdapter4Pad.isEmpty() && !selectedList.isEmpty());
                        bottomTool.setSelectedAll(collectionRecyclerAdapter4Pad.getItemCount() == selectedList.size());

                    } else {
                        // Outside edit mode a tap opens the entry's form page.
                        IFFormRouter.toFormPageByNode(getContext(), node);
                    }
                }
            });
        }
        searchNodeCacheDataList = new ArrayList<>();
        recyclerPadAdapter = new IFContentsFolderRecyclerPadAdapter(getContext(), searchNodeCacheDataList);
        searchNodeRecyclerView.setAdapter(recyclerPadAdapter);
        // Search looks through the same collections list the grid shows.
        nodeSearchHelper.setAllNodeList(collections);
    }

    @Override
    protected void doDelete() {
        // Returns quietly when there is nothing to delete; otherwise it passes the adapter's own
        // selected list to the delete request.
        if (collectionRecyclerAdapter4Pad.isEmpty() || collectionRecyclerAdapter4Pad.getSelectedNodeList().isEmpty()) {
            return;
        }
        List<IFEntryNode> collectionNodes = collectionRecyclerAdapter4Pad.getSelectedNodeList();
        favoriteApi.deleteFavorites(collectionNodes, new FavoriteApi.Callback() {
            @Override
            public void onSuccess(int code) {
                // Matches are gathered first and removed in a second loop, because removing from
                // collections while iterating over it would throw ConcurrentModificationException.
                List<IFEntryNode> deleteNodes = new ArrayList<>();
                for (IFEntryNode favourite : collections) {
                    if (favourite != null) {
                        if (collectionRecyclerAdapter4Pad.getSelectedNodeList().contains(favourite)) {
                            deleteNodes.add(favourite);
                        }
                    }
                }
                for (IFEntryNode node : deleteNodes) {
                    node.setFavoriteid(-1);
                    collections.remove(node);
                }
                // exitEdit clears the selection, so it must run after the selection has been read
                // above; it also notifies the adapter, which redraws without the removed nodes.
                exitEdit();
                doWhenDeleteOver();
            }

            @Override
            public void onFailed() {
                // On failure no nodes are removed; edit mode ends and a red message is shown.
                exitEdit();
                doWhenDeleteOver();
                String message = IFResourceUtil.getStringById(R.string.fr_delete_failed);
                IFUITopMessager.topInfo(getContext(), message, IFUIConstants.TEXT_COLOR_RED);
            }
        });
    }

    @Override
    protected void initViewLayout() {
        // The FrameLayout overlaps the content with a full-size layout whose gravity is BOTTOM, so
        // the bottom tool floats over the lower edge of the grid. This uses views made in initView
        // and initBottomTool, so those must run first.
        FrameLayout bodyLayout = new FrameLayout(getContext());
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.addView(itemsRecyclerView);
        contentBody.addView(refreshLayout);
        contentBody.addView(mask);
        contentBody.addView(searchNodeRecyclerView);
        bodyLayout.addView(contentBody);

        LinearLayout toolLayout = new LinearLayout(getContext());
        toolLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toolLayout.setGravity(Gravity.BOTTOM);
        toolLayout.addView(bottomTool);
        bodyLayout.addView(toolLayout);
        // The body is added to this view, whose vertical orientation is set in initBaseLayout.
        addView(bodyLayout);
    }

    @Override
    public void exitEdit() {
        if (isInEdit) {
            if (collectionRecyclerAdapter4Pad != null) {
                collectionRecyclerAdapter4Pad.getSelectedNodeList().clear();
                collectionRecyclerAdapter4Pad.setEditMode(false);
                collectionRecyclerAdapter4Pad.notifyDataSetChanged();
            }
            if (refreshLayout != null) {
                refreshLayout.setEnabled(true);
            }
        }
        isInEdit = false;
        bottomTool.setSelectedAll(false);
        bottomTool.setVisibility(View.GONE);
    }

    /**
     * Old results are always cleared first. Empty text leaves the grid empty and the mask
     * unchanged; a match hides the mask and shows the results, while no match shows the mask over
     * an empty grid.
     */
    private void searchNode(String content) {
        searchNodeCacheDataList.clear();
        if (IFStringUtils.isNotEmpty(content)) {
            nodeSearchHelper.searchNode2Folder(content);
            List<IFEntryNode> searchList = nodeSearchHelper.getSearchNodeList();
            if (!searchList.isEmpty()) {
                mask.setVisibility(View.GONE);
                searchNodeCacheDataList.addAll(searchList);
            } else {
                mask.setVisibility(View.VISIBLE);
            }
        }
        recyclerPadAdapter.notifyDataSetChanged();
    }

    private class SearchListener implements IFSearchToolBar4Pad.OnSearchListener {
        /**
         * Tracks whether the search field has focus, so text changes made without focus do not
         * start a search.
         */
        private boolean hasFocus;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            this.hasFocus = hasFocus;
        }

        @Override
        public void onFilterData(String content) {
            if (hasFocus) {
                searchNode(content);
            }
        }

        /**
         * Clears the results and brings back the favorites grid in place of the search grid.
         */
        @Override
        public void onExitSearch() {
            mask.setVisibility(View.GONE);
            searchNodeCacheDataList.clear();
            recyclerPadAdapter.notifyDataSetChanged();
            searchNodeRecyclerView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        /**
         * The mask appears at once, and the search grid stays empty until text is typed.
         */
        @Override
        public void onEnterSearch() {
            mask.setVisibility(View.VISIBLE);
            searchNodeRecyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }
}
