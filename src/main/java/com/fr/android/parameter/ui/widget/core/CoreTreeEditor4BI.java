/*
 * A BI variant of the tree editor. It supplies an adapter whose methods write the editor's shared
 * selection state: changed, selectedItemList, selectedList, operationNum, previousValue and
 * recurNode. getSelectedItem turns that state into one delimiter-joined text of node paths,
 * lifting each selected node to its highest fully checked non-root ancestor. loadAndCheck records
 * recurNode before asking the handler to load every child down to the leaves. If that load comes
 * back empty, autoAppendNodeAsync selects recurNode itself.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.data.IFParaTreeAdapter;
import com.fr.android.parameter.data.IFParaTreeAdapter4BI;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 树形控件编辑界面(BI)
 */
public class CoreTreeEditor4BI extends CoreTreeEditor {

    /**
     * Number of trailing ID characters that belong to the node itself, so the parent ID is the
     * node ID minus these; for example "00010003" gives parent "0001".
     */
    private static final int LENGTH_ID_SELF_FLAGS = 4;

    public CoreTreeEditor4BI(Context context) {
        super(context);
    }

    @Override
    protected IFParaTreeAdapter createAdapter(Context context, IFParaTreeNode node) {
        return new MyParaTreeAdapter4BI(context, node);
    }

    @Override
    protected IFParaTreeNode findParentByIDAndValue(String id, String value, ArrayList<IFParaTreeNode> list) {
        if (IFStringUtils.isNotEmpty(id)) {
            // The id must be at least four characters long, or substring throws
            // StringIndexOutOfBoundsException.
            String parentID = id.substring(0, id.length() - LENGTH_ID_SELF_FLAGS);
            for (IFParaTreeNode node : list) {
                String nodeID = node.getID();
                // A parent must match both ID and value, and one that already holds this child is
                // skipped; null is returned when no node qualifies.
                if (IFComparatorUtils.equals(parentID, nodeID) && IFComparatorUtils.equals(value, node.getValue())) {
                    if (!node.hasNodeAsChildren(id, value)) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void autoAppendNodeAsync(ArrayList<IFParaTreeNode> treeNodeList, String value) {
        // An empty result means recurNode had no children to load, so the node itself becomes the
        // selection before the normal append runs.
        if (treeNodeList.isEmpty()) {
            treeAdapter.addSelectedItem(recurNode);
        }
        super.autoAppendNodeAsync(treeNodeList, value);
    }

    @Override
    public String getSelectedItem() {
        String selectedTexts = "";
        // While nothing has changed, the text received earlier is returned as is.
        if (!changed) {
            selectedTexts = previousValue;
        } else {
            if (selectedItemList == null) {
                return selectedTexts;
            }

            if (selectedItemList.isEmpty()) {
                return selectedTexts;
            }

            for (IFParaTreeNode aSelected : selectedItemList) {
                // A fully checked branch is reported once, by its top node's path, instead of once
                // per checked descendant.
                aSelected = getTopSelectedNode(aSelected);
                String tmpStr = getFullPath(aSelected);
                // The last character of the full path is cut off; this assumes getFullPath returns
                // a non-empty string.
                tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
                // A path already present as a whole entry in the joined text is not added again.
                if (!(delimiter + selectedTexts).contains(delimiter + tmpStr + delimiter)) {
                    selectedTexts += (tmpStr + delimiter);
                }
            }
            // The list is non-empty here, so at least one path plus delimiter was appended; for
            // example "A-B," and "C," with delimiter "," give "A-B,C," and then "A-B,C".
            selectedTexts = selectedTexts.substring(0, selectedTexts.length() - delimiter.length());
        }
        return selectedTexts;
    }

    private IFParaTreeNode getTopSelectedNode(IFParaTreeNode node) {
        IFParaTreeNode paraTreeNode = node.getParent();
        // Recursion stops at the root or at the first parent that is not completely checked.
        return (paraTreeNode != null && paraTreeNode.isCompleteChecked() && !paraTreeNode.isRootNode())
                ? getTopSelectedNode(paraTreeNode) : node;
    }

    /**
     * Adapter that writes the outer editor's fields directly, so its calls decide what
     * getSelectedItem later returns.
     */
    public class MyParaTreeAdapter4BI extends IFParaTreeAdapter4BI {
        public MyParaTreeAdapter4BI(Context context, IFParaTreeNode rootIFParaTreeNode) {
            super(context, rootIFParaTreeNode);
        }

        @Override
        public void addSelectedItem(IFParaTreeNode node) {
            // Selections made while searching do not mark the value as changed.
            if (!searchStatus){
                changed = true;
            }
            // In single-choice mode the list is cleared first, so it never holds more than one
            // node.
            if (!multiChoice) {
                selectedItemList.clear();
            } else {
                if(searchStatus) {
                    // A search result is swapped for the matching local node. If none exists, only
                    // its text is recorded once in selectedList, and selectedItemList is left
                    // unchanged.
                    IFParaTreeNode existNode = replaceNodeWithLocal(node);
                    if(existNode == null){
                        if (!selectedList.contains(node.getText())) {
                            operationNum++;
                            selectedList.add(node.getText());
                        }
                        return;
                    }
                    node = existNode;
                    node.setChecked(true);
                }

                // 已经添加过的不再添加
                if (selectedItemList.contains(node)) {
                    return;
                }
            }
            selectedItemList.add(node);
            operationNum++;
            // The listener fires only in single-choice mode, right after the one item is added.
            if (chooseListener != null && !multiChoice && selectedItemList.size() == 1) {
                chooseListener.doAfterChoose();
            }
        }

        @Override
        public void loadAndCheck(IFParaTreeNode treeNode) {
            // Kept for autoAppendNodeAsync. With no handler nothing is loaded.
            recurNode = treeNode;
            if (handler != null) {
                handler.doLoadAllChild2Leaf(treeNode);
            }
        }

        @Override
        public void removeSelectedItem(IFParaTreeNode node) {
            // changed is set only when a node was actually removed.
            if (selectedItemList.contains(node)) {
                changed = true;
                selectedItemList.remove(node);
            }
        }

        @Override
        public void notification() {
            // Only multi-choice mode refreshes the footer.
            if (multiChoice) {
                refreshFeet();
            }
        }

        @Override
        public void makeCustomNode(String nodeText) {
            // A custom text that already exists is ignored.
            if (!customNodeExist(nodeText)) {
                // The ID is derived from the current count of custom nodes; text and value are
                // both the typed text.
                IFParaTreeNode node = new IFParaTreeNode(customIdMaker(customNodeList.size()), nodeText, nodeText);
                operationNum++;
                addCustomNode(node);
                // getSelectedItem returns previousValue while changed is false, so the custom text
                // is appended there; for example "a" with delimiter "," becomes "a,b", and an
                // empty previousValue becomes just "b".
                if (!changed) {
                    // 未修改时把自定义值拼接到原值后
                    if (IFStringUtils.isNotEmpty(previousValue)) {
                        previousValue += (delimiter + nodeText);
                    } else {
                        previousValue += nodeText;
                    }
                }
                addSelectedItem(node);
                searchBar.exit();
            }
        }

    }

}
