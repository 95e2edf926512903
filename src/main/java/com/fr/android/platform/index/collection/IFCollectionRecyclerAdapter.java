/*
 * Binds a list of IFEntryNode entries to phone-style favorites rows in a RecyclerView. Each row
 * shows the node text and a cover image. In edit mode it also shows a checkbox whose image
 * reflects whether the node is in the selected list. The adapter only reads that list: callers
 * fill it through getSelectedNodeList and switch modes with setEditMode, and neither call triggers
 * a rebind. Clicks on a row or on its text go to the one listener set by setOnItemClickListener.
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
import com.fr.android.platform.index.ItemClickViewHolder;
import com.fr.android.platform.index.OnItemClickListener;
import com.fr.android.platform.utils.IFImageHelper;

import java.util.ArrayList;
import java.util.List;

public class IFCollectionRecyclerAdapter extends RecyclerView.Adapter<IFCollectionRecyclerAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference rather than copied, so the owner's later edits appear after a notify call;
     * a null list counts as empty.
     */
    private final List<IFEntryNode> nodeList;
    private boolean isEditMode = false;  // 是否是编辑模式，编辑模式下会有点选框
    private final List<IFEntryNode> selectedNodeList = new ArrayList<>();
    // 单击收藏条目后的监听动作
    private OnItemClickListener listener;

    public IFCollectionRecyclerAdapter(@NonNull Context context, List<IFEntryNode> nodeList) {
        this.context = context;
        this.nodeList = nodeList;
    }

    @Override
    public IFCollectionRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One listener serves both the row and its text view, so tapping the text behaves exactly
        // like tapping the row.
        final ViewHolder viewHolder = new ViewHolder(new IFContentsCollectionItemLayout(context));
        final IFCollectionRecyclerAdapter adapter = this;
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is created, because
                // holders are recycled. A detached holder gives NO_POSITION (-1); getItem then
                // returns null, and the listener is still called with that null node.
                int position = viewHolder.getAdapterPosition();
                IFEntryNode node = getItem(position);
                if(adapter.listener != null) {
                    adapter.listener.onClick(position, node);
                }
            }
        };
        viewHolder.setOnClickListener(clickListener);
        viewHolder.itemLayout.getContentText().setOnClickListener(clickListener);
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(IFCollectionRecyclerAdapter.ViewHolder holder, int position) {
        IFEntryNode node = getItem(position);
        if(node == null) {
            return ;
        }
        IFContentsCollectionItemLayout itemLayout = holder.itemLayout;
        itemLayout.getContentText().setText(node.getText());
        // The key is the current server string followed by the node id, so the same id on two
        // servers gives two different keys.
        String corverKey = IFBaseFSConfig.getCurrentServer() +  node.getId();
        String bitmapUrl = node.getMobileCoverId();
        IFImageHelper.initCorverBitmap4CircleImageView(context, itemLayout.getCoverView(), bitmapUrl, corverKey);
        itemLayout.setInEdit(isEditMode);
        itemLayout.setSelected(selectedNodeList.contains(node));
        // Only the last row hides its divider; with 5 items, position 4 gets GONE and positions 0
        // to 3 keep the line.
        itemLayout.getLine().setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return nodeList == null ? 0 : nodeList.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    public IFEntryNode getItem(int position) {
        return nodeList != null && position >= 0 && position < nodeList.size() ? nodeList.get(position) : null;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public List<IFEntryNode> getSelectedNodeList() {
        return selectedNodeList;
    }

    static class ViewHolder extends ItemClickViewHolder {
        IFContentsCollectionItemLayout itemLayout;

        public ViewHolder(IFContentsCollectionItemLayout itemView) {
            super(itemView);
            this.itemLayout = itemView;
        }
    }
}
