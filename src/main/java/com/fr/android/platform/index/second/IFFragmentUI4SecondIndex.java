/*
 * Builds a phone screen that lists the children of one root entry node, with a title bar, a
 * pull-to-refresh list and a search toolbar that slides in when the list is pulled down past its
 * top. The constructor assembles everything in a fixed order: data first, then views, then the
 * layout tree, then the search adapter, because each step reads fields the one before it set.
 * Searching runs through IFSearchToolBar callbacks: focus puts a mask over the folders, typing
 * filters nodes through IFNodeSearchHelper into searchNodeList, and exiting restores the folder
 * list. A swipe from the left edge that covers more than half the screen triggers the activity's
 * back action, and refresh results arrive on refreshHandler.
 */
package com.fr.android.platform.index.second;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.GestureDetector;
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
import com.fr.android.platform.index.home.IFContentsFolderRecyclerViewAdapter;
import com.fr.android.platform.ui.IFSearchToolBar;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFBroadCastManager;

import java.util.ArrayList;
import java.util.List;

public class IFFragmentUI4SecondIndex extends LinearLayout {

    protected IFFragment4SecondIndex secondIndex;
    protected LinearLayout body;
    protected SwipeRefreshLayout refreshLayout;   //下拉刷新
    /**
     * Holds foldersRecyclerView with maskView stacked on top of it, so hiding this layout during
     * search hides both.
     */
    private FrameLayout maskLayout;
    private ImageView maskView;

    protected IFContentsSecondMenuRecyclerAdapter foldersAdapter;
    /**
     * The same list object is given to foldersAdapter and searchHelper, so initFolders clears and
     * refills it in place instead of replacing it.
     */
    protected List<IFSecondMenuDataModel> folderModelList = new ArrayList<>(); //文件夹
    protected IFSearchToolBar searchToolBar;
    protected RecyclerView foldersRecyclerView;
    protected RecyclerView searchNodeRecyclerView;
    private IFContentsFolderRecyclerViewAdapter searchAdapter;
    /**
     * Backing list of searchAdapter; searchNode refills it in place before each
     * notifyDataSetChanged.
     */
    protected List<IFEntryNode> searchNodeList = new ArrayList<>();
    protected IFNodeSearchHelper searchHelper = new IFNodeSearchHelper();

    /**
     * Width in dp of the left edge strip where a drag must start for the content to follow the
     * finger.
     */
    protected int LEFT_WIDTH = 20;

    protected GestureDetector gestureDetector;// 触摸监听
    /**
     * Raw x of the current gesture's down event, or -1 once the back action has fired, so that
     * action runs at most once per gesture.
     */
    protected int startX = -1;

    /**
     * Index into IFLocalHistory.getRootData() of the node whose children are shown; -1, or any
     * index past the end, selects no node.
     */
    protected int nodeIndex = -1;

    /**
     * Created with the no-argument Handler, so it is bound to the looper of the thread that builds
     * this view. The refresh started in onRefresh reports here: what 1 means success, 0 means
     * failure, and 2 stops the spinner with no message; for 1 and 0 the spinner keeps running
     * until the top message is dismissed.
     */
    protected final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1){
                String refreshSucceeded = IFResourceUtil.getStringById(R.string.fr_refresh_succeeded);
                IFUITopMessager.topInfo(getContext(), refreshSucceeded, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                // Only a successful refresh broadcasts folder_change, so listeners reload only
                // when the tree has actually been fetched again.
                IFBroadCastManager.sendBroadCast(getContext(), "folder_change");
            } else if(msg.what == 0){
                String refreshFailed = IFResourceUtil.getStringById(R.string.fr_refresh_failed);
                IFUITopMessager.topInfo(getContext(), refreshFailed, IFUIConstants.TEXT_COLOR_RED, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            } else if(msg.what == 2){
                refreshLayout.setRefreshing(false);
            }
        }
    };

    public IFFragmentUI4SecondIndex(Context context){
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                startX = (int) e.getRawX();
                return super.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // startX is -1 after the back action has already fired in this gesture, which
                // skips everything below until the next down event.
                if (startX >= 0) {
                    // Only a drag that began within LEFT_WIDTH dp of the left edge moves the view;
                    // scrolling to the negative raw x shifts the content right so it follows the
                    // finger.
                    if (startX <= IFHelper.dip2px(getContext(), LEFT_WIDTH)) {
                        IFFragmentUI4SecondIndex.this.scrollTo(-(int) e2.getRawX(), getScrollY());
                    }

                    // Example: on a 1080 px wide screen, a drag from x 20 to x 562 gives dx 542,
                    // which is more than 540, so it goes back. The cast requires the context to be
                    // an Activity.
                    int dx = (int) (e2.getRawX() - startX);
                    if (dx > (IFDeviceUtils.getScreenWidth(getContext()) >> 1)) {
                        ((Activity) getContext()).onBackPressed();
                        startX = -1;
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        // Order matters: initDatas fills folderModelList before initView builds the adapter over
        // it, and initView creates searchToolBar and searchNodeRecyclerView, which initViewLayout
        // and initSearch then use.
        initBaseLayout();
        initDatas();
        initView();
        initViewLayout();
        initSearch();
    }

    protected void initSearch() {
        searchAdapter = new IFContentsFolderRecyclerViewAdapter(getContext(), searchNodeList);
        searchNodeRecyclerView.setAdapter(searchAdapter);

        // Hands the helper the same list that initFolders refills, so searches run over the
        // currently loaded folders.
        searchHelper.setModelList(this.folderModelList);
    }

    protected void initBaseLayout() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.fr_body_background);
    }

    protected void initDatas() {
        initFolders();
    }

    private TextView emptyView;

    protected void initView() {
        mainPageTitleUI4Phone = new IFMainPageTitleUI4Phone(getContext()); // 标题
        mainPageTitleUI4Phone.showBack();
        mainPageTitleUI4Phone.hideOptions();

        // 文件夹列表
        foldersRecyclerView = new RecyclerView(getContext());
        foldersRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        foldersRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        foldersAdapter = new IFContentsSecondMenuRecyclerAdapter(getContext(), folderModelList);
        foldersRecyclerView.setAdapter(foldersAdapter);

        searchNodeRecyclerView = new RecyclerView(getContext());
        searchNodeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchNodeRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchNodeRecyclerView.setVisibility(GONE);

        initSearchToolBar();

        // Read after initSearchToolBar because the toolbar must already exist; animateToolbar
        // compares the pull distance against this height.
        toolbarHeight = searchToolBar.getToolbarHeight();

        maskView = new ImageView(getContext());
        maskView.setBackgroundColor(IFUIConstants.COLOR_MASK);
        // The mask and the empty view fill the screen below the toolbar, a further 50dp and the
        // status bar. Example: a 1920 px screen with a 150 px toolbar, 50dp as 150 px at 3x
        // density and a 72 px status bar gives 1548 px.
        final int height = IFDeviceUtils.getScreenHeight(getContext()) - toolbarHeight - IFHelper.dip2px(getContext(), 50) - IFDeviceUtils.getStatusBarHeight(getContext());
        maskView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        maskView.setVisibility(GONE);
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the mask is consumed so the folder list underneath never receives
                // it; only the down event ends the search.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    searchToolBar.exitSearch();
                }
                return true;
            }
        });

        emptyView = new TextView(getContext());
        emptyView.setText(IFResourceUtil.getStringById(R.string.fr_search_nodata));
        emptyView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams relayoutParams =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        relayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        emptyView.setLayoutParams(relayoutParams);
        emptyView.setVisibility(GONE);


        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameLayout.addView(searchNodeRecyclerView);
        frameLayout.addView(emptyView);

        maskLayout = new FrameLayout(getContext());
        maskLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskLayout.addView(foldersRecyclerView);
        maskLayout.addView(maskView);
        foldersRecyclerView.setVisibility(VISIBLE);

        body = new LinearLayout(getContext());
        body.setOrientation(VERTICAL);
        body.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Body stacks the toolbar, the folder list with its mask, and the search results; the
        // search callbacks switch which of the last two is visible.
        body.addView(searchToolBar);
        body.addView(maskLayout);
        body.addView(frameLayout);
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchToolBar.exitSearch();
            }
        });

        // The toolbar starts hidden and appears only through animateToolbar when the list is
        // pulled down.
        searchToolBar.setVisibility(GONE);

        refreshLayout = new SwipeRefreshLayout(getContext()){
            private int totalUnconsumed = 0; // 记录滑动的距离

            @Override
            public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
                //禁止下拉刷新
                if(searchToolBar.getVisibility() == GONE){
                    // While the toolbar is hidden the scroll is not passed to super, so an
                    // overscroll pull reveals the toolbar instead of starting a refresh.
                    // dyUnconsumed is negative when pulling down at the top, so the sum grows more
                    // negative.
                    totalUnconsumed += dyUnconsumed;
                    animateToolbar(totalUnconsumed);
                }else {
                    // Once the toolbar is shown, the sum restarts at zero and normal
                    // pull-to-refresh applies.
                    totalUnconsumed = 0;
                    super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                }
            }
        };
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The result comes back through refreshHandler, which is what stops the spinner.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
    }

    protected void initSearchToolBar() {
        searchToolBar = new IFSearchToolBar(getContext()) {
            @Override
            public void filterData(String inputText) {
                // Each text change reported by the toolbar reruns the filter.
                searchNode(inputText);
            }

            @Override
            public void onExitSearch() {
                // Undoes onFocusChange and onEnterSearch: refresh is re-enabled, the folder list
                // returns, results are cleared, and the title slides back if it was hidden.
                refreshLayout.setEnabled(true);
                maskLayout.setVisibility(VISIBLE);
                foldersRecyclerView.setVisibility(VISIBLE);
                searchNodeRecyclerView.setVisibility(GONE);
                searchAdapter.clear();
                maskView.setVisibility(GONE);
                if(mainPageTitleUI4Phone.getVisibility() == GONE){
                    animateTitleUI(VISIBLE);
                }
                searchToolBar.setIsSearchMode(false);
                emptyView.setVisibility(GONE);
            }

            @Override
            protected void onFocusChange(View view, boolean hasFocus) {
                super.onFocusChange(view, hasFocus);
                // Only gaining focus acts; losing it leaves the search state unchanged until
                // onExitSearch runs.
                if (hasFocus) {
                    // addTextWatcher guards itself, so repeated focus changes do not stack
                    // watchers.
                    IFFragmentUI4SecondIndex.this.addTextWatcher();
                    maskLayout.setVisibility(VISIBLE);
                    maskView.setVisibility(VISIBLE);
                    animateTitleUI(GONE);
                    searchToolBar.setIsSearchMode(true);
                }
            }

            @Override
            public void onEnterSearch() {
                // Disables pull-to-refresh while searching and hides the folder list together with
                // its mask.
                refreshLayout.setEnabled(false);
                maskLayout.setVisibility(GONE);
            }
        };
    }

    private boolean textWatcherAdded = false;

    private void addTextWatcher() {
        // The flag keeps a single watcher across repeated focus changes and calls to exitSearch.
        if (textWatcherAdded) {
            return;
        }
        textWatcherAdded = true;
        searchToolBar.addTextWatcher(new IFSearchToolBar.TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // count > 0 means characters were inserted, so the results list replaces the mask
                // at once; deletions are handled in afterTextChanged.
                if (!TextUtils.isEmpty(s) && count > 0) {
                    maskView.setVisibility(GONE);
                    searchNodeRecyclerView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Reads the whole current text rather than s. Empty text brings back the mask over
                // the folders; any text shows the results list instead.
                boolean isEmpty = TextUtils.isEmpty(searchToolBar.getEditText().getEditableText().toString());
                if (isEmpty) {
                    maskView.setVisibility(VISIBLE);
                    searchNodeRecyclerView.setVisibility(GONE);
                    foldersRecyclerView.setVisibility(VISIBLE);
                    emptyView.setVisibility(GONE);
                } else {
                    maskView.setVisibility(GONE);
                    foldersRecyclerView.setVisibility(GONE);
                    searchNodeRecyclerView.setVisibility(VISIBLE);
                }
            }
        });
    }

    // 动画隐藏或显示标题栏
    private void animateTitleUI(int VISIBILITY) {
        // Values other than GONE and VISIBLE are ignored. Hiding slides the title up 50 px over
        // 100 ms and sets GONE when the animation ends; showing moves it back to 0 and sets
        // VISIBLE at the end.
        if(VISIBILITY == GONE){
            mainPageTitleUI4Phone.animate()
                    .translationY(-50)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mainPageTitleUI4Phone.setVisibility(GONE);
                        }
                    }).start();
        }else if(VISIBILITY == VISIBLE){
            mainPageTitleUI4Phone.animate()
                    .translationY(0)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mainPageTitleUI4Phone.setVisibility(VISIBLE);
                        }
                    }).start();
        }
    }

    private int toolbarHeight;

    private void animateToolbar(int t) {
        // t is the summed unconsumed scroll, which is negative when pulling down. The toolbar
        // appears once the pull reaches a third of its height: with toolbarHeight 150, a t of -40
        // does nothing and -60 shows it.
        if (-t < toolbarHeight / 3) {
            //just do nothing, do not show yet
        } else {
            searchToolBar.setVisibility(VISIBLE);
            // Scrolls the folder list by the toolbar height as the toolbar is inserted above it,
            // then fades the toolbar in from fully transparent over 300 ms.
            foldersRecyclerView.scrollBy(0, searchToolBar.getToolbarHeight());
            searchToolBar.setAlpha(0.0f);
            searchToolBar.animate().alpha(1.0f).setDuration(300).start();
        }
    }

    protected void initViewLayout() {
        addView(mainPageTitleUI4Phone);
        // body goes inside refreshLayout, which is added below the title.
        refreshLayout.addView(body);
        addView(refreshLayout);
    }

    private void searchNode(String searchText) {
        // Cleared first, so empty text leaves the results list empty.
        this.searchNodeList.clear();

        if (IFStringUtils.isNotEmpty(searchText)) {
            searchHelper.searchNode(searchText);
            List<IFEntryNode> searchNodeList = searchHelper.getSearchNodeList();

            emptyView.setVisibility(GONE);

            // The empty view shows only when the text is non-empty and nothing matches.
            if (searchNodeList.isEmpty()) {
                emptyView.setVisibility(VISIBLE);
            } else {
                emptyView.setVisibility(GONE);
            }
            // Copies the matches into the list the adapter already holds rather than swapping in a
            // new reference.
            this.searchNodeList.addAll(searchNodeList);
        }
        searchAdapter.notifyDataSetChanged();
    }

    public void notifyDataChange(){
        if(foldersAdapter != null){
            // Unlike refreshData, this does not reload folderModelList from local history; it only
            // asks the adapter to update and redraw.
            foldersAdapter.updateList();
            foldersAdapter.notifyDataSetChanged();
        }
    }

    public void setOnBackClickListener(View.OnClickListener listener){
        // Null until initView runs. initFolders calls setTitle during construction, before that
        // point, so this check turns that call into a no-op.
        if(this.mainPageTitleUI4Phone != null){
            mainPageTitleUI4Phone.setOnBackClickListener(listener);
        }
    }

    protected void setTitle(String text){
        if(this.mainPageTitleUI4Phone != null){
            mainPageTitleUI4Phone.setViewTitle(text);
        }
    }

    private IFMainPageTitleUI4Phone mainPageTitleUI4Phone;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true only when both the gesture detector and the default handling consume the
        // event. The detector is evaluated first, so it sees every event and edge swipes are
        // tracked either way.
        return gestureDetector.onTouchEvent(event) && super.onTouchEvent(event);
    }

    public void setFragment4SecondIndex(IFFragment4SecondIndex fragment){
        this.secondIndex = fragment;
    }

    public void setNodeIndex(int index) {
        this.nodeIndex = index;
    }

    public int getNodeIndex() {
        return nodeIndex;
    }

    /**
     * Loads the children of the root node at nodeIndex into folderModelList in place. Example:
     * with three roots, nodeIndex 1 lists the second root's children, while nodeIndex -1 or 3
     * leaves the list empty and the title blank.
     */
    protected void initFolders(){
        folderModelList.clear();
        IFEntryNode node = null;
        List<IFEntryNode> roots = IFLocalHistory.getRootData();
        int length = roots.size();
        if(nodeIndex < length && nodeIndex >= 0){
            node = roots.get(nodeIndex);
        }
        if(node != null){
            node.addChildrenToList(folderModelList);
        }
        setTitle(node == null ? "" : node.getText());
        setNodeIndex(nodeIndex);
    }

    //刷新后重新加载数据
    public void refreshData(){
        // Search is closed first so the toolbar and results list do not show data from the old
        // tree.
        exitSearch();
        initFolders();
        if(foldersAdapter != null){
            foldersAdapter.updateList();
            foldersAdapter.notifyDataSetChanged();
        }
    }

    public void scrollToTop(){

    }

    /**
     * Hides the toolbar again so it must be pulled down to reappear, adds the text watcher if
     * focus never did, and empties the results.
     */
    private void exitSearch() {
        searchToolBar.exitSearch();
        searchToolBar.setVisibility(GONE);
        addTextWatcher();
        searchNodeList.clear();
        searchAdapter.notifyDataSetChanged();
    }
}
