/*
 * Wraps one JSON node from a tree search result: it keeps the parent id and the open and match
 * flags, and builds an IFParaTreeNode from the other keys. The node's expanded state is then set
 * to the open flag.
 */
package com.fr.android.bi.parameter.data;

import org.json.JSONObject;

public class IFParaTreeSearchNode {

    /**
     * 父节点
     */
    private String mPid;

    private IFParaTreeNode mTreeNode;

    /**
     * 是否展开
     */
    private boolean isOpen;

    /**
     * 是否命中关键字
     */
    private boolean hasMatch;

    public IFParaTreeSearchNode(JSONObject nodeObject) {

        // A missing pId falls back to "0", the id that IFParaTreeNode.isRootNode treats as the
        // root.
        mPid = nodeObject.optString("pId", "0");
        isOpen = nodeObject.optBoolean("open");
        hasMatch = nodeObject.optBoolean("flag");
        mTreeNode = initNode4BI(nodeObject);
        mTreeNode.setExpanded(isOpen);
    }

    public IFParaTreeNode getTreeNode() {
        return mTreeNode;
    }

    public String getPid() {
        return mPid;
    }

    public boolean hasMatch() {
        return hasMatch;
    }

    private IFParaTreeNode initNode4BI(JSONObject obj) {

        String id = obj.optString("id");

        String nodeName = obj.optString("title");

        String nodeValue = obj.optString("text");

        // A node is a leaf unless isParent is true, so a missing key yields a leaf.
        boolean isLeaf = !obj.optBoolean("isParent");

        boolean isPartialChecked = obj.optBoolean("halfCheck");

        boolean isChecked = obj.optBoolean("checked");


        IFParaTreeNode node = new IFParaTreeNode(id, nodeName, nodeValue, isChecked, isPartialChecked);
        node.setLeaf(isLeaf);
        // The constructor overwrites this with the open flag after this method returns.
        node.setExpanded(false);
        return node;
    }

}
