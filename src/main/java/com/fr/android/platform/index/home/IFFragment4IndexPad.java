/*
 * Pad home page: a five-column grid of cached root nodes inside a pull-to-refresh layout, with a
 * search results grid and a touch-blocking mask layered over it. onAttach builds the tree in a set
 * order: initRoot makes the root, initPull2RefreshLayout adds contentBody with the refresh layout
 * and the mask, and createUI makes both grids, adds the search grid to contentBody and puts the
 * main grid in the refresh layout. Pulling to refresh asks IFLoginInfo to reload the root list,
 * which reports back through refreshHandler; on success the grid is reloaded from IFLocalHistory.
 * Search events from the action bar's title UI go through SearchListener, which switches between
 * the main grid and the results and filters through IFNodeSearchHelper, fed by loadLocalRootData.
 */
package com.fr.android.platform.index.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.data.IFLocalHistory;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFBaseFragments;
import com.fr.android.platform.index.IFMainPageTitleUI4Pad;
import com.fr.android.platform.index.IFNodeSearchHelper;
import com.fr.android.platform.index.IFSimpleNameRecyclerAdapter;
import com.fr.android.platform.index.OnHeadLineSelectedListener;
import com.fr.android.platform.index.SpacingItemDecoration;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.settings.IFConfigActivity4Pad;
import com.fr.android.platform.ui.IFSearchToolBar4Pad;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

public class IFFragment4IndexPad extends IFBaseFragments {

    private LinearLayout root;

    /**
     * Shared with gridAdapter and only cleared and refilled, so the adapter always reads the
     * current roots.
     */
    private List<IFEntryNode> nodeList = new ArrayList<>();
    protected RecyclerView mainPageGrid;
    protected SwipeRefreshLayout refreshLayout;
    private RecyclerView searchNodeRecyclerView;

    private RelativeLayout contentBody;
    private IFMainPageTitleUI4Pad mainPageTitleUI;
    private ImageView mask;

    // The container Activity must implement this interface so the fragment can deliver messages
    private OnHeadLineSelectedListener mCallback;
    // 搜索结果的列表
    private final List<IFEntryNode> searchNodeList = new ArrayList<>();
    // 封装好的节点搜索器
    private IFNodeSearchHelper nodeSearchHelper = new IFNodeSearchHelper();
    /**
     * Shows nodeList in the main grid; its taps forward the position to the activity.
     */
    private IFSimpleNameRecyclerAdapter gridAdapter;
    /**
     * Shows searchNodeList; searchNode and onExitSearch change that list and then notify this
     * adapter.
     */
    private IFContentsFolderRecyclerPadAdapter searchAdapter;


    /**
     * Created with no Looper argument, so it is tied to the looper of the thread that builds the
     * fragment. Message 1 is a successful refresh, 0 is a failure, 2 stops the spinner with no
     * message, and any other code is ignored.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                String refreshSucceeded = IFResourceUtil.getStringById(R.string.fr_refresh_succeeded);
                IFUITopMessager.topInfo(getActivity(), refreshSucceeded, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // The grid reloads at once, but the spinner stops only when the top message is
                // dismissed.
                refreshLoadMainRootDatas();
            } else if (msg.what == 0) {
                String refreshFailed = IFResourceUtil.getStringById(R.string.fr_refresh_failed);
                // On failure the data is left as it is; only a red message is shown, and the
                // spinner stops when it is dismissed.
                IFUITopMessager.topInfo(getActivity(), refreshFailed, IFUIConstants.TEXT_COLOR_RED, new IFUITopMessager.DismissCallback() {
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
    /**
     * One instance is kept so onResume can register the same listener again, along with its focus
     * state.
     */
    private SearchListener indexSearchListener = new SearchListener();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        // 此处要判断该类是否实现了OnHeadlineSelectedListener接口
        try {
            mCallback = (OnHeadLineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
        // The order is required: initPull2RefreshLayout adds to root, and createUI adds to
        // contentBody and refreshLayout, which the earlier steps create.
        initRoot();
        initPull2RefreshLayout();
        createUI();
    }

    private void initRoot() {
        root = new LinearLayout(getActivity());
        root.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_body_background_pad));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the root built in onAttach rather than inflating a layout.
        return root;
    }


    private void createUI() {
        initData();
        // The grid only exists after initData, so it is added to the refresh layout last.
        refreshLayout.addView(mainPageGrid);
    }


    protected void initPull2RefreshLayout() {
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshes the main page info, then the root list; only the root list reports its
                // result to refreshHandler.
                IFLoginInfo.refreshMainPageInfo(getActivity());
                IFLoginInfo.refreshRootList(getActivity(), refreshHandler);
            }
        });
        contentBody = new RelativeLayout(getActivity());
        contentBody.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentBody.addView(refreshLayout);

        // Returning true for every touch event swallows all touches, so whatever lies under the
        // mask can't be tapped while it is shown.
        mask = new ImageView(getActivity()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                return true;
            }
        };
        mask.setBackgroundColor(IFUIConstants.COLOR_MASK);
        mask.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask.setVisibility(View.GONE);
        // RelativeLayout draws later children on top, so the mask covers the refresh layout, and
        // the search grid, added later in initData, sits above the mask.
        contentBody.addView(mask);

        root.addView(contentBody);
    }


    protected void initData() {
        // init actionbar for pad mode
        initActionBar();

        mainPageGrid = new RecyclerView(getContext());
        // Five columns; the item decoration's span below must stay equal to this count.
        mainPageGrid.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mainPageGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainPageGrid.setVerticalFadingEdgeEnabled(false);

        mainPageGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int horizontalSpace = IFHelper.dip2px(getActivity(), 28f);
            private int verticalSpace = IFHelper.dip2px(getActivity(), 40f);
            // Repeats the grid's column count and is used to work out each item's column.
            private int span = 5;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = parent.getChildAdapterPosition(view);

                // With a horizontal space of 84px, column 0 gets left 84 and right 28, column 4
                // gets left 28 and right 84, and columns 1 to 3 get 56 on each side. A NO_POSITION
                // of -1 gives -1 % 5 = -1 in Java, so it takes the middle branch.
                if (position % span == 0) {
                    //left
                    outRect.left = horizontalSpace;
                    outRect.right = horizontalSpace / 3;
                } else if (position % span == span - 1) {
                    //right
                    outRect.left = horizontalSpace / 3;
                    outRect.right = horizontalSpace;
                } else {
                    outRect.left = horizontalSpace * 2 / 3;
                    outRect.right = horizontalSpace * 2 / 3;
                }
                outRect.top = 0;
                // Every item gets bottom spacing; only the first row (positions 0 to 4) also gets
                // top spacing, so it is not flush with the top edge.
                outRect.bottom = verticalSpace;

                if (position < span) {
                    outRect.top = verticalSpace;
                }

            }
        });

        // 初始化搜索数据, 定义了一个专心做搜索数据存储的容器
        searchNodeRecyclerView = new RecyclerView(getContext());
        {
            // MATCH_PARENT in both directions, with a 5dp margin on every side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int margin = IFHelper.dip2px(getContext(), 5f);
            layoutParams.setMargins(margin, margin, margin, margin);
            searchNodeRecyclerView.setLayoutParams(layoutParams);
        }
        // Hidden until onEnterSearch shows it.
        searchNodeRecyclerView.setVisibility(View.GONE);
        // Search results use three columns, unlike the five of the main grid.
        searchNodeRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        int spacing = IFHelper.dip2px(getContext(), 2.5f);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(new SpacingItemDecoration.Spacing(spacing));
        searchNodeRecyclerView.addItemDecoration(itemDecoration);
        contentBody.addView(searchNodeRecyclerView);

        // load & set adapter for mainPageGrid
        loadLocalRootData();

        gridAdapter = new IFSimpleNameRecyclerAdapter(getContext(), nodeList);
        mainPageGrid.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new IFSimpleNameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes nodeList, which holds only the non-null cached roots.
                mCallback.onItemSelected(position);
            }
        });

        // load & set adapter for searchNodeRecyclerView
        searchAdapter = new IFContentsFolderRecyclerPadAdapter(getContext(), searchNodeList);
        searchNodeRecyclerView.setAdapter(searchAdapter);
    }


    private void initActionBar() {
        // The title UI is found only when the activity is a BaseActivity whose action bar's custom
        // view is set. The cast throws if that view is some other type.
        if (getActivity() instanceof BaseActivity) {
            ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                mainPageTitleUI = (IFMainPageTitleUI4Pad) actionBar.getCustomView();
                if (mainPageTitleUI != null) {
                    mainPageTitleUI.clickIndex(getActivity());
                    // The options button and search are wired unless IFWelcome.isOutAppUsing and
                    // IFContextManager.isHideOptions() are both true.
                    if (!(IFWelcome.isOutAppUsing && IFContextManager.isHideOptions())) {
                        mainPageTitleUI.setOnClickOptions(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), IFConfigActivity4Pad.class);
                                getActivity().startActivity(intent);
                            }
                        });
                        mainPageTitleUI.setOnSearchListener(indexSearchListener);
                    }
                }
            }
        }
    }

    private class SearchListener implements IFSearchToolBar4Pad.OnSearchListener {
        /**
         * Filtering runs only while the search field has focus; text changes made without focus
         * are ignored.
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

        @Override
        public void onExitSearch() {
            mask.setVisibility(View.GONE);
            // Clears the helper's style, empties the results and redraws before the results grid
            // is hidden and the main grid is shown again.
            nodeSearchHelper.removeStyle();
            searchNodeList.clear();
            searchAdapter.notifyDataSetChanged();
            searchNodeRecyclerView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEnterSearch() {
            // The mask stays up until searchNode finds matches and hides it.
            mask.setVisibility(View.VISIBLE);
            searchNodeRecyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索节点
     *
     * @param nodeName 搜索关键字
     */
    private void searchNode(String nodeName) {

        // Old results are cleared first, so an empty keyword leaves no results and keeps the mask
        // as it was. A keyword with no match shows the mask; a keyword with matches hides it and
        // shows them.
        searchNodeList.clear();
        if (IFStringUtils.isNotEmpty(nodeName)) {
            nodeSearchHelper.searchNode2Folder(nodeName);
            List<IFEntryNode> matchedNodeList = nodeSearchHelper.getSearchNodeList();
            if (!matchedNodeList.isEmpty()) {
                searchNodeList.addAll(matchedNodeList);
                mask.setVisibility(View.GONE);
            } else {
                mask.setVisibility(View.VISIBLE);
            }
        }
        // The adapter is notified in every case, including an empty keyword, so stale results are
        // never left on screen.
        searchAdapter.notifyDataSetChanged();
    }


    /**
     * Makes two passes over the cached roots: the first copies the non-null roots into nodeList
     * for the grid, and the second gathers what getAllChildNodes returns for each root into the
     * search helper's pool. Null roots are skipped in both.
     */
    public void loadLocalRootData() {
        nodeList.clear();
        // 取出缓存根结点
        List<IFEntryNode> list = IFLocalHistory.getRootData();
        for (IFEntryNode node : list) {
            if (node != null) {
                nodeList.add(node);
            }
        }
        List<IFEntryNode> allNodeList = new ArrayList<>();
        for (IFEntryNode temp : list) {
            if (temp != null) {
                allNodeList.addAll(temp.getAllChildNodes(temp));
            }
        }
        nodeSearchHelper.setAllNodeList(allNodeList);
    }

    /**
     * 刷新加载首页根结点数据
     */
    public void refreshLoadMainRootDatas() {
        // Reloading also replaces the search pool, so later searches use the refreshed nodes; only
        // the grid adapter is notified.
        loadLocalRootData();
        // 发通知告诉数据已更改
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainPageTitleUI != null) {
            // Registers the listener again on every resume, so search events from the shared title
            // UI reach this fragment.
            mainPageTitleUI.setOnSearchListener(indexSearchListener);
        }
    }

    public void cancelSearch() {
        if (mainPageTitleUI != null) {
            // Does nothing when no title UI was found in initActionBar.
            mainPageTitleUI.cancelSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
