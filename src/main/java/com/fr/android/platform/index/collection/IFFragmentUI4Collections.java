/*
 * Shows the user's favorite entry nodes in a pull-to-refresh list, with a title bar that switches
 * on an edit mode for deleting several items at once and a search toolbar that appears when the
 * list is pulled down. The constructor creates the views, then adds them to the layout, then binds
 * the adapters. The `collections` list is shared: the collection adapter shows it, the search
 * helper searches it, deletion removes from it and refreshLocalData refills it from the local root
 * tree. Text typed in the toolbar reaches searchNode, which copies the helper's matches into
 * searchNodeList for the search adapter, while focus and text changes swap the visibility of the
 * mask, the two lists and the empty view. Refresh results arrive as messages on refreshHandler.
 */
package com.fr.android.platform.index.collection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.api.FavoriteApi;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.index.IFMainPage;
import com.fr.android.platform.index.IFNodeSearchHelper;
import com.fr.android.platform.index.OnItemClickListener;
import com.fr.android.platform.index.home.IFContentsFolderRecyclerViewAdapter;
import com.fr.android.platform.ui.IFSearchToolBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.stable.IFVersionInfo;

import java.util.ArrayList;
import java.util.List;

public class IFFragmentUI4Collections extends LinearLayout {

    /**
     * While true, item clicks add or remove the node from the adapter's selection instead of
     * opening a form, and pull-to-refresh stays disabled.
     */
    protected boolean isInEdit = false;
    private IFCollectionTitleUI4Phone collectionTitleUI4Phone;
    private RecyclerView collectionsRecyclerView;
    private IFCollectionRecyclerAdapter collectionRecyclerAdapter;
    private IFContentsFolderRecyclerViewAdapter searchRecyclerViewAdapter;
    /**
     * The search adapter holds this exact list instance, so searchNode clears and refills it in
     * place and never reassigns it.
     */
    protected List<IFEntryNode> searchNodeList = new ArrayList<>();
    protected IFNodeSearchHelper nodeSearchHelper = new IFNodeSearchHelper();
    /**
     * A Handler built with no Looper argument binds to the creating thread's Looper, so these
     * messages are handled on the thread that built this view.
     */
    protected final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 shows a blue success notice and reloads favorites, 0 shows a red
            // failure notice, and 2 only stops the spinner without any notice.
            if (msg.what == 1) {
                String refreshSucceeded = IFResourceUtil.getStringById(R.string.fr_refresh_succeeded);
                IFUITopMessager.topInfo(IFFragmentUI4Collections.this.getContext(), refreshSucceeded,
                        IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                            @Override
                            public void onDismiss() {
                                // The refresh spinner keeps turning until the top notice is
                                // dismissed, not when the message arrives.
                                refreshLayout.setRefreshing(false);
                            }
                        });
                //刷新界面
                refreshLocalData();
            } else if (msg.what == 0) {
                String refreshFailed = IFResourceUtil.getStringById(R.string.fr_refresh_failed);
                IFUITopMessager.topInfo(IFFragmentUI4Collections.this.getContext(), refreshFailed,
                        IFUIConstants.TEXT_COLOR_RED, new IFUITopMessager.DismissCallback() {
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
    protected FavoriteApi favoriteApi;
    /**
     * Assigned only in the constructor, so the adapter and the search helper keep pointing at the
     * same list while it is cleared and refilled.
     */
    protected List<IFEntryNode> collections;
    private RecyclerView searchNodeRecyclerView;
    private FrameLayout maskLayout;
    private ImageView maskView;
    private IFSearchToolBar searchToolBar;
    /**
     * Captured once in initView and used by animateToolbar as the base of its reveal threshold.
     */
    private int toolbarHeight;
    private TextView emptyView;
    private RelativeLayout relativeLayout;
    private LinearLayout body;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Guards addTextWatcher, which runs from initView and again on every focus gain, so at most
     * one watcher is ever registered.
     */
    private boolean textWatcherAdded = false;


    public IFFragmentUI4Collections(Context context) {
        super(context);
        favoriteApi = new FavoriteApi(context);
        collections = new ArrayList<>();
        // The helper receives the list while it is still empty; later refills are seen because the
        // same reference is kept.
        nodeSearchHelper.setAllNodeList(collections);

        IFContextManager.registerDeviceContext(context);

        // Order matters: initViewLayout adds views and initData binds adapters to fields that
        // initView creates, including the title bar built in initTitleUI.
        initBaseLayout();
        initView(context);
        initViewLayout();
        initData();
    }

    protected void initBaseLayout() {
        setBackgroundResource(R.drawable.fr_body_background);
        setOrientation(VERTICAL);
    }

    protected void initView(Context context) {
        collectionsRecyclerView = new RecyclerView(context);
        collectionsRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        searchNodeRecyclerView = new RecyclerView(context);
        searchNodeRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        searchNodeRecyclerView.setVisibility(GONE);

        searchToolBar = new SearchToolBar(context);

        toolbarHeight = searchToolBar.getToolbarHeight();

        maskView = new ImageView(context);
        maskView.setImageDrawable(new ColorDrawable(IFUIConstants.COLOR_MASK));
        maskView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        maskView.setVisibility(GONE);
        // Returning true consumes every touch, so the collection list under the translucent mask
        // gets none, and a finger press on it leaves search.
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    searchToolBar.exitSearch();
                }
                return true;
            }
        });

        // The FrameLayout stacks the mask on top of the collection list so the mask covers it
        // while search has focus.
        maskLayout = new FrameLayout(context);
        maskLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskLayout.addView(collectionsRecyclerView);
        maskLayout.addView(maskView);

        emptyView = new TextView(getContext());
        emptyView.setText(IFResourceUtil.getStringById(R.string.fr_search_nodata));
        emptyView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams relayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.setLayoutParams(relayoutParams);
        emptyView.setVisibility(GONE);

        relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(searchNodeRecyclerView);
        relativeLayout.addView(emptyView);

        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The toolbar starts hidden and is revealed only through the pull-down handling in
        // onNestedScroll.
        searchToolBar.setVisibility(GONE);

        addTextWatcher();

        refreshLayout = new SwipeRefreshLayout(getContext()) {

            // Running sum of vertical scroll the list did not consume; pulling down past the top
            // gives negative values, so it becomes more negative.
            private int totalUnconsumed = 0;

            // While the search toolbar is hidden, overscroll is used to reveal it instead of refreshing
            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                // While the toolbar is hidden, super is not called, so this overscroll reveals the
                // toolbar and never starts a refresh.
                if (searchToolBar.getVisibility() == GONE) {
                    totalUnconsumed += dyUnconsumed;
                    animateToolbar(totalUnconsumed);
                } else {
                    // Once the toolbar is showing, the sum restarts from zero and normal refresh
                    // handling resumes.
                    totalUnconsumed = 0;
                    super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                }
            }
        };
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The outcome comes back through refreshHandler as one of the message codes it
                // handles.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });

        initTitleUI(context);

    }

    private void addTextWatcher() {
        if (textWatcherAdded) {
            return;
        }
        textWatcherAdded = true;
        searchToolBar.addTextWatcher(new IFSearchToolBar.TextWatcherAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // A positive count means characters were inserted, so the results list appears and
                // the mask hides at once; deletions are left to afterTextChanged.
                if (!TextUtils.isEmpty(s) && count > 0) {
                    maskView.setVisibility(GONE);
                    searchNodeRecyclerView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Reads the toolbar's whole current text instead of s, so the result reflects what
                // the field holds after the edit.
                boolean isEmpty = TextUtils.isEmpty(searchToolBar.getEditText().getEditableText().toString());

                // Empty text puts the mask back over the collections; any text shows only the
                // search results.
                if (isEmpty) {
                    maskView.setVisibility(VISIBLE);
                    searchNodeRecyclerView.setVisibility(GONE);
                    collectionsRecyclerView.setVisibility(VISIBLE);
                } else {
                    maskView.setVisibility(GONE);
                    searchNodeRecyclerView.setVisibility(VISIBLE);
                    collectionsRecyclerView.setVisibility(GONE);
                }
            }
        });
    }

    // Fades the search toolbar in once the pull-down exceeds a third of its height
    private void animateToolbar(int t) {
        // A downward pull makes t negative. Example: toolbarHeight 90 gives a threshold of 30, so
        // sums of -20 then -35 trigger only at -35. After the first trigger the toolbar is
        // visible, so onNestedScroll stops calling this.
        if (-t >= toolbarHeight / 3) {

            searchToolBar.setVisibility(VISIBLE);

            // Scrolls the list content by the toolbar's height, the same amount of space the
            // toolbar now takes above the list.
            collectionsRecyclerView.scrollBy(0, searchToolBar.getToolbarHeight());

            searchToolBar.setAlpha(0);
            searchToolBar.animate().alpha(1).setDuration(300).start();
        }

    }

    private void initTitleUI(Context context) {

        collectionTitleUI4Phone = new IFCollectionTitleUI4Phone(context);
        collectionTitleUI4Phone.setOnEditClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no adapter, the user sees a "no favorite" notice and edit mode is not
                // entered.
                if (collectionRecyclerAdapter == null) {
                    String noFavorite = IFResourceUtil.getStringById(R.string.fr_no_favorite);
                    IFUITopMessager.topInfo(IFFragmentUI4Collections.this.getContext(), noFavorite, IFUIConstants.TEXT_COLOR_RED);
                    return;
                }

                isInEdit = true;

                // Refresh is disabled during editing, so a pull cannot reload the list while a
                // selection is held.
                refreshLayout.setEnabled(false);
                collectionTitleUI4Phone.hideEdit();

                hideBottomSwitcher();

                // Each edit session starts with an empty selection and a disabled delete button,
                // which the item click handler later enables.
                collectionRecyclerAdapter.getSelectedNodeList().clear();
                collectionRecyclerAdapter.setEditMode(true);
                collectionTitleUI4Phone.setDeleteButton(false);
                collectionRecyclerAdapter.notifyDataSetChanged();

            }
        });
        collectionTitleUI4Phone.setOnCancelClickListner(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setCollectionsUnEdit();
            }
        });
        collectionTitleUI4Phone.setOnDeleteClickListner(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFavouriteItems();
            }
        });

    }

    /**
     * Unlike exitEdit, this restores the edit button but leaves the selection list as it is; it
     * also dereferences the adapter without a null check.
     */
    private void setCollectionsUnEdit() {
        isInEdit = false;
        collectionTitleUI4Phone.showEdit();

        refreshLayout.setEnabled(true);

        showBottomSwitcher();

        collectionRecyclerAdapter.setEditMode(false);
        collectionRecyclerAdapter.notifyDataSetChanged();
    }

    protected void initData() {
        collectionRecyclerAdapter = new IFCollectionRecyclerAdapter(getContext(), collections);
        collectionsRecyclerView.setAdapter(collectionRecyclerAdapter);
        ((SimpleItemAnimator) collectionsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        collectionRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, IFEntryNode node) {
                if (isInEdit) {
                    List<IFEntryNode> selectedNodeList = collectionRecyclerAdapter.getSelectedNodeList();
                    if (selectedNodeList.contains(node)) {
                        selectedNodeList.remove(node);
                    } else {
                        selectedNodeList.add(node);
                    }
                    collectionRecyclerAdapter.notifyItemChanged(position);
                    boolean isEmpty = collectionRecyclerAdapter.isEmpty();
                    // Delete is enabled only when the list has items and at least one is selected;
                    // e.g. removing the last selected node disables it again.
                    collectionTitleUI4Phone.setDeleteButton(!isEmpty && !selectedNodeList.isEmpty());
                } else {
                    IFFormRouter.toFormPageByNode(IFFragmentUI4Collections.this.getContext(), node);
                }
            }
        });

        // Bound to searchNodeList, which searchNode refills in place.
        searchRecyclerViewAdapter = new IFContentsFolderRecyclerViewAdapter(getContext(), searchNodeList);
        searchNodeRecyclerView.setAdapter(searchRecyclerViewAdapter);
    }

    protected void initViewLayout() {
        // The title sits above the refresh layout, whose single child stacks toolbar, masked
        // collections and search results from top to bottom.
        addView(collectionTitleUI4Phone);

        body.addView(searchToolBar);
        body.addView(maskLayout);
        body.addView(relativeLayout);

        refreshLayout.addView(body);
        addView(refreshLayout);
    }

    protected void setTitle(String title) {
        if (IFStringUtils.isNotEmpty(title)) {
            collectionTitleUI4Phone.setViewTitle(title);
        }
    }


    /**
     * Does nothing until initData has created the adapter.
     */
    public void notifyDataChange() {
        if (collectionRecyclerAdapter != null) {
            collectionRecyclerAdapter.notifyDataSetChanged();
        }
    }


    public IFCollectionTitleUI4Phone getCollectionTitleUI4Phone() {
        return collectionTitleUI4Phone;
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    /**
     * Clears the selection and restores refresh and the bottom switcher only when edit mode was
     * on; the flag is reset either way, and the edit button is left to doWhenDeleteOver or the
     * caller.
     */
    public void exitEdit() {
        if (isInEdit) {
            if (collectionRecyclerAdapter != null) {
                collectionRecyclerAdapter.getSelectedNodeList().clear();
                collectionRecyclerAdapter.setEditMode(false);
                collectionRecyclerAdapter.notifyDataSetChanged();
            }
            if (refreshLayout != null) {
                refreshLayout.setEnabled(true);
            }
            showBottomSwitcher();
        }

        isInEdit = false;
    }

    private void hideBottomSwitcher() {
        // Only a host context of type IFMainPage has a bottom switcher; any other context makes
        // this a no-op.
        if (getContext() instanceof IFMainPage) {
            ((IFMainPage) getContext()).hideBottomSwitcher();
        }
    }

    private void showBottomSwitcher() {
        if (getContext() instanceof IFMainPage) {
            ((IFMainPage) getContext()).showBottomSwitcher();
        }
    }

    protected void deleteFavouriteItems() {
        doDelete();
    }

    /**
     * Brings back the edit button that the edit click hid, after a delete succeeds or fails.
     */
    protected void doWhenDeleteOver() {
        collectionTitleUI4Phone.showEdit();
    }

    protected void doDelete() {
        // Nothing is sent when the adapter reports no items.
        if (!collectionRecyclerAdapter.isEmpty()) {
            List<IFEntryNode> nodeList = collectionRecyclerAdapter.getSelectedNodeList();

            favoriteApi.deleteFavorites(nodeList, new FavoriteApi.Callback() {
                @Override
                public void onSuccess(int favoriteId) {
                    // Matches are gathered first and removed in a second loop, because removing
                    // from collections while iterating it with for-each would throw
                    // ConcurrentModificationException.
                    List<IFEntryNode> removeList = new ArrayList<IFEntryNode>();
                    for (IFEntryNode node : collections) {
                        if (node != null && collectionRecyclerAdapter.getSelectedNodeList().contains(node)) {
                            removeList.add(node);
                        }
                    }
                    for (IFEntryNode node : removeList) {
                        // A favorite id of -1 is written into each removed node before it leaves
                        // the list.
                        node.setFavoriteid(-1);
                        collections.remove(node);
                    }

                    // exitEdit clears the selection, so it must run after the loop that reads it.
                    exitEdit();
                    doWhenDeleteOver();
                }

                @Override
                public void onFailed() {
                    // On failure the list is left unchanged, edit mode still ends, and a red
                    // notice follows.
                    exitEdit();
                    doWhenDeleteOver();
                    String deleteFailed = IFResourceUtil.getStringById(R.string.fr_delete_failed);
                    IFUITopMessager.topInfo(IFFragmentUI4Collections.this.getContext(), deleteFailed, IFUIConstants.TEXT_COLOR_RED);
                }
            });
        }
    }

    /**
     * Clears the old results first, so text that is empty or fails isNotEmpty leaves an empty list
     * and no empty view. Example: "ab" with no matching node shows the empty view over an empty
     * results list.
     */
    private void searchNode(String searchText) {
        searchNodeList.clear();
        emptyView.setVisibility(GONE);

        if (IFStringUtils.isNotEmpty(searchText)) {
            nodeSearchHelper.searchNode(searchText);

            // This local shadows the field; the adapter's list is this.searchNodeList, which
            // receives a copy below.
            List<IFEntryNode> searchNodeList = nodeSearchHelper.getSearchNodeList();
            if (searchNodeList.isEmpty()) {
                emptyView.setVisibility(VISIBLE);
            }else {
                emptyView.setVisibility(GONE);
            }

            this.searchNodeList.addAll(searchNodeList);
        }

        // Notifies even when no search ran, so stale results disappear from the list.
        searchRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * GONE slides the title up 50 px over 100 ms and hides it at the end; VISIBLE moves it 50 px
     * back relative to where it is and shows it at the end; other values do nothing.
     */
    private void animateTitleUI(final int VISIBILITY) {
        int height = 50;
        if (VISIBILITY == GONE) {
            collectionTitleUI4Phone.animate().translationY(-height).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    collectionTitleUI4Phone.setVisibility(GONE);
                }
            }).start();
        } else if (VISIBILITY == VISIBLE) {
            collectionTitleUI4Phone.animate().translationYBy(height).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    collectionTitleUI4Phone.setVisibility(VISIBLE);
                }
            }).start();
        }
    }

    public void scrollToTop() {
    }

    public void setToolbarGone() {
        // Hiding the toolbar lets onNestedScroll use the next pull-down to reveal it again.
        searchToolBar.setVisibility(GONE);
    }
    public boolean isSearchMode(){
        return searchToolBar.isSearchMode();
    }

    public void initSearchResult() {

    }
    //刷新收藏的模块数据
    private void refreshLocalData() {
        // Rebuilds the favorites in place from the local root tree, then redraws the list.
        List<IFEntryNode> rootData = IFLocalHistory.getRootData();
        collections.clear();
        findFavoriteNodes(rootData, collections);
        notifyDataChange();
    }
    //遍历寻找收藏的模块
    private void findFavoriteNodes(List<IFEntryNode> rootData, List<IFEntryNode> collections) {
        // Depth-first walk that adds a parent before its descendants; e.g. favorite root A with
        // favorite child B gives [A, B]. A null or empty child list ends that branch.
        if (rootData!=null && !rootData.isEmpty()) {
            for (IFEntryNode node : rootData) {
                if (node.isFavorite()){
                    collections.add(node);
                }
                findFavoriteNodes(node.getChildNodes(),collections);
            }
        }

    }
    //刷新收藏的数据
    public void refreshData(){
        // In BI use the tree is fetched again and refreshHandler reloads favorites on success;
        // otherwise the local tree is read directly.
        if (IFVersionInfo.isUseInBI()){
            IFLoginInfo.refreshRootList(getContext(), refreshHandler);
        }else{
            refreshLocalData();
        }
    }

    /**
     * Routes search toolbar callbacks to this view: typed text goes to searchNode, focus shows the
     * mask, and exit restores the collection list.
     */
    private class SearchToolBar extends IFSearchToolBar {

        public SearchToolBar(Context context) {
            super(context);
        }

        @Override
        protected void filterData(String inputText) {
            searchNode(inputText);
        }

        @Override
        public void onExitSearch() {
            refreshLayout.setEnabled(true);
            maskLayout.setVisibility(VISIBLE);
            collectionsRecyclerView.setVisibility(VISIBLE);

            maskView.setVisibility(GONE);
            searchRecyclerViewAdapter.clear();
            searchNodeRecyclerView.setVisibility(GONE);

            // The title slides back only when hidden, because translationYBy is relative and a
            // second call would push it 50 px further down.
            if (collectionTitleUI4Phone.getVisibility() == GONE) {
                animateTitleUI(VISIBLE);
            }
            emptyView.setVisibility(GONE);
            searchToolBar.setIsSearchMode(false);
        }

        @Override
        protected void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);

            // On focus gain, any edit session ends, the mask covers the collections, the title
            // slides away and search mode turns on.
            if (hasFocus) {
                if (isInEdit) {
                    setCollectionsUnEdit();
                }

                IFFragmentUI4Collections.this.addTextWatcher();

                maskLayout.setVisibility(VISIBLE);
                maskView.setVisibility(VISIBLE);
                animateTitleUI(GONE);
                searchToolBar.setIsSearchMode(true);

            }

        }

        @Override
        public void onEnterSearch() {
            // Hides the masked collection list and disables refresh for as long as search is
            // active.
            refreshLayout.setEnabled(false);
            maskLayout.setVisibility(GONE);

        }
    }
}
