/*
 * Shows entry nodes as grid cells (IFMainPageGridItem), each with the node's text, a cover image
 * and a red-dot marker. A null list is treated as empty, and getItem returns null for a null list
 * or an out-of-range position, so getView skips binding in those cases.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFImageHelper;
import com.fr.android.platform.utils.push.IFPushHelper;

import java.util.List;

public class IFSimpleNameAdapter extends BaseAdapter {

    private final Context context;
    private List<IFEntryNode> nodeList;


    public IFSimpleNameAdapter(@NonNull Context context, List<IFEntryNode> nodeList) {
        this.context = context;
        this.nodeList = nodeList;
    }

    @Override
    public int getCount() {
        return nodeList == null ? 0 : nodeList.size();
    }

    @Nullable
    @Override
    public IFEntryNode getItem(int position) {
        return nodeList == null ? null : (position < 0 || position >= nodeList.size()) ? null : nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder caches the cell's child views on the view tag so recycled cells skip the
            // lookups.
            IFMainPageGridItem itemView = new IFMainPageGridItem(context);
            convertView = itemView;
            viewHolder = new ViewHolder();
            viewHolder.baseLineText = itemView.getBaseLineText();
            viewHolder.coverImage = itemView.getCoverImage();
            viewHolder.pushNodeImage = itemView.getPushNote();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        IFEntryNode node = getItem(position);
        if (node != null) {
            // INVISIBLE rather than GONE keeps the dot's space, so the layout does not shift
            // between nodes.
            boolean needUpdate = IFPushHelper.needRedDot(node);
            viewHolder.pushNodeImage.setVisibility(needUpdate ? View.VISIBLE : View.INVISIBLE);
            viewHolder.baseLineText.setText(node.getText());
            // The cover key joins the current server with the node id, so the same id on two
            // servers maps to different keys.
            String coverName = IFBaseFSConfig.getCurrentServer() + node.getId();
            String bitmapUrl = node.getMobileCoverId();
            IFImageHelper.initCorverBitmap4CircleImageView(context, viewHolder.coverImage, bitmapUrl, coverName);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView baseLineText;
        ImageView coverImage;
        ImageView pushNodeImage;
    }
}
