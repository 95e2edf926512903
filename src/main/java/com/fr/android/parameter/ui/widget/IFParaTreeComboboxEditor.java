/*
 * Renders a tree-shaped parameter picker on a CoreTreeEditor and fills it from JSON node arrays
 * requested through IFParaDataLoader. Setting the network parameters starts the first load: the
 * root level by default (async), otherwise the whole tree in one request. After
 * setSubmitNetworkPara the submit-mode loaders are used, and offline the tree is read from the
 * local cache. Node arrays arrive through the public methods getNode, getChildAsync, getRootNode,
 * autoGetNode and getSearchResult, which build nodes with initNode and append them to the editor.
 * idList records node IDs already added, and asyncQueueNode keeps the recursive load-to-leaf
 * requests to one at a time.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.form.data.IFTreeDataProvider;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaDependentTreeNode;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreTreeEditor;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.platform.common.cache.IFCacheManager;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaTreeComboboxEditor extends IFParaBaseEditor {
    protected CoreTreeEditor editor;
    protected JSONObject object;
    /**
     * Read from the "mutiSelection" key. It decides which listener reaches the editor: the choose
     * listener when single-select, the item-click listener when multi-select.
     */
    protected boolean multiSelection;
    /**
     * Defaults to true. True means the tree loads level by level starting at the root; false means
     * it is fetched whole through doAutoLoadNode.
     */
    protected boolean async;
    protected IFParaTreeNode currentParentNode;
    /**
     * IDs of nodes appended so far. It is recreated empty on every initParameter call.
     */
    protected ArrayList<String> idList;
    protected String host;
    protected JSONObject controlAttr;
    /**
     * Pending load-to-leaf parents. The head is the node whose request is in flight, and it stays
     * in the queue until its response reaches getChildAsync.
     */
    private ArrayList<IFParaTreeNode> asyncQueueNode = new ArrayList<IFParaTreeNode>();

    public IFParaTreeComboboxEditor(Context context, org.mozilla.javascript.Context ct, Scriptable scriptable,
                                    JSONObject jsonObject, String sessionID, IFParaEditListener listener) {
        super(context, ct, scriptable, jsonObject, sessionID, listener);
        // The listener is only wired here if an editor exists by now; otherwise createRenderer
        // wires it when it builds the editor.
        if (editor != null) {
            editor.setEditListener(this.listener);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context ct, JSONObject jsonObject) {
        object = jsonObject;
        // Parameters are re-read on every call, but the CoreTreeEditor is built only once, so
        // later calls reuse the same view.
        initParameter(context, jsonObject);
        if (editor == null) {
            editor = new CoreTreeEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setDataHandler(this);
            editor.setEditListener(listener);
        }
        return editor;
    }

    private int startIndex;
    private int limitIndex;

    /**
     * Defaults are async true, startIndex 0 and limitIndex 100; the two indexes are sent with
     * every paged load. inWrite is reset to false, so submit mode only holds after a later
     * setSubmitNetworkPara.
     */
    protected void initParameter(Context context, JSONObject jsonObject) {
        type = jsonObject.optString("type");
        async = jsonObject.optBoolean("async", true);
        multiSelection = jsonObject.optBoolean("mutiSelection");
        startIndex = jsonObject.optInt("startIndex", 0);
        limitIndex = jsonObject.optInt("limitIndex", 100);
        controlAttr = jsonObject.optJSONObject("controlAttr");
        idList = new ArrayList<String>();
        inWrite = false;
    }

    /**
     * 递归地添加搜索出来的节点
     */
    public void getSearchResult(JSONArray jsonData) {
        if (jsonData != null) {
            ((IFTreeDataProvider) dataProvider).addSearchNodes(jsonData);
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject itemData = jsonData.optJSONObject(i);
                IFParaTreeNode treeNode = initNode(itemData);
                editor.appendSearchNode(treeNode, "");
                if (treeNode != null) {
                    JSONArray children = itemData.optJSONArray("ChildNodes");
                    if (children != null) {
                        getSearchChild(children, treeNode.getValue());
                    }
                }
            }
        }
        editor.notifyLoadSearchNodeComplete();
    }

    /**
     * Depth-first: each child is appended before its own children, so a parent value always exists
     * before its descendants refer to it.
     */
    private void getSearchChild(JSONArray children, String parentValue) {
        for (int j = 0; j < children.length(); j++) {
            JSONObject itemData = children.optJSONObject(j);
            IFParaTreeNode childNode = initNode(itemData);
            if (childNode != null) {
                editor.appendSearchNode(childNode, parentValue);
                JSONArray nextChildren = itemData.optJSONArray("ChildNodes");
                if (nextChildren != null) {
                    getSearchChild(nextChildren, childNode.getValue());
                }
            }
        }
    }

    //创建节点
    public void getNode(JSONArray jsonData, IFParaTreeNode parentNode) {
        // A null array changes nothing and fires neither the load-complete notice nor "nodeadd".
        if (jsonData != null) {
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject itemData = jsonData.optJSONObject(i);
                IFParaTreeNode subTreeNode = initNode(itemData);
                // Nodes whose ID is already in idList are skipped, so a repeated response adds
                // nothing twice. New nodes go under the node the request was sent for.
                if (!idList.contains(subTreeNode.getID())) {
                    idList.add(subTreeNode.getID());
                    editor.appendNode(subTreeNode, parentNode, false);
                }
            }
            // Both notices fire once per array, after every item has been appended.
            editor.notifyLoadComplete();
            listener.onFireEvent("nodeadd");
        }
    }


    @Override
    public void doLoadAllChild2Leaf(IFParaTreeNode paraTreeNode) {
        asyncQueueNode.add(paraTreeNode);
        if (asyncQueueNode.size() <= 1) {
            applyLoadAllChild2Leaf(false);
        }
    }

    private void applyLoadAllChild2Leaf(boolean auto) {
        // auto is true when a response for the head has arrived. The head is dropped, and the
        // method stops if nothing else is waiting; otherwise it requests the new head.
        if (auto && asyncQueueNode.size() > 0) {
            asyncQueueNode.remove(0);
            if (asyncQueueNode.size() == 0) {
                return;
            }
        }
        IFParaTreeNode parentNode = asyncQueueNode.get(0);
        if (parentNode != null) {
            // A leaf head sends no request.
            if (!parentNode.isLeaf()) {
                if (inWrite) {
                    IFParaDataLoader.loadSubmitNode(getContext(), startIndex, limitIndex, null, parentNode, getDepPara(), col, row, index, false, true, host, this.getSessionID(), this);
                } else {
                    IFParaDataLoader.loadNode(getContext(), widgetName, startIndex, limitIndex, null, parentNode, getDepPara(), true, false, true, host, this.getSessionID(), this);
                }
            }
        } else {
            IFLogger.error("parent node is null!!!");
        }
    }

    //创建节点
    public void getChildAsync(JSONArray jsonData, IFParaTreeNode parentNode) {
        // The queue advances before the children are processed. If it empties here, the first
        // child with hasChildren starts a new request at once (queue size 1); otherwise children
        // wait behind the pending heads.
        applyLoadAllChild2Leaf(true);
        if (jsonData != null) {
            if (parentNode != null) {
                parentNode.setExpanded(true);
            }
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject itemData = jsonData.optJSONObject(i);
                IFParaTreeNode subTreeNode = initNode(itemData);
                // Unlike getNode, duplicates are still appended; only the first occurrence is
                // recorded and expanded.
                if (!idList.contains(subTreeNode.getID())) {
                    subTreeNode.setExpanded(true);
                    idList.add(subTreeNode.getID());
                }
                editor.appendNode(subTreeNode, parentNode, false);
                // Recursing through the queue makes the whole subtree load down to the leaves, one
                // request per non-leaf node.
                if (itemData.optBoolean("hasChildren")) {
                    doLoadAllChild2Leaf(subTreeNode);
                }
            }
            // Every response, including nested ones, fires "nodeadd" and a NORMAL edit action.
            listener.onFireEvent("nodeadd");
            listener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_NORMAL);
        }
    }

    /**
     * Takes a whole-tree array, either from doAutoLoadNode or from the offline cache. Each
     * top-level item goes under the provider's root, and nested ChildNodes are handled by
     * checkChildNode. The load-complete notice is sent even for null.
     */
    public void autoGetNode(JSONArray jsonData) {
        if (jsonData != null) {
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject node = jsonData.optJSONObject(i);
                checkChildNode(((IFTreeDataProvider) dataProvider).getNodeRoot(), node);
            }
        }
        editor.notifyLoadComplete();
    }

    private void getChild(JSONArray ja, IFParaTreeNode parent) {
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject node = ja.optJSONObject(i);
                checkChildNode(parent, node);
            }
            // This fires once per nested array, so a deep tree raises one "nodeadd" per parent
            // that has children.
            listener.onFireEvent("nodeadd");
        }
    }

    /**
     * Same walk as autoGetNode for a root-level response, but a null array sends no notice or
     * event.
     */
    public void getRootNode(JSONArray ja) {
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject node = ja.optJSONObject(i);
                checkChildNode(((IFTreeDataProvider) dataProvider).getNodeRoot(), node);
            }
            editor.notifyLoadComplete();
            listener.onFireEvent("nodeadd");
        }
    }

    private void checkChildNode(IFParaTreeNode root, JSONObject node) {
        //分析root的子节点
        IFParaTreeNode rootNode = initNode(node);
        // Duplicates are appended as well; idList only records the ID once.
        editor.appendNode(rootNode, root, false);
        if (!idList.contains(rootNode.getID())) {
            idList.add(rootNode.getID());
        }
        //将rootNode重新变为树形结构下的Node结构
        if (dataProvider != null && dataProvider instanceof IFTreeDataProvider) {
            IFTreeDataProvider nodeAnalyst = (IFTreeDataProvider) dataProvider;
            // Children are attached to the node instance the provider holds under root for this
            // ID, not to the freshly built one. Without a tree provider, the fresh node is used.
            rootNode = nodeAnalyst.getNativeNodeInChildrenByID(root, rootNode.getID());
        }
        // 分析子节点
        if (node.has("ChildNodes")) {
            JSONArray children = node.optJSONArray("ChildNodes");
            if (children != null) {
                getChild(children, rootNode);
            }
        }
    }

    /**
     * Selects the submit loaders, which address the cell by col, row and index instead of by
     * widgetName.
     */
    private boolean inWrite;

    @Override
    public void doLoadRoot() {
        // A null search key and null parent make this a root request. The last boolean pair
        // differs by request kind: root true,false in submit mode, load-to-leaf false,true, search
        // and child loads false,false.
        if (inWrite) {
            IFParaDataLoader.loadSubmitNode(getContext(), startIndex, limitIndex, null, null, getDepPara(), col, row, index, true, false, host, this.getSessionID(), this);
        } else {
            IFParaDataLoader.loadNode(getContext(), widgetName, startIndex, limitIndex, null, null, getDepPara(), true, true, false, host, this.getSessionID(), this);
        }
    }

    @Override
    public void doSearchNode(String searchKey) {
        // An empty key sends no request.
        if (IFStringUtils.isNotEmpty(searchKey)) {
            if (inWrite) {
                IFParaDataLoader.loadSubmitNode(getContext(), startIndex, limitIndex, searchKey, null, getDepPara(), col, row, index, false, false, host, this.getSessionID(), this);
            } else {
                IFParaDataLoader.loadNode(getContext(), widgetName, startIndex, limitIndex, searchKey, null, getDepPara(), true, false, false, host, this.getSessionID(), this);
            }
        }
    }

    @Override
    public void doLoadNode(IFParaTreeNode paraTreeNode) {
        if (paraTreeNode != null) {
            // The most recently requested node. Each response is attached under the node it was
            // requested for, even if loads overlap.
            currentParentNode = paraTreeNode;
            // A leaf sends nothing, although it still becomes currentParentNode.
            if (!paraTreeNode.isLeaf()) {
                if (inWrite) {
                    IFParaDataLoader.loadSubmitNode(getContext(), startIndex, limitIndex, null, paraTreeNode, getDepPara(), col, row, index, false, false, host, this.getSessionID(), this);
                } else {
                    IFParaDataLoader.loadNode(getContext(), widgetName, startIndex, limitIndex, null, paraTreeNode, getDepPara(), true, false, false, host, this.getSessionID(), this);
                }
            }
        } else {
            IFLogger.error("parent node is null!!!");
        }
    }

    /**
     * Requests the whole tree without the paging indexes; the result is meant for autoGetNode.
     */
    public void doAutoLoadNode() {
        if (inWrite) {
            IFParaDataLoader.autoLoadSubmitNode(getContext(), col, row, index, host, this.getSessionID(), getDepPara(), this);
        } else {
            IFParaDataLoader.autoLoadNode(getContext(), widgetName, host, this.getSessionID(), getDepPara(), this);
        }
    }

    @Override
    public void exitSearch() {

    }

    @Override
    public void reset() {

    }

    @Override
    public String getValue() {
        // The display text, whereas getRealValue returns the selected value.
        return editor.getText();
    }

    @Override
    public String getRealValue() {
        return editor.getValue();
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    @Override
    public void clean() {
        editor.clean();
    }

    @Override
    public void doSaveValue(String value) {

    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    @Override
    public void setNetworkPara(String host, String sessionID) {
        this.host = host;
        this.setSessionID(sessionID);
        if (async) {
            doLoadRoot();
        } else {
            doAutoLoadNode();
        }
    }

    @Override
    public void setSubmitNetworkPara(String host, String sessionID, int col, int row, int index) {
        this.host = host;
        this.setSessionID(sessionID);
        this.col = col;
        this.row = row;
        this.index = index;
        inWrite = true;
        // Offline, the cached JSON for this entry and cell feeds autoGetNode. A parse failure is
        // logged and leaves the tree empty, and the database is closed in either case.
        if (IFAppConfig.isOfflineUse()) {
            IFCacheManager dbManager = new IFCacheManager(getContext());
            String jsonString = dbManager.getWidgetData(getContext(), this.entryInfoID, col, row, index);
            try {
                JSONArray data = new JSONArray(jsonString);
                this.autoGetNode(data);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            dbManager.closeDB();
        } else {
            if (async) {
                doLoadRoot();
            } else {
                doAutoLoadNode();
            }
        }
    }

    @Override
    public void setChooseListener(ChooseListener listener) {
        super.setChooseListener(listener);
        if (chooseListener != null) {
            // Single- and multi-select are exclusive: this listener is ignored when multiSelection
            // is true, and setItemClickedListener ignores its listener when it is false.
            if (!multiSelection) {
                editor.setChooseListener(this.chooseListener);
            }
        }
    }

    @Override
    public void setItemClickedListener(ItemClickListener clickListener) {
        if (editor != null) {
            if (multiSelection) {
                editor.setItemClickListener(clickListener);
            }
        }
    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Any BACK event, whether down or up, is consumed; only the up event is reported as
        // ACTION_CODE_BACK. Other keys get default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                listener.onValueEdited(IFParaEditListener.ActionCodeOfEditor.ACTION_CODE_BACK);
            }
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    public IFParaTreeNode initNode(JSONObject jsonObject) {
        // Missing keys give empty strings. A node is a leaf unless hasChildren is true, so an
        // absent flag means leaf. Every node starts collapsed; getChildAsync expands its nodes
        // afterwards.
        String id = jsonObject.optString("id");
        String text = jsonObject.optString("text");
        String value = jsonObject.optString("value");
        boolean leaf = !jsonObject.optBoolean("hasChildren");
        IFTreeDataProvider dataProvider = (IFTreeDataProvider) this.dataProvider;
        IFParaTreeNode node = new IFParaDependentTreeNode(id, text, value, dataProvider);
        node.setLeaf(leaf);
        node.setExpanded(false);
        return node;
    }

    @Override
    public void onFinishEdit() {
        if (editor != null) {
            editor.onFinishEdit();
        }
    }

    @Override
    public CoreTreeEditor getEditor() {
        return editor;
    }

}
