/*
 * A tree of selectable parameter options: each node holds an id, display text and submit value,
 * plus its check, expand and load flags. add and addTo link a child back to its parent, and
 * getLevel, isParent, isParentCollapsed and getParentPath all walk up that parent chain. The
 * check-state queries look down the tree instead: allChildrenChecked inspects direct children, and
 * isChildrenIncompleteChecked recurses through descendants. Nodes count as equal when id, text and
 * value all match, so lookups and duplicate checks in the child list go by content rather than
 * identity.
 */
package com.fr.android.parameter.data;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class IFParaTreeNode {

	/**
	 * Set only by add and addTo; null for a root, which getLevel treats as level 0.
	 */
	private IFParaTreeNode parent = null;

	/**
	 * Never null, and duplicates by equals are kept out by add and addTo; getChildren exposes this
	 * live list, so callers can modify it directly.
	 */
	private List<IFParaTreeNode> children = new ArrayList<IFParaTreeNode>();

	private boolean isChecked = false;

	private boolean isPartialChecked = false;

	private boolean isExpanded = false;

	private boolean isLeaf = false;

	private boolean isCustom = false;

	private boolean oldPreChecked = false;

	/**
	 * Records whether children have been fetched, which is separate from hasChildren, since a node
	 * can be loaded and still have none.
	 */
	private boolean isChildLoaded = false;

	private String id;
	private CharSequence text;
	private String value;

	/**
	 * Stores id, text and value as given, so unlike the setters a null id or value stays null
	 * here; only getText maps a null text to "".
	 */
	public IFParaTreeNode(String id, String text, String value, boolean isChecked, boolean isPartialChecked) {
		this.id = id;
		this.text = text;
		this.value = value;

		this.isChecked = isChecked;
		this.isPartialChecked = isPartialChecked;
	}

	public IFParaTreeNode(String id, String text, String value) {
		this(id, text, value, false, false);
	}

	protected void setParent(IFParaTreeNode parent) {
		this.parent = parent;
	}

	public IFParaTreeNode getParent() {
		return parent;
	}

	public void setText(CharSequence text) {
		this.text = text == null ? "" : text;
	}

	public String getText() {
		return this.text == null ? "" : this.text.toString();
	}

	public CharSequence getTextCharSequence() {
		return this.text;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public String getValue() {
		return this.value;
	}

	public void setID(String id) {
		this.id = id == null ? "" : id;
	}

	public String getID() {
		return id;
	}

	public List<IFParaTreeNode> getChildren() {
		return this.children;
	}

	public boolean hasChildren() {
		return !this.children.isEmpty();
	}

	/**
	 * False when there are no children; otherwise true only if every direct child is checked and
	 * none is partial, so a single partial child makes the answer false.
	 */
	public boolean allChildrenChecked() {
		boolean result = false;
		if(hasChildren()) {
			for(IFParaTreeNode child : children) {
				if(child.isPartialChecked() || !child.isChecked()) {
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	public void setChildLoaded(boolean loaded) {
		this.isChildLoaded = loaded;
	}

	public boolean isChildsLoaded() {
		return this.isChildLoaded;
	}

	/**
	 * Recurses through descendants: returns true when the children are not all fully checked and
	 * at least one child is checked (partial included) or has such a descendant. With children A
	 * checked and B unchecked, it returns true; with both unchecked and no deeper checks, it
	 * returns false.
	 */
	public boolean isChildrenIncompleteChecked() {
		boolean result = false;
		if(this.hasChildren() && !allChildrenChecked()) {
			for(IFParaTreeNode child : children) {
				if(child.isChecked() || child.isChildrenIncompleteChecked()) {
					return true;
				}
			}
		}
		return result;
	}

	public boolean hasNodeAsChildren(IFParaTreeNode node) {
		boolean result = false;
		if(node == null) {
			return result;
		}
		// ArrayList.contains goes through equals, which compares id, text and value; the loop then
		// repeats the same three-field match using IFComparatorUtils.
		if(this.children.contains(node)) {
			return true;
		}else{
			String id = node.getID();
			String value = node.getValue();
			String text = node.getText();
			for(IFParaTreeNode child : children) {
				if(IFComparatorUtils.equals(child.getID(), id) && IFComparatorUtils.equals(child.getValue(), value) && IFComparatorUtils.equals(child.getText(), text)) {
					return true;
				}
			}
		}

		return result;
	}

	/**
	 * Returns the first child whose value and text both match; either argument being null gives
	 * null without searching.
	 */
	public IFParaTreeNode getChildNodeBy(String text, String value) {
		if(text == null || value == null) {
			return null;
		}

		for(IFParaTreeNode child : children) {
			if(IFComparatorUtils.equals(child.getValue(), value) && IFComparatorUtils.equals(child.getText(), text)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * The given string may match either a child's value or its text, and the first child to match
	 * either one is returned.
	 */
	public IFParaTreeNode getChildNodeByValue(String value) {
		if(IFStringUtils.isEmpty(value)) {
			return null;
		}

		for(IFParaTreeNode child : children) {
			if(IFComparatorUtils.equals(child.getValue(), value) || IFComparatorUtils.equals(child.getText(), value)) {
				return child;
			}
		}

		return null;
	}

	public boolean hasNodeAsChildren(String id, String value) {
		boolean result = false;
		// Gives false only when both arguments are empty; otherwise both id and value must match,
		// so an empty id matches only a child whose id is also empty.
		if(IFStringUtils.isEmpty(id) && IFStringUtils.isEmpty(value)) {
			return result;
		}
		for(IFParaTreeNode child : children) {
			if(IFComparatorUtils.equals(child.getID(), id) && IFComparatorUtils.equals(child.getValue(), value)) {
				return true;
			}
		}
		return result;
	}

	public void add(IFParaTreeNode node) {
		if(node != null && !this.children.contains(node)) {
			this.children.add(node);
			node.setParent(this);
		}
	}

	/**
	 * The index must lie between 0 and the child count, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void addTo(IFParaTreeNode node, int index) {
		if(node != null && !this.children.contains(node)) {
			this.children.add(index, node);
			node.setParent(this);
		}
	}

	protected boolean incompleteOf(IFParaTreeNode node) {
		// True only when this node has no id (null or empty) and its text or value equals the
		// other node's.
		return !(this.id != null && this.id.length() > 0) && (IFStringUtils.equals(getText(), node.getText()) || IFStringUtils.equals(this.value, node.getValue()));
	}

	public void clear(){
		this.children.clear();
	}

	/**
	 * Compares by reference rather than by equals, and removes every occurrence of that exact
	 * instance; the removed node keeps its parent pointer.
	 */
	public void remove(IFParaTreeNode node){
		for(Iterator<IFParaTreeNode> it = this.children.iterator(); it.hasNext(); ) {
			IFParaTreeNode tuple = it.next();
			if (tuple == node) {
				it.remove();
			}
		}
	}

	public void remove(int location){
		this.children.remove(location);
	}

	/**
	 * Recursive depth: a root is 0, its child 1, a grandchild 2.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public void setChecked(boolean checked) {
		boolean old = isChecked;
		isChecked = checked;

		// Unchecking also clears the partial flag, keeping the rule that a partially checked node
		// is always checked.
		if(!checked) {
		    isPartialChecked = false;
		}
	}

	public void setPartialChecked(boolean partialChecked) {
	    // Setting partial forces checked, which is the other half of the same rule.
	    if(partialChecked) {
	        isChecked = true;
	    }
		isPartialChecked = partialChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean isPartialChecked() {
		return isPartialChecked;
	}

	public boolean isCompleteChecked() {
		return isChecked && !isPartialChecked;
	}

	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	/**
	 * A root answers with its own expanded flag, so a node is hidden when any ancestor, the root
	 * included, is collapsed.
	 */
	public boolean isParentCollapsed() {
		if(parent==null){
			return !isExpanded;
		}else{
			return !parent.isExpanded() || parent.isParentCollapsed();
		}
	}

	public boolean isParent(IFParaTreeNode node) {
		// Walks up the chain, so it returns true for any ancestor and not only the direct parent.
		return parent != null && (IFComparatorUtils.equals(node, parent) || parent.isParent(node));
	}

	public void replace(IFParaTreeNode node, int index) {
		// Overwrites the entry at index, but on an empty list it only inserts; the new node's
		// parent is not set here.
		if(!this.children.isEmpty()) {
			this.children.remove(index);
		}
		this.children.add(index, node);
	}

	public boolean isRootNode() {
		return IFComparatorUtils.equals(getID(), "0");
	}

	/**
	 * Each non-root node appends its text to the given array, which is modified in place, and
	 * hands it to its parent. The level-0 node then returns a reversed copy that leaves out its
	 * own text: for root a, b and c, calling on c with an empty array yields [b, c]. A null array
	 * returns an empty one.
	 */
	public JSONArray getParentPath(JSONArray parentIDArray) {
		JSONArray res = null;
		if(parentIDArray == null) {
			res = new JSONArray();
		}else if(this.getLevel() == 0) {
			res = new JSONArray();
			if(parentIDArray.length() > 0) {
				for(int i = 0; i < parentIDArray.length(); i++) {
					res.put(parentIDArray.optString(parentIDArray.length() - 1 - i));
				}
			}
		}else{
			parentIDArray.put(this.text);
			res = parent.getParentPath(parentIDArray);
		}
		return res;
	}

    public void setCustom(boolean custom){
        this.isCustom = custom;
    }

    public boolean isCustom(){
        return this.isCustom;
    }

	// ID、TEXT和VALUE都一致才认为两个节点相等
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o instanceof IFParaTreeNode) {
			IFParaTreeNode tuple = (IFParaTreeNode)o;
			// Text is compared through getText, so a null text and "" count as equal.
			if(o != null && IFStringUtils.equals(id, tuple.getID()) && IFStringUtils.equals(getText(), tuple.getText()) && IFStringUtils.equals(value, tuple.getValue())) {
				return true;
			}
		}
		return result;
	}

}
