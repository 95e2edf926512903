/*
 * Keeps, for one tree data provider, the list of nodes marked as custom. Membership uses ArrayList
 * equality, and a node is never added twice.
 */
package com.fr.android.form.data;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;

class IFTreeCustomNodeHelper{
    protected IFTreeDataProvider dataHost;
    protected ArrayList<IFParaTreeNode> customNodeList = new ArrayList<IFParaTreeNode>();//the list info of custom node

    public IFTreeCustomNodeHelper(IFTreeDataProvider dataHost) {
        this.dataHost = dataHost;
    }

    // 是否有自定义结点
    public boolean hasCustomNode(String customNode) {
        // When the provider's config does not allow custom data, any text counts as present, so
        // this returns true even for an empty list.
        if(!dataHost.getConfig().canCustomData()) {
            return true;
        }
        if (!isCustomNodeListEmpty()) {
            for(int i=0; i< getCustomNodeListSize(); i++) {
                // Compares by node text and returns on the first match.
                if(IFComparatorUtils.equals(getCustomNode(i).getText(), customNode)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void removeCustomNode(IFParaTreeNode node) {
        if(node != null && customNodeList.contains(node)) {
            // ArrayList.remove removes only the first element equal to the node; a null or absent
            // node is logged instead.
            customNodeList.remove(node);
        } else {
            IFLogger.error("setNodeNonCustom error unfound or null node");
        }
    }

    public boolean hasCustomNode(IFParaTreeNode node) {
        if(node != null) {
            return customNodeList.contains(node);
        } else {
            IFLogger.error("hasCustomNode error --> null node");
        }
        return false;
    }
    public void clearCustomNodeList(){
        customNodeList.clear();
    }
    public boolean isCustomNodeListEmpty(){
        return customNodeList.isEmpty();
    }
    public int getCustomNodeListSize() {
        return customNodeList.size();
    }
    public IFParaTreeNode getCustomNode(int index) {
        // An index outside 0..size-1 returns null instead of throwing.
        if(index >= 0 && index < customNodeList.size()) {
            return customNodeList.get(index);
        } else {
            return null;
        }
    }

    public void setNodeCustom(IFParaTreeNode customNode) {
        if(customNode != null) {
            // The contains check keeps the list free of duplicates; a repeated add is logged and
            // ignored.
            if(!customNodeList.contains(customNode)) {
                customNodeList.add(customNode);
            } else {
                IFLogger.error("node already Added");
            }
        } else {
            IFLogger.error("setNodeNonCustom error null node");
        }
    }
}
