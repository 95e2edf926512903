/*
 * Models one node of a tree of entries that can be passed between Android components as a
 * Parcelable, and flattens subtrees into grouped lists for a menu. A node with type 0 is a
 * directory. Children live in childNodes, and each child points back through parent, which is set
 * by setChildNodes and by the Parcel creator. clean prunes empty directories from the bottom up,
 * getAllChildNodes collects the leaves of a subtree, and addChildrenToList turns a node's children
 * into menu models. Equality depends on the id alone.
 */
package com.fr.android.platform.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.index.second.IFSecondMenuDataModel;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFEntryNode  implements Parcelable {

    /**
     * Values for positionType: createCustomNodeToShowRight uses RIGHT_SHOW_POSITION,
     * createHomepageNode uses HOME_SHOW_POSITION, and every other node defaults to
     * DEFAULT_SHOW_POSITION.
     */
    public final static int DEFAULT_SHOW_POSITION = 0;
    public final static int RIGHT_SHOW_POSITION = 1;
    public final static int HOME_SHOW_POSITION = 2;


    private String id;
    private CharSequence text;

    // 节点类型：0 为目录
    private int type;
    /**
     * -1 means not a favourite, and isFavorite tests exactly this value.
     */
    private int favoriteid = -1;
    private IFReportShowType showType = IFReportShowType.VIEW;
    private List<IFEntryNode> childNodes = new ArrayList<>();
    private String url;
    private String mobileCoverId;
    private String nodeJSON;
    private String pinyinFirstLetters;

    private int positionType = DEFAULT_SHOW_POSITION;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two methods must be
     * changed together or decoding shifts onto the wrong fields.
     */
    public static final Parcelable.Creator<IFEntryNode> CREATOR
            = new Parcelable.Creator<IFEntryNode>() {
        @Override
        public IFEntryNode createFromParcel(Parcel source) {
            IFEntryNode node = new IFEntryNode();
            node.id = source.readString();
            node.type = source.readInt();
            node.showType = IFReportShowType.parse(source.readInt());
            node.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
            node.nodeJSON = source.readString();
            node.favoriteid = source.readInt();
            List<IFEntryNode> childs = new ArrayList<IFEntryNode>();
            source.readList(childs, IFEntryNode.class.getClassLoader());
            node.childNodes = childs;
            node.url = source.readString();
            node.mobileCoverId = source.readString();
            node.pinyinFirstLetters = source.readString();
            // parent is not written to the Parcel, so the back links are rebuilt here from the
            // decoded children.
            for (IFEntryNode child:childs) {
                child.setParent(node);
            }
            node.positionType = source.readInt();
            return node;
        }

        @Override
        public IFEntryNode[] newArray(int size) {
            return new IFEntryNode[size];
        }
    };


    public IFEntryNode(String text, String url, String mobileCoverId, int type, int positionType) {
        this.text = text;
        this.url = url;
        this.mobileCoverId = mobileCoverId;
        this.type = type;
        this.positionType = positionType;
    }


    public IFEntryNode() {
    }

    public boolean isDir() {
        return type == 0;
    }

    /**
     * A child equal to this node by id is not recursed into, which stops endless recursion when a
     * node lists itself. Emptiness is tested after the child is cleaned, so a directory emptied by
     * pruning is removed too. Example: with A containing B containing an empty directory C,
     * cleaning B drops C, and then A drops the now empty B.
     */
    public void clean(){
        ArrayList<Integer> removeIndexes = new ArrayList<>();
        for (int i = 0, size = childNodes.size(); i < size; i++) {
            IFEntryNode node = childNodes.get(i);
            if (!IFComparatorUtils.equals(this, node)) {
                node.clean();
            }
            if (node.isDir() && node.childNodes.isEmpty()) {
                removeIndexes.add(i);
            }
        }

        // Removing from the highest index down keeps the lower indexes valid. Indexes [1, 3] are
        // removed as 3, then 1. Because index is an int, List.remove(int) removes by position, not
        // by object.
        Collections.reverse(removeIndexes);
        for (int i = 0; i < removeIndexes.size(); i++) {
            int index = removeIndexes.get(i);
            if (index >= 0 && index < childNodes.size()) {
                childNodes.remove(index);
            }
        }
    }

    /**
     * An empty directory gives false here, so isMultiDir counts it as a multi-directory.
     */
    public boolean isSingleDir() {
        if (isDir() && !childNodes.isEmpty()){
            for (IFEntryNode node : childNodes) {
                if (node.isDir()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Works on the node argument, not on this. It returns the leaves depth-first, and any node
     * without children counts as a leaf. An empty directory therefore returns itself.
     */
    public List<IFEntryNode> getAllChildNodes(IFEntryNode node){
        List<IFEntryNode> results = new ArrayList<>();
        List<IFEntryNode> childs = node.getChildNodes();
        if(!childs.isEmpty()){
            for(int i=0;i<childs.size(); i++){
                results.addAll(getAllChildNodes(childs.get(i)));
            }

        }else{
            results.add(node);
        }
        return results;
    }

    @Deprecated
    public void addAllChildsToList(List<Map<String,Object>> cacheDataList){
        if(cacheDataList == null){
            return;
        }
        List<IFEntryNode> currentChilds = this.getChildNodes();
        List<Map<String,Object>> dataDir = new ArrayList<>();
        List<IFEntryNode> data1 = new ArrayList<>();
        Map<String,Object> map1 = new HashMap<>();
        int size = currentChilds == null ? 0 : currentChilds.size();
        for(int i=0;i<size;i++){
            IFEntryNode child = currentChilds.get(i);
            if(!child.isDir()) {
                data1.add(child);
                map1.put("secondTitle", this.getText());
                map1.put("secondData", data1);
            }else{
                Map<String,Object> map2 = new HashMap<>();
                List<IFEntryNode> data2 = new ArrayList<>();
                String sTitle = child.getText();
                List<IFEntryNode> cacheChilds = child.getChildNodes();
                if(!cacheChilds.isEmpty()){
                    for(int j=0; j<cacheChilds.size(); j++){
                        IFEntryNode cacheChild = cacheChilds.get(j);
                        // A grandchild with no children is added as itself.
                        data2.addAll(cacheChild.getAllChildNodes(cacheChild));
                    }
                }
                map2.put("secondTitle", sTitle);
                map2.put("secondData", data2);
                dataDir.add(map2);
            }
        }

        if(!dataDir.isEmpty()){
            cacheDataList.addAll(dataDir);
        }

        if(!map1.isEmpty()) {
            cacheDataList.add(map1);
        }

    }

    /**
     * Child directories become models first, in child order, each holding all leaves below it. The
     * direct leaf children follow as one model titled with this node's text, added only when
     * non-empty. Example: children [R1, D1{R2, D2{R3}}] give model "D1" with [R2, R3], then a
     * model with this node's text and [R1].
     */
    public void addChildrenToList(@NonNull List<IFSecondMenuDataModel> modelList){
        List<IFEntryNode> currentChildren = this.getChildNodes();
        // setChildNodes may store null, and that is handled here as zero children.
        int size = currentChildren == null ? 0 : currentChildren.size();

        List<IFEntryNode> thisFolder = new ArrayList<>();
        IFSecondMenuDataModel thisFolderData = new IFSecondMenuDataModel();
        List<IFSecondMenuDataModel> otherFolderDataList = new ArrayList<>();

        for (int i = 0; i < size; i++){
            IFEntryNode node = currentChildren.get(i);
            if (node.isDir()) {
                IFSecondMenuDataModel model = new IFSecondMenuDataModel();
                model.setTitle(node.getText());
                List<IFEntryNode> allChildNodes = new ArrayList<>();
                List<IFEntryNode> childNodes = node.getChildNodes();
                for (IFEntryNode entryNode : childNodes){
                    allChildNodes.addAll(entryNode.getAllChildNodes(entryNode));
                }
                model.setDataList(allChildNodes);
                otherFolderDataList.add(model);
            } else {
                // The title is set only when a leaf exists, since otherwise this model is dropped.
                thisFolderData.setTitle(this.getText());
                thisFolder.add(node);
            }
        }

        thisFolderData.setDataList(thisFolder);
        modelList.addAll(otherFolderDataList);
        if (thisFolderData.getDataList() != null && thisFolderData.getDataList().size() > 0){
            modelList.add(thisFolderData);
        }
    }


    public String getPinyinFirstLetters() {
        return pinyinFirstLetters;
    }

    public void setPinyinFirstLetters(String pinyinFirstLetters) {
        this.pinyinFirstLetters = pinyinFirstLetters;
    }

    public boolean isMultiDir(){
        return isDir() && !isSingleDir();
    }

    public String getNodeJSON() {
        return nodeJSON;
    }

    public void setNodeJSON(String nodeJSON) {
        this.nodeJSON = nodeJSON;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Never returns null: a missing text comes back as "".
     */
    public String getText() {
        return text == null ? "" : text.toString();
    }

    public CharSequence getTextCharSequence() {
        return text;
    }

    public void setText(CharSequence text) {
        // A null argument is stored as "", which keeps getText and Parcel writing non-null.
        this.text = text == null ? "" : text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IFReportShowType getShowType() {
        return showType;
    }

    public void setShowType(IFReportShowType showTypes) {
        this.showType = showTypes;
    }

    public boolean isFavorite() {
        return favoriteid != -1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setFavoriteid(int favoriteid) {
        this.favoriteid = favoriteid;
    }


    public List<IFEntryNode> getChildNodes() {
        return childNodes;
    }

    /**
     * The given list is stored by reference, and each of its children gets this node as parent. A
     * null list is stored as is and sets no parents.
     */
    public void setChildNodes(List<IFEntryNode> childNodes) {
        this.childNodes = childNodes;
        if (childNodes != null) {
            for (IFEntryNode childNode : childNodes) {
                childNode.parent = this;
            }
        }
    }

    public String getMobileCoverId() {
        return mobileCoverId;
    }

    public void setMobileCoverId(String mobileCoverId) {
        this.mobileCoverId = mobileCoverId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(type);
        parcel.writeInt(showType.toInt());
        // TextUtils.writeToParcel keeps the CharSequence's supported spans. The creator reads it
        // back with TextUtils.CHAR_SEQUENCE_CREATOR.
        TextUtils.writeToParcel(text, parcel, 0);
        parcel.writeString(nodeJSON);
        parcel.writeInt(favoriteid);
        // Each child is written recursively through its own writeToParcel. parent is left out to
        // avoid a cycle.
        parcel.writeList(childNodes);
        parcel.writeString(url);
        parcel.writeString(mobileCoverId);
        parcel.writeString(pinyinFirstLetters);
        parcel.writeInt(positionType);
    }

    
    /**
     * Two nodes are equal when IFComparatorUtils finds their ids equal, whatever their text, type
     * or children.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof IFEntryNode && IFComparatorUtils.equals(((IFEntryNode) o).getId(), id);
    }

    public int getFavoriteid() {
        return favoriteid;
    }

    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    /**
     * Wraps the entry in a type 0 directory with one type 2 child carrying the same text, url and
     * cover, both at RIGHT_SHOW_POSITION. Being a non-empty directory, the wrapper survives clean.
     */
    public static IFEntryNode createCustomNodeToShowRight(String text, String useUrl, String imageid) {
        IFEntryNode bean = new IFEntryNode(text, useUrl, imageid, 0, IFEntryNode.RIGHT_SHOW_POSITION);
        List<IFEntryNode> childList = new ArrayList<IFEntryNode>();
        IFEntryNode node = new IFEntryNode(text, useUrl, imageid, 2, IFEntryNode.RIGHT_SHOW_POSITION);
        childList.add(node);
        bean.setChildNodes(childList);
        return bean;
    }

    /**
     * A childless type 3 node titled from the fr_homepage string resource, with cover id
     * "fr_cover_home".
     */
    public static IFEntryNode createHomepageNode(String useUrl){
        String name = IFResourceUtil.getStringById(R.string.fr_homepage);
        String imageId = "fr_cover_home";
        return new IFEntryNode(name, useUrl, imageId, 3, IFEntryNode.HOME_SHOW_POSITION);
    }

    /**
     * Not parceled: the creator and setChildNodes restore it.
     */
    private IFEntryNode parent;

    public IFEntryNode getParent() {
        return parent;
    }

    public void setParent(IFEntryNode parent) {
        this.parent = parent;
    }
}
