/*
 * Holds a tree widget's nodes and selection. initParas builds a root node and fills it from the
 * widget's controlAttr data. Nodes are created with this provider, whose listener callbacks keep
 * allNodes (the registered nodes), the custom-node helper and the selected-node helper in step
 * with the tree. Submit values and texts come from the selected-node helper. setValue, setText and
 * the restore methods clear the selection and rebuild it from a path string split by ';' and ','.
 * confirmChange snapshots the selection, and cancelChange re-checks that snapshot.
 */
package com.fr.android.form.data;

import android.support.annotation.Nullable;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFWidgetUtils;
import com.fr.android.parameter.data.IFParaDependentTreeNode;
import com.fr.android.parameter.data.IFParaTreeNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFTreeDataProvider extends IFDataProvider implements IFTreeNodeChangeListener {

    private IFParaTreeNode nodeRoot;//真实数据的根节点
    private IFDataConfigHelper config;//配置信息
    private IFTreeCustomNodeHelper customNodes;//自定义节点辅助类
    private IFTreeSelectedNodeHelper selectedNodes;//选中的节点辅助类
    /**
     * Snapshot that cancelChange restores; its list holds the same node objects that were selected
     * when it was cloned.
     */
    private IFTreeSelectedNodeHelper oldSelectedNodes;//旧的选中的节点辅助类
    /**
     * Compared by identity. It starts with the root, and onNodeAdded only accepts children of
     * registered parents, so registration spreads downward from the root.
     */
    private ArrayList<IFParaTreeNode> allNodes;//所有节点

    public IFTreeDataProvider(JSONObject widgetOption, IFDataHolder holder) {
        super(widgetOption, holder);
    }

    @Override
    public void initParas() {
        super.initParas();
        this.nodeRoot = new IFParaDependentTreeNode("0", "rootNode", "rootNode", this);
        this.config = new IFDataConfigHelper(this, widgetOption);
        this.customNodes = new IFTreeCustomNodeHelper(this);
        this.selectedNodes = new IFTreeSelectedNodeHelper(this);
        // Cloned from the still empty selection, so a cancelChange before any confirmChange
        // restores nothing.
        this.oldSelectedNodes = (IFTreeSelectedNodeHelper) (this.selectedNodes.clone());
        this.allNodes = new ArrayList<IFParaTreeNode>();
        // The root must be registered before setControlAttr runs, because onNodeAdded only
        // registers a child whose parent is already in allNodes.
        this.allNodes.add(nodeRoot);

        // Runs last, since it adds nodes under the root and needs the root, config, helpers and
        // allNodes in place.
        setControlAttr(widgetOption.optJSONObject("controlAttr"));
    }

    /**
     * Turns a display string into checked nodes: ';' separates paths, ',' separates levels, and
     * each level is matched among the current node's children by value. For "A,B;C" with A and B
     * present, B is checked; if C is missing under the root, it is created as a custom checked
     * leaf. Missing middle levels become custom, unchecked non-leaf nodes, and existing middle
     * levels keep their state. Null or empty input does nothing.
     */
    private void initValueString(String value) {
        if (value != null && value.length() > 0) {
            String[] pathValue = IFStringUtils.split(IFWidgetUtils.formatAsDisplayText(value), ";");
            int size = (pathValue == null) ? 0 : pathValue.length;
            for (int pathIndex = 0; pathIndex < size; pathIndex++) {
                if (pathValue[pathIndex] != null) {
                    String[] valueArr = IFStringUtils.split(pathValue[pathIndex], ",");
                    int ndeep = (valueArr == null) ? 0 : valueArr.length;
                    IFParaTreeNode paraTreeNode = nodeRoot;
                    for (int depth = 0; depth < ndeep; depth++) {
                        IFParaTreeNode subnode = paraTreeNode.getChildNodeByValue(valueArr[depth]);
                        if (subnode != null) {//如果该节点存在
                            if (depth == ndeep - 1) {
                                subnode.setChecked(true);
                            }
                            paraTreeNode = subnode;
                        } else {
                            IFParaTreeNode node = new IFParaDependentTreeNode("", valueArr[depth], valueArr[depth], this);
                            // New nodes go to index 0, ahead of the loaded children.
                            paraTreeNode.addTo(node, 0);
                            if (depth == ndeep - 1) {
                                node.setLeaf(true);
                                node.setChecked(true);
                            } else {
                                node.setLeaf(false);
                                node.setChecked(false);
                            }
                            node.setCustom(true);
                            paraTreeNode = node;
                        }
                    }
                }
            }
        }
    }

    /**
     * 从当前参数中删除数据节点
     *
     * @param node 要删除的节点
     */
    public void removeNode(IFParaTreeNode node) {
        if (node != null) {
            removeNodeFrom(this.nodeRoot, node);
            // Unregisters the node, drops it from the custom list and unchecks it if selected;
            // removeNodeFrom only edits child lists.
            onNodeRemoved(null, node);
        }
    }

    /**
     * 从节点下删除某个子节点
     */
    private boolean removeNodeFrom(IFParaTreeNode baseNode, IFParaTreeNode targetNode) {
        // Searches depth-first by identity. The recursive results are not passed up, so true comes
        // back only when the target is a direct child of baseNode.
        if (baseNode.hasChildren() && targetNode != null) {
            if (containNodeInstance(baseNode.getChildren(), targetNode)) {//父节点，父节点的子节点中存在
                baseNode.getChildren().remove(targetNode);
                return true;
            } else {
                for (IFParaTreeNode node : baseNode.getChildren()) {
                    removeNodeFrom(node, targetNode);
                }
            }
        }
        return false;
    }

    /**
     * A null attr or missing data leaves the tree unchanged; otherwise the data entries are
     * appended under the root after any existing children.
     */
    public void setControlAttr(JSONObject attr) {
        if (attr != null) {
            JSONArray data = attr.optJSONArray("data");
            if (data != null) {
                add2CtrlMap(data, getNodeRoot());
            }

        }
    }

    /**
     * Each entry becomes a node from its id, text and value, each defaulting to empty, and
     * recursion into ChildNodes builds the subtree. A missing hasChildren reads as false, so such
     * an entry becomes a leaf.
     */
    private void add2CtrlMap(JSONArray array, IFParaTreeNode nodeParent) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject nodeObj = array.optJSONObject(i);
            String text = nodeObj.optString("text", "");
            String value = nodeObj.optString("value", "");
            String id = nodeObj.optString("id", "");
            boolean isLeaf = !nodeObj.optBoolean("hasChildren");
            IFParaTreeNode nd = new IFParaDependentTreeNode(id, text, value, this);
            nodeParent.add(nd);
            nd.setLeaf(isLeaf);
            JSONArray child = nodeObj.optJSONArray("ChildNodes");
            if (child != null) {
                add2CtrlMap(child, nd);
            }
        }
    }

    public IFParaTreeNode getNodeRoot() {
        return nodeRoot;
    }

    /**
     * 返回节点是否是主干节点，即根节点的直接子节点
     *
     * @param node 当前节点
     * @return 是否是主干节点
     */
    public boolean isTrunkNode(IFParaTreeNode node) {
        // Matches by identity, so an equal but distinct node object is not a trunk node.
        boolean isTrunk = false;
        if (node != null) {
            List<IFParaTreeNode> nodeList = nodeRoot.getChildren();
            if (nodeList != null) {
                isTrunk = containNodeInstance(nodeList, node);
            }
        }
        return isTrunk;
    }

    @Override
    public Object getValueForSubmit() {
        return this.selectedNodes.getValueForSubmit();
    }

    @Override
    public Object getTextForSubmit() {
        return this.selectedNodes.getTextForSubmit();
    }

    public boolean hasCustomNode(String customText) {
        return this.customNodes.hasCustomNode(customText);
    }

    public boolean hasCustomNode(IFParaTreeNode node) {
        return this.customNodes.hasCustomNode(node);
    }

    public void clearCustomNodeList() {
        this.customNodes.clearCustomNodeList();
    }

    public boolean isCustomNodeListEmpty() {
        return this.customNodes.isCustomNodeListEmpty();
    }

    public int getCustomNodeListSize() {
        return this.customNodes.getCustomNodeListSize();
    }

    public IFParaTreeNode getCustomNode(int index) {
        return this.customNodes.getCustomNode(index);
    }

    public IFParaTreeNode getSelectedNode(int seq) {
        return this.selectedNodes.getSelectedNode(seq);
    }

    public int getSelectedNodeSize() {
        return this.selectedNodes.getSelectedNodeListSize();
    }

    public void setNodeChecked(IFParaTreeNode node, boolean checked) {
        if (node != null) {
            node.setChecked(checked);
        }
    }

    /**
     * 取消所有选中的节点
     */
    @Override
    public void resetValue() {
        // Always reads index 0, so the loop ends only if setChecked(false) takes the node out of
        // the selected list, as onSelectStatusChanged does for an unchecked node.
        while (this.selectedNodes.getSelectedNodeListSize() > 0) {
            IFParaTreeNode node = this.selectedNodes.getSelectedNode(0);
            node.setChecked(false);
        }
    }

    @Override
    public IFDataConfigHelper getConfig() {
        return this.config;
    }

    public ArrayList<IFParaTreeNode> getAllNodes() {
        return allNodes;
    }


    @Override
    public void confirmChange(boolean hasChange) {
        // Records the confirmed selection that a later cancelChange goes back to.
        this.oldSelectedNodes = (IFTreeSelectedNodeHelper) (this.selectedNodes.clone());
        super.confirmChange(hasChange);
    }

    @Override
    public void cancelChange() {
        // Unchecks everything, then re-checks each node of the last confirmed snapshot. A node no
        // longer in allNodes is not selected again, because onSelectStatusChanged only selects
        // registered nodes. In single selection each re-check drops the previous one, so the last
        // snapshot node ends up selected.
        resetValue();
        for (int i = 0; i < this.oldSelectedNodes.getSelectedNodeListSize(); i++) {
            this.oldSelectedNodes.getSelectedNode(i).setChecked(true);
        }
    }

    @Override
    public void onCustomStatusChanged(IFParaTreeNode node) {
        // Mirrors the node's custom flag into the custom-node helper; null is ignored.
        if (node != null) {
            if (node.isCustom()) {//增加自定义节点
                this.customNodes.setNodeCustom(node);
            } else {//从configNodes列表中移除
                this.customNodes.removeCustomNode(node);
            }
        }
    }

    @Override
    public void onSelectStatusChanged(IFParaTreeNode node) {
        if (node != null) {
            // A checked node that is not in allNodes takes the else branch, so it is removed from,
            // or kept out of, the selection.
            if (node.isChecked() && containNodeInstance(allNodes, node)) {//跟选中框的状态，在selectedNodeList中处理
                if (!getConfig().isMultiSelection()) {//单选的情况下
                    // Single selection unchecks every other selected node first. Each
                    // setChecked(false) must shrink the list through this same callback for the
                    // loop to end.
                    while (selectedNodes.getSelectedNodeListSize() > 0) {
                        IFParaTreeNode nd = selectedNodes.getSelectedNode(0);
                        if (nd != node) {
                            nd.setChecked(false);
                        }
                    }
                }
                this.selectedNodes.noticefyNodeSelected(node);
            } else {
                this.selectedNodes.noticefyNodeUnselected(node);
            }
        }
    }

    @Override
    public void onNodeAdded(IFParaTreeNode parent, IFParaTreeNode child) {
        // The child is registered only under a registered parent, so nodes hung from an
        // unregistered subtree stay out of allNodes; a repeated add is ignored.
        if (parent != null && child != null) {
            if (containNodeInstance(allNodes, parent) && !containNodeInstance(allNodes, child)) {
                this.allNodes.add(child);
            }
            // Only real data children mark the parent as having loaded children; custom nodes and
            // search-status nodes leave the flag unchanged.
            if (child instanceof IFParaDependentTreeNode) {
                if (!child.isCustom() && ((IFParaDependentTreeNode) child).getStatus() != IFParaDependentTreeNode.NODE_STATUS_SEARCH) {
                    parent.setChildLoaded(true);
                }
            } else if (!child.isCustom()) {
                parent.setChildLoaded(true);
            }
        }
    }

    /**
     * 替换节点为本地节点
     *
     * @param node 原节点
     * @return 本地节点
     */
    public IFParaTreeNode replaceNodeWithLocal(IFParaTreeNode node) {
        // Returns the first registered node with the same value and text whose parent has the same
        // text. The parent check is skipped when the given node's parent has ID "0". The result is
        // null when nothing matches, and node and its parent must be non-null.
        for (IFParaTreeNode localNode : allNodes) {
            if (IFComparatorUtils.equals(node.getValue(), localNode.getValue())
                    && IFComparatorUtils.equals(node.getText(), localNode.getText())
                    && (IFComparatorUtils.equals(node.getParent().getText(), localNode.getParent().getText())
                    || IFComparatorUtils.equals(node.getParent().getID(), "0"))) {
                return localNode;
            }
        }
        return null;
    }

    /**
     * 查看给定父节点的子节点里是否存在，给定ID的节点
     *
     * @param paraTreeNode 父节点
     * @param ID           所要查找的节点id
     * @return 拥有的话，返回与ID相同的，之前的节点
     */
    @Nullable
    public IFParaTreeNode getNativeNodeInChildrenByID(IFParaTreeNode paraTreeNode, String ID) {
        // Searches direct children only, and the first ID match wins; an empty ID, a null parent
        // or a null child list gives null.
        if (!IFStringUtils.isEmpty(ID) && paraTreeNode != null && paraTreeNode.getChildren() != null) {
            for (IFParaTreeNode node : paraTreeNode.getChildren()) {
                if (IFStringUtils.equals(node.getID(), ID)) {
                    return node;
                }
            }
        }
        return null;
    }

    /**
     * 替换节点为本地节点的checked状态
     *
     * @param node 要检查的节点
     */
    public void checkNodeWithLocal(IFParaTreeNode node) {
        // Skips the node with ID "0" and copies the checked state from registered nodes matched as
        // in replaceNodeWithLocal. The loop does not stop at a match, so with several matches the
        // last one in allNodes decides.
        if (node != null && !IFComparatorUtils.equals(node.getID(), "0")) {
            for (IFParaTreeNode treeNode : allNodes) {
                if (IFComparatorUtils.equals(node.getValue(), treeNode.getValue())
                        && IFComparatorUtils.equals(node.getText(), treeNode.getText())
                        && (IFComparatorUtils.equals(node.getParent().getText(), treeNode.getParent().getText())
                        || IFComparatorUtils.equals(node.getParent().getID(), "0"))) {
                    node.setChecked(treeNode.isChecked());
                }
            }
        }
    }

    public void addSearchNodes(JSONArray jsonArray) {
        if (jsonArray != null) {
            addSearchNodes(jsonArray, this.nodeRoot);
        }
    }

    /**
     * Merges a search result tree. A child with the same text and value is reused; otherwise a new
     * node marked NODE_STATUS_SEARCH is attached. Recursion goes on into the reused or new node,
     * so deeper results merge the same way.
     */
    private void addSearchNodes(JSONArray array, IFParaTreeNode nodeParent) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject nodeObj = array.optJSONObject(i);
            String text = nodeObj.optString("text", "");
            String value = nodeObj.optString("value", "");
            IFParaTreeNode thisNode = nodeParent.getChildNodeBy(text, value);
            if (thisNode == null) {
                String id = nodeObj.optString("id", "");
                boolean isLeaf = !nodeObj.optBoolean("hasChildren");
                thisNode = new IFParaDependentTreeNode(id, text, value, this);
                if (thisNode instanceof IFParaDependentTreeNode) {
                    ((IFParaDependentTreeNode) thisNode).setStatus(IFParaDependentTreeNode.NODE_STATUS_SEARCH);
                }
                thisNode.setLeaf(isLeaf);
                nodeParent.add(thisNode);
            }
            JSONArray child = nodeObj.optJSONArray("ChildNodes");
            if (child != null) {
                addSearchNodes(child, thisNode);
            }
        }
    }

    /**
     * 将在编辑态中不选中的节点删除
     */
    public void removeUnCheckedCustomNodes() {
        // Walks backwards so that, if removing a node also drops it from the custom list, the
        // indices still to visit are unaffected. Only unchecked, non-root custom nodes still
        // attached to their parent are removed.
        for (int nd = this.customNodes.getCustomNodeListSize() - 1; nd >= 0; nd--) {
            IFParaTreeNode node = this.customNodes.getCustomNode(nd);
            if (node != null) {
                if (!node.isChecked() && !node.isRootNode()) {
                    IFParaTreeNode pnd = node.getParent();
                    if (pnd.hasNodeAsChildren(node)) {
                        pnd.remove(node);
                    }
                }
            }
        }
    }

    @Override
    public void onNodeRemoved(IFParaTreeNode parent, IFParaTreeNode child) {
        // The parent argument is not used; removeNode passes null.
        if (child != null) {
            if (containNodeInstance(allNodes, child)) {
                this.allNodes.remove(child);
            }
            if (this.customNodes.hasCustomNode(child)) {//customNodes中的类是自定义类型的节点
                this.customNodes.removeCustomNode(child);
            }
            if (this.selectedNodes.isNodeSelected(child)) {
                child.setChecked(false);//选中变为false，update通知会删除selected对应的值
            }
        }
    }

    public boolean hasNodeOfText(String text) {
        // Looks only at registered nodes.
        for (IFParaTreeNode node : allNodes) {
            if (IFStringUtils.equals(node.getText(), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests identity (==), not equals; a null list counts as empty.
     */
    private boolean containNodeInstance(List<IFParaTreeNode> list, IFParaTreeNode node) {
        boolean found = false;
        int i, size = (list == null) ? 0 : list.size();
        for (i = 0; i < size; i++) {
            if (list.get(i) == node) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public void setValue(String valueStr) {
        // Unchanged input is ignored. Clearing the selection before removing unchecked custom
        // nodes means custom nodes from the old selection are removed too. The string is then
        // parsed, and confirmChange also takes a new cancel snapshot.
        String oldValue = IFStringUtils.toString(getValueForSubmit());
        if (!IFStringUtils.equals(oldValue, valueStr)) {
            resetValue();//清除树中所有选择
            removeUnCheckedCustomNodes();//清除自定义节点中未选择的值
            initValueString(valueStr);
            confirmChange(true);
        }
    }

    @Override
    public void setText(String textStr) {
        // The text string goes through the same parser, which matches each level against child
        // values.
        String oldText = IFStringUtils.toString(getTextForSubmit());
        if (!IFStringUtils.equals(oldText, textStr)) {
            resetValue();//清除树中所有选择
            removeUnCheckedCustomNodes();//清除自定义节点中未选择的值
            initValueString(textStr);
            confirmChange(true);
        }
    }

    @Override
    public void restoreValue(String valueStr) {
        // Same steps as setValue, but passes false to confirmChange.
        String oldValue = IFStringUtils.toString(getValueForSubmit());
        if (!IFStringUtils.equals(oldValue, valueStr)) {
            resetValue();//清除树中所有选择
            removeUnCheckedCustomNodes();//清除自定义节点中未选择的值
            initValueString(valueStr);
            confirmChange(false);
        }
    }

    @Override
    public void restoreText(String textStr) {
        // Text counterpart of restoreValue, with the same steps as setText and false passed to
        // confirmChange.
        String oldText = IFStringUtils.toString(getTextForSubmit());
        if (!IFStringUtils.equals(oldText, textStr)) {
            resetValue();//清除树中所有选择
            removeUnCheckedCustomNodes();//清除自定义节点中未选择的值
            initValueString(textStr);
            confirmChange(false);
        }
    }

}
