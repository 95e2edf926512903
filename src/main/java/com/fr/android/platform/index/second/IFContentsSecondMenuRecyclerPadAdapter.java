/*
 * Pad variant of the second-menu adapter. The same flatten step turns the groups, which are the
 * left-side folders, into header rows and one grid row per entry node, and the adapter serves them
 * by position to a RecyclerView. Header rows show the group title in an inflated TextView. Grid
 * rows show cover image, node text, offline hint and an updated marker in a pad item layout whose
 * check area is hidden, and a tap routes to the node's form page. updateList rebuilds rows from
 * the held modelList.
 */
package com.fr.android.platform.index.second;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.platform.R;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.IFContentItemPadLayout;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.index.ItemClickViewHolder;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFImageHelper;
import com.fr.android.platform.utils.push.IFPushHelper;

import java.util.ArrayList;
import java.util.List;

public class IFContentsSecondMenuRecyclerPadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final Context context;
    private List<IFSecondMenuDataModel> modelList;// 每个模型是第二层左侧文件夹
    private List<ItemData> itemDataList;// 右侧数据列表有一组TextView和N组ImageView+TextView两种UI
    private final String refreshHint;

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_GRID_ITEM = 2;

    /**
     * One row. Header rows carry the group title in text and no node. Grid rows carry the node and
     * leave text unset, because binding reads the node's own text.
     */
    public static class ItemData {
        boolean isHeader;
        String text;
        int index;// index in modelList
        int indexInChildList;
        IFEntryNode node;
    }

    public IFContentsSecondMenuRecyclerPadAdapter(@NonNull Context context, List<IFSecondMenuDataModel> list) {
        this.context = context;
        this.modelList = list;
        this.itemDataList = new ArrayList<>();
        refreshHint = IFContextManager.getRefreshHint(context);
        // 此处converter的作用就是拆分modelList成事先定义好的itemDataList，构建RecyclerView的数据结构
        convert(modelList, itemDataList);
    }

    /**
     * Refills rows from the current modelList after clearing them. A RecyclerView notify is still
     * needed afterwards.
     */
    public void updateList() {
        itemDataList.clear();
        convert(modelList, itemDataList);
    }

    /**
     * Public and static; it appends to the given list without clearing it. A header row per group
     * is added only when there are two or more groups. A group with a null or empty node list
     * keeps its header but adds no grid rows. Example: folders X with nodes n0, n1 and Y with none
     * give header X, n0, n1, header Y, four rows. A lone folder with two nodes gives two grid
     * rows.
     */
    public static void convert(List<IFSecondMenuDataModel> models, List<ItemData> itemDataList) {
        if (models == null || models.size() == 0) {
            return;
        }

        for (int i = 0; i < models.size(); i++) {
            IFSecondMenuDataModel model = models.get(i);
            if (models.size() > 1) {
                // 添加一组TextView
                ItemData headData = new ItemData();
                headData.index = i;
                headData.isHeader = true;
                headData.text = model.getTitle();
                itemDataList.add(headData);
            }

            List<IFEntryNode> nodeList = model.getDataList();
            if (nodeList == null || nodeList.size() == 0) {
                continue;
            }

            // 放入n组ImageView+TextView
            for (int j = 0; j < nodeList.size(); j++) {
                ItemData item = new ItemData();
                item.isHeader = false;
                item.node = nodeList.get(j);
                item.index = i;
                item.indexInChildList = j;

                itemDataList.add(item);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_GRID_ITEM gets the pad item. Every other value, TYPE_TITLE and the -1 from an
        // out-of-range position alike, inflates the title TextView.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_GRID_ITEM) {
            final IFContentItemPadLayout padItem = new IFContentItemPadLayout(context);
            final GridItemHolder viewHolder = new GridItemHolder(padItem);
            holder = viewHolder;
            viewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time. NO_POSITION yields a null item, and rows
                    // without a node are skipped as well.
                    int adapterPostion = viewHolder.getAdapterPosition();
                    ItemData data = getItem(adapterPostion);
                    if(data != null && data.node != null) {
                        IFEntryNode node = data.node;
                        IFFormRouter.toFormPageByNode(context, node);
                    }
                }
            });
            // The check area of the pad item is hidden for every grid row created here.
            padItem.getCheckLayout().setVisibility(View.GONE);
        } else {
            TextView tv = (TextView)LayoutInflater.from(context).inflate(R.layout.fr_platform_contents_folder_title_layout, parent, false);
            holder = new TextViewHolder(tv);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemData item = getItem(position);
        if(item == null) {
            return;
        }
        if (holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder)holder;
            textViewHolder.title.setText(item.text);
        } else if (holder instanceof GridItemHolder) {
            GridItemHolder itemHolder = (GridItemHolder)holder;
            IFContentItemPadLayout padItem = itemHolder.padItem;
            IFEntryNode node = item.node;
            // The cover name joins the current server and the node id, so equal ids on different
            // servers give different names.
            String coverName = IFBaseFSConfig.getCurrentServer() + node.getId();
            String bitmapUrl = node.getMobileCoverId();
            IFImageHelper.initCorverBitmap4CircleImageView(context, padItem.getCoverImage(), bitmapUrl, coverName);
            // Binds the node's CharSequence text rather than the plain string the phone adapter
            // uses.
            padItem.getContentText().setText(node.getTextCharSequence());
            padItem.getHintText().setText(IFAppConfig.isOffLine ? refreshHint : "");
            // The updated state follows the same red-dot rule the push helper applies to the node.
            padItem.setUpdated(IFPushHelper.needRedDot(node));
        }
    }

    @Override
    public int getItemViewType(int position) {
        ItemData data = getItem(position);
        if (data == null) {
            return -1;
        }
        // Positions with no row have already returned -1 above.
        return data.isHeader ? TYPE_TITLE : TYPE_GRID_ITEM;
    }

    @Override
    public int getItemCount() {
        return itemDataList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns null when the position is outside the row list or when modelList is null.
     */
    @Nullable
    public ItemData getItem(int i) {
        if (i >= 0 && i < getItemCount() && modelList != null) {
            return itemDataList.get(i);
        }
        return null;
    }


    /**
     * Keeps the pad item layout so binding can reach its cover, text, hint and updated views.
     */
    public static class GridItemHolder extends ItemClickViewHolder {

        IFContentItemPadLayout padItem;
        public GridItemHolder(IFContentItemPadLayout itemView) {
            super(itemView);
            padItem = itemView;
        }
    }

    /**
     * The inflated view is cast to TextView, so this holds only while the title layout's root is a
     * TextView.
     */
    public static class TextViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        public TextViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView;

        }
    }
}
