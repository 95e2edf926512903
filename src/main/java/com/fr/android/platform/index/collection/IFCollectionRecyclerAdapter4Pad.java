/*
 * Pad counterpart of the phone favorites adapter. It binds IFEntryNode entries to
 * IFContentItemPadLayout cells that show text, a cover image and, in edit mode, a check image.
 * Selection lives in a list the caller fills through getSelectedNodeList; this class only reads it
 * during binding. setEditMode does not rebind anything by itself. Clicks on a cell or its text go
 * to the single OnItemClickListener.
 */
package com.fr.android.platform.index.collection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFContentItemPadLayout;
import com.fr.android.platform.index.ItemClickViewHolder;
import com.fr.android.platform.index.OnItemClickListener;
import com.fr.android.platform.utils.IFImageHelper;

import java.util.ArrayList;
import java.util.List;

public class IFCollectionRecyclerAdapter4Pad extends RecyclerView.Adapter<IFCollectionRecyclerAdapter4Pad.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference; a null list is treated as zero items, not as an error.
     */
    private final List<IFEntryNode> nodeList;
    private boolean isEditMode = false;  // 是否是编辑模式，编辑模式下会有点选框
    private final List<IFEntryNode> selectedNodeList = new ArrayList<>();
    // 单击收藏条目后的监听动作
    private OnItemClickListener listener;

    public IFCollectionRecyclerAdapter4Pad(@NonNull Context context, List<IFEntryNode> nodeList) {
        this.context = context;
        this.nodeList = nodeList;
    }

    @Override
    public IFCollectionRecyclerAdapter4Pad.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IFContentItemPadLayout item = new IFContentItemPadLayout(context);
        final ViewHolder viewHolder = new ViewHolder(item);
        final IFCollectionRecyclerAdapter4Pad pad = this;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens because holders are reused. A
                // detached holder reports NO_POSITION (-1), getItem turns that into null, and the
                // listener still receives the null node.
                int position = viewHolder.getAdapterPosition();
                IFEntryNode node = getItem(position);
                if (pad.listener != null) {
                    pad.listener.onClick(position, node);
                }
            }
        };
        viewHolder.setOnClickListener(clickListener);
        viewHolder.item.getContentText().setOnClickListener(clickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IFCollectionRecyclerAdapter4Pad.ViewHolder holder, int position) {
        IFEntryNode node = getItem(position);
        if (node == null) {
            return;
        }

        IFContentItemPadLayout item = holder.item;
        item.getContentText().setText(node.getText());

        // Built as the current server plus the node id, so equal ids from different servers do not
        // collide.
        String corverKey  = IFBaseFSConfig.getCurrentServer() + node.getId();
        String bitmapUrl = node.getMobileCoverId();
        IFImageHelper.initCorverBitmap4CircleImageView(context, item.getCoverImage(), bitmapUrl, corverKey);

        // Edit and check state are reapplied on every bind, so a reused cell cannot keep the
        // previous node's check mark; membership is tested with List.contains, which uses
        // IFEntryNode's equals.
        item.setInEdit(isEditMode);
        item.getCheckImage().setSelected(selectedNodeList.contains(node));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    public IFEntryNode getItem(int position) {
        // Returns null instead of throwing for a null list or any position outside 0..size-1, e.g.
        // -1 from a detached holder.
        return nodeList != null && position >= 0 && position < nodeList.size() ? nodeList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return nodeList == null ? 0 : nodeList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
    }

    public boolean isEditMode() {
        return this.isEditMode;
    }

    public List<IFEntryNode> getSelectedNodeList() {
        return selectedNodeList;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public static class ViewHolder extends ItemClickViewHolder {
        IFContentItemPadLayout item;

        public ViewHolder(IFContentItemPadLayout itemView) {
            super(itemView);
            this.item = itemView;
        }
    }
}
