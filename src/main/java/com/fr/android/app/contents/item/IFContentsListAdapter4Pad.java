/*
 * Pad variant of the list adapter. Each map in the folder list becomes a pad folder view, built
 * from the map's "secondData" node list. The view is as wide as the list and as tall as its
 * content. A group title is set only when there is more than one group.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fr.android.app.contents.IFContentsFolder4Pad;
import com.fr.android.base.IFEntryNode;
import com.fr.android.stable.IFLogger;

import java.util.List;
import java.util.Map;

public class IFContentsListAdapter4Pad extends IFContentsListAdapter{

    public IFContentsListAdapter4Pad(Context c, List<Map<String, Object>> list) {
        super(c, list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new folder view is built on every call; convertView is not reused.
        Map<String,Object> map = folderList.get(position);
        IFContentsFolder4Pad folder = null;
        if(map == null) {
            return new View(context);
        }
        try {
            List<IFEntryNode> nodeList = (List<IFEntryNode>) map.get("secondData");
            
            if(nodeList == null) {
                return new View(context);
            }
            folder = new IFContentsFolder4Pad(context, nodeList);
            // WRAP_CONTENT lets each group take the height of its folder content.
            folder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (folderList.size() > 1) {
                //设置该listview的title
                Object title = map.get("secondTitle");
                // A missing title becomes empty text rather than the word "null".
                folder.setTitle(title==null ? "" : title.toString());
            }
        } catch (Exception e) {
            // Only the message is logged, and a folder built before the failure is still returned.
            IFLogger.error(e.getMessage());
        }


        return folder;
    }
}
