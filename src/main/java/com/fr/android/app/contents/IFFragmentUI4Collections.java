/*
 * A vertical layout that shows the user's favourite entries in a pull-to-refresh scroll view, with
 * a title bar that switches an edit mode for multi-select deletion, and a search bar that swaps
 * the favourites list for a results list. The constructor builds everything in a fixed order:
 * background, views, view tree, then adapters. Edit mode is shared state: it turns off pull
 * refresh, hides the bottom switcher when the host is IFMainPage, and makes item taps toggle ids
 * in the collection adapter instead of opening pages. Deleting sends the selected favourite ids to
 * the server, and on success removes those nodes locally and from the shared collections list
 * before leaving edit mode.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFCollectionTitleUI4Phone;
import com.fr.android.app.contents.item.IFCollectionAdapter;
import com.fr.android.app.contents.item.IFContentsFolderAdapter;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUITopMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshScrollView;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragmentUI4Collections extends LinearLayout{

    protected IFFragment4Collections fragment4Collections;

    protected IFPullToRefreshScrollView pullToRefreshScrollView;

    /**
     * Stays null when the constructor gets a null or empty list. Besides backing the list, it
     * holds the node ids picked in edit mode (clear, add, remove, contains).
     */
    protected IFCollectionAdapter collectionAdapter;

    /**
     * The same list object goes to the search helper and the adapter, and doDelete removes deleted
     * nodes from it.
     */
    protected List<IFEntryNode> collections;

    protected  List<Map<String, Object>> cacheDataList;

    protected boolean isInEdit = false;

    private IFCollectionTitleUI4Phone collectionTitleUI4Phone;

    private RefreshListView refreshListView;

    private LinearLayout body;

    protected RefreshListView searchNodeListView;

    /**
     * searchNode refills these two lists in place and then notifies searchNodeListViewAdapter,
     * which initData builds from them.
     */
    protected List<IFEntryNode> searchNodeList = new ArrayList<IFEntryNode>();

    private IFContentsFolderAdapter searchNodeListViewAdapter;

    protected List<Map<String,Object>> searchNodeCacheDataList = new ArrayList<Map<String, Object>>();

    protected IFNodeSearchHelper nodeSearchHelper = new IFNodeSearchHelper();

    private IFSearchToolBar searchToolBar;

    /**
     * The order matters: initView must create the views before initViewLayout adds them, and
     * initData sets adapters on lists that initView made.
     */
    public IFFragmentUI4Collections(Context context, List<IFEntryNode> collections, List<Map<String, Object>> cacheDataList){
        super(context);
        this.collections = collections;
        this.cacheDataList = cacheDataList;
        nodeSearchHelper.setAllNodeList(this.collections);
        IFContextManager.registerDeviceContext(context);
        initBaseLayout();
        initView(context);
        initViewLayout();
        initData();
    }

    protected void initBaseLayout(){
        setBackgroundResource(IFResourceUtil.getDrawableId(getContext(),"body_background"));
        setOrientation(LinearLayout.VERTICAL);
    }

    protected void initView(Context context){
        pullToRefreshScrollView = new IFPullToRefreshScrollView(getContext());
        pullToRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The result comes back as a message to refreshHandler, which ends the pull
                // animation.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
        refreshListView = new RefreshListView(context);
        searchNodeListView = new RefreshListView(context);
        searchNodeListView.setVisibility(GONE);

        searchToolBar = new SearchToolBar(context);
        searchToolBar.setVisibility(GONE);

        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        initTitleUI(context);
        initItemList();
    }
    
    private void initTitleUI(Context context){
        collectionTitleUI4Phone = new IFCollectionTitleUI4Phone(context);
        collectionTitleUI4Phone.setOnEditClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only if there were favourites at construction time, so with
                // none, edit mode is never entered.
                if(collectionAdapter == null){
                    IFUITopMessager.topInfo(getContext(),"没有收藏", IFUIConstants.TEXT_COLOR_RED);
                }else {
                    isInEdit = true;
                    pullToRefreshScrollView.setEnableRefresh(false);
                    collectionTitleUI4Phone.hideEdit();
                    hideBottomSwitcher();
                    // Clearing first means every edit session starts with nothing selected.
                    collectionAdapter.clear();
                    collectionAdapter.setInEdit(true);
                    collectionAdapter.notifyDataSetChanged();
                }
            }
        });
        collectionTitleUI4Phone.setOnCancelClickListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isInEdit = false;
                collectionTitleUI4Phone.showEdit();
                pullToRefreshScrollView.setEnableRefresh(true);
                showBottomSwitcher();
                // The selection is not cleared here. Entering edit again clears it, and exitEdit
                // clears it too.
                collectionAdapter.setInEdit(false);
                collectionAdapter.notifyDataSetChanged();
            }
        });
        collectionTitleUI4Phone.setOnDeleteClickListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavouriteItems();
            }
        });
    }

    protected void initItemList(){
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IFEntryNode node = (IFEntryNode)collectionAdapter.getItem(position);
                if(isInEdit){
                    if(collectionAdapter != null) {
                        int nodeId = node.getId();
                        // The tap toggles the id. Tapping node 7 once adds 7, and tapping it again
                        // finds 7 with indexOf and removes it by that index.
                        if(collectionAdapter.contains(nodeId)){
                            collectionAdapter.remove(collectionAdapter.indexOf(nodeId));
                        }else {
                            collectionAdapter.add(node.getId());
                        }
                        collectionAdapter.notifyDataSetChanged();
                    }
                }else{
                    // Outside edit mode, a tap opens the entry's page.
                    IFUIHelper.startPageActivity(getContext(),node);
                }
            }
        });
    }

    protected void initData(){
        // With no favourites the list gets no adapter. The search adapter is still always created.
        if(collections != null && !collections.isEmpty()){
            collectionAdapter= new IFCollectionAdapter(getContext(),collections,cacheDataList);
            refreshListView.setAdapter(collectionAdapter);
        }
        searchNodeListViewAdapter = new IFContentsFolderAdapter(getContext(),searchNodeList,searchNodeCacheDataList);
        searchNodeListView.setAdapter(searchNodeListViewAdapter);
    }

    /**
     * The tree is the title bar on top, then the scroll view wrapping body, which holds the search
     * bar, the favourites list and the search results list.
     */
    protected void initViewLayout(){
        addView(collectionTitleUI4Phone);
        body.addView(searchToolBar);
        body.addView(refreshListView);
        body.addView(searchNodeListView);
        pullToRefreshScrollView.addView(body);
        addView(pullToRefreshScrollView);
    }

    public void setFragment4Collections(IFFragment4Collections fragment4Collections){
        this.fragment4Collections = fragment4Collections;
    }

    protected void setTitle(String title){
        // An empty or null title leaves the current title unchanged.
        if(IFStringUtils.isNotEmpty(title)){
            collectionTitleUI4Phone.setViewTitle(title);
        }
    }

    public void notifyDataChange() {
        if(collectionAdapter != null){
            collectionAdapter.notifyDataSetChanged();
        }
    }

    public IFCollectionTitleUI4Phone getCollectionTitleUI4Phone(){
        return collectionTitleUI4Phone;
    }

    public boolean isInEdit() {
        return isInEdit;
    }
    
    /**
     * Adapter, refresh and switcher are reset only when edit mode was on. isInEdit ends up false
     * either way, so this is safe to call repeatedly.
     */
    public void exitEdit(){
        if(isInEdit){
            if(collectionAdapter != null){
                collectionAdapter.clear();
                collectionAdapter.setInEdit(false);
                collectionAdapter.notifyDataSetChanged();
            }
            if(pullToRefreshScrollView != null) {
                pullToRefreshScrollView.setEnableRefresh(true);
            }
            showBottomSwitcher();
        }
        isInEdit = false;
    }
    
    private void hideBottomSwitcher(){
        // The bottom switcher exists only when the context is IFMainPage. Other hosts are left
        // untouched.
        if(getContext() instanceof IFMainPage){
            ((IFMainPage)getContext()).hideBottomSwitcher();
        }
    }

    private void showBottomSwitcher(){
        if(getContext() instanceof IFMainPage){
            ((IFMainPage)getContext()).showBottomSwitcher();
        }
    }

    protected void deleteFavouriteItems() {
        // The adapter's emptiness check guards deletion, so an empty selection shows a message and
        // sends no request.
        if(collectionAdapter.isEmpty()){
            IFUITopMessager.topInfo(getContext(),"请至少选择一个文件",IFUIConstants.TEXT_COLOR_RED);
        }else {
            doDelete();
        }
    }

    protected void doWhenDeleteOver() {
        collectionTitleUI4Phone.showEdit();
    }

    protected void doDelete(){
        if(!collectionAdapter.isEmpty()) {
            // The selection is keyed by node id, but the server gets favourite ids. Picked nodes
            // with favourite ids 3 and 9 give "3,9,", trimmed to "3,9" below.
            String removeIds = "";
            for(IFEntryNode node : collections){
                if(node != null  && collectionAdapter.contains(node.getId())){
                    removeIds += node.getFavoriteid()+",";
                }
            }
            Map<String,String> others = new HashMap<String, String>();
            // If no node in collections matches the selection, the request is sent with no ids
            // entry.
            if(IFStringUtils.isNotEmpty(removeIds)) {
                others.put("ids",removeIds.substring(0,removeIds.length() - 1));
            }
            // The request goes to the logged-in server's address, and one of the two callbacks
            // below runs with the outcome.
            IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(getContext()).getServerUrl(), "fs_main", "module_removefavorite", others, new com.fr.android.ui.Callback<String>() {
                @Override
                public void load(String content) {
                    // Matches are gathered first, because removing from collections while looping
                    // over it with for-each would throw ConcurrentModificationException.
                    List<IFEntryNode> removeList = new ArrayList<IFEntryNode>();
                    for(IFEntryNode node : collections){
                        if(node != null && collectionAdapter.contains(node.getId())) {
                            removeList.add(node);
                        }
                    }
                    for(IFEntryNode node : removeList){
                        IFLocalHistory.removeFavourite(node);
                        collections.remove(node);
                    }
                    // This must come after the loop above, since exitEdit clears the selection
                    // that the loop reads.
                    exitEdit();
                    doWhenDeleteOver();
                }
                @Override
                public void loadFail() {
                    // On failure nothing is removed locally, but edit mode is still left and the
                    // edit button is shown again.
                    exitEdit();
                    doWhenDeleteOver();
                    IFUITopMessager.topInfo(getContext(),"删除失败",IFUIConstants.TEXT_COLOR_RED);
                }
            });
        }
    }

    /**
     * A Handler made with no arguments binds to the looper of the thread that builds this view.
     * what == 1 means the root list refreshed, and both branches stop the refresh animation.
     */
    protected final Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                IFUITopMessager.topInfo(getContext(),"刷新成功",IFUIConstants.TEXT_COLOR_BLUE);
                pullToRefreshScrollView.onRefreshComplete();
                //刷新
                IFBroadCastManager.sendBroadCast(getContext(),"folder_change");
            }else {
                IFUITopMessager.topInfo(getContext(),"刷新失败",IFUIConstants.TEXT_COLOR_RED);
                pullToRefreshScrollView.onRefreshComplete();
            }
        }
    };

    private void searchNode(String searchText){
        // Both lists are cleared before searching, so empty input leaves the results list empty.
        this.searchNodeList.clear();
        this.searchNodeCacheDataList.clear();
        if(IFStringUtils.isNotEmpty(searchText)){
            nodeSearchHelper.searchNode(searchText);
            searchNodeList.addAll(nodeSearchHelper.getSearchNodeList());
            searchNodeCacheDataList.addAll(nodeSearchHelper.getSearchNodeCacheDataList());
        }
        searchNodeListViewAdapter.notifyDataSetChanged();
    }

    /**
     * Links the search bar to this layout: typing runs searchNode, focus shows the results list,
     * and leaving search brings back the favourites list.
     */
    private class SearchToolBar extends IFSearchToolBar{

        public SearchToolBar(Context context) {
            super(context);
        }

        @Override
        protected void filterData(String inputContent) {
            searchNode(inputContent);
        }

        @Override
        protected void onExitSearch() {
            refreshListView.setVisibility(VISIBLE);
            searchNodeListView.setVisibility(GONE);
        }

        @Override
        protected void onFocusChange(View v, boolean hasFocus) {
            // Losing focus does not switch back. Only onExitSearch restores the favourites list.
            if(hasFocus){
                refreshListView.setVisibility(GONE);
                searchNodeListView.setVisibility(VISIBLE);
            }
        }
    }
}
