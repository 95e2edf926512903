/*
 * Keeps a separate tree of selected nodes that mirrors paths of a source tree of IFParaTreeNode.
 * In the selected tree, a node with no children stands for its whole source subtree being chosen.
 * The JSON form nests one object per node, keyed by value, with an empty object marking such a
 * leaf. Adding and removing both turn the target's ancestor path into a stack, pop the part
 * already in the selected tree, then extend, collapse or trim the tree around the deepest match.
 * The two trees are matched by level and value up to the root, not by object identity.
 */
package com.fr.android.bi.parameter.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.parameter.data.IFParaTreeNode;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class IFParaTreeNodeHelper {

    @NonNull
    public static List<IFParaTreeNode> parseSelectedTreeNodes(JSONObject jsonObject) {
        IFParaTreeNode selectedRoot = new IFParaTreeNode("0", "", "");
        return parseSelectedTreeNodes(jsonObject, selectedRoot);
    }

    @NonNull
    public static List<IFParaTreeNode> parseSelectedTreeNodes(JSONObject jsonObject, @NonNull IFParaTreeNode root) {

        List<IFParaTreeNode> leafNodes = new ArrayList<>();
        // Example: {"A":{"a1":{}},"B":{}} builds A with child a1, plus B, and returns [a1, B]. A
        // key whose value is not a JSON object is still added to the tree but is never returned as
        // a leaf.
        if (jsonObject != null) {

            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                JSONObject childObject = jsonObject.optJSONObject(key);
                IFParaTreeNode treeNode = new IFParaTreeNode(null, key, key);
                root.add(treeNode);
                if (childObject != null) {
                    if (childObject.length() > 0) {
                        List<IFParaTreeNode> childList = parseSelectedTreeNodes(childObject, treeNode);
                        leafNodes.addAll(childList);
                    } else {
                        leafNodes.add(treeNode);
                    }
                }
            }
        }
        return leafNodes;
    }

    @NonNull
    public static JSONObject toJSON(IFParaTreeNode selectedRoot) throws JSONException {
        JSONObject result = new JSONObject();
        List<IFParaTreeNode> children = selectedRoot.getChildren();
        if (children != null) {
            for (IFParaTreeNode child : children) {
                // Sibling nodes with the same value write the same key, so the last one wins in
                // the result.
                result.put(child.getValue(), toJSON(child));
            }
        }
        return result;
    }

    public static boolean addSelectedItem(@NonNull IFParaTreeNode selectedRoot, IFParaTreeNode target, boolean isTestAddComplete) {
        if (target == null || target.isRootNode()) {
            return false;
        }
        Stack<IFParaTreeNode> selectedItemStack = getNodeStack(target);
        IFParaTreeNode parentInTree = getLastIntersectionNode(selectedRoot, selectedItemStack);
        boolean result = true;
        // Empty stack: the whole target path is already selected, so clearing the matched node's
        // children turns it into a leaf that selects its full subtree.
        if (selectedItemStack.isEmpty()) {
            if (parentInTree != null) {
                parentInTree.clear();
            } else {
                result = false;
            }
        } else if (parentInTree == null || (parentInTree.getChildren() != null && !parentInTree.getChildren().isEmpty())) {
            parentInTree = addToTree(parentInTree == null ? selectedRoot : parentInTree, selectedItemStack);
            if (isTestAddComplete) {
                checkIfCompleteSelect(parentInTree, target);

            }

        }
        return result;
    }

    public static boolean addSelectedItem(@NonNull IFParaTreeNode selectedRoot, IFParaTreeNode target) {
        return addSelectedItem(selectedRoot, target, true);
    }

    private static void checkIfCompleteSelect(IFParaTreeNode nodeInSelectedTree, IFParaTreeNode node) {
        // Collapses upward: when the selected parent has as many leaf children as the source
        // parent has children, every sibling is chosen, so the parent is cleared into a leaf and
        // the test repeats one level up. Example: source parent P has x, y and z; selecting z
        // after x and y gives three leaves, and P is cleared. Top-level nodes never collapse into
        // the root, and a partly selected sibling has children, so it is not counted.
        if (!nodeInSelectedTree.getParent().isRootNode() && getBrotherLeafCount(nodeInSelectedTree) == getBrotherCount(node)) {
            // 当前节点的所有弟弟都选中了
            // 选中上级节点
            nodeInSelectedTree.getParent().clear();
            checkIfCompleteSelect(nodeInSelectedTree.getParent(), node.getParent());
        }
    }

    //包括自己在内所有兄弟结点个数
    private static int getBrotherCount(IFParaTreeNode node) {
        IFParaTreeNode parent = node.getParent();
        return parent.getChildren().size();
    }

    //选中的兄弟结点个数，包括自己在内
    private static int getBrotherLeafCount(IFParaTreeNode node) {
        IFParaTreeNode parent = node.getParent();
        List<IFParaTreeNode> children = parent.getChildren();
        int leafCount = 0;
        for (IFParaTreeNode leaf : children) {
            if (leaf.getChildren().isEmpty()) {
                leafCount++;
            }
        }
        return leafCount;
    }

    public static boolean removeSelectedItem(@NonNull IFParaTreeNode selectedRoot, IFParaTreeNode target) {

        Stack<IFParaTreeNode> stack = getNodeStack(target);
        IFParaTreeNode parentInTree = getLastIntersectionNode(selectedRoot, stack);

        // An unmatched path below a match that still has children means the target is not
        // selected, so there is nothing to remove.
        if (!stack.isEmpty() && (parentInTree == null || (parentInTree.getChildren() != null && !parentInTree.getChildren().isEmpty()))) {
            return false;
        }
        // Path still unmatched below a leaf: an ancestor covers the target, so that leaf is
        // expanded. Example: with leaf A, a target at A/x/t, and source children t, u and v under
        // x, the result is A to x to u and v.
        if (!stack.isEmpty()) {
            IFParaTreeNode currentParentInTree = parentInTree == null ? selectedRoot : parentInTree;
            while (true) {
                /**
                 * 这里一定不会空指针 因为当前(路径上的)结点之上一定有结点在已选中结点组成的树上
                 * 首先生成在已选中结点组成的树上删除路径上的结点
                 */
                IFParaTreeNode node = stack.pop();
                if (stack.isEmpty()) {
                    break;
                }
                IFParaTreeNode selectedTreeNode = replaceToSelectedNode(node);
                currentParentInTree.add(selectedTreeNode);
                currentParentInTree = selectedTreeNode;
            }
            /**
             * 遍历当前节点的兄弟结点插入到树中
             * 至此所有相关删除任务已完成
             */
            List<IFParaTreeNode> foundParentInTreeBrotherNode = target.getParent().getChildren();
            for (IFParaTreeNode treeNode : foundParentInTreeBrotherNode) {
                if (treeNode != target) {
                    IFParaTreeNode selectedTreeNode = replaceToSelectedNode(treeNode);
                    currentParentInTree.add(selectedTreeNode);
                }
            }
            return true;
        } else if (parentInTree != null) {
            IFParaTreeNode currentTreeNode = parentInTree;
            while (!currentTreeNode.isRootNode()) {
                IFParaTreeNode parent = currentTreeNode.getParent();
                parent.remove(currentTreeNode);
                if (!parent.getChildren().isEmpty()) {
                    break;
                }
                currentTreeNode = parent;
            }
            return true;
        }
        // 没有在树中找到对应节点
        return false;
    }

    @NonNull
    private static IFParaTreeNode replaceToSelectedNode(IFParaTreeNode node) {
        // Builds a new node from the value alone, so the selected tree never holds the source
        // tree's node objects.
        return new IFParaTreeNode(null, node.getValue(), node.getValue());
    }

    @NonNull
    private static Stack<IFParaTreeNode> getNodeStack(IFParaTreeNode target) {
        Stack<IFParaTreeNode> selectedItemStack = new Stack<>();
        IFParaTreeNode currentTreeNode = target;
        // Pushes from the target upward, leaving out the root, so the top of the stack is the
        // outermost ancestor; a null target gives an empty stack.
        while (currentTreeNode != null && !currentTreeNode.isRootNode()) {
            selectedItemStack.push(currentTreeNode);
            currentTreeNode = currentTreeNode.getParent();
        }
        return selectedItemStack;
    }

    @Nullable
    private static IFParaTreeNode getLastIntersectionNode(@NonNull IFParaTreeNode selectedRoot, Stack<IFParaTreeNode> stack) {
        // Walks down the selected tree and pops each path node that matches a child. On return the
        // stack holds only the unmatched deeper part, which the callers go on to use.
        List<IFParaTreeNode> children = selectedRoot.getChildren();
        IFParaTreeNode lastIntersectionNode = null;
        while (true) {
            if (stack.isEmpty() || children == null) {
                break;
            }
            boolean haveIntersection = false;
            IFParaTreeNode peek = stack.peek();
            for (IFParaTreeNode child : children) {
                if (isEqualsInTree(child, peek)) {
                    lastIntersectionNode = child;
                    children = child.getChildren();
                    haveIntersection = true;
                    stack.pop();
                    break;
                }
            }
            if (!haveIntersection) {
                break;
            }
        }
        return lastIntersectionNode;
    }

    private static IFParaTreeNode addToTree(IFParaTreeNode parentInTree, @NonNull Stack<IFParaTreeNode> selectedItemStack) {
        IFParaTreeNode currentTreeNode = parentInTree;
        while (!selectedItemStack.isEmpty()) {
            IFParaTreeNode node = selectedItemStack.pop();
            IFParaTreeNode selectedTreeNode = replaceToSelectedNode(node);
            currentTreeNode.add(selectedTreeNode);
            currentTreeNode = selectedTreeNode;
        }
        return currentTreeNode;
    }

    public static boolean isEqualsInTree(IFParaTreeNode node1, IFParaTreeNode node2) {
        // Two roots count as equal; otherwise the level and value must match at this node and at
        // every ancestor in turn.
        if (node1.isRootNode() && node2.isRootNode()) {
            return true;
        } else if (node2.getLevel() == node1.getLevel() && IFStringUtils.equals(node1.getValue(), node2.getValue())) {
            return isEqualsInTree(node1.getParent(), node2.getParent());
        } else {
            return false;
        }
    }
}
