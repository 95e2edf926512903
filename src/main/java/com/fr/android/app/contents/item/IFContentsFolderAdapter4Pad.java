/*
 * Pad variant of the folder adapter. It binds each node the same way as its parent, but into
 * pad-style rows. Those rows have no separator, so no separator call is made.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.push.IFPushHelper;

import java.util.List;
import java.util.Map;

public class IFContentsFolderAdapter4Pad extends IFContentsFolderAdapter {

    public IFContentsFolderAdapter4Pad(Context c, List<IFEntryNode> nodes, List<Map<String, Object>> cacheDataList) {
        super(c, nodes, cacheDataList);
    }

    /**
	 * @param position   项下标
	 * @param convertView ListView中项的View对象
	 * @param parent      ListView对象
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new IFContentsPadItem(context);
		}
        IFContentsPadItem contentsBaseItem = (IFContentsPadItem) convertView;
        IFEntryNode node = nodeList.get(position);
        // In pad rows setUpdated draws into the check box image. The red dot therefore appears at
        // the row's top-right corner.
        if (node != null) {
            //设置item显示的标题
            contentsBaseItem.setText(node.getText());
            // 设置离线版刷新时间
            contentsBaseItem.setTimeHint(IFAppConfig.isOffLine ? refreshHint : "");
            //设置是否有小红点图标
            contentsBaseItem.setUpdated(IFPushHelper.needRedDot(node));
            //设置item显示的icon
            getIcon(position, node, contentsBaseItem);
        }

		return convertView;
	}
}
