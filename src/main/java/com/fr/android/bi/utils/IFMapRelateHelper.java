/*
 * Builds a tree of region names from map data and reports the chain of regions that contains a
 * given name. setMapData parses the nested c arrays, reads each node's name from n and links
 * children to their parents. getRegionNames then finds the first node with the requested name and
 * follows parent links up to a root. Each setMapData call replaces the previous tree.
 */
package com.fr.android.bi.utils;

import android.support.annotation.NonNull;

import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFMapRelateHelper {

    private List<MapNode> mNodeList = new ArrayList<>();

    public void setMapData(JSONObject data){
        mNodeList.clear();

        if(data != null){
            JSONObject object = data.optJSONObject("data");
            if (object != null) {
                parseMapNode(mNodeList, object.optJSONArray("c"));
            }
        }
    }

    /**
     * 获取地区名称的级联数组
     */
    @NonNull
    public String[] getRegionNames(String currentRegion){
        List<String> list = new ArrayList<>();

        // The result runs from the matched node up to its root: for a tree A > B > C, asking for C
        // gives [C, B, A]. An empty name, or one not in the tree, gives an empty array.
        MapNode node = findNode(mNodeList, currentRegion);
        while(node != null){
            list.add(node.name);
            node = node.parent;
        }

        return toArray(list);
    }

    @NonNull
    private String[] toArray(List<String> list) {
        String[] result = new String[list.size()];
        list.toArray(result);//转换
        return result;
    }

    /**
     * Depth-first search in pre-order: a node is compared before its children, and an earlier
     * sibling's whole subtree is searched before later siblings, so with duplicate names the first
     * one met wins.
     */
    private MapNode findNode(List<MapNode> data, String pointer){
        if(!IFStringUtils.isEmpty(pointer)){
            for (MapNode itemNode : data) {
                if (IFStringUtils.equals(itemNode.name, pointer)) {
                    return itemNode;
                } else {
                    MapNode currentNode = findNode(itemNode.children, pointer);
                    if (currentNode != null) {
                        return currentNode;
                    }
                }
            }
        }

        return null;
    }

    private void parseMapNode(List<MapNode> list, JSONArray nodes){
        if(nodes != null && nodes.length() != 0){
            int n = nodes.length();
            for(int i=0;i<n;i++){
                JSONObject obj = nodes.optJSONObject(i);
                MapNode node = new MapNode();
                node.name = obj.optString("n");
                list.add(node);
                parseMapNode(node.children, obj.optJSONArray("c"));
                // Parent links are set only after the child list is filled. Root nodes keep a null
                // parent, which ends the upward walk in getRegionNames.
                for(MapNode child : node.children){
                    child.parent = node;
                }
            }
        }
    }

    private static class MapNode{
        String name;
        MapNode parent;
        List<MapNode> children = new ArrayList<>();
    }
}
