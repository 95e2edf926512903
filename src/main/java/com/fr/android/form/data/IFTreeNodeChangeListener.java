/*
 * Callbacks for changes to a tree node's custom flag, its checked state, and additions or removals
 * under a parent.
 */
package com.fr.android.form.data;

import com.fr.android.parameter.data.IFParaTreeNode;

interface IFTreeNodeChangeListener {
    void onCustomStatusChanged(IFParaTreeNode node);

    void onSelectStatusChanged(IFParaTreeNode node);

    void onNodeAdded(IFParaTreeNode parent, IFParaTreeNode child);

    void onNodeRemoved(IFParaTreeNode parent, IFParaTreeNode child);
}
