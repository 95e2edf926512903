/*
 * Backs a list of collected entry nodes whose rows can show check boxes in edit mode, and keeps a
 * list of the selected node ids. A row is drawn checked when its node id is in that list. Callers
 * switch edit mode with setInEdit and change the selection with add, remove and clear. getView
 * reads both only when a row is bound, so changes show once the list rebinds its rows. isEmpty
 * reports on the selection, not on the nodes.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.platform.data.bean.IFEntryNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * iReport collection listview adapter
 */
public class IFCollectionAdapter extends IFContentsFolderAdapter {

    /**
     * Holds node ids in the order they were added. add does not check for duplicates, and remove
     * drops only the first match, so an id added twice stays selected after one remove.
     */
    protected List<String> selectedList = new ArrayList<String>();  // 选择的list
    protected boolean isInEdit = false;  // 是否处于编辑状态

    public IFCollectionAdapter(Context c, List<IFEntryNode> nodes, List<Map<String, Object>> cacheDataList) {
        super(c, nodes, cacheDataList);
    }

    /**
	 * @param position   项下标
	 * @param convertView ListView中项的View对象
	 * @param parent      ListView对象
	 */
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new IFContentsCollectionItem(context);
        }
        IFContentsCollectionItem contentsCollectionItem = (IFContentsCollectionItem) convertView;
        IFEntryNode node = nodeList.get(position);
        // Edit mode is applied before selection, because entering edit mode resets the box to the
        // unselected image and setSelected then overrides it.
        contentsCollectionItem.setInEdit(isInEdit);
        // Text, cover and separator are rebound for every row, in edit mode too.
        //设置是否显示分隔线
        contentsCollectionItem.setNoLine(position == 0);
        //设置item显示的文字
        contentsCollectionItem.setText(node == null ? "" : node.getText());
        //添加封面
        getIcon(position, node, contentsCollectionItem);

        // A null node is looked up as "-1", so it shows checked only if that id was added.
        if (contains(node == null ? "-1" : node.getId())) {
            contentsCollectionItem.setSelected(true);
        } else {
            contentsCollectionItem.setSelected(false);
        }

        return convertView;
    }

    /**
     * 设置是否处于编辑状态
     * @param isInEdit true代表编辑状态
     */
    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
    }

    /**
     * 删除指定控件id
     */
    public void remove(String nodeid) {
        if (selectedList != null) {
            selectedList.remove(nodeid);
        }
    }

    /**
     * 清空
     */
    public void clear() {
        if (selectedList != null) {
            selectedList.clear();
        }
    }

    /**
     * 返回选择的大小
     * @return 已选择控件个数
     */
    public int size() {
        return selectedList == null ? 0 : selectedList.size();
    }

    /**
     * 添加控件id
     * @param nodeid 控件id
     */
    public void add(String nodeid) {
        if (selectedList != null) {
            selectedList.add(nodeid);
        }
    }

    /**
     * 是否含有控件id
     */
    public boolean contains(String nodeid) {
        return selectedList == null ? false : selectedList.contains(nodeid);
    }

    /**
     * 返回对象id在选择list中的下标
     */
    public int indexOf(String nodeid) {
        // Returns -1 when the id is not selected.
        return selectedList.indexOf(nodeid);
    }

    /**
     * 判断是否为空
     */
    @Override
    public boolean isEmpty() {
        // BaseAdapter's default is getCount() == 0. Here a list that has rows but nothing selected
        // still reports empty.
        return selectedList == null ? true : selectedList.isEmpty();
    }
}
