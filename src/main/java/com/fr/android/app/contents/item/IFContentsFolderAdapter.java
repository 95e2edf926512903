/*
 * Adapts a list of entry nodes to folder rows. A parallel list of cached data maps supplies each
 * row's cover image URL by position. getView reuses or creates a row, then fills its text, the
 * refresh hint when offline, the cover and the red dot. Subclasses override getView to use other
 * row types, but share getIcon and the fields. The refresh hint is read once in the constructor
 * and keeps that value.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.IFBaseFSConfig;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFImageHelper;
import com.fr.android.platform.utils.push.IFPushHelper;

import java.util.List;
import java.util.Map;

/**
 * iReport 文件夹适配器
 */
public class IFContentsFolderAdapter extends BaseAdapter {

    protected String refreshHint = "";  // 离线文件夹刷新时间提示信息
    protected Context context;          //当前环境变量
    protected List<IFEntryNode> nodeList;   //node元素集合
    /**
     * Must line up with nodeList by index. getIcon reads the "image" entry at the row's position,
     * so this list needs at least as many maps as there are nodes.
     */
    protected List<Map<String, Object>> cacheDataList;  // 缓存的数据

    public IFContentsFolderAdapter(Context c, List<IFEntryNode> nodes, List<Map<String, Object>> cacheDataList) {
        context = c;
        nodeList = nodes;
        this.cacheDataList = cacheDataList;
        refreshHint = IFContextManager.getRefreshHint(context);
    }

    /**
     * 总的元素个数
     * @return 元素个数
     */
    @Override
    public int getCount() {
        return nodeList == null ? 0 : nodeList.size();
    }

    /**
     * 获取指定下标的元素
     * @param position item下标
     * @return 元素
     */
    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return nodeList == null || position > nodeList.size() - 1 ? null : nodeList.get(position);
    }

    /**
     * 获取itemId
     * @param position item下标
     * @return itemId
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @param position   项下标
     * @param convertView ListView中项的View对象
     * @param parent      ListView对象
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new IFContentsBaseItem(context);
        }
        IFContentsBaseItem contentsBaseItem = (IFContentsBaseItem) convertView;
        // 设置是否显示分隔线
        contentsBaseItem.setNoLine(position == 0);
        IFEntryNode node = nodeList.get(position);
        // For a null node, the text, hint, cover and red dot keep whatever the reused view last
        // showed.
        if (node != null) {
            // 设置item显示的文字
            contentsBaseItem.setText(node.getText());
            // 设置离线版刷新时间
            contentsBaseItem.setTimeHint(IFAppConfig.isOffLine ? refreshHint : "");
            // 添加封面
            getIcon(position, node, contentsBaseItem);
            // 是否含有push icon
            contentsBaseItem.setUpdated(IFPushHelper.needRedDot(node));
        }

        return convertView;
    }

    /**
     * 获取icon图片
     * @param position 节点下标
     * @param node     节点
     * @param item     item
     */
    protected void getIcon(final int position, IFEntryNode node, final IFContentsBaseItem item) {
        // Joins the current server address with the node id and passes it, with the cached URL, to
        // the image helper that fills the cover view. The node must be non-null, and the map's
        // "image" value must be a String or null to pass the cast.
        String cover = IFBaseFSConfig.getCurrentServer() + node.getId();
        String url = (String) cacheDataList.get(position).get("image");
        IFImageHelper.initCorverBitmap4CircleImageView(context, item.getCoverView(), url, cover);
    }
}
