/*
 * RecyclerView version of the entry-node grid: each node is bound to an IFMainPageGridItem showing
 * its text, cover image and red-dot marker. Clicks are passed to an optional OnItemClickListener
 * as the holder's adapter position. The list is required non-null and is read live, so the caller
 * must notify the adapter after changing it.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.utils.IFImageHelper;
import com.fr.android.platform.utils.push.IFPushHelper;

import java.util.List;

public class IFSimpleNameRecyclerAdapter extends RecyclerView.Adapter<IFSimpleNameRecyclerAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference; getItemCount and getItem read its current contents.
     */
    private final List<IFEntryNode> nodeList;

    private OnItemClickListener listener;


    public IFSimpleNameRecyclerAdapter(@NonNull Context context, @NonNull List<IFEntryNode> nodeList) {
        this.context = context;
        this.nodeList = nodeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IFMainPageGridItem view = new IFMainPageGridItem(context);
        final ViewHolder viewHolder = new ViewHolder(view);
        // The listener field is read at click time, so setOnItemClickListener also affects holders
        // that already exist. getAdapterPosition can be RecyclerView.NO_POSITION (-1) while layout
        // is pending, and the listener then receives -1.
        viewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(viewHolder.getAdapterPosition());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItem returns null for positions outside the list, and binding is then skipped.
        IFEntryNode node = getItem(position);
        if (node != null) {
            boolean needUpdate = IFPushHelper.needRedDot(node);
            holder.item.getPushNote().setVisibility(needUpdate ? View.VISIBLE : View.INVISIBLE);
            holder.item.getBaseLineText().setText(node.getText());
            // Joins the current server with the node id, so the same id on different servers maps
            // to different covers.
            String coverName = IFBaseFSConfig.getCurrentServer() + node.getId();
            String bitmapUrl = node.getMobileCoverId();
            IFImageHelper.initCorverBitmap4CircleImageView(context, holder.item.getCoverImage(), bitmapUrl, coverName);
        }
    }

    @Override
    public int getItemCount() {
        return nodeList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    public IFEntryNode getItem(int position) {
        return position < 0 || position >= nodeList.size() ? null : nodeList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Keeps a typed reference to the grid item so that binding can reach its getters without
     * casting.
     */
    public static class ViewHolder extends ItemClickViewHolder {

        IFMainPageGridItem item;

        public ViewHolder(IFMainPageGridItem itemView) {
            super(itemView);
            item = itemView;
        }

    }
}
