/*
 * Builds the home index screen as a vertical layout: a title bar, then a pull-to-refresh container
 * holding the search toolbar, a three-column grid covered by a mask overlay, and a search result
 * list with an empty-text view. Focusing the toolbar shows the mask and slides the title away.
 * Typing swaps the mask and grid for the result list. filterData feeds searchNode, which queries a
 * helper over the flat node list that refreshNodeList built. A pull asks IFLoginInfo to reload and
 * reports back through refreshHandler. The constructor must call initView first, because the
 * listeners and the search index depend on the views it creates.
 */
package com.fr.android.platform.index.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFMainPageTitleUI4Phone;
import com.fr.android.platform.index.IFNodeSearchHelper;
import com.fr.android.platform.launcher.IFWelcome;
import com.fr.android.platform.settings.IFConfigActivity;
import com.fr.android.platform.ui.IFSearchToolBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;

import java.util.ArrayList;
import java.util.List;

public class IFFragmentUI4Index extends LinearLayout {

    /**
     * Screen widths at or below this get a single 15dp grid gutter; wider screens get it doubled.
     */
    private static final int LOW_DPI_SCREEN_WIDTH = 480;

    private IFMainPageTitleUI4Phone mainPageTitleUI4Phone;

    private RecyclerView mainPageGrid;
    private RecyclerView searchRecyclerView;
    /**
     * Shared with the search adapter, so searchNode clears and refills this same list in place
     * instead of replacing it; reassigning it would detach the adapter from the results.
     */
    private List<IFEntryNode> searchNodeList = new ArrayList<IFEntryNode>();
    private IFContentsFolderRecyclerViewAdapter searchRecyclerViewAdapter;
    /**
     * Holds the flattened node list supplied by refreshNodeList; searchNode reads results back
     * from it.
     */
    private IFNodeSearchHelper searchHelper = new IFNodeSearchHelper();

    private TextView emptyView;
    private SearchToolBar searchToolBar;
    /**
     * Cached once in initView and used both for the mask height and as the overscroll threshold in
     * animateToolbar.
     */
    private int toolbarHeight;
    /**
     * Guards against registering the watcher twice, since addTextWatcher runs in initView and
     * again on every focus gain of the toolbar.
     */
    private boolean textWatcherAdded;
    private ImageView maskView;
    private FrameLayout maskLayout;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Receives the outcome of IFLoginInfo.refreshRootList: what 1 means success, 0 means failure,
     * and 2 only stops the spinner; other codes are ignored and leave the spinner running.
     */
    private final Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String refreshSucceeded = IFResourceUtil.getStringById(R.string.fr_refresh_succeeded);

                // The spinner is stopped only when the top message is dismissed, so it stays
                // visible while the message shows.
                IFUITopMessager.topInfo(getContext(), refreshSucceeded, IFUIConstants.TEXT_COLOR_BLUE,
                        new IFUITopMessager.DismissCallback() {
                            @Override
                            public void onDismiss() {
                                refreshLayout.setRefreshing(false);
                            }
                        });

                // The folder change broadcast is sent only on success, never on failure.
                IFBroadCastManager.sendBroadCast(getContext(), "folder_change");

            } else if (msg.what == 0) {
                String refreshFailed = IFResourceUtil.getStringById(R.string.fr_refresh_failed);

                IFUITopMessager.topInfo(getContext(), refreshFailed, IFUIConstants.TEXT_COLOR_RED,
                        new IFUITopMessager.DismissCallback() {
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
     * The context must be an Activity, because it is cast to one to read the launch intent and,
     * later, to handle back presses.
     */
    public IFFragmentUI4Index(final Context context) {

        super(context);
        setOrientation(LinearLayout.VERTICAL);
        IFContextManager.registerDeviceContext(context);

        initView(context);
        initClickListener(context);
        boolean preClick = ((Activity) context).getIntent().getBooleanExtra("doPreClick", false);
        if(preClick && IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(context).getHomePageUrl()) && !IFWelcome.isOutAppUsing) {
        }
        // Builds the search index from local history once, after the views exist.
        refreshNodeList();
    }


    protected void initPull2RefreshLayout() {
        // Overrides nested scrolling so that, while the toolbar is GONE, overscroll reveals the
        // toolbar instead of reaching the refresh gesture; super is not called in that branch.
        refreshLayout = new SwipeRefreshLayout(getContext()) {
            private int totalUnconsumed = 0;

            @Override
            public void onNestedScroll(final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
                if (searchToolBar.getVisibility() == View.GONE) {
                    // Upward overscroll arrives as negative dy, so the sum grows more negative;
                    // downward overscroll pushes it back toward zero.
                    totalUnconsumed += dyUnconsumed;
                    animateToolbar(totalUnconsumed);
                } else {
                    // Resets the sum once the toolbar is visible, so a later hide starts counting
                    // from zero.
                    totalUnconsumed = 0;
                    super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                }
            }
        };


        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                //刷新首页的缓存
                IFLoginInfo.refreshMainPageInfo(getContext());
                // Passing refreshHandler lets the loader report success or failure back to this
                // view.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);

            }
        });
    }

    private void animateToolbar(final int offset) {
        // Example with toolbarHeight 150: the threshold is 150 / 3 = 50, so three unconsumed
        // scrolls of -20 sum to -60, and -(-60) = 60 >= 50 reveals the toolbar.
        if (-offset >= toolbarHeight / 3) {
            searchToolBar.setVisibility(View.VISIBLE);
            // Scrolls the grid by the toolbar's height as the toolbar takes space above it, then
            // fades the toolbar in from fully transparent over 300 ms.
            mainPageGrid.scrollBy(0, searchToolBar.getToolbarHeight());
            searchToolBar.setAlpha(0.0f);
            searchToolBar.animate().alpha(1.0f).setDuration(300).start();
        }
    }

    private void initView(final Context context) {
        setBackgroundResource(R.drawable.fr_body_background_pad);

        // 标题行
        mainPageTitleUI4Phone = new IFMainPageTitleUI4Phone(context);
        if (IFContextManager.isShowMainMenuBack()) {
            mainPageTitleUI4Phone.showBack();
        } else {
            mainPageTitleUI4Phone.hideBack();
        }


        // 创建九宫格
        mainPageGrid = new RecyclerView(getContext());
        // The span count of 3 must match the % 3 and < 3 checks in the decoration below; change
        // them together.
        mainPageGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mainPageGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mainPageGrid.setVerticalFadingEdgeEnabled(false);

        mainPageGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int screenWidth = IFDeviceUtils.getScreenWidth(getContext());
            // For example, a 480-wide screen gets 15dp and a 720-wide screen gets 30dp.
            private int horizontalSpace = (screenWidth <= LOW_DPI_SCREEN_WIDTH) ? IFHelper.dip2px(getContext(), 15) : (IFHelper
                    .dip2px(getContext(), 15) * 2);
            private int verticalSpace = IFHelper.dip2px(getContext(), 13);

            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                                       final RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Splits gutters so every column gets the same total inset. With horizontalSpace
                // 30, column 0 gets 30 and 10, column 1 gets 20 and 20, column 2 gets 10 and 30,
                // each totalling 40.
                if (position % 3 == 0) {
                    outRect.left = horizontalSpace;
                    outRect.right = horizontalSpace / 3;
                } else if (position % 3 == 2) {
                    outRect.left = horizontalSpace / 3;
                    outRect.right = horizontalSpace;
                } else {
                    outRect.left = 2 * horizontalSpace / 3;
                    outRect.right = 2 * horizontalSpace / 3;
                }
                outRect.top = 0;
                outRect.bottom = verticalSpace;

                // Only the first row (positions 0 to 2) gets top spacing; every row gets bottom
                // spacing, so gaps between rows are not doubled.
                if (position < 3) {
                    outRect.top = verticalSpace;
                }
            }
        });

        LinearLayout body = new LinearLayout(getContext());
        body.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        body.setOrientation(LinearLayout.VERTICAL);

        searchToolBar = new SearchToolBar(getContext());
        addTextWatcher();
        toolbarHeight = searchToolBar.getToolbarHeight();

        maskView = new ImageView(context);
        maskView.setImageDrawable(new ColorDrawable(IFUIConstants.COLOR_MASK));
        // The mask fills the screen height minus the toolbar, 50dp and the status bar; emptyView
        // reuses this height.
        int height = IFDeviceUtils.getScreenHeight(getContext()) - toolbarHeight - IFHelper.dip2px(getContext(), 50) -
                IFDeviceUtils.getStatusBarHeight(getContext());
        maskView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        maskView.setVisibility(View.GONE);
        // Returning true consumes every touch, so nothing reaches the grid under the mask; only
        // ACTION_DOWN exits search and brings the title back.
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    searchToolBar.exitSearch();
                    animateTitleUI(VISIBLE);
                }
                return true;
            }
        });


        maskLayout = new FrameLayout(context);
        maskLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.addView(mainPageGrid);
        // The mask is added after the grid wrapper, so in the FrameLayout it draws on top of the
        // grid.
        maskLayout.addView(linearLayout);
        maskLayout.addView(maskView);

        body.addView(searchToolBar);
        // maskLayout is MATCH_PARENT inside a vertical LinearLayout, so the result frame added
        // after it gets space only when onEnterSearch hides maskLayout.
        body.addView(maskLayout);

        addView(mainPageTitleUI4Phone);
        searchRecyclerView = new RecyclerView(getContext());
        searchRecyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchRecyclerView.setVisibility(View.GONE);
        searchRecyclerViewAdapter = new IFContentsFolderRecyclerViewAdapter(getContext(), searchNodeList);
        searchRecyclerView.setAdapter(searchRecyclerViewAdapter);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        emptyView = new TextView(getContext());
        emptyView.setText(IFResourceUtil.getStringById(R.string.fr_search_nodata));
        emptyView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams relayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        relayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.setLayoutParams(relayoutParams);
        emptyView.setVisibility(View.GONE);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(searchRecyclerView);
        frameLayout.addView(emptyView);
        body.addView(frameLayout);

        // Must run before the next line, because it is what creates refreshLayout.
        initPull2RefreshLayout();
        refreshLayout.addView(body);
        addView(refreshLayout);

    }

    /**
     * 设定标题
     *
     * @param text 需要设定的标题
     */
    public void setTitle(final String text) {
        // A null or empty title is ignored and the previous title stays.
        if (IFStringUtils.isNotEmpty(text)) {
            mainPageTitleUI4Phone.setViewTitle(text);
        }
    }

    private void addTextWatcher() {
        if (textWatcherAdded) {
            return;
        }
        textWatcherAdded = true;
        searchToolBar.addTextWatcher(new IFSearchToolBar.TextWatcherAdapter() {

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                super.onTextChanged(s, start, before, count);
                // Reacts only when characters were inserted; afterTextChanged below then settles
                // visibility from the full current text.
                if (!TextUtils.isEmpty(s) && count > 0) {
                    maskView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(final Editable editable) {
                super.afterTextChanged(editable);
                // Reads the toolbar's current text rather than the callback argument. Empty text
                // shows the mask over the grid; any text shows only the result list.
                boolean isEmpty = TextUtils.isEmpty(searchToolBar.getEditText().getEditableText().toString());
                if(isEmpty) {
                    maskView.setVisibility(View.VISIBLE);
                    searchRecyclerView.setVisibility(View.GONE);
                    mainPageGrid.setVisibility(View.VISIBLE);
                } else {
                    maskView.setVisibility(View.GONE);
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    mainPageGrid.setVisibility(View.GONE);
                }
            }
        });
    }


    public void checkOffLineButtonsVisible() {

    }

    protected RecyclerView getMainPageGrid() {
        return mainPageGrid;
    }

    public void scrollToTop() {

    }

    /**
     * 初始化响应的OnClick事件
     *
     * @param context Context
     */
    private void initClickListener(final Context context) {


        // The options listener is skipped only when out-app use and hidden options are both true.
        if (!IFWelcome.isOutAppUsing || !IFContextManager.isHideOptions()) {
            mainPageTitleUI4Phone.setOnOptionsClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Intent intent = new Intent(context, IFConfigActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        // Uses the same condition initView used to show the back button, so the listener exists
        // only when the button does.
        if (IFContextManager.isShowMainMenuBack()) {
            mainPageTitleUI4Phone.setOnBackClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    ((Activity)context).onBackPressed();
                }
            });
        }
    }


    /**
     * Empty input leaves the list empty and the empty view hidden. Otherwise the helper's results
     * are copied in, and the empty view shows only when there are none. The adapter is notified in
     * every case.
     */
    private void searchNode(final String inputStr) {
        searchNodeList.clear();
        emptyView.setVisibility(GONE);
        if (IFStringUtils.isNotEmpty(inputStr)) {
            searchHelper.searchNode(inputStr);
            List<IFEntryNode> nodeList = searchHelper.getSearchNodeList();
            if (nodeList.isEmpty()) {
                emptyView.setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(GONE);
            }
            searchNodeList.addAll(nodeList);
        }
       searchRecyclerViewAdapter.notifyDataSetChanged();
    }
    /**
     * Flattens each non-null root from local history through getAllChildNodes and replaces the
     * helper's whole list with the result.
     */
    protected void refreshNodeList() {
        List<IFEntryNode> allNodes = new ArrayList<IFEntryNode>();
        List<IFEntryNode> nodeList = IFLocalHistory.getRootData();
        for (IFEntryNode node : nodeList) {
            if (node != null) {
                List<IFEntryNode> list = node.getAllChildNodes(node);
                allNodes.addAll(list);
            }
        }
        searchHelper.setAllNodeList(allNodes);
    }

    private class SearchToolBar extends IFSearchToolBar {
        public SearchToolBar(final Context context) {
            super(context);
        }

        @Override
        protected void filterData(final String s) {
            // Every filter request from the toolbar runs through searchNode, keeping search
            // results in this view.
            searchNode(s);
        }

        @Override
        public void onExitSearch() {
            // Restores the non-search state and re-enables pull-to-refresh. The title is animated
            // back only if it is currently GONE, so an already visible title is not slid again.
            refreshLayout.setEnabled(true);
            maskLayout.setVisibility(View.VISIBLE);
            mainPageGrid.setVisibility(View.VISIBLE);
            maskView.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.GONE);
            searchRecyclerViewAdapter.clear();
            if(mainPageTitleUI4Phone.getVisibility() == GONE) {
                animateTitleUI(VISIBLE);
            }
            emptyView.setVisibility(View.GONE);
            searchToolBar.setIsSearchMode(false);
            searchToolBar.clearFocus();
        }

        @Override
        protected void onFocusChange(View view, boolean b) {
            super.onFocusChange(view, b);
            // Gaining focus re-runs addTextWatcher, which returns early after its first call, then
            // shows the mask and slides the title away.
            if(b) {
                IFFragmentUI4Index.this.addTextWatcher();
                maskView.setVisibility(View.VISIBLE);
                animateTitleUI(GONE);
                searchToolBar.setIsSearchMode(true);
            } else {
                // Losing focus resets the same state as onExitSearch, but always animates the
                // title and does not clear focus, since it is already lost.
                refreshLayout.setEnabled(true);
                maskLayout.setVisibility(View.VISIBLE);
                mainPageGrid.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.GONE);
                searchRecyclerView.setVisibility(View.GONE);
                searchRecyclerViewAdapter.clear();
                animateTitleUI(VISIBLE);
                emptyView.setVisibility(View.GONE);
                searchToolBar.setIsSearchMode(false);
            }
        }

        @Override
        public void onEnterSearch() {
            // Disables pull-to-refresh during search and hides maskLayout, which hands the body's
            // space to the result frame.
            refreshLayout.setEnabled(false);
            maskLayout.setVisibility(View.GONE);
        }
    }

    private void animateTitleUI(int VISIBILITY) {
        // translationY takes pixels, so this slides the title by 50 px over 100 ms; values other
        // than GONE and VISIBLE do nothing.
        final int height = 50;
        mainPageGrid.clearAnimation();

        if(VISIBILITY == GONE) {
            // The title is set GONE only when the slide ends, so it stays visible while it moves.
            mainPageTitleUI4Phone.animate().translationY(-height).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mainPageTitleUI4Phone.setVisibility(GONE);
                }
            }).start();
        } else if(VISIBILITY == VISIBLE) {
            // Made visible before sliding back to 0, so the return slide can be seen; this
            // branch's listener replaces the one the GONE branch put on the same animator.
            mainPageTitleUI4Phone.setVisibility(View.VISIBLE);
            mainPageTitleUI4Phone.animate().translationY(0).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }
            }).start();
        }
    }

    /**
     * 设置SearchToolBar不可见
     */
    public void setToolbarGone() {
        // After this, upward overscroll in the grid can reveal the toolbar again through the
        // refresh layout's nested scroll handling.
        searchToolBar.setVisibility(GONE);
    }

    public boolean isSearchMode() {
        return searchToolBar.isSearchMode();
    }
}
