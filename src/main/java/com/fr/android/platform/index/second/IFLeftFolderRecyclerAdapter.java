/*
 * Drives the left column. It wraps each IFEntryNode in a LeftFolderItemData that carries a
 * selection flag and binds each one to a circular icon and a title. An entry whose text matches
 * the homepage string gets a zero-size view, and every other entry gets the folder item layout.
 * Tapping an icon or title passes the position and node to the registered listener, then makes
 * that item the only selected one. Selected items are drawn larger, with no border and a short
 * scale-up animation.
 */
package com.fr.android.platform.index.second;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.R;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.platform.index.ItemClickViewHolder;
import com.fr.android.platform.utils.IFImageHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class IFLeftFolderRecyclerAdapter extends RecyclerView.Adapter {
    private final List<LeftFolderItemData> itemDataList;
    public final static int TYPE_EMPTY = 1;
    public final static int TYPE_NORMAL = 2;
    private final Context context;
    private final String homepage;
    private OnLeftFolderClickListener leftFolderClickListener;

    /**
     * The entries are copied into new wrappers, so later changes to dataList only show after
     * setItemDataList is called again.
     */
    public IFLeftFolderRecyclerAdapter(Context context, @NonNull List<IFEntryNode> dataList) {
        this.context = context;
        itemDataList = new ArrayList<>();
        homepage = context.getString(R.string.fr_homepage);
        setItemDataList(dataList);
    }

    public void setItemDataList(@NonNull List<IFEntryNode> dataList) {
        // Clearing drops every selection flag, so all items start unselected after a reset.
        itemDataList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            IFEntryNode node = dataList.get(i);
            LeftFolderItemData entryData = new LeftFolderItemData();
            entryData.node = node;
            itemDataList.add(entryData);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than TYPE_NORMAL, including -1 for a missing node, gets the empty holder.
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.fr_platform_left_folder_item_layout, parent, false);
            final FolderViewHolder folderViewHolder = new FolderViewHolder(view);
            holder = folderViewHolder;
            // A tap on the item outside the icon and title calls onBackPressed on the hosting
            // Activity. The icon and title have their own listener below.
            folderViewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                }
            });

            View.OnClickListener listenr = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens. If it is NO_POSITION (-1),
                    // getItem returns null and the tap is ignored.
                    int position = folderViewHolder.getAdapterPosition();
                    LeftFolderItemData item = getItem(position);

                    if (item == null) {
                        return;
                    }
                    IFEntryNode node = item.node;
                    if (node != null && leftFolderClickListener != null) {
                        // The listener runs before the selection changes. The selection below is
                        // updated even if the listener ignores the tap.
                        leftFolderClickListener.onClick(position, node);
                    }

                    // Only when the item is not already selected: every flag is cleared, this one
                    // is set, and the whole list redraws.
                    if (!item.isSelected) {
                        for (LeftFolderItemData data : itemDataList) {
                            data.isSelected = false;
                        }
                        item.isSelected = true;
                        notifyDataSetChanged();
                    }
                }
            };
            folderViewHolder.imageView.setOnClickListener(listenr);
            folderViewHolder.textView.setOnClickListener(listenr);
        } else {
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            holder = new EmptyViewHolder(view);
        }
        return holder;
    }

    public void setOnLeftFolderClickListener(OnLeftFolderClickListener listener) {
        leftFolderClickListener = listener;
    }

    @NonNull
    public List<LeftFolderItemData> getItemDataList() {
        // Returns the live list, so callers can change flags directly and must notify the adapter
        // themselves.
        return itemDataList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeftFolderItemData itemData = getItem(position);
        if (itemData == null) {
            return;
        }

        // Empty holders have nothing to bind.
        if (!(holder instanceof FolderViewHolder)) {
            return;
        }
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        IFEntryNode node = itemData.node;

        TextView textView = folderViewHolder.textView;
        CircleImageView circleImageView = folderViewHolder.imageView;

        setIcon(circleImageView, node);

        String title = node.getText();
        textView.setText(title);

        // The selected size is 1.1 times this size: if 90 dp converts to 180 px, the selected icon
        // is (int)(180 * 1.1) = 198 px square.
        int MINI_LENGTH = IFHelper.dip2px(context, 90);
        if (itemData.isSelected) {
            circleImageView.setBorderWidth(IFHelper.dip2px(context, 0));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(((int) (MINI_LENGTH * 1.1)), ((int) (MINI_LENGTH * 1.1)));
            circleImageView.setLayoutParams(layoutParams);

            // Scales from 0.83 to full size around the centre over 200 ms. Because fillAfter is
            // false, the view does not stay at the scale where the animation ends.
            Animation va = new ScaleAnimation(0.83f, 1.0f, 0.83f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            va.setDuration(200);
            va.setFillAfter(false);
            circleImageView.setAnimation(va);
            va.start();

        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MINI_LENGTH, MINI_LENGTH);
            circleImageView.setLayoutParams(layoutParams);
            // Unselected icons get a 6 dp border, while selected ones get a zero border.
            circleImageView.setBorderWidth(IFHelper.dip2px(context, 6));
        }
    }

    private void setIcon(CircleImageView circleImageView, IFEntryNode node) {
        String iconUrl = node.getMobileCoverId();
        // An empty cover id falls back to a bundled drawable. Otherwise the image is keyed by the
        // current server joined with the node id.
        if (IFStringUtils.isEmpty(iconUrl)) {
            circleImageView.setImageResource(R.drawable.a);
        } else {
            String nodeUid = IFBaseFSConfig.getCurrentServer() + node.getId();
            IFImageHelper.initCorverBitmap4CircleImageView(context, circleImageView, iconUrl, nodeUid);
        }
    }

    @Override
    public int getItemCount() {
        return itemDataList == null ? 0 : itemDataList.size();
    }

    @Nullable
    public LeftFolderItemData getItem(int position) {
        int itemCount = getItemCount();
        // Out-of-range positions give null instead of throwing, and every caller checks for null.
        if (position < 0 || position >= itemCount) {
            return null;
        }

        if (itemDataList != null) {
            return itemDataList.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        LeftFolderItemData itemData = getItem(position);
        if (itemData == null || itemData.node == null) {
            return -1;
        }

        // Compared with the localized homepage string loaded in the constructor, so only an exact
        // text match hides the entry.
        if (TextUtils.equals(itemData.node.getText(), homepage)) {
            return TYPE_EMPTY;
        }
        return TYPE_NORMAL;
    }


    public static class LeftFolderItemData {
        IFEntryNode node;
        boolean isSelected;
    }

    public static class FolderViewHolder extends ItemClickViewHolder {
        LinearLayout layout;
        TextView textView;
        CircleImageView imageView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView;
            imageView = (CircleImageView) itemView.findViewById(R.id.fr_platform_circleImageView);
            textView = (TextView) itemView.findViewById(R.id.fr_platform_textView);
        }

    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        View empty;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            empty = itemView;
        }
    }

    public interface OnLeftFolderClickListener {
        void onClick(int position, IFEntryNode node);
    }
}
