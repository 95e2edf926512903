/*
 * Keeps a forest of ExpanderItem paths that records which header cells are expanded. adjust()
 * turns a clicked cell into a stack of its ancestors with the root on top, then walks the forest
 * matching cells by IFBITableCell.equals, which compares whole paths. If cells are left after the
 * match, the unmatched tail becomes a new branch; if the whole path already exists, it is removed.
 * openNode decides whether removal drops only the node's subtree or deletes the node and emptied
 * ancestors. toJSONArray writes the forest as nested name and children objects built from the
 * cells' raw values.
 */
package com.fr.android.bi.widget.table.model;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于table的树结构，记录哪些节点被展开了
 * 包含一个root ExpanderItem的列表，也就是有多个顶级节点 e.g. [A-B-C,D-E,F,...]
 * 其中 ExpanderItem 是一个树，每个节点的data允许重复，并且判断相等比较的是以根结点开始到当前节点的路径是否一致
 * -- eg:  A-B-C,A-B-D,A-B-C-D 有4个节点，ABC有两个节点AB相同，但是data不等，D是3个节点都叫D，data也不相同
 */
public class IFBITableExpander {
    /**
     * True lets an expanded inner node be closed by clearing its subtree and lets removal climb
     * through emptied ancestors; false removes only the clicked node from its parent.
     */
    private final boolean openNode;
    //ExpanderItem 的顶级节点列表， A-B-C,D-E,F,...
    private List<ExpanderItem> mExpanderItemList = new ArrayList<ExpanderItem>();

    public IFBITableExpander(boolean openNode) {
        this.openNode = openNode;
    }

    public List<ExpanderItem> getExpanderItemList() {
        return mExpanderItemList;
    }

    public void setExpanderItemList(List<ExpanderItem> expandItems) {
        mExpanderItemList = expandItems;
        if (mExpanderItemList == null) {
            mExpanderItemList = new ArrayList<ExpanderItem>();
        }
    }

    @SuppressWarnings("unused")
    public void clear() {
        mExpanderItemList = new ArrayList<ExpanderItem>();
    }

    /**
     * 调整展开树结构，增加或者删除展开的结点
     * @param cell 当前点击单元格
     */
    public void adjust(IFBITableCell cell) {
        if(cell == null) {
            return;
        }

        // 生成栈， bottom - 叶子节点 - root top
        Stack<IFBITableCell> cellStack = ExpanderItem.makeStack(cell);

        // 在 mExpanderItemList 表示的树结构中找到栈中交叉的节点
        ExpanderItem lastNode = findLastIntersectionNode(cellStack);

        // 栈中没有多余的元素
        if (cellStack.isEmpty()) {
            // An empty stack means every cell on the path matched, so the click closes lastNode.
            // Otherwise the cells left on the stack are new below lastNode.
            removeFromTree(lastNode);
        } else {
            addToTree(lastNode, cellStack);
        }
    }

    /**
     * 找到栈内交叉元素对应的最后一个节点
     *
     * @param cellStack 调用 make stack 出来的栈
     * @return ExpanderItem
     */
    @Nullable
    private ExpanderItem findLastIntersectionNode(Stack<IFBITableCell> cellStack) {
        // Example: with forest [A-B] and a click on C under A-B, the stack top A matches and is
        // popped, then B, then C does not match. B is returned and [C] is left on the stack for
        // addToTree. With no matching root, null is returned and the stack is untouched.
        List<ExpanderItem> list = mExpanderItemList;
        ExpanderItem lastNode = null;

        while (!cellStack.isEmpty()) {
            IFBITableCell cell = cellStack.peek();
            boolean intersect = false;
            if (list != null) {
                for (ExpanderItem item : list) {
                    if (item.isEquals(cell)) {
                        // 和 ExpanderItem 对应的节点相等，说明有交叉，待下次循环
                        intersect = true;
                        // 出栈
                        cellStack.pop();
                        lastNode = item;
                        list = item.getChildren();
                        break;
                    }
                }
            }
            // 最后一个元素
            if (!intersect) {
                break;
            }
        }
        return lastNode;
    }

    /**
     * 新的（展开的）结点 和 已有的（展开的）结点合并
     *
     * @param lastNode 待合并的节点
     * @param cellStack 要展开的节点栈
     */
    private void addToTree(ExpanderItem lastNode, Stack<IFBITableCell> cellStack) {
        // buildTree pops the remaining cells into a single chain, so the stack is empty
        // afterwards. A null lastNode means no root matched, so the chain becomes a new top-level
        // tree.
        ExpanderItem item = ExpanderItem.buildTree(cellStack);
        if (item != null) {
            if (lastNode != null) {
                // 作为 lastNode 的子树
                lastNode.addChild(item);
            } else {
                // 说明是新的顶级结点
                mExpanderItemList.add(item);
            }
        }
    }

    /**
     * 倒塌元素
     *
     * @param lastNode 源结点
     */
    private void removeFromTree(ExpanderItem lastNode) {
        if (lastNode == null) {
            return;
        }

        // A top-level lastNode has no parent, so the loop is skipped and it is removed from the
        // forest directly.
        if (openNode && !lastNode.isLeaf()) {
            // 如果支持结点关闭，则去掉 lastNode 的子树
            lastNode.setChildren(null);
        } else {
            // 否则删除节点
            ExpanderItem parent = lastNode.getParent();
            // Example with openNode true and forest A-B-C, closing leaf C: C is removed from B, B
            // is now empty and removed from A, and A is empty and removed from the forest. If B
            // still had another child, the walk would stop after removing C.
            while (parent != null) {
                List<ExpanderItem> list = parent.getChildren();
                list.remove(lastNode);
                if (!list.isEmpty()) {
                    // 兄弟节点还有，返回
                    return;
                }
                lastNode = parent;
                parent = parent.getParent();

                // 不支持结点关闭时不继续向上删除
                if (!openNode) {
                    // With openNode false, an emptied parent is kept, so only the clicked leaf
                    // disappears.
                    return;
                }
            }
            // 删除顶级树
            mExpanderItemList.remove(lastNode);
        }
    }

    /**
     * 判断cell 的根节点是否在展开树的顶级节点中
     *
     * @param cell 当前节点
     * @return 是否包含根节点
     */
    public boolean containRoot(IFBITableCell cell) {
        // Climbs parent links to the cell's root and compares it with each top-level item. Because
        // equals also compares parents, only a root cell can match here.
        if (cell == null || mExpanderItemList.isEmpty()) {
            return false;
        }
        IFBITableCell parent = cell;
        while (parent.getParent() != null) {
            parent = parent.getParent();
        }
        for (ExpanderItem item : mExpanderItemList) {
            if (item.isEquals(parent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前树的JSON格式信息
     * @return 返回当前树的JSON格式信息
     */
    public JSONArray toJSONArray() throws JSONException {
        JSONArray array = new JSONArray();

        if (mExpanderItemList != null) {
            for (ExpanderItem item : mExpanderItemList) {
                JSONObject object = item.toJSONObject();
                array.put(object);
            }
        }
        return array;
    }

    /**
     * One node of an expanded path: the cell it stands for, a parent link set by addChild or
     * setChildren, and never-null children after setChildren.
     */
    public static class ExpanderItem {

        private ExpanderItem mParent;
        private IFBITableCell mData;
        private List<ExpanderItem> mChildren = new ArrayList<ExpanderItem>();

        /**
         * 调用 buildTree 生成树
         *
         * @param cell 需要被构造树的节点
         * @return 树的顶级节点
         */
        public static ExpanderItem buildTree(IFBITableCell cell) {
            // Builds a one-branch tree from the cell's root down to the cell itself.
            if(cell == null) {
                return null;
            }
            Stack<IFBITableCell> cellStack = makeStack(cell);
            return buildTree(cellStack);
        }

        /**
         * 通过栈生成树
         *
         * @param cellStack top - bottom
         * @return root
         */
        public static ExpanderItem buildTree(Stack<IFBITableCell> cellStack) {
            // Pops from the top, so the root-most cell becomes the returned node and each later
            // pop becomes the only child of the previous one. The stack is empty on return; an
            // empty input gives null.
            if (cellStack.isEmpty()) {
                return null;
            }

            ExpanderItem root = new ExpanderItem();
            ExpanderItem item = root;

            while (true) {
                IFBITableCell cell = cellStack.pop();
                item.setData(cell);
                if (cellStack.isEmpty()) {
                    // 没有元素了，直接返回
                    break;
                }

                // 有子元素，新建节点指向子元素
                ExpanderItem childItem = new ExpanderItem();
                item.addChild(childItem);
                item = childItem;
            }
            return root;
        }

        /**
         * add appends at the end like push, so the clicked cell sits at the bottom and its root on
         * top. Example: C under B under A gives [C, B, A], and peek returns A.
         */
        public static Stack<IFBITableCell> makeStack(IFBITableCell cell) {
            // 生成栈， top - bottom
            Stack<IFBITableCell> stack = new Stack<IFBITableCell>();
            while (cell != null) {
                stack.add(cell);
                cell = cell.getParent();
            }
            return stack;
        }

        public ExpanderItem getParent() {
            return mParent;
        }

        public void setParent(ExpanderItem parent) {
            mParent = parent;
        }

        public List<ExpanderItem> getChildren() {
            return mChildren;
        }

        /**
         * Null becomes an empty list, and each child gets this node as its parent so
         * removeFromTree can climb from it.
         */
        public void setChildren(List<ExpanderItem> children) {
            mChildren = children;
            if (mChildren == null) {
                mChildren = new ArrayList<ExpanderItem>();
            }
            for (ExpanderItem item : mChildren) {
                item.setParent(this);
            }
        }

        public void addChild(ExpanderItem child) {
            if (child != null) {
                mChildren.add(child);
                child.setParent(this);
            }
        }

        public IFBITableCell getData() {
            return mData;
        }

        public void setData(IFBITableCell cell) {
            mData = cell;
        }

        public boolean isRoot() {
            return mParent == null;
        }

        public boolean isLeaf() {
            return mChildren == null || mChildren.isEmpty();
        }

        /**
         * A node without a cell throws instead of writing a nameless entry. Leaves write an empty
         * children array, so every object has both keys.
         */
        public JSONObject toJSONObject() throws JSONException {
            if (mData == null) {
                throw new JSONException("data is empty");
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", mData.getValue());
            JSONArray jsonArray = new JSONArray();
            if (!isLeaf()) {
                for (ExpanderItem item : mChildren) {
                    jsonArray.put(item.toJSONObject());
                }
            }
            jsonObject.put("children", jsonArray);
            return jsonObject;
        }

        /**
         * Path equality comes from IFBITableCell.equals; a node without data never matches.
         */
        public boolean isEquals(IFBITableCell cell) {
            return mData != null && mData.equals(cell);
        }
    }
}
