/*
 * Tree picker editor: a search bar above a ListView of nodes, an empty-data overlay, and a footer
 * label that briefly shows how many items were just checked. Nodes are attached under
 * invisibleRootNode through appendNode or setRootNode. The first notifyLoadComplete builds the
 * adapter, and later calls treat the load as children of the last clicked row. The inner adapter
 * records checked nodes in a separate tree, mSelectedRoot, through IFParaTreeNodeHelper, and
 * getValue serializes that tree as JSON, cached behind hasChanged. setAsync and setSelectMode must
 * come before the first load, because initAdapter reads them only once.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.data.IFParaDataHandler;
import com.fr.android.bi.parameter.data.IFParaSearchable;
import com.fr.android.bi.parameter.data.IFParaTreeAdapter4BI;
import com.fr.android.bi.parameter.data.IFParaTreeNode;
import com.fr.android.bi.parameter.ui.IFParaLabelButton;
import com.fr.android.bi.parameter.ui.IFParaSearchBar;
import com.fr.android.bi.parameter.ui.IFParaSearchBar4Pad;
import com.fr.android.bi.parameter.ui.IFParaSearchBar4Phone;
import com.fr.android.bi.parameter.ui.IFParaTitle;
import com.fr.android.bi.parameter.ui.widget.IFParaTreeComboBox4BIEditor;
import com.fr.android.bi.parameter.utils.IFParaTreeNodeHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreTreeEditor4BI extends CoreChooseEditor implements AdapterView.OnItemClickListener {

    /**
     * ARGB color: black at partial opacity. It is shared by the search cover and the
     * empty-search-result background.
     */
    private static final int COLOR_SEARCH_EMPTY_BACKGROUND = Color.parseColor("#77000000");

    protected IFParaSearchBar searchBar;
    private IFParaLabelButton feetLabel;
    private ListView tree;
    /**
     * Hidden root: its children are the top-level rows, so it is created expanded.
     */
    protected IFParaTreeNode invisibleRootNode;


    protected IFParaTreeAdapter4BI treeAdapter;
    private boolean async;//异步加载的树控件
    private boolean multiChoice;//是否是多选树控件
    private boolean selectLeafOnly;//是否只能选择叶子节点
    private TextView emptyDataView;
    /**
     * Decides whether notifyLoadComplete builds the adapter or handles a child load; reset sets it
     * back to true.
     */
    private boolean firstLoad;
    /**
     * Row of the last click. notifyLoadComplete and notifyNodeExpandOrCollapse use it to expand
     * the node whose children were loaded later; exitSearch sets it to -1.
     */
    private int position;
    protected LinearLayout coverView;
    private TranslateAnimation inAnimation;
    private CountTimer timer;
    private LinearLayout feet;
    /**
     * Cached JSON of mSelectedRoot; getValue rebuilds it only while hasChanged is true.
     */
    private String previousValue;
    /**
     * Starts as true so that the first getValue serializes the selection.
     */
    private boolean hasChanged = true;
    /**
     * Selection tree, kept apart from the displayed tree; setValue rebuilds it and setSelectedRoot
     * replaces it.
     */
    private IFParaTreeNode mSelectedRoot = new IFParaTreeNode("0", "", "");
    private IFParaTreeComboBox4BIEditor mHandler;
    private IFParaSearchable mSearchable;
    /**
     * Counts addSelectedItem calls since the last refreshFeet, which shows the count and then sets
     * it back to zero.
     */
    protected int operationNum;
    /**
     * Milliseconds the footer count stays visible before CountTimer removes it.
     */
    private static final int NOTIFICATION_DELAY = 1200;
    private boolean searchStatus;
    private String mLabelOfCancel;
    private String mLabelOfCompleted;

    public CoreTreeEditor4BI(Context context) {
        super(context);
        // The order matters: initSearch must run before initLayout, which adds searchBar, and
        // before setSelectMode, which labels its confirm button. initAnimation must create the
        // timer before refreshFeet can use it.
        initParameter(context);
        initAnimation();
        initSearch(context);
        initTree(context);
        initFeet(context);
        initLayout(context);
        setSelectMode(true, true);//默认为仅多选叶子节点的情况
    }

    private void initParameter(Context context) {
        firstLoad = true;
        operationNum = 0;
        invisibleRootNode = new IFParaTreeNode("0", "rootNode", "rootNode");
        invisibleRootNode.setExpanded(true);
        mLabelOfCancel = IFResourceUtil.getStringById(R.string.fr_cancel);
        mLabelOfCompleted = IFResourceUtil.getStringById(R.string.fr_completed);
    }

    private void initAnimation() {
        // onTick does nothing, so only the onFinish call after 1200 ms has an effect.
        timer = new CountTimer(NOTIFICATION_DELAY, 1000);
        // Slides the label up from one of its own heights below into place, over 300 ms.
        inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setDuration(300);
    }

    private void initSearch(Context context) {
        coverView = new LinearLayout(context);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coverView.setBackgroundColor(COLOR_SEARCH_EMPTY_BACKGROUND);
        coverView.setVisibility(View.GONE);
        coverView.setClickable(true);
        // Tapping the dimmed cover while searching leaves search mode.
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInSearchMode() && searchBar != null) {
                    searchBar.exit();
                }
            }
        });
        if (IFDeviceUtils.isPad()) {
            searchBar = new IFParaSearchBar4Pad(context);
        } else {
            searchBar = new IFParaSearchBar4Phone(context);
        }
        //搜索
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        searchBar.setInputWatcher(context, this);
        searchBar.setCoverView(coverView);
        final CoreTreeEditor4BI bi = CoreTreeEditor4BI.this;
        searchBar.setOnExitListener(new IFParaSearchBar.OnExitListener() {
            @Override
            public void exit() {
                bi.getSelectedRoot();
                bi.exitSearch();
            }
        });
    }

    private void initTree(Context context) {
        tree = new ListView(context);
        tree.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tree.setOnItemClickListener(this);
        monitorNeedLoadMore(tree);
    }

    private void initFeet(Context context) {
        feetLabel = new IFParaLabelButton(context);
        // The footer label is 40dp high.
        feetLabel.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        feetLabel.setNumberMode();
        feetLabel.setNum(0);
    }

    private void initLayout(Context context){
        // The FrameLayout stacks feet over the search-and-list column. feet fills the area with
        // bottom gravity, so the footer label floats over the bottom of the list.
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        feet = new LinearLayout(context);
        feet.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        feet.setFitsSystemWindows(true);
        feet.setGravity(Gravity.BOTTOM);

        emptyDataView = new TextView(context);
        emptyDataView.setText(R.string.fr_bi_no_options_available);
        emptyDataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyDataView.setGravity(Gravity.CENTER);
        emptyDataView.setVisibility(View.GONE);
        emptyDataView.setBackgroundColor(Color.WHITE);
        emptyDataView.setVisibility(GONE);
        emptyDataView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInSearchMode() && searchBar != null) {
                    searchBar.exit();
                }
            }
        });


        FrameLayout listViewContainer = new FrameLayout(context);
        listViewContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listViewContainer.addView(tree);
        // Added after the tree in the same FrameLayout, so when visible the empty view covers the
        // list; showDataView switches between the two.
        listViewContainer.addView(emptyDataView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        linearLayout.addView(searchBar);
        linearLayout.addView(listViewContainer);

        layout.addView(linearLayout);
        layout.addView(feet);
        addView(layout);
    }

    @Override
    public void setDataHandler(IFParaDataHandler handler) {
        super.setDataHandler(handler);
        // Only a tree-combo handler is kept. With any other handler mHandler stays null, and the
        // calls guarded by null checks are skipped.
        if (handler instanceof IFParaTreeComboBox4BIEditor) {
            this.mHandler = (IFParaTreeComboBox4BIEditor) handler;
        }
    }

    @Override
    public void setValue(String selectedValues) {
        // An empty string is ignored and keeps the current selection. Otherwise the selection tree
        // is cleared before parsing, so malformed JSON leaves it empty.
        if (IFStringUtils.isNotEmpty(selectedValues)) {
            mSelectedRoot.clear();
            hasChanged = true;
            try {
                JSONObject operatorObject = new JSONObject(selectedValues);
                IFParaTreeNodeHelper.parseSelectedTreeNodes(operatorObject, mSelectedRoot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void appendNode(final IFParaTreeNode node, final IFParaTreeNode pNode) {
        // Top-level nodes are added without a duplicate check; under a parent, a node that is
        // already a child is skipped.
        if (pNode == null) {
            invisibleRootNode.add(node);
        } else {
            if (!pNode.hasNodeAsChildren(node)) {
                pNode.add(node);
            }
        }
    }


    private IFParaTreeAdapter4BI createAdapter(Context context, IFParaTreeNode invisibleRootNode) {
        // The inner subclass is used so that selection callbacks update this editor's
        // mSelectedRoot, operationNum and hasChanged.
        return new MyParaTreeAdapter4BI(context, invisibleRootNode);
    }

    public void setSearchBarVisibility(boolean visibility) {
        if (visibility) {
            searchBar.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
        }
    }

    public void setSelectedRoot(IFParaTreeNode node) {
        // The node passed in is kept by reference, so later selections change the caller's tree
        // too.
        mSelectedRoot = node;
        hasChanged = true;
    }

    private IFParaTreeNode getSelectedRoot(){
        return mSelectedRoot;
    }
    public void setSearchable(IFParaSearchable list){
        mSearchable = list;
    }

    @Override
    public void applySearch(String key) {
        // A non-empty key goes to mSearchable; clearing the key reloads the root through the
        // tree-combo handler, bringing back the full tree.
        if (IFStringUtils.isNotEmpty(key)) {
            if (mSearchable != null) {
                mSearchable.doSearch(key);
            }
        } else if(mHandler != null){
            mHandler.doLoadRoot();
        }
    }

    @Override
    public String getValue() {
        // A failed serialization stores an empty string as the value.
        if (hasChanged) {
            try {
                previousValue = IFParaTreeNodeHelper.toJSON(mSelectedRoot).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                previousValue = "";
            }
        }
        //搜索的时候不改变当前的值
        if (!isInSearchMode()) {
            hasChanged = false;
        }
        return previousValue;
    }

    public void clear() {
        this.hasChanged = true;
        this.operationNum = 0;
        // Every displayed node is unchecked recursively. The list and footer refresh only once an
        // adapter exists, and since operationNum was just set to 0, the footer shows 0.
        unCheckAllNodes(invisibleRootNode);
        if (treeAdapter != null) {
            refreshList();
            refreshFeet();
        }
        this.mSelectedRoot.clear();
    }

    public void setRootNode(IFParaTreeNode root){
        this.invisibleRootNode = root;
        if (this.treeAdapter != null) {
            // Before the first load there is no adapter yet; initAdapter will then pick up this
            // root.
            treeAdapter.setIvRootNode(root);
            refreshList();
        }
    }

    /**
     * Either way the list is shown and the empty view is hidden.
     */
    public void notifyLoadComplete() {
        if (firstLoad) {
            initAdapter(getContext());
            firstLoad = false;
        } else {
            //子节点加载后重绘
            childLoadEnd(position);
        }
        showDataView(true);
    }

    public void notifyNodeExpandOrCollapse() {
        if (treeAdapter != null) {
            treeAdapter.setExpandOrCollapse(position);
        }
    }

    public void notifyEmptyDataLoaded() {
        // The empty view only appears when the root has no children, so an empty child load leaves
        // the existing rows in place.
        if (invisibleRootNode == null || !invisibleRootNode.hasChildren()) {
        showDataView(false);
        }
    }

    public void showDataView(boolean status) {
        // The text and background are first set for search or normal mode; status true shows the
        // list, false shows the empty view.
        setEmptyDataView(isInSearchMode());
        emptyDataView.setVisibility(status ? GONE : View.VISIBLE);
        tree.setVisibility(status ? View.VISIBLE : GONE);
    }

    private void loadNode(IFParaTreeNode node) {
        if (getDataHandler() != null) {
            getDataHandler().doLoadNode(node);
        }
    }

    public void childLoadEnd(int position) {
        // The node list is refreshed first, then the row at position is toggled, then the whole
        // list is redrawn.
        if (treeAdapter != null) {
            treeAdapter.refreshNode();
            treeAdapter.setExpandOrCollapse(position);
            refreshList();
        }
    }

    private void initAdapter(Context context) {
        if (invisibleRootNode != null) {
            treeAdapter = createAdapter(context, invisibleRootNode);
            // Async trees start with one level expanded, because deeper children arrive on demand;
            // others start with three levels.
            if(async){
                treeAdapter.setExpandLevel(1);
            }else{
                treeAdapter.setExpandLevel(3);
            }
            // These are read only here, so a later setSelectMode does not reach an adapter that
            // already exists.
            treeAdapter.setParas(multiChoice, selectLeafOnly);
            tree.setAdapter(treeAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        IFParaTreeNode treeNode = treeAdapter.getItem(position);
        // An async branch with no children yet triggers a load instead of a toggle. Its expansion
        // waits for notifyLoadComplete, which calls childLoadEnd with the saved position.
        if (async && !treeNode.isLeaf() && !treeNode.hasChildren()) {//异步加载在此种情况下加载下一级节点
            loadNode(treeNode);
        } else {
            treeAdapter.setExpandOrCollapse(position);
        }
        doWhenItemClicked();
    }

    @Override
    public void enterSearch() {
        this.searchStatus = true;
        if (mSearchable != null) {
            mSearchable.onEnterSearchMode();
        }
    }

    @Override
    public void exitSearch() {
        this.searchStatus = false;
        // The stored row index no longer refers to the same node once the list leaves search mode.
        position = -1;
        if (mSearchable != null) {
            mSearchable.onExitSearchMode();
        }
        if (getDataHandler() != null) {
            getDataHandler().exitSearch();
        }
        refreshList();
    }

    @Override
    public void getFocus() {
        if (tree != null) {
            tree.requestFocus();
        }
    }

    @Override
    public void refreshList() {
        if (treeAdapter != null) {
            treeAdapter.refreshNode();
            treeAdapter.notifyDataSetChanged();
        }
    }

    public void refreshFeet() {
        // Only in multi-choice mode. The timer is cancelled and the old label removed so that each
        // call restarts the display. For example, after three checks the footer shows 3, the
        // counter drops to 0, and the label disappears 1200 ms later.
        if (multiChoice) {
            feet.removeAllViews();
            timer.cancel();
            feetLabel.setNum(operationNum);
            operationNum = 0;
            feetLabel.startAnimation(inAnimation);
            feet.addView(feetLabel);
            timer.start();
        }
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        this.searchBar.setTitle(titleBar);
    }

    public void reset() {
        // Clears the tree and sets firstLoad again, so the next notifyLoadComplete builds a fresh
        // adapter instead of treating the load as a child load.
        invisibleRootNode.clear();
        firstLoad = true;
    }

    /**
     * Depth-first recursion over the whole subtree; a null child list ends a branch.
     */
    private void unCheckAllNodes(IFParaTreeNode node) {
        node.setChecked(false);
        List<IFParaTreeNode> children = node.getChildren();
        if (children != null) {
            for (IFParaTreeNode childNode : children) {
                unCheckAllNodes(childNode);
            }
        }
    }

    public void setControlAttr(JSONObject obj) {
        if (obj != null) {
            JSONArray data = obj.optJSONArray("data");
            if (data != null) {
                add2CtrlMap(data);
            }
        }
    }

    private void add2CtrlMap(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject jo = data.optJSONObject(i);
            JSONArray childNodes = jo.optJSONArray("ChildNodes");
            if (childNodes != null) {
                add2CtrlMap(childNodes);
            }
        }
    }

    public void setSelectMode(boolean multiChoice, boolean selectLeafOnly) {
        this.multiChoice = multiChoice;
        this.selectLeafOnly = selectLeafOnly;
        // The confirm button reads "completed" in multi-choice mode and "cancel" in single-choice
        // mode.
        if(multiChoice){
            this.searchBar.setLabelOfConfirmBtn(mLabelOfCompleted);
        }else {
            this.searchBar.setLabelOfConfirmBtn(mLabelOfCancel);
        }
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isInSearchMode(){
        return searchStatus;
    }

    /**
     * Base-adapter callbacks land here and write the checked nodes into the enclosing editor's
     * selection tree.
     */
    public class MyParaTreeAdapter4BI extends IFParaTreeAdapter4BI {
        public MyParaTreeAdapter4BI(Context context, IFParaTreeNode rootIFParaTreeNode) {
            super(context, rootIFParaTreeNode);
        }

        @Override
        public void addSelectedItem(IFParaTreeNode node) {
            // Every add is counted, in search mode too; the footer shows this number at the next
            // notification.
            operationNum++;
            if (isInSearchMode()) {
                doAddSelectedItemInSearchMode(node);
            } else if (IFParaTreeNodeHelper.addSelectedItem(mSelectedRoot, node)) {
                hasChanged = true;
            }
        }

        /**
         * A leaf is added by itself. A node with children adds only its direct children, one level
         * deep, each with the flag false. Afterwards the tree-combo handler adjusts the selection.
         */
        private void doAddSelectedItemInSearchMode(IFParaTreeNode node) {
            List<IFParaTreeNode> children = node.getChildren();
            if (children == null || children.isEmpty()) {
                if (IFParaTreeNodeHelper.addSelectedItem(mSelectedRoot, node, false)) {
                    hasChanged = true;
                }
            } else {
                for (IFParaTreeNode child : children) {
                    if (IFParaTreeNodeHelper.addSelectedItem(mSelectedRoot, child, false)) {
                        hasChanged = true;
                    }
                }
            }
            if (mHandler != null) {
                mHandler.doAdjustSelectedItem();
            }
        }

        @Override
        public void removeSelectedItem(IFParaTreeNode node) {
            if (isInSearchMode()) {
                // In search mode, removal is left entirely to the tree-combo handler.
                mHandler.removeSelectedItemsToSelectRootInSearchMode(node);
            } else if (IFParaTreeNodeHelper.removeSelectedItem(mSelectedRoot, node)) {
                hasChanged = true;
            }
        }

        /**
         * Mirrors doAddSelectedItemInSearchMode: a leaf is removed by itself, otherwise each
         * direct child is removed, and then the handler adjusts the selection.
         */
        public void doRemoveSelectedItemInSearchMode(IFParaTreeNode node) {
            List<IFParaTreeNode> children = node.getChildren();
            if (children == null || children.isEmpty()) {
                if (IFParaTreeNodeHelper.removeSelectedItem(mSelectedRoot, node)) {
                    hasChanged = true;
                }
            } else {
                for (IFParaTreeNode child : children) {
                    if (IFParaTreeNodeHelper.removeSelectedItem(mSelectedRoot, child)) {
                        hasChanged = true;
                    }
                }
            }
            if (mHandler != null) {
                mHandler.doAdjustSelectedItem();
            }
        }

        @Override
        public void notification() {
            refreshFeet();
        }
    }

    public void setEmptyDataView(boolean isInSearchMode) {
        // Search mode shows the no-search-results text on the dim background; otherwise it shows
        // the no-options text on white.
        emptyDataView.setText(isInSearchMode ? R.string.fr_bi_search_result_empty : R.string.fr_bi_no_options_available);
        emptyDataView.setBackgroundColor(isInSearchMode ? COLOR_SEARCH_EMPTY_BACKGROUND : Color.WHITE);
    }

    /**
     * Only onFinish is used: it removes the footer label once the delay runs out.
     */
    protected class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            feet.removeView(feetLabel);
        }
    }
}
