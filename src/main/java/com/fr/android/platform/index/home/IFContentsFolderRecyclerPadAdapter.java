/*
 * Backs a grid of pad-style cards for entry nodes, each showing a circular cover image, the node's
 * text, an offline hint and an update red dot. onCreateViewHolder builds a card and gives its
 * holder one click listener, which looks up the holder's current position and opens that node's
 * form page through IFFormRouter. onBindViewHolder fills the card from getItem. The list is held
 * by reference, so whoever changes it must call a notify method afterwards.
 */
package com.fr.android.platform.index.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFContentItemPadLayout;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.index.ItemClickViewHolder;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFImageHelper;
import com.fr.android.platform.utils.push.IFPushHelper;

import java.util.List;

public class IFContentsFolderRecyclerPadAdapter extends RecyclerView.Adapter<IFContentsFolderRecyclerPadAdapter.ViewHolder> {

    /**
     * Used both to build card views and to route clicks.
     */
    private final Context context;
    /**
     * The caller's own list object, read on every count and lookup.
     */
    private final List<IFEntryNode> nodeList;
    private final String refreshHint;


    public IFContentsFolderRecyclerPadAdapter(@NonNull Context context, List<IFEntryNode> nodeList) {
        this.context = context;
        this.nodeList = nodeList;
        // The hint is read once here, so binds made later reuse this value even if the source
        // changes.
        this.refreshHint = IFContextManager.getRefreshHint(context);
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        IFContentItemPadLayout layout = new IFContentItemPadLayout(context);
        final ViewHolder viewHolder = new ViewHolder(layout);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured, because a holder is
                // reused for different positions. NO_POSITION means the item is being removed or
                // is not yet laid out, so the click is dropped.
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
        // Every card made by this adapter hides its check layout.
        layout.getCheckLayout().setVisibility(View.GONE);
        viewHolder.setOnClickListener(listener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // grab the relevant node
        IFEntryNode node = getItem(position);
        if (node != null) {

            // The current server string with the node id appended directly, with no separator, is
            // passed as the cover's name along with the node's mobile cover id.
            String coverName = IFBaseFSConfig.getCurrentServer() + node.getId();
            String bitmapUrl = node.getMobileCoverId();

            IFImageHelper.initCorverBitmap4CircleImageView(context, holder.item.getCoverImage(), bitmapUrl, coverName);
            holder.item.getContentText().setText(node.getTextCharSequence());
            // Setting the empty string when online matters because a recycled card would otherwise
            // keep the hint from an earlier bind.
            holder.item.getHintText().setText(IFAppConfig.isOffLine ? refreshHint : "");

            //判断是否需要显示更新提示红点
            holder.item.setUpdated(IFPushHelper.needRedDot(node));
        }
    }

    //总条目数
    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the view stays empty.
        return nodeList == null ? 0 : nodeList.size();
    }


    @Nullable
    public IFEntryNode getItem(int position) {
        // Returns null only when the list is null; a position outside the list makes List.get
        // throw.
        return nodeList == null ? null : nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }


    /**
     * Keeps the typed card so bind can reach its sub-views without a cast.
     */
    static class ViewHolder extends ItemClickViewHolder {

        IFContentItemPadLayout item;

        // each data item is a custom view
        public ViewHolder(IFContentItemPadLayout itemView) {
            super(itemView);
            item = itemView;
        }

    }
}
