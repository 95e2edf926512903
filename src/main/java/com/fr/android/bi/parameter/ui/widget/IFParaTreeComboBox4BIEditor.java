/*
 * Shows a tree of selectable values in a CoreTreeEditor4BI and fetches its nodes from the server
 * one page at a time, in either a browse mode or a keyword search mode. setNetworkPara starts the
 * first load through doLoadRoot. doLoadNode and doSearch write a "treeOptions" object into the
 * shared options JSON (object) and send it through paraDataApi. Browse responses reach getData,
 * which appends nodes under currentParentNode; search responses reach onSearchResult, which
 * rebuilds a whole new tree. doLoadMore raises mPage and repeats whichever mode is active, and
 * isLoadingMore stops that request from resetting the page to 1.
 */
package com.fr.android.bi.parameter.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.bi.api.BIParaDataApi;
import com.fr.android.bi.api.TreeEditorApi;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.data.IFParaSearchable;
import com.fr.android.bi.parameter.data.IFParaTreeNode;
import com.fr.android.bi.parameter.data.IFParaTreeSearchNode;
import com.fr.android.bi.parameter.ui.IFParaTitle;
import com.fr.android.bi.parameter.ui.widget.core.CoreTreeEditor4BI;
import com.fr.android.bi.parameter.utils.ChooseListener;
import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.bi.parameter.utils.IFParaTreeNodeHelper;
import com.fr.android.bi.parameter.utils.ItemClickListener;
import com.fr.android.bi.utils.IFBIParameterHelper;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParaTreeComboBox4BIEditor extends IFParaBaseEditor implements IFParaSearchable {
    private CoreTreeEditor4BI editor;

    protected JSONObject object;
    protected boolean async;
    protected JSONObject controlAttr;
    protected String host;

    /**
     * Parent that getData appends incoming nodes under; null while the root level is loading.
     */
    protected IFParaTreeNode currentParentNode;
    /**
     * Replaced with a fresh root whose id is "0" each time setValue parses a selection.
     */
    private IFParaTreeNode mSelectedRoot;
    private String value;
    /**
     * Number of entries in view["10000"]; stays 0 when that array is missing or empty, and is sent
     * as "floors" in every request.
     */
    private int floors;
    /**
     * One-based page number sent as "times"; only doLoadMore raises it, and a fresh browse or
     * search puts it back to 1.
     */
    private int mPage = 1;
    private String mKeyword;
    private boolean isInSearchMode = false;
    private TreeEditorApi treeEditorApi;
    /**
     * Set by doLoadMore just before it reissues a request, so doLoadNode or doSearch keep the
     * raised page; cleared again when getData or onSearchResult handles the reply.
     */
    private boolean isLoadingMore = false;
    /**
     * While true, getData highlights each appended child with mKeyword, so nodes expanded from
     * search results keep the match marking.
     */
    private boolean isLoadChildNodeInSearchMode = false;

    /**
     * The search-bar flag and listener are applied here only if editor already exists once the
     * superclass constructor returns; otherwise the flag is not applied.
     */
    public IFParaTreeComboBox4BIEditor(Context context, JSONObject options, String id, IFParaEditListener editlistener, boolean isSearchvisible){
        super(context,options,id,editlistener);
        if(editor!=null){
            editor.setSearchBarVisibility(isSearchvisible);
            editor.setEditListener(listener);
        }
    }

    public IFParaTreeComboBox4BIEditor(Context context, JSONObject options, String id, IFParaEditListener editlistener){
        this(context, options, id, editlistener,true);
    }


    /**
     * options is kept as object, and later requests write their tree options and filter into it.
     * The editor is built once and reused on later calls, and setDataHandler(this) and
     * setSearchable(this) send its load and search requests back to this class.
     */
    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        object = options;
        initConfig(options);
        initParameter(context, options);
        /*只创建一次editor*/
        if (editor == null) {
            editor = new CoreTreeEditor4BI(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setDataHandler(this);
            editor.setSearchable(this);
            editor.setSelectMode(true, true);
            editor.setAsync(true);
            editor.setControlAttr(controlAttr);
            editor.setEditListener(listener);
        }
        return editor;
    }

    private void initConfig(JSONObject options) {
        JSONArray viewArray = options.optJSONObject("view").optJSONArray("10000");
        if (viewArray != null && viewArray.length() > 0) {
            floors = viewArray.length();
        }
    }

    /**
     * optString gives an empty string when "value" is missing, so value is never null after this
     * runs.
     */
    protected void initParameter(Context context, JSONObject object) {
        type = object.optString("type");
        async = object.optBoolean("async", true);
        controlAttr = object.optJSONObject("controlAttr");
        value = object.optString("value");
    }

    /**
     * this.value is updated even without an editor. With an editor, the JSON selection is parsed
     * into a new root with id "0". Invalid JSON is printed, and the editor keeps its previous
     * selection.
     */
    @Override
    public void setValue(String value) {
        this.value = value;
        if(editor != null){
            try {
                mSelectedRoot = new IFParaTreeNode("0","","");
                IFParaTreeNodeHelper.parseSelectedTreeNodes(new JSONObject(value), mSelectedRoot);
                editor.setSelectedRoot(mSelectedRoot);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getData(JSONObject dataObject) {
        // Clearing the flag here lets the next doLoadNode reset mPage unless doLoadMore sets the
        // flag again.
        isLoadingMore = false;
        if(dataObject != null && dataObject.length() > 0){
            JSONArray nodesElement =  dataObject.optJSONArray("items");
            if(nodesElement != null){
                for(int i = 0; i < nodesElement.length(); i++){
                    IFParaTreeNode node = initNode4BI(nodesElement,i);
                    handleChildNodeHighLight(node);
                    // Each item becomes a child of currentParentNode, which is null for a root
                    // load.
                    editor.appendNode(node, currentParentNode);
                }
                if(nodesElement.length() > 0){
                    editor.notifyLoadComplete();
                }else {
                    editor.notifyEmptyDataLoaded();
                }
            }
        }else {
            // A null reply refreshes the expand state and shows the empty view; a non-null reply
            // with no keys does nothing, and neither does one without "items".
            if(dataObject == null) {
                editor.notifyNodeExpandOrCollapse();
                editor.notifyEmptyDataLoaded();
            }
        }
    }

    /**
     * 进入搜索模式,加载子节点高亮显示
     */
    private void handleChildNodeHighLight(IFParaTreeNode node) {
        //加载子节点，需要高亮显示
        if(isLoadChildNodeInSearchMode){
            // With no keyword, the node's own text is set again in place of a highlight.
            if(TextUtils.isEmpty(mKeyword)){
                node.setText(node.getText());
            }else{
                node.setHighLightWithKeyword(mKeyword);
            }
        }
    }

    @Override
    public void doLoadRoot() {
        // The keyword is cleared and the editor reset before the request, so a root load never
        // keeps search text or old nodes.
        mKeyword = "";
        editor.reset();
        doLoadNode(null);
    }

    @Override
    public void doLoadNode(IFParaTreeNode parent) {
        // Any browse load leaves search mode, so a later doLoadMore pages this parent rather than
        // the search.
        isInSearchMode  = false;
        currentParentNode = parent;
        if(!isLoadingMore){
            mPage = 1;
        }
        try {
            // Both puts share one try block: if getSelectedValue cannot parse the editor value as
            // a JSON object, the error is logged and the request still goes out with whatever
            // object held before.
            object.put(keyCompat.treeOptions,createTreeOptions(parent));

            List<IFParameter4BIBase> parameterList = IFBIParameterHelper.getParameterList(getSessionID());
            object.put("filter", IFJSONHelper4BI.updateParameterWithoutSelf(parameterList, object));
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        paraDataApi.loadDataWithDialog(this,object, getSessionID());
    }

    @Override
    public void setNetworkPara(String host, String session) {
        super.setNetworkPara(host,session);
        this.host = host;
        // The API is created once; each call reloads the root with the new host and session.
        if (treeEditorApi == null) {
            treeEditorApi = new TreeEditorApi(this);
        }
        doLoadRoot();
    }

    @Override
    public void onEnterSearchMode() {
        isLoadChildNodeInSearchMode = true;
    }

    @Override
    public void onExitSearchMode() {
        isLoadChildNodeInSearchMode = false;
    }

    /**
     * For the root (node null) the options carry "type" 0, for example
     * {"floors":2,"selectedValues":{},"times":1,"type":0}. For a child they carry the node id, its
     * parent path, and its checked and half-checked state, so the server can return children with
     * matching check marks.
     */
    private JSONObject createTreeOptions(IFParaTreeNode node) throws JSONException {
        JSONObject treeOptions = new JSONObject();
        treeOptions.put("floors",floors);
        treeOptions.put(keyCompat.selectedValues,getSelectedValue());
        treeOptions.put("times",mPage);

        if(node == null){
            treeOptions.put("type",0);
        }else{
            treeOptions.put("id",node.getID());
            treeOptions.put(keyCompat.parentValues, node.getParentPath(new JSONArray()));
            JSONObject checkStateObject = new JSONObject();
            checkStateObject.put("checked",node.isChecked());
            checkStateObject.put("half",node.isPartialChecked());
            treeOptions.put(keyCompat.checkState, checkStateObject);
        }
        return treeOptions;
    }

    /**
     * Throws JSONException when the editor value is not a JSON object.
     */
    public JSONObject getSelectedValue() throws JSONException {
        return new JSONObject(getValue());
    }

    @Override
    public String getRealValue() {
        return getValue();
    }

    /**
     * Reads the editor directly; the value field set by setValue is not used here.
     */
    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void getFocus() {
        if(editor != null){
            editor.getFocus();
        }
    }

    @Override
    public void clean() {
        if(editor != null){
            editor.clear();
        }
    }

    @Override
    public void doSaveValue(String value) {
    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    @Override
    public void setChooseListener(ChooseListener listener) {
        // Only a non-null listener stored by the superclass is passed on to the editor.
        super.setChooseListener(listener);
        if(chooseListener!=null) {
            editor.setChooseListener(chooseListener);
        }
    }

    @Override
    public void setItemClickedListener(ItemClickListener itemClickListener) {
        if(editor != null){
            editor.setItemClickListener(itemClickListener);
        }
    }

    /**
     * Same floors, selection and page as browse mode, but with "type" 1 and the search keyword.
     */
    private JSONObject createTreeOptions4Search(String text) throws JSONException {
        JSONObject treeOptions = new JSONObject();
        treeOptions.put("floors", floors);
        treeOptions.put(keyCompat.selectedValues, getSelectedValue());
        treeOptions.put("times", mPage);
        treeOptions.put("keyword", text);
        treeOptions.put("type", 1);
        return treeOptions;
    }

    @Override
    public void exitSearch() {
        isInSearchMode = false;
        doLoadRoot();
    }

    /**
     * "type" 2 with no page. The selection goes in as the raw string from getValue, not parsed
     * into a JSONObject as in the other two builders.
     */
    private JSONObject createTreeOptions4Adjust() throws JSONException{
        JSONObject treeOptions = new JSONObject();
        treeOptions.put("floors", floors);
        treeOptions.put(keyCompat.selectedValues, getValue());
        treeOptions.put("type", 2);
        return treeOptions;
    }

    /**
     * Runs only when the editor is not realtime. The server's reply becomes the new selection
     * through setValue, and a null reply leaves the selection as it was.
     */
    public void doAdjustSelectedItem(){
        if(!isRealtime()){
            try {
                object.put(keyCompat.treeOptions, createTreeOptions4Adjust());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paraDataApi.loadData(object, getSessionID(),new BIParaDataApi.JSONObjectCallback(){
                @Override
                public void onSuccess(@Nullable JSONObject data) {
                    if(data != null){
                        setValue(data.toString());
                    }
                }
            });
        }
    }

    public IFParaTreeNode initNode4BI(JSONArray jsonArray, int index) {
        JSONObject nodeJson = jsonArray.optJSONObject(index);
        return initNode4BI(nodeJson);
    }

    /**
     * Text and value both come from "title". A missing "isParent" makes the node a leaf, and every
     * node starts collapsed.
     */
    public IFParaTreeNode initNode4BI(JSONObject itemObject) {
        String ID = itemObject.optString("id");
        String text = itemObject.optString("title");
        String value = itemObject.optString("title");
        boolean isLeaf = !itemObject.optBoolean("isParent");
        boolean partiaCheck = itemObject.optBoolean("halfCheck");
        boolean checked = itemObject.optBoolean("checked");
        IFParaTreeNode node = new IFParaTreeNode(ID, text, value, checked, partiaCheck);
        node.setLeaf(isLeaf);
        node.setExpanded(false);
        return node;
    }

    @Override
    public void doSearch(String text) {
        // Search mode and the keyword are stored even for empty text, but no request is sent then.
        isInSearchMode = true;
        mKeyword = text;
        if(!isLoadingMore){
            mPage = 1;
        }
        if (IFStringUtils.isNotEmpty(text)) {
            try {
                object.put(keyCompat.treeOptions, createTreeOptions4Search(text));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paraDataApi.searchData(object, getSessionID(), new BIParaDataApi.JSONObjectCallback() {
                @Override
                public void onSuccess(@Nullable JSONObject data) {
                    if (data != null) {
                        onSearchResult(data);
                    } else {
                        editor.notifyEmptyDataLoaded();
                    }
                }

                @Override
                public void onError(IFRequestError error) {
                    super.onError(error);
                    // Only error code 62400004 switches to the empty view; other errors go no
                    // further than the base callback.
                    if(error.getErrorCode() == 62400004){
                        editor.notifyEmptyDataLoaded();
                    }
                }
            });
        }
    }


    @Override
    public void onSearchResult(JSONObject searchResult) {
        isLoadingMore = false;
        if(searchResult != null){
            // "hasNext" sets whether doLoadMore will fetch another page.
            setHasMore(searchResult.optBoolean("hasNext"));
            JSONArray nodes = searchResult.optJSONArray("items");
            if(nodes != null){
                int size = nodes.length();
                List<IFParaTreeSearchNode> treeNodes = new ArrayList<IFParaTreeSearchNode>();
                Map<String,IFParaTreeNode> map = new HashMap<String,IFParaTreeNode>();
                // Synthetic root "0" lets top-level results, whose pid is "0", attach to it. Each
                // reply, later pages included, builds a new root and replaces the displayed tree.
                IFParaTreeNode root = new IFParaTreeNode("0","","");
                root.setExpanded(true);
                map.put(root.getID(),root);
                for(int i = 0; i < size;i++){
                    JSONObject itemObject = nodes.optJSONObject(i);
                    IFParaTreeSearchNode searchNode = new IFParaTreeSearchNode(itemObject);
                    searchNode.getTreeNode().setHighLightWithKeyword(mKeyword);
                    map.put(searchNode.getTreeNode().getID(),searchNode.getTreeNode());
                    treeNodes.add(searchNode);
                }
                // The map holds every result before any linking, so a child listed before its
                // parent still attaches.
                rebuildTree(treeNodes,map);
                editor.setRootNode(root);
                if(nodes.length() == 0){
                    editor.notifyEmptyDataLoaded();
                }else{
                    editor.showDataView(true);
                }
            }
        }
    }

    /**
     * 根据pid重新构造树结构
     * @param map
     * @param treeNodes
     */
    private void rebuildTree(List<IFParaTreeSearchNode> treeNodes, Map<String,IFParaTreeNode> map) {
        // Each result is added under the node whose id equals its pid; results whose pid matches
        // neither "0" nor another result are left out. For example, A with pid "0" and B with pid
        // A give root→A→B.
        for(IFParaTreeSearchNode searchNode:treeNodes){
            String pID = searchNode.getPid();
            IFParaTreeNode parentNode = map.get(pID);
            IFParaTreeNode childNode = searchNode.getTreeNode();
            if(parentNode != null){
                parentNode.add(childNode);
            }
        }
    }

    @Override
    public void doLoadMore() {
        // Does nothing when the last reply reported no next page.
        if(hasMore()){
            mPage++;
            isLoadingMore = true;
            if(isInSearchMode){
                doSearch(mKeyword);
            }else{
                doLoadNode(currentParentNode);
            }
        }
    }

    /**
     * treeEditorApi exists only after setNetworkPara has run. On success the returned root becomes
     * the selection, and error code -3 clears it to an empty root "0".
     */
    public void removeSelectedItemsToSelectRootInSearchMode(IFParaTreeNode node){
        treeEditorApi.removeItemInSearchMode(mKeyword, node, new TreeEditorApi.RemoveSelectCallback() {
            @Override
            public void onSuccess(@NonNull IFParaTreeNode root) {
               editor.setSelectedRoot(root);
            }

            @Override
            public void onError(IFRequestError error) {
                super.onError(error);
                if(error.getErrorCode() == -3){
                    IFParaTreeNode root = new IFParaTreeNode("0","","");
                    editor.setSelectedRoot(root);
                }
            }
        });
    }
}
