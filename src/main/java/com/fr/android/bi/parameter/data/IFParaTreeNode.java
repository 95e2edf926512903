/*
 * Models one node of a parameter tree: each node links to its parent and an ordered child list,
 * and carries an id, display text, value and checked, partially checked, expanded, leaf and custom
 * flags. add and addTo set the child's parent link, which getLevel, isParent, isParentCollapsed
 * and getParentPath then walk upward. setChecked and setPartialChecked keep a partial check tied
 * to a check, and the child queries derive whole or partial selection recursively from the
 * children's flags. Equality compares id, text and value, so contains in add and addTo treats
 * nodes with the same three strings as one node.
 */
package com.fr.android.bi.parameter.data;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class IFParaTreeNode {

    /**
     * 父节点
     */
    private IFParaTreeNode parent = null;
    /**
     * 孩子节点
     */
    private List<IFParaTreeNode> children = new ArrayList<IFParaTreeNode>();

    /**
     * 节点ID
     */
    private String id;

    /**
     * 显示文字
     */
    private CharSequence text;
    /**
     * 真实值
     */
    private String value;

    /**
     * 是否勾选
     */
    private boolean isChecked = false;

    /**
     * 是否部分勾选，如果节点半选为true
     */
    private boolean isPartialChecked = false;

    /**
     * 是否展开，如果节点展开为true
     */
    private boolean isExpanded = false;

    /**
     * Set only through setLeaf; nothing here derives it from the child list.
     */
    private boolean isLeaf = false;

    private boolean isCustom = false;

    private boolean oldPreChecked = false;

    /**
     * Tracks whether children were loaded, apart from hasChildren, which only checks the current
     * list.
     */
    private boolean isChildLoaded = false;

    /**
     * The flags are stored as given, so this constructor, unlike the setters, can create a node
     * that is partially checked but not checked.
     */
    public IFParaTreeNode(String id, String text, String value, boolean isChecked, boolean isPartialChecked) {
        super();
        this.id = id;
        this.text = text;
        this.value = value;
        this.isChecked = isChecked;
        this.isPartialChecked = isPartialChecked;
    }

    public IFParaTreeNode(String id, String text, String value) {
        this(id, text, value, false, false);
    }

    protected void setParent(IFParaTreeNode parentNode) {
        this.parent = parentNode;
    }

    public IFParaTreeNode getParent() {
        return this.parent;
    }

    /**
     * A null text is stored as an empty string; a Spannable keeps its spans here, which getText
     * drops by calling toString.
     */
    public void setText(CharSequence text) {
        this.text = (text == null ? "" : text);
    }

    public String getText() {
        return this.text == null ? "" : this.text.toString();
    }

    public CharSequence getTextCharSequence() {
        return this.text;
    }

    public void setValue(String value) {
        this.value = (value == null ? "" : value);
    }

    public String getValue() {
        return this.value;
    }

    public void setID(String id) {
        this.id = (id == null ? "" : id);
    }

    public String getID() {
        return this.id;
    }

    public List<IFParaTreeNode> getChildren() {
        return this.children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /**
     * Returns false for a node without children; otherwise every child must be checked and not
     * partially checked, so one partially checked child gives false.
     */
    public boolean allChildrenChecked() {
        boolean isAllChecked = false;
        if (hasChildren()) {
            for (IFParaTreeNode child : children) {
                if (child.isPartialChecked() || !child.isChecked()) {
                    return false;
                }
            }
            isAllChecked = true;
        }
        return isAllChecked;
    }

    public void setChildLoaded(boolean isLoaded) {
        isChildLoaded = isLoaded;
    }

    public boolean isChildsLoaded() {
        return isChildLoaded;
    }

    /**
     * 子是否勾选
     */
    public boolean isChildrenIncompleteChecked() {
        // True when the children are not all fully checked and some child is checked, partially
        // included, or has such a descendant. Example: children A checked and B unchecked gives
        // true; all fully checked, or none checked at any depth, gives false.
        boolean isChecked = false;
        if (hasChildren()) {
            if (!allChildrenChecked()) {
                for (IFParaTreeNode child : children) {
                    if (child.isChecked() || child.isChildrenIncompleteChecked()) {
                        return true;
                    }
                }
            }
        }
        return isChecked;
    }

    /**
     * Null returns false; contains compares with equals, and the loop then repeats the id, value
     * and text comparison through IFComparatorUtils.
     */
    public boolean hasNodeAsChildren(IFParaTreeNode node) {
        if (node != null) {
            if (!children.contains(node)) {
                String childId = node.getID();
                String childValue = node.getValue();
                String childText = node.getText();
                for (IFParaTreeNode child : children) {
                    if (IFComparatorUtils.equals(child.getID(), childId) && IFComparatorUtils.equals(child.getValue(), childValue) && IFComparatorUtils.equals(child.getText(), childText)) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 高亮关键字
     */
    public void setHighLightWithKeyword(@NonNull String keyword) {

        // Matching ignores case: keyword "ab" in text "xAbc" gives start 1 and end 3, which become
        // the span range.
        keyword = keyword.toLowerCase();
        String text2check = getText().toLowerCase();

        int startPosition = text2check.indexOf(keyword);
        int endPosition = startPosition + keyword.length();
        if (startPosition < 0) {
            // With no direct match, the keyword is looked up in the first-letter string that
            // IFStringUtils.getFirstLetter builds from the text.
            String firstTerm = IFStringUtils.getFirstLetter(text2check);
            // 按拼音首字母匹配
            {
                startPosition = firstTerm.indexOf(keyword);
                endPosition = startPosition + keyword.length();
            }
        }

        if (startPosition >= 0) {
            // getText returns a plain string, so any earlier highlight is dropped and only the new
            // span remains.
            SpannableString styledText = new SpannableString(getText());
            ForegroundColorSpan highLightColor = new ForegroundColorSpan(IFUIConstants.TEXT_COLOR_BLUE);
            styledText.setSpan(highLightColor, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(styledText);
        } else {
            // Without a match the text is reset to a plain string, which clears any earlier
            // highlight.
            setText(getText());
        }
    }

    /**
     * Returns the first child whose value and text both equal the arguments, or null if either
     * argument is null or none match.
     */
    public IFParaTreeNode getChildNodeBy(String text, String value) {
        if (text == null || value == null) {
            return null;
        }
        for (IFParaTreeNode node : children) {
            if (IFComparatorUtils.equals(node.getValue(), value) && IFComparatorUtils.equals(node.getText(), text)) {
                return node;
            }
        }
        return null;
    }

    public IFParaTreeNode getChildNodeByValue(String value) {
        if (IFStringUtils.isEmpty(value)) {
            return null;
        }
        for (IFParaTreeNode node : children) {
            // The argument is compared with both the child's value and its text; the first hit
            // wins.
            if (IFComparatorUtils.equals(node.getValue(), value) || IFComparatorUtils.equals(node.getText(), value)) {
                return node;
            }
        }
        return null;
    }

    public boolean hasNodeAsChildren(String childId, String childValue) {
        // Both parts empty returns false at once; otherwise a child must match both id and value.
        if (IFStringUtils.isEmpty(childId) && IFStringUtils.isEmpty(childValue)) {
            return false;
        }
        for (IFParaTreeNode child : children) {
            if (IFComparatorUtils.equals(child.getID(), childId) && IFComparatorUtils.equals(child.getValue(), childValue)) {
                return true;
            }
        }
        return false;
    }

    public void add(IFParaTreeNode node) {
        if (node == null) {
            return;
        }
        // Skips a node equal to an existing child by id, text and value, leaving that node's
        // parent link unchanged.
        if (!children.contains(node)) {
            children.add(node);
            node.setParent(this);
        }
    }

    public void addTo(IFParaTreeNode node, int location) {
        if (node == null) {
            return;
        }
        if (!children.contains(node)) {
            // location must lie between 0 and the child count, or List.add throws.
            children.add(location, node);
            node.setParent(this);
        }
    }

    /**
     * 无id时，按显示文字或真实值判断是否为同一节点
     *
     * @return true表示两个节点为同一节点
     */
    protected boolean incompleteOf(IFParaTreeNode node) {
        // Only a node with a null or empty id can match; node must not be null, since its getters
        // are called.
        return (id == null || id.length() <= 0) && ((IFStringUtils.equals(getText(), node.getText())) || (IFStringUtils.equals(value, node.getValue())));
    }

    public void clear() {
        children.clear();
    }

    public void remove(IFParaTreeNode node) {
        Iterator<IFParaTreeNode> iterator = children.iterator();
        while (iterator.hasNext()) {
            IFParaTreeNode currentNode = iterator.next();
            // Compares by reference, not equals, and removes every occurrence; the removed node
            // keeps its parent link.
            if (currentNode == node) {
                iterator.remove();
            }
        }
    }

    public void remove(int location) {
        children.remove(location);
    }

    public int getLevel() {
        // Counts parent links to the top: a node without a parent is level 0, and its child is
        // level 1.
        return this.parent == null ? 0 : this.parent.getLevel() + 1;
    }

    public void setChecked(boolean newChecked) {
        boolean oldChecked = this.isChecked;
        this.isChecked = newChecked;
        // Unchecking also clears the partial flag; checking leaves it as it was.
        if (!isChecked) {
            this.isPartialChecked = false;
        }
    }

    public void setPartialChecked(boolean partialChecked) {
        // A partial check forces a check; clearing the partial flag leaves the check as it is.
        if (partialChecked) {
            this.isChecked = true;
        }
        this.isPartialChecked = partialChecked;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isPartialChecked() {
        return this.isPartialChecked;
    }

    public boolean isCompleteChecked() {
        return this.isChecked && !this.isPartialChecked;
    }

    public void setLeaf(boolean value) {
        isLeaf = value;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public boolean isExpanded() {
        return this.isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isParentCollapsed() {
        // A top node reports its own expanded flag inverted; any other node is hidden unless its
        // parent is expanded and not hidden itself. Example: top expanded gives false for its
        // child, top collapsed gives true for every descendant.
        if (parent == null) {
            return !isExpanded;
        } else {
            return parent.isExpanded() && !parent.isParentCollapsed() ? false : true;
        }
    }

    public boolean isParent(IFParaTreeNode node) {
        // Walks the whole parent chain, so true means node equals any ancestor by
        // IFComparatorUtils.equals.
        return parent != null && (IFComparatorUtils.equals(node, parent) || parent.isParent(node));
    }

    public void replace(IFParaTreeNode node, int location) {
        // On an empty list nothing is removed, so only location 0 works; otherwise the child at
        // location is swapped for node, and node's parent link is not set.
        if (!children.isEmpty()) {
            children.remove(location);
        }
        children.add(location, node);
    }

    public boolean isRootNode() {
        // The root is recognized by the id "0", the same value IFParaTreeSearchNode uses when pId
        // is missing.
        return IFComparatorUtils.equals(getID(), "0");
    }

    public JSONArray getParentPath(JSONArray array) {

        if (array == null) {
            return new JSONArray();
        }

        // Each non-top node appends its text and recurses upward; at level 0 the collected texts
        // are reversed and the top node's own text is left out. Example: top > A > B, called on B
        // with an empty array, gives [A, B]. A null array returns an empty array without walking.
        if (getLevel() == 0) {
            JSONArray result = new JSONArray();
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    result.put(array.optString(array.length() - 1 - i));
                }
            }
            return result;
        } else {

            array.put(text);
            return parent.getParentPath(array);
        }
    }

    /**
     * 是否自定义节点
     */
    public void setCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public boolean isCustom() {
        return isCustom;
    }

    @Override
    public boolean equals(Object o) {
        // Id, text and value must all match, which is what contains in add and addTo relies on.
        if (o != null && o instanceof IFParaTreeNode) {
            IFParaTreeNode node = (IFParaTreeNode) o;
            return IFStringUtils.equals(id, node.getID())
                    && IFStringUtils.equals(getText(), node.getText())
                    && IFStringUtils.equals(value, node.getValue());
        } else {
            return false;
        }
    }

}
