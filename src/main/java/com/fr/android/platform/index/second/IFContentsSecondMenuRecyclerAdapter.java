/*
 * Flattens a list of second-menu groups into one row list for a phone RecyclerView. convert walks
 * each group and emits an optional header row followed by one row per entry node, and the adapter
 * then serves those rows by position. Header rows bind the group title into an inflated title
 * view. Entry rows bind text, offline hint, red dot, divider and cover image into a content item
 * layout, and a tap routes to the form page of the row's node. modelList is kept by reference, so
 * updateList rebuilds rows from whatever that list holds at the time.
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
import com.fr.android.platform.index.IFContentItemLayout;
import com.fr.android.platform.index.IFFormRouter;
import com.fr.android.platform.index.ItemClickViewHolder;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFImageHelper;
import com.fr.android.platform.utils.push.IFPushHelper;

import java.util.ArrayList;
import java.util.List;

public class IFContentsSecondMenuRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<IFSecondMenuDataModel> modelList;
    /**
     * Flattened rows rebuilt by convert; an index into this list is an adapter position.
     */
    private List<MenuItemData> dataList;
    private final String refreshHint;

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;

    /**
     * One adapter row. index points back into modelList. For entry rows, indexInChildList and
     * childListSize place the row in its group so the binder can tell which entry is last. Header
     * rows leave node null.
     */
    public static class MenuItemData {
        boolean isHeader;
        String text;
        int index;// index in modelList
        int indexInChildList;
        int childListSize;
        IFEntryNode node;
    }


    public IFContentsSecondMenuRecyclerAdapter(@NonNull Context context, List<IFSecondMenuDataModel> list) {
        this.context = context;
        this.modelList = list;
        this.dataList = new ArrayList<>();
        refreshHint = IFContextManager.getRefreshHint(context);
        convert(modelList, dataList);
    }

    /**
     * Appends to dataList without clearing it, so callers clear first, as updateList does. Headers
     * are emitted only when there is more than one group. Groups A with two nodes and B with one
     * give header A, A0, A1, header B, B0: five rows. A single group of three nodes gives three
     * rows and no header. A group with a null or empty child list still gets its header. Null or
     * empty input adds nothing.
     */
    private static void convert(List<IFSecondMenuDataModel> models, List<MenuItemData> dataList) {
        if (models == null || dataList == null) {
            return;
        }

        if (models.size() == 0) {
            return;
        }

        for (int i = 0; i < models.size(); i++) {
            IFSecondMenuDataModel model = models.get(i);
            if (models.size() > 1) {
                MenuItemData item = new MenuItemData();
                item.index = i;
                item.isHeader = true;
                item.text = model.getTitle();
                dataList.add(item);
            }

            List<IFEntryNode> child = model.getDataList();
            if (child != null && child.size() > 0) {
                for (int j = 0; j < child.size(); j++) {
                    IFEntryNode node = child.get(j);
                    MenuItemData childItem = new MenuItemData();
                    childItem.text = node.getText();
                    childItem.index = i;
                    childItem.indexInChildList = j;
                    childItem.childListSize = child.size();
                    childItem.node = node;
                    childItem.isHeader = false;
                    dataList.add(childItem);
                }
            }
        }
    }

    /**
     * Clears the rows and refills them from the current modelList. It does not notify the
     * RecyclerView, so a notify call must follow for the screen to change.
     */
    public void updateList() {
        dataList.clear();
        convert(modelList, dataList);
    }

    private static class ItemViewHolder extends ItemClickViewHolder {

        IFContentItemLayout layout;

        public ItemViewHolder(IFContentItemLayout itemView) {
            super(itemView);
            layout = itemView;
        }
    }

    private static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView;
        }
    }



    /**
     * Title rows inflate the title layout. Every other view type, including the -1 from an
     * out-of-range position, gets a content item layout with a click listener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TITLE) {
            final View view = LayoutInflater.from(context).inflate(R.layout.fr_platform_content_second_menu_title, parent, false);
            holder = new TextViewHolder(view);
        } else {
            final IFContentItemLayout layout = new IFContentItemLayout(context);
            final ItemViewHolder viewHolder = new ItemViewHolder(layout);
            holder = viewHolder;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at creation, because
                    // holders are recycled. NO_POSITION (-1) makes getItem return null, and the
                    // tap is ignored.
                    int adapterPostion = viewHolder.getAdapterPosition();
                    MenuItemData item = getItem(adapterPostion);
                    if(item != null) {
                        IFFormRouter.toFormPageByNode(context, item.node);
                    }
                }
            };
            viewHolder.setOnClickListener(listener);
            // The content text view gets the same listener, so a tap on the text also opens the
            // form.
            viewHolder.layout.getContentTextView().setOnClickListener(listener);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemData item = getItem(position);
        if(item == null) {
            return;
        }

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            IFContentItemLayout layout = itemViewHolder.layout;
            IFEntryNode node = item.node;
            if (node != null) {
                layout.getContentTextView().setText(node.getText());
                layout.getHintTextView().setText(IFAppConfig.isOffLine ? refreshHint : "");
                layout.getRedDotView().setVisibility(IFPushHelper.needRedDot(node) ? View.VISIBLE : View.INVISIBLE);
                // Hides the divider under the last entry of each group. With childListSize 3, the
                // entry at indexInChildList 2 gets GONE, while those at 0 and 1 stay VISIBLE.
                boolean isLast = (item.indexInChildList == item.childListSize - 1);
                layout.getLineView().setVisibility(isLast ? View.GONE : View.VISIBLE);
                // The name handed to the image helper joins the current server with the node id,
                // so the same id on two servers yields two different names.
                String coverName = IFBaseFSConfig.getCurrentServer() + node.getId();
                String bitmapUrl = node.getMobileCoverId();
                IFImageHelper.initCorverBitmap4CircleImageView(context, layout.getCoverImageView(), bitmapUrl, coverName);
            }
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder textViewHolder = (TextViewHolder)holder;
            textViewHolder.textView.setText(item.text);
        }
    }

    @Override
    public int getItemViewType(int position) {
        MenuItemData item = getItem(position);
        if (item == null) {
            return -1;
        }
        // Out-of-range positions have already returned -1 above.
        return item.isHeader ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * True only when exactly one group exists, which is the case where convert emits no header
     * rows.
     */
    public boolean isSingleList() {
        return modelList != null && modelList.size() == 1;
    }

    /**
     * Returns null for any position outside 0..getItemCount()-1 instead of throwing.
     */
    @Nullable
    public MenuItemData getItem(int i) {
        if (i >= 0 && i < getItemCount()) {
            return dataList.get(i);
        }
        return null;
    }

    /**
     * Returns the live row list itself, so changes made through it bypass convert.
     */
    public List<MenuItemData> getDataList() {
        return dataList;
    }

    public List<IFSecondMenuDataModel> getModelList() {
        return modelList;
    }
}
