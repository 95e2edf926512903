/*
 * Keeps the selected tree nodes for a tree data provider and turns them into submit values or
 * texts. The provider calls noticefyNodeSelected and noticefyNodeUnselected as nodes are checked
 * and unchecked. This helper reads the provider's config for the select-leaf-only, multi-selection
 * and full-path settings. Membership is by object identity, and clone gives an independent copy of
 * the list for use as a cancel snapshot.
 */
package com.fr.android.form.data;

import com.fr.android.parameter.data.IFParaTreeNode;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 辅助类：管理树控件选中的节点
 */
public class IFTreeSelectedNodeHelper implements Cloneable {
    /**
     * Keeps insertion order, so in single selection index 0 is the node used for submit.
     */
    protected ArrayList<IFParaTreeNode> selectedNodeList;
    private IFTreeDataProvider dataHost;

    public IFTreeSelectedNodeHelper(IFTreeDataProvider host) {
        selectedNodeList = new ArrayList<IFParaTreeNode>();
        dataHost = host;
    }

    @Override
    protected Object clone() {
        IFTreeSelectedNodeHelper newNodes;
        try {
            newNodes = (IFTreeSelectedNodeHelper) super.clone();
            newNodes.selectedNodeList = (ArrayList<IFParaTreeNode>) this.selectedNodeList.clone();
            newNodes.dataHost = this.dataHost;
        } catch (Exception ex) {
            ex.printStackTrace();
            newNodes = new IFTreeSelectedNodeHelper(dataHost);
        }
        return newNodes;
    }

    public IFParaTreeNode getSelectedNode(int seq) {
        // An out-of-range or negative seq gives null instead of throwing.
        return (this.selectedNodeList != null && selectedNodeList.size() > seq && seq >= 0) ? this.selectedNodeList.get(seq) : null;
    }

    public int getSelectedNodeListSize() {
        return (this.selectedNodeList == null) ? 0 : this.selectedNodeList.size();
    }

    public boolean isNodeSelected(IFParaTreeNode node) {
        return this.selectedNodeList != null && containsNode(this.selectedNodeList, node);
    }

    public void noticefyNodeSelected(IFParaTreeNode node) {
        // Duplicates are ignored. With select-leaf-only on, a non-leaf node is not added even
        // though it may be checked.
        if (node != null && !containsNode(selectedNodeList, node)) {
            if (this.dataHost.getConfig().isSelectLeafOnly()) {
                if (node.isLeaf()) {
                    this.selectedNodeList.add(node);
                }
            } else {
                this.selectedNodeList.add(node);
            }
        }
    }

    public void noticefyNodeUnselected(IFParaTreeNode node) {
        if (node != null && containsNode(selectedNodeList, node)) {
            this.selectedNodeList.remove(node);
        }
    }

    public Object getValueForSubmit() {
        // There are four result shapes. Multi-selection with full path gives an array of path
        // arrays, multi-selection alone an array of values, single selection with full path one
        // path array, and single selection alone a string. For C under B under top-level A with
        // full path, single gives ["A","B","C"] and multi gives [["A","B","C"]]. An empty
        // selection gives an empty array or "".
        boolean isMultiSelection = this.dataHost.getConfig().isMultiSelection();
        boolean isReturnFullPath = this.dataHost.getConfig().isReturnFullPath();
        boolean isSelectedNodeListValid = (selectedNodeList != null && !selectedNodeList.isEmpty());
        Object result;
        if (isMultiSelection) {
            JSONArray array;
            if (isReturnFullPath) {
                result = array = new JSONArray();
                if (isSelectedNodeListValid) {
                    for (IFParaTreeNode aSelected : selectedNodeList) {
                        JSONArray node = new JSONArray();
                        this.getFullPathValueArray(node, aSelected);
                        array.put(node);
                    }
                }
            } else {
                result = array = new JSONArray();
                if (isSelectedNodeListValid) {
                    for (IFParaTreeNode aSelected : selectedNodeList) {
                        array.put(aSelected.getValue());
                    }
                }
            }
        } else {
            if (isReturnFullPath) {
                JSONArray node = new JSONArray();
                if (isSelectedNodeListValid) {
                    this.getFullPathValueArray(node, selectedNodeList.get(0));
                }
                result = node;
            } else {
                String value = "";
                if (isSelectedNodeListValid) {
                    value = this.selectedNodeList.get(0).getValue();
                }
                result = value;
            }
        }
        return result;
    }

    public Object getTextForSubmit() {
        // Same four shapes as getValueForSubmit, built from node texts.
        boolean isMultiSelection = this.dataHost.getConfig().isMultiSelection();
        boolean isReturnFullPath = this.dataHost.getConfig().isReturnFullPath();
        boolean isSelectedNodeListValid = (selectedNodeList != null && !selectedNodeList.isEmpty());
        Object result;
        if (isMultiSelection) {
            JSONArray array;
            if (isReturnFullPath) {
                result = array = new JSONArray();
                if (isSelectedNodeListValid) {
                    for (IFParaTreeNode aSelected : selectedNodeList) {
                        JSONArray node = new JSONArray();
                        this.getFullPathTextArray(node, aSelected);
                        array.put(node);
                    }
                }
            } else {
                result = array = new JSONArray();
                if (isSelectedNodeListValid) {
                    for (IFParaTreeNode aSelected : selectedNodeList) {
                        array.put(aSelected.getText());
                    }
                }
            }
        } else {
            if (isReturnFullPath) {
                JSONArray node = new JSONArray();
                if (isSelectedNodeListValid) {
                    this.getFullPathTextArray(node, selectedNodeList.get(0));
                }
                result = node;
            } else {
                String value = "";
                if (isSelectedNodeListValid) {
                    value = this.selectedNodeList.get(0).getText();
                }
                result = value;
            }
        }
        return result;
    }

    private void getFullPathValueArray(JSONArray array, IFParaTreeNode node) {
        // Recurses up to the node whose parent is the root or missing, then appends on the way
        // back down. Values therefore run from the top level to the node, and the root itself is
        // never included.
        if (array != null && node != null) {
            if (node.getParent() != null && !node.getParent().isRootNode()) {
                getFullPathValueArray(array, node.getParent());
                array.put(node.getValue());
            } else {
                array.put(node.getValue());
            }
        }
    }

    private void getFullPathTextArray(JSONArray array, IFParaTreeNode node) {
        // Text version of getFullPathValueArray, in the same top-down order.
        if (array != null && node != null) {
            if (node.getParent() != null && !node.getParent().isRootNode()) {
                getFullPathTextArray(array, node.getParent());
                array.put(node.getText());
            } else {
                array.put(node.getText());
            }
        }
    }

    /**
     * 获取节点从根下第一层到自身的值路径，用逗号分隔
     *
     * @param node 当前节点
     * @return 值路径
     */
    private String getFullPath4Value(IFParaTreeNode node) {
        String path = "";
        // For C under B under top-level A this gives "A,B,C", the comma form that the provider
        // splits into levels when parsing a value string.
        if (node.getParent() != null && !node.getParent().isRootNode()) {
            path += getFullPath4Value(node.getParent()) + "," + node.getValue();
        } else {
            path += node.getValue();
        }
        return path;
    }

    /**
     * 获取节点从根下第一层到自身的文本路径，用逗号分隔
     *
     * @param node 当前节点
     * @return 文本路径
     */
    private String getFullPath4Text(IFParaTreeNode node) {
        String path = "";
        // Same recursion as getFullPath4Value using texts, so the example gives the texts joined
        // by commas.
        if (node.getParent() != null && !node.getParent().isRootNode()) {
            path += getFullPath4Text(node.getParent()) + "," + node.getText();
        } else {
            path += node.getText();
        }
        return path;
    }

    public boolean containsNode(ArrayList<IFParaTreeNode> list, IFParaTreeNode node) {
        // Tests identity (==); a null or empty list gives false.
        boolean found = false;
        if (list != null && !list.isEmpty()) {
            for (IFParaTreeNode paraTreeNode : list) {
                if (paraTreeNode == node) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

}
