/*
 * Tree node that reports changes to an optional IFTreeDataProvider: children being added or
 * removed, and changes to the checked or custom flags. When a child is added, an existing child
 * for which incompleteOf holds is filled in from it instead of gaining a duplicate. An equal
 * existing child makes the call do nothing. A null provider turns the notifications off, and
 * status starts at NODE_STATUS_COMPLETE.
 */
package com.fr.android.parameter.data;

import com.fr.android.form.data.IFTreeDataProvider;

public class IFParaDependentTreeNode extends IFParaTreeNode {

    public static int NODE_STATUS_COMPLETE = 0;
    public static int NODE_STATUS_SEARCH = 2;

    private IFTreeDataProvider dataHolder;
    private int status = NODE_STATUS_COMPLETE;

    public IFParaDependentTreeNode(String id, String text, String value, boolean checked, boolean partialChecked, IFTreeDataProvider dataHolder) {
        super(id, text, value, checked, partialChecked);
        this.dataHolder = dataHolder;
    }

    public IFParaDependentTreeNode(String id, String text, String value, IFTreeDataProvider dataHolder) {
        this(id, text, value, false, false, dataHolder);
    }

    /**
     * 判断同类型的节点没有被添加
     */
    @Override
    public void add(IFParaTreeNode o) {
        // The first existing child reporting incompleteOf(o) takes o's text, value, id and leaf
        // flag and loses its custom flag, and it is reported to the provider under its own parent;
        // o itself is never attached.
        int nsize = this.getChildren().size();

        for (int nit = 0; nit < nsize; nit++) {
            IFParaTreeNode nd = this.getChildren().get(nit);
            if (nd.incompleteOf(o)) {
                nd.setCustom(false);
                nd.setText(o.getText());
                nd.setValue(o.getValue());
                nd.setID(o.getID());
                nd.setLeaf(o.isLeaf());
                if (this.dataHolder != null) {
                    this.dataHolder.onNodeAdded(nd.getParent(), nd);
                }
                return;
            }
            if (nd.equals(o)) {
                return;
            }

        }
        // A new child is appended, gets this node as its parent, and turns this node into a
        // non-leaf.
        if (!this.getChildren().contains(o)) {
            this.getChildren().add(o);
            o.setParent(this);
            if (this.isLeaf()) {
                this.setLeaf(false);
            }
            if (this.dataHolder != null) {
                this.dataHolder.onNodeAdded(this, o);
            }
        }
    }

    /**
     * 固定添加到指定的index
     */
    @Override
    public void addTo(IFParaTreeNode o, int index) {
        if (o == null) {
            return;
        }
        // Same merge-or-ignore scan as add, but a new child is inserted at index, which must lie
        // within 0..size as List.add requires, and this node's leaf flag is left unchanged.
        int nsize = this.getChildren().size();

        for (int nit = 0; nit < nsize; nit++) {
            IFParaTreeNode nd = this.getChildren().get(nit);
            if (nd.incompleteOf(o)) {
                nd.setCustom(false);
                nd.setText(o.getText());
                nd.setValue(o.getValue());
                nd.setID(o.getID());
                nd.setLeaf(o.isLeaf());
                if (this.dataHolder != null) {
                    this.dataHolder.onNodeAdded(nd.getParent(), nd);
                }
                return;
            }
            if (nd.equals(o)) {
                return;
            }

        }
        if (!this.getChildren().contains(o)) {
            this.getChildren().add(index, o);
            o.setParent(this);
            if (this.dataHolder != null) {
                this.dataHolder.onNodeAdded(this, o);
            }
        }
    }

    public void setChecked(boolean checked) {
        // The old value is read before calling super, so the provider hears only about real
        // changes; setting the same value twice sends nothing.
        boolean tChecked = this.isChecked();
        super.setChecked(checked);
        if (this.dataHolder != null) {
            if (tChecked != this.isChecked()) {
                this.dataHolder.onSelectStatusChanged(this);
            }
        }
    }

    public void setCustom(boolean custom) {
        boolean tCustomed = this.isCustom();
        super.setCustom(custom);
        if (this.dataHolder != null) {
            if (tCustomed != this.isCustom()) {
                this.dataHolder.onCustomStatusChanged(this);
            }
        }
    }

    public void remove(IFParaTreeNode dn) {
        // The provider is notified only when dn was actually a child.
        if (this.getChildren().contains(dn)) {
            this.getChildren().remove(dn);
            if (this.dataHolder != null) {
                this.dataHolder.onNodeRemoved(this, dn);
            }
        }
    }

    public void setStatus(int _status) {
        this.status = _status;
    }

    public int getStatus() {
        return this.status;
    }

}
