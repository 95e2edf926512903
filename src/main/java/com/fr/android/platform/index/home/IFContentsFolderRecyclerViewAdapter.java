/*
 * Backs a vertical list of entry-node rows, each with a cover image, text, offline hint, update
 * red dot and a bottom divider. The holder looks up each sub-view once from the
 * IFContentItemLayout and caches it. onCreateViewHolder wires a single click listener that
 * resolves the current position and opens the node's form page, and onBindViewHolder fills the
 * cached views from getItem. The list is the caller's own object; clear() empties it and notifies,
 * and any other change needs the caller to notify.
 */
package com.fr.android.platform.index.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFContentItemLayout;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.index.ItemClickViewHolder;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFImageHelper;
import com.fr.android.platform.utils.push.IFPushHelper;

import java.util.List;

public class IFContentsFolderRecyclerViewAdapter extends RecyclerView.Adapter<IFContentsFolderRecyclerViewAdapter.ViewHolder> {

    private final Context context;
    private final List<IFEntryNode> nodeList;
    private final String refreshHint;

    public IFContentsFolderRecyclerViewAdapter(@NonNull Context context, List<IFEntryNode> nodeList) {
        this.nodeList = nodeList;
        this.context = context;
        // Read once at construction, so later binds reuse this string.
        this.refreshHint = IFContextManager.getRefreshHint(context);
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = new IFContentItemLayout(context);
        final ViewHolder viewHolder = new ViewHolder(itemView);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at click time follows the holder as it is recycled.
                // NO_POSITION, seen during removal or before layout, ends the click with no
                // action.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                IFEntryNode node = getItem(position);
                if (node != null) {
                    IFFormRouter.toFormPageByNode(context, node);
                }
            }
        };
        // The same listener instance goes to the whole row and to its text view, so both targets
        // open the same node.
        viewHolder.setOnClickListener(listener);
        // contentText handles its own clicks, so it needs the listener as well
        viewHolder.contentText.setOnClickListener(listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // grab the relevant node
        IFEntryNode node = getItem(position);

        if (node != null) {
            holder.contentText.setText(node.getTextCharSequence());

            //判断是否需要显示更新提示红点
            boolean needRedDot = IFPushHelper.needRedDot(node);
            // The dot is set to VISIBLE or GONE on every bind, so a recycled row never keeps a dot
            // from its earlier node.
            holder.redDotImage.setVisibility(needRedDot ? View.VISIBLE : View.GONE);
            // The empty string when online clears any hint left on a recycled row.
            holder.hintText.setText(IFAppConfig.isOffLine ? refreshHint : "");

            // The current server string with the node id appended directly is the cover's name,
            // passed along with the node's mobile cover id.
            String coverName = IFBaseFSConfig.getCurrentServer() + node.getId();
            String bitmapUrl = node.getMobileCoverId();
            IFImageHelper.initCorverBitmap4CircleImageView(context, holder.coverImage, bitmapUrl, coverName);
            // The divider shows on every row except the last. With 4 items, positions 0 to 2 show
            // it and position 3 hides it.
            holder.line.setVisibility(position != getItemCount() - 1 ? View.VISIBLE : View.GONE);
        }
    }

    //总条目数
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return nodeList == null ? 0 : nodeList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows move.
        return position;
    }


    @Nullable
    public IFEntryNode getItem(int position) {
        // Null only when the list is null; an out-of-range position makes List.get throw.
        return nodeList == null ? null : nodeList.get(position);
    }

    /**
     * Empties the list given to the constructor, which is the caller's own object, then redraws.
     * Does nothing when that list is null.
     */
    public void clear() {
        if (nodeList != null) {
            nodeList.clear();
            notifyDataSetChanged();
        }
    }

    static class ViewHolder extends ItemClickViewHolder {

        View itemView;
        ImageView coverImage;
        ImageView redDotImage;
        TextView hintText;
        TextView contentText;
        View line;

        // each data item is a custom view
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The cast relies on onCreateViewHolder always passing an IFContentItemLayout; any
            // other view type would throw ClassCastException here.
            IFContentItemLayout item = (IFContentItemLayout) itemView;
            // 实例化属性
            coverImage = item.getCoverImageView();
            contentText = item.getContentTextView();
            hintText = item.getHintTextView();
            line = item.getLineView();
            redDotImage = item.getRedDotView();
        }

    }
}
