/*
 * Pad variant of the collection adapter. It binds the same edit and selection state as its parent,
 * but into pad-style rows. Those rows have no separator, and each one shows the refresh hint under
 * its title.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.platform.data.bean.IFEntryNode;

import java.util.List;
import java.util.Map;

public class IFCollectionAdapter4Pad extends IFCollectionAdapter {

    public IFCollectionAdapter4Pad(Context c, List<IFEntryNode> nodes, List<Map<String, Object>> cacheDataList) {
        super(c, nodes, cacheDataList);
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new IFContentsPadItem(context);
		}
        IFContentsPadItem contentsCollectionItem = (IFContentsPadItem) convertView;
        IFEntryNode node = nodeList.get(position);
        // Must run before setSelected, because entering edit mode resets the pad row's box image
        // to unselected.
        contentsCollectionItem.setInEdit(isInEdit);
        //设置item显示的文字
        contentsCollectionItem.setText(node == null ? "" : node.getText());
        // Shows the refresh hint on every row, in edit mode too, without the offline check that
        // the folder adapters apply.
        contentsCollectionItem.setTimeHint(refreshHint);
        //添加封面
        getIcon(position, node, contentsCollectionItem);
        // Uses the same lookup as the parent, so a null node is checked against "-1".
        if (contains(node == null ? "-1" : node.getId())) {
            contentsCollectionItem.setSelected(true);
        } else {
            contentsCollectionItem.setSelected(false);
        }

        return convertView;
    }
}
