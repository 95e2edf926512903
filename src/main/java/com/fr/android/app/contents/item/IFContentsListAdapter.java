package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.app.contents.IFContentsFolder;
import com.fr.android.base.IFEntryNode;
import com.fr.android.stable.IFLogger;

import java.util.List;
import java.util.Map;

/**
 * iReport list适配器
 */
@SuppressWarnings("unchecked")
public class IFContentsListAdapter extends BaseAdapter{
    protected Context context;
	/**
	 * This list is shared with the caller and is mutated in place by updateFolderList.
	 */
	protected List<Map<String,Object>> folderList; //列表集合

    public IFContentsListAdapter(Context c, List<Map<String,Object>> list) {
        context = c;
        this.folderList = list;
    }

    /**
     * 适配器item个数
     */
	@Override
	public int getCount() {
		return folderList.size();
	}

    /**
     * 获取指定位置的元素
     * @param position 元素下标
     */
	@Override
	public Object getItem(int position) {
		return (position < folderList.size() ? folderList.get(position) : null);
	}

    /**
     * 返回item的id
     * @param id 元素下标
     */
	@Override
	public long getItemId(int id) {
		return id;
	}

    /**
     * @param position   项下标
     * @param convertView ListView中项的View对象
     * @param parent      ListView对象
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Never reuses convertView. Every call builds a new folder view.
        Map<String,Object> map = folderList.get(position);
        IFContentsFolder folder = null;
        if(map == null) {
            return new View(context);
        }
        // Any failure, such as a "secondData" value that is not a node list, is logged. The view
        // built so far is then returned, or an empty view if none was built.
        try {
            List<IFEntryNode> nodeList = (List<IFEntryNode>) map.get("secondData");
            if(nodeList == null) {
                return new View(context);
            }
            folder = new IFContentsFolder(context, nodeList);
            // A section title is shown only when there is more than one group.
            if (folderList.size() > 1) {
                //设置该listview的title
                folder.setTitle(map.get("secondTitle") + "");
            }
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return folder != null ? folder : new View(context);
    }


    /**
     * 更新folderList
     * @param folderList
     */
    public void updateFolderList(List<Map<String,Object>> folderList) {
        // Clears and refills the list given to the constructor, so the caller's list changes too.
        // No change notification is sent here.
        this.folderList.clear();
        this.folderList.addAll(folderList);
    }
}
