/*
 * A tree-shaped parameter picker built from a ListView, a search bar, a dimming cover and a footer
 * count label, all stacked in one FrameLayout. Data comes from an IFTreeDataProvider set through
 * setDataProvider, and the adapter is built only when the data handler reports a load or a search
 * as complete. Clicks either toggle expansion or, for async trees, start a child load whose stored
 * click is replayed in notifyLoadComplete. Search swaps the adapter root to a separate
 * searchRootNode that enterSearch must create first. Checks made on search results are mapped back
 * to the provider's own nodes before they are applied.
 */
package com.fr.android.parameter.ui.widget.core;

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

import com.fr.android.form.data.IFDataAvailable;
import com.fr.android.form.data.IFTreeDataProvider;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.data.IFParaDependentTreeNode;
import com.fr.android.parameter.data.IFParaTreeAdapter;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaLabelButton;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Phone;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;

public class CoreTreeEditor extends CoreChooseEditor implements AdapterView.OnItemClickListener {

    // 树参数控件
    private ListView tree;
    // 当有动画遮罩的时候，要覆盖掉原来的界面
    protected LinearLayout coverView;
    // 搜索条
    protected IFParaSearchBar searchBar;
    // 列表
    protected IFParaTreeAdapter treeAdapter;
    // 列表数据
    protected IFTreeDataProvider dataProvider;
    // 页脚
    private LinearLayout feet;
    // 页脚的标签
    private IFParaLabelButton feetLabel;
    // 搜索根节点
    protected IFParaTreeNode searchRootNode;
    // 用于延迟加载
    protected IFParaTreeNode recurNode;
    // 增加一个新建节点
    private IFParaTreeNode newCustomNode;

    // 操作数字
    protected int operationNum;
    // 清除页脚的通知
    private static final int NOTIFICATION_DELAY = 1200;
    /**
     * Shows the footer label for NOTIFICATION_DELAY ms and then removes it in onFinish;
     * refreshFeet restarts it on each count update.
     */
    private CountTimer timer;
    // 输入的字符
    protected String input;
    // 进入动画
    private TranslateAnimation inAnimation;
    // 搜索结果集合
    protected ArrayList<IFParaTreeNode> searchItem;

    // 点击的元素
    private FrameLayout frame;
    /**
     * These three fields hold the last non-search click, so that childLoadEnd can finish its
     * expand or collapse once an async child load returns.
     */
    private AdapterView<?> adapterView;
    private View view;
    private int position;

    /**
     *
     * @param context 上下文环境
     *
     */
    public CoreTreeEditor(Context context) {
        // The order matters: initSearch and initTree must create coverView, searchBar and tree
        // before initLayout adds them to frame. No adapter is built here; it waits for the first
        // load or search result.
        super(context);
        initParameter(context);
        initAnimation();
        initSearch(context);
        initTree(context);
        initFeet(context);
        initLayout(context);
        addView(frame);
    }

    @Override
    public void setValue(String value) {

    }

    // 提交的值
    @Override
    public String getValue() {
        // Needs setDataProvider to have run first, because dataProvider is null until then.
        return dataProvider.getValueForSubmit().toString();
    }

    public String getText(){
        return dataProvider.getTextForSubmit().toString();
    }

    private void initParameter(Context context) {
        operationNum = 0;
        searchItem = new ArrayList<IFParaTreeNode>();
    }

    private void initAnimation() {
        // With a 1200 ms total and a 1000 ms tick, onTick fires once at most; only onFinish has
        // any effect.
        timer = new CountTimer(NOTIFICATION_DELAY, 1000);
        // 创建动画对象
        inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        // Slides the footer label up from one full height below its own position over 300 ms.
        inAnimation.setDuration(300);
    }

    private void initLayout (Context context){
        frame = new FrameLayout(context);
        // A FrameLayout draws its children in the order they are added, so the tree is at the
        // bottom, then the cover, then the search bar, with the footer on top.
        frame.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 页脚
        feet = new LinearLayout(context);
        feet.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        feet.setFitsSystemWindows(true);
        // Together with MATCH_PARENT height, this pins the count label to the bottom edge of the
        // frame.
        feet.setGravity(Gravity.BOTTOM);

        // 设置父的布局
        this.tree.setPadding(0, IFHelper.dip2px(context, 40), 0, 0);
        frame.addView(this.tree);
        frame.addView(this.coverView);
        frame.addView(this.searchBar);
        frame.addView(this.feet);
    }

    public void setSearchBarVisibility(boolean isVisible){
        if(isVisible){
            searchBar.setVisibility(View.VISIBLE);
        }else{
            searchBar.setVisibility(View.GONE);

        }
    }

    private void initSearch(Context context) {
        /* 搜索条 */
        coverView = new LinearLayout(context);
        coverView.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A semi-transparent black layer; setting it clickable makes it consume touches, so the
        // tree underneath does not react while it is shown.
        coverView.setBackgroundColor(Color.parseColor("#77000000"));
        coverView.setVisibility(View.GONE);
        coverView.setClickable(true);


        if (IFDeviceUtils.isPad()) {
            searchBar = new IFParaSearchBar4Pad(context);
        } else {
            searchBar = new IFParaSearchBar4Phone(context);
        }

        searchBar.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchBar.setInputWatcher(context, this);
        searchBar.setCoverView(coverView);
    }

    private void initTree(final Context context) {
        // 列表
        tree = new ListView(context);
        tree.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tree.setOnItemClickListener(this);
        tree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only nodes the provider counts as custom can be deleted; a long press on any
                // other row does nothing but is still consumed.
                final IFParaTreeNode node = treeAdapter.getItem(position);

                if (dataProvider.hasCustomNode(node)) {
                    String content = IFResourceUtil
                            .getStringById(R.string.fr_sure_delete_user_defined_option);
                    IFUIMessager.operation(context, content, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The node is unchecked in the provider before removal, so its
                            // selection does not linger, and the footer reports the change.
                            node.setCustom(false);
                            if (node.isChecked()) {
                                // 同时将本地维护的选中的节点去掉,否则会在收缩的时候展开
                                dataProvider.setNodeChecked(node, false);
                                refreshFeet();
                            }

                            // 将它从treenode的子节点中删除
                            dataProvider.removeNode(node);
                            treeAdapter.refreshNode();
                            treeAdapter.notifyDataSetChanged();
                            IFUIMessager.dismiss();
                        }
                    });
                }
                // Returning true consumes the long press, so onItemClick is not also fired for the
                // same touch.
                return true;
            }
        });

    }

    private void initAdapter(final Context context) {
        // Without a root node no adapter is set, and later calls that guard on treeAdapter being
        // null stay no-ops.
        if (dataProvider.getNodeRoot() != null) {
            treeAdapter = createAdapter(context, dataProvider.getNodeRoot());
            // 异步的情况下只展开第一级,其余层级延迟加载
            if (dataProvider.getConfig().isAsync()) {
                // Async trees show only the first level because deeper children are loaded on
                // demand; level 10 means a synchronous tree opens fully unless it is deeper than
                // ten levels.
                treeAdapter.setExpandLevel(1);
            } else {
                treeAdapter.setExpandLevel(10);
            }
            treeAdapter.setParas(dataProvider.getConfig().isMultiSelection(),
                    dataProvider.getConfig().isSelectLeafOnly(),
                    dataProvider.getConfig().isAsync());
            tree.setAdapter(treeAdapter);
        }
    }

    /**
     * Subclasses can override this to supply another adapter; the default one routes its selection
     * callbacks back into this editor.
     */
    protected IFParaTreeAdapter createAdapter(Context context, IFParaTreeNode node){

        // 创建treeview的adapter
        return new MyParaTreeAdapter(context, node);
    }

    private void initFeet(Context context) {
        feetLabel = new IFParaLabelButton(context);
        feetLabel.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        feetLabel.setNumberMode();
        feetLabel.setNum(0);
    }

    // 添加一个节点,是不是根节点
    public void appendNode(IFParaTreeNode treeNode, IFParaTreeNode parentNode, boolean isRoot) {
        // A root append is not checked for duplicates. A child append is skipped when the parent
        // already holds the node, and a null parent with isRoot false adds nothing.
        if (isRoot) {
            dataProvider.getNodeRoot().add(treeNode);
        } else if(parentNode!=null && !parentNode.hasNodeAsChildren(treeNode)){
            parentNode.add(treeNode);
        }
        //如果父节点被选过, 则添加进去的节点也会被选中
        if(parentNode!=null && parentNode.isChecked()&& dataProvider.getConfig().isSelectLeafOnly()){
            dataProvider.setNodeChecked(treeNode,true);
        }
        
        refreshList();
    }

    private void appendSearchNode2List(IFParaTreeNode treeNode, IFParaTreeNode parentNode){
        // containsNode matches on identity or on ID plus value, so the same result delivered twice
        // is stored once. Expanding the parent keeps the new child visible, and searchItem is the
        // flat list that parent lookup scans later.
        if (parentNode != null && !containsNode(searchItem, treeNode)) {
            parentNode.add(treeNode);
            parentNode.setExpanded(true);
            searchItem.add(treeNode);
        }
    }

    // 查找父节点
    protected IFParaTreeNode findParentByIDAndValue(String id, String value, ArrayList<IFParaTreeNode> list) {
        IFParaTreeNode parent = null;
        // Returns null for an empty id or when nothing matches. The parent's ID must equal the
        // child's ID minus its last two characters: for id "0103" and value "A", a node with ID
        // "01" and value "A" is returned, but only if it does not already hold a child ("0103",
        // "A"). Otherwise scanning goes on.
        if (IFStringUtils.isNotEmpty(id)) {
            for (IFParaTreeNode node : list) {
                String nodeID = node.getID();
                if (IFStringUtils.isEmpty(nodeID)) {
                    continue;
                }
                if (id.contains(nodeID)) {
                    String relativeNodeID = id.substring(0, id.length() - 2);
                    if (IFComparatorUtils.equals(relativeNodeID, nodeID)) {
                        String nodeValue = node.getValue();
                        if (IFComparatorUtils.equals(value, nodeValue)) {
                            if (!node.hasNodeAsChildren(id, value)) {//node中没有相同value值的子节点
                                return node;
                            }
                        }
                    }
                }
            }
        }
        return parent;
    }

    private void loadNode(IFParaTreeNode node) {
        getDataHandler().doLoadNode(node);
    }

    public void notifyLoadComplete() {
        // The first completion builds the adapter from the loaded root; later ones come from a
        // click-triggered child load and replay the stored click.
        if(treeAdapter== null){
            // 创建treeview的adapter
            initAdapter(getContext());
        }else {
            childLoadEnd(adapterView,view,position);
        }
    }



    // 处理需要延迟加载的参数的选中情况
    public void childLoadEnd(AdapterView<?> parent, View view, int position) {
        // 将expand的状态更新一下
        if (treeAdapter != null) {
            // The adapter's rows are rebuilt first, so the new children exist before the clicked
            // position is toggled. When parent is null, because no click was stored, only this
            // refresh happens.
            treeAdapter.refreshNode();
        }
        if (parent != null) {
            ((IFParaTreeAdapter) parent.getAdapter()).setExpandOrCollapse(position);
            refreshList();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In search mode a click only toggles expansion, because search results are already loaded
        // and selection is driven through the adapter callbacks.
        if (searchStatus) {
            // 直接将这个节点展开或收起
            ((IFParaTreeAdapter) parent.getAdapter()).setExpandOrCollapse(position);

        } else {
            setClickedPara(parent, view, position);

            IFParaTreeNode paraTreeNode = treeAdapter.getItem(position);
            // For async trees a non-leaf node whose children are not loaded yet starts a load
            // instead of toggling; the toggle is done later in childLoadEnd using the click stored
            // just above.
            if (dataProvider.getConfig().isAsync() && !paraTreeNode.isLeaf() && !paraTreeNode.isChildsLoaded()) {
                loadNode(paraTreeNode);

            } else {
                ((IFParaTreeAdapter) parent.getAdapter()).setExpandOrCollapse(position);
            }
            // 多选时通知点击事件
            if (dataProvider.getConfig().isMultiSelection()){
                doWhenItemClicked();
            }
        }

    }

    public void setClickedPara(AdapterView<?> parent, View view, int position) {
        this.adapterView = parent;
        this.view = view;
        this.position = position;
    }

    private int indexInListWitID(ArrayList<IFParaTreeNode> list, IFParaTreeNode node) {
        // Matches on ID only and returns -1 for a null or empty list, a null node, or no match.
        if (list == null || list.isEmpty() || node == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            //根据ID判断,因为一个treenode的ID可能对应不同的nodebean
            if (IFComparatorUtils.equals(node.getID(), list.get(i).getID())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void applySearch(String input) {
        this.input = input;

        // A non-empty query clears the previous results before the new search is requested, so
        // results from different queries are not mixed. An empty query points the adapter back at
        // the provider's full tree.
        if (IFStringUtils.isNotEmpty(input)) {
            // 开始搜索
            searchRootNode.clear();
            searchItem.clear();

            getDataHandler().doSearchNode(input);

            coverView.setVisibility(View.GONE);

        }else {
            // 搜索转换回来
            if(treeAdapter!= null) {
                treeAdapter.setIvRootNode(dataProvider.getNodeRoot());
            }
            refreshList();
        }
    }

    public void appendSearchNode(IFParaTreeNode node,String parentValue) {
        // Results with no parent value go straight under searchRootNode. Other results need their
        // parent already in searchItem, so parents must arrive before their children, or the node
        // is dropped with a logged error.
        if (IFStringUtils.isEmpty(parentValue)) {
            appendSearchNode2List(node,searchRootNode);
        } else {
            IFParaTreeNode parent = findParentByIDAndValue(node.getID(), parentValue, searchItem);
            if (parent == null) {
                IFLogger.error("Could not find parent!");
            } else {
                appendSearchNode2List(node,parent);
            }
        }
    }

    public void notifyLoadSearchNodeComplete(){
        if(treeAdapter== null){
            // 创建treeview的adapter
            initAdapter(getContext());
        }
        searchRootNode.setExpanded(true);
        int count = searchItem == null ? 0 : searchItem.size();
        for (int i = 0; i < count; i++) {
            // The result nodes are separate objects from the provider's nodes, so their check
            // marks are copied over from the matching local nodes before they are shown.
            dataProvider.checkNodeWithLocal(searchItem.get(i));
        }
        treeAdapter.setIvRootNode(searchRootNode);
        // The placeholder row for free text goes first and appears only when the query is
        // non-empty, custom data is allowed and no existing node has exactly that text.
        if (IFStringUtils.isNotEmpty(input) && dataProvider.getConfig().canCustomData() && !dataProvider.hasNodeOfText(input)) {
            newCustomNode.setText(input);
            searchRootNode.addTo(newCustomNode, 0);
        }

        refreshList();
    }

    // 进入搜索状态
    @Override
    public void enterSearch() {
        searchStatus = true;
        // Fresh search roots are made on every entry, so results from an earlier search session
        // are dropped.
        searchRootNode = new IFParaDependentTreeNode("0", "searchRoot", "searchRoot",dataProvider);
        // 新增一个node用于显示自定义输入
        newCustomNode = new IFParaDependentTreeNode("new", "newNode", "newNode",dataProvider);
        newCustomNode.setLeaf(true);
        newCustomNode.setExpanded(false);
    }

    // 退出搜索状态
    @Override
    public void exitSearch() {
        searchStatus = false;
        if(getDataHandler()!= null) {
            getDataHandler().exitSearch();
        }
        if(treeAdapter!=null) {
            treeAdapter.setIvRootNode(dataProvider.getNodeRoot());
        }
        refreshList();
    }

    // 获取焦点
    @Override
    public void getFocus() {
        if (tree != null) {
            tree.requestFocus();
            refreshList();
        }
    }

    // 新的节点的id的生成
    protected String customIdMaker(int size) {
        // The ID length grows with the number of custom nodes: size 0 gives "00" and size 2 gives
        // "0000".
        String id = "00";
        for (int i = 0; i < size; i++) {
            id += "0";
        }
        return id;
    }

    protected void addCustomNode(IFParaTreeNode rootNode) {
        // 单选时先移除已有的自定义节点，并将其他自定义节点取消勾选
        if (!dataProvider.getConfig().isMultiSelection()&&!dataProvider.isCustomNodeListEmpty()) {
            dataProvider.getAllNodes().remove(dataProvider.getCustomNode(0));
            for (int nit = 0; nit < dataProvider.getCustomNodeListSize(); nit++) {
                dataProvider.getCustomNode(nit).setChecked(false);
            }
            dataProvider.removeUnCheckedCustomNodes();
        }
        // The new node is inserted at index 0 so it shows as the first row under the root.
        dataProvider.getNodeRoot().addTo(rootNode,0);
        rootNode.setCustom(true);
        rootNode.setLeaf(true);
        refreshList();

        editListener.onFireEvent("nodeadd");
    }

    @Override
    public void refreshList() {
        if (treeAdapter != null) {
            treeAdapter.refreshNode();
            treeAdapter.notifyDataSetChanged();
        }
    }

    // 刷新页脚
    public void refreshFeet() {
        // The footer is only used in multi-selection. The count shown is everything gathered in
        // operationNum since the last footer update, which is then reset: three selections
        // followed by one notification show 3.
        if (dataProvider.getConfig().isMultiSelection()) {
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
        searchBar.setTitle(titleBar);
    }

    // 清空选择
    public void clean() {
        dataProvider.resetValue();
        operationNum = 0;
        // Every node is unchecked and counted, so the footer reports the total node count: five
        // nodes show 5. Without an adapter the count is kept but not shown.
        for (int i = 0; i < dataProvider.getAllNodes().size(); i++) {
            dataProvider.setNodeChecked(dataProvider.getAllNodes().get(i), false);
            operationNum ++;
        }
        if(treeAdapter!= null) {
            treeAdapter.clean();
            refreshList();
            refreshFeet();
        }
    }

    public boolean containsNode(ArrayList<IFParaTreeNode> list, IFParaTreeNode node) {
        boolean result = false;
        if (list == null || list.isEmpty()) {
            return false;
        }
        // This first tries equals; if that fails, it falls back to comparing ID and value, so two
        // distinct objects with ID "01" and value "A" count as the same node.
        if (list.contains(node)) {
            return true;
        } else {
            for (IFParaTreeNode anodeInList : list) {
                if (IFComparatorUtils.equals(anodeInList.getID(), node.getID())
                        && IFComparatorUtils.equals(anodeInList.getValue(), node.getValue())) {
                    return true;
                }
            }
        }
        return result;
    }

    @Override
    public void setDataProvider(IFDataAvailable dataProvider) {

        // A null provider, or one that is not a tree provider, is replaced by an empty
        // IFTreeDataProvider, so later calls that reach dataProvider still have an object to use.
        if (dataProvider != null && dataProvider instanceof IFTreeDataProvider) {
            this.dataProvider = (IFTreeDataProvider) dataProvider;
            this.refreshList();
            this.dataProvider.getNodeRoot().setExpanded(true);
        }else {

            this.dataProvider = new IFTreeDataProvider(null,null);
            this.refreshList();
            this.dataProvider.getNodeRoot().setExpanded(true);
        }
    }

    public class MyParaTreeAdapter extends IFParaTreeAdapter {

        public MyParaTreeAdapter(Context context, IFParaTreeNode rootIFParaTreeNode) {
            super(context, rootIFParaTreeNode);
        }

        @Override
        public void addSelectedItem(IFParaTreeNode node) {

            //如果是搜索状态，应该将dataprovider的treenode找出来先
            if(searchStatus) {// 注意搜索结果的node和本地的node是不一样的。

                // Search results are copies, so the check is applied to the matching local node.
                // When none is found the selection is dropped without being counted.
                IFParaTreeNode localNode = dataProvider.replaceNodeWithLocal(node);
                if (localNode != null) {
                    node = localNode;
                }else {
                    IFLogger.error("add search result to dataProvide error");
                    return;
                }
            }
            dataProvider.setNodeChecked(node, true);
            // Counted for the footer, which shows and resets this number in refreshFeet.
            operationNum += 1;

            if(searchStatus && searchBar!= null) {
                searchBar.exit();
            }

            // 如果是控件单选的情况下，选择完就退出
            if(chooseListener != null){
                // In single selection the chooser closes once exactly one node is selected.
                if(!dataProvider.getConfig().isMultiSelection() && dataProvider.getSelectedNodeSize()== 1){
                    chooseListener.doAfterChoose();
                }
            }
        }

        @Override
        public void removeSelectedItem(IFParaTreeNode node) {
            if(searchStatus) {// 注意搜索结果的node和本地的node是不一样的。

                // The same mapping as in addSelectedItem. Removals do not change operationNum, so
                // the footer counts only additions.
                IFParaTreeNode localNode = dataProvider.replaceNodeWithLocal(node);

                if (localNode != null) {
                    node = localNode;
                }else {
                    IFLogger.error("add search result to dataProvide error");
                    return;
                }
            }

            if(node!= null) {
                if (node.isChecked()) {
                    dataProvider.setNodeChecked(node, false);
                }
            }
            if(searchStatus && searchBar!= null) {
                searchBar.exit();
            }
        }

        @Override
        public void loadAndCheck(IFParaTreeNode  treeNode){
            // Keeps the node whose whole subtree is being loaded down to its leaves, so it can be
            // checked once that load finishes.
            recurNode = treeNode;
            if (getDataHandler() != null) {
                getDataHandler().doLoadAllChild2Leaf(treeNode);
            }
        }

        @Override
        public void notification() {
            // 编辑事件发生的通知
            doWhenEdited();
            // 若是多选，那么刷新页脚
            if (dataProvider.getConfig().isMultiSelection()) {
                refreshFeet();
            }
        }

        @Override
        public void makeCustomNode(String key) {
            // Duplicate keys are ignored. The key is used as both the text and the value of the
            // new leaf. Together with the increment in addSelectedItem, one new custom entry
            // raises operationNum by two.
            if (!dataProvider.hasCustomNode(key)) {
                // 构造自定义节点,添加到treenode中
                IFParaTreeNode node = new IFParaDependentTreeNode(customIdMaker(dataProvider.getCustomNodeListSize()), key, key, dataProvider);
                node.setLeaf(true);
                operationNum += 1;
                addCustomNode(node);
                addSelectedItem(node);
            }
        }
    }
    private void resetData(){
        if(dataProvider!= null) {
            // When editing ends, custom nodes the user left unchecked are discarded.
            dataProvider.removeUnCheckedCustomNodes();
        }
        refreshList();
    }

    @Override
    public void onFinishEdit() {
        resetData();
    }

    // 倒数计时器
    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Removing the label hides the count until the next refreshFeet adds it again.
            feet.removeView(feetLabel);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
}
