/*
 * A tree adapter for parameter lists whose checkboxes can be checked, unchecked or partially
 * checked. A click changes the node, sets the same state on all its descendants, and then
 * recomputes its ancestors up to but not including the root. Those upward changes can remove nodes
 * from the selection. The downward pass in traverseNodeCheckedStatus runs only for multi-selection
 * trees that allow selecting leaves only.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.view.View;

import com.fr.android.base.IFComparatorUtils;

import java.util.List;

public class IFParaTreeAdapter4BI extends IFParaTreeAdapter{

    public IFParaTreeAdapter4BI(Context c, IFParaTreeNode rootIFParaTreeNode) {
        super(c, rootIFParaTreeNode);
    }
    @Override
    protected void setHolderCheckedStatus(IFParaTreeNode n, ViewHolder holder) {
        // The partial mark is only applied to checked nodes, and an unchecked node just clears its
        // checkbox.
        if (n.isChecked()) {
            holder.chbSelect.setChecked(true);
            holder.chbSelect.setPartialChecked(n.isPartialChecked());
        } else {
            holder.chbSelect.setChecked(false);
        }
    }


    @Override
    protected void traverseNodeCheckedStatus(IFParaTreeNode node) {
        if(node != null && multiSelection && selectLeafOnly){
            // Children are processed first, so each parent is judged on children whose states are
            // already settled. In the partial branch the node's checked flag is left as it was.
            if(!node.isLeaf() && node.hasChildren()){
                List<IFParaTreeNode> childeren = node.getChildren();
                for(IFParaTreeNode child : childeren){
                    traverseNodeCheckedStatus(child);
                }
                if(node.allChildrenChecked()){
                    node.setChecked(true);
                } else if(node.isChildrenIncompleteChecked()){
                    node.setPartialChecked(true);
                }else{
                    node.setChecked(false);
                }
            }

        }
    }

    /**
     * Recomputes a node from its children. Its parent is recomputed the same way only when the
     * checked or partial flag changed, and never for the tree root. A node that stops being
     * completely checked leaves the selection.
     */
    private void traverseNodeCheckedStatusUpward(IFParaTreeNode node) {
        if(node != null){
            boolean oldChecked = node.isChecked();
            boolean oldPartialChecked = node.isPartialChecked();
            boolean oldComleteChecked = node.isCompleteChecked();

            // The partial test comes first, so a node whose children are incompletely checked is
            // marked partial without its checked flag changing.
            if(node.isChildrenIncompleteChecked()){
                node.setPartialChecked(true);
            } else if(node.allChildrenChecked()){
                node.setChecked(true);
                node.setPartialChecked(false);
            } else {
                node.setChecked(false);
            }

            if((node.isChecked()^oldChecked) || (node.isPartialChecked()^oldPartialChecked)){
                IFParaTreeNode paraTreeNode = node.getParent();
                if(paraTreeNode != null){
                    if(!IFComparatorUtils.equals(paraTreeNode,ivRootNode)){
                        traverseNodeCheckedStatusUpward(paraTreeNode);
                    }
                }
            }

            if(oldComleteChecked && !node.isCompleteChecked()) {
                removeSelectedItem(node);
            }
        }
    }

    @Override
    protected void initClickListener(final ViewHolder holder) {
        final ViewHolder finalHolder = holder;
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                IFParaTreeNode node = (IFParaTreeNode)finalHolder.chbSelect.getTag();

                // Flips the checkbox widget at once. The node model is updated separately below,
                // and notifyDataSetChanged then redraws from it.
                finalHolder.chbSelect.setChecked(!finalHolder.chbSelect.isChecked());

                // 新增自定义节点
                if(IFComparatorUtils.equals(node.getID(), "new")) {
                    makeCustomNode(node.getText());
                    notification();
                    notifyDataSetChanged();
                } else {
                    boolean oldchecked = node.isChecked();
                    boolean oldPartialChecked = node.isPartialChecked();
                    // A partially checked node becomes fully checked, not unchecked. For example,
                    // a partial node with three children becomes checked with partial cleared, is
                    // added to the selection, and all three children are checked.
                    if(oldPartialChecked){
                        node.setChecked(true);
                        node.setPartialChecked(false);
                    } else {
                        node.setChecked(!oldchecked);
                    }
                    if(node.isChecked()){
                        addSelectedItem(node);
                    } else {
                        removeSelectedItem(node);
                    }
                    // Every descendant gets the node's new state, and only then are the ancestors
                    // recomputed, so the ancestors see the updated children.
                    setAllNodeCheckState(node, node.isChecked());
                    IFParaTreeNode parentNode = node.getParent();
                    if (parentNode != null && !IFComparatorUtils.equals(ivRootNode,parentNode)) {
                        traverseNodeCheckedStatusUpward(parentNode);
                    }

                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets the checked flag on the node and on its whole subtree, depth first. It does not change
     * partial flags or the selection list.
     */
    private void setAllNodeCheckState(IFParaTreeNode node, boolean check){
        if(node != null) {
            node.setChecked(check);
            List<IFParaTreeNode> children = node.getChildren();
            for (IFParaTreeNode child : children) {
                setAllNodeCheckState(child, check);
            }
        }
    }
}
