/*
 * Binds each group of tree label data to one RecyclerView row: an optional title, a flow layout of
 * selectable text labels, and a divider line. onBindViewHolder rebuilds the row's labels on every
 * bind. It caps how many labels are shown, appends a gray note when the cap is reached, and tags
 * each label with its row and label index. onClick reads that tag back, updates the selected flags
 * in the shared data list and reports to the OnSelectListener. getSelectedArray later reads the
 * same flags to build its result, while setLineNotShow and isSupportAllSelect change how later
 * binds and clicks behave.
 */
package com.fr.android.bi.parameter.data;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.ui.IFBIFlowLabelLayout;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IFParaTreeLabelRecyclerAdapter extends RecyclerView.Adapter<IFParaTreeLabelRecyclerAdapter.TreeLabelViewHolder> implements View.OnClickListener {

    /**
     * Label cap used while supportAllSelect is false; a group with 40 or more labels shows 40 of
     * them plus the limit note.
     */
    private static final int TREE_LABEL_ITEMS_LIMIT = 40;
    /**
     * Cap used while supportAllSelect is true, one slot more than the plain cap.
     */
    private static final int TREE_LABEL_ITEMS_LIMIT_SUPPORT_ALL_SELECT = 41;

    /**
     * Recomputed at the start of each bind from supportAllSelect, so it only holds the value used
     * by the last bind.
     */
    private int treeLabelLimit;
    /**
     * Text color of the limit note, read once from the platform's darker gray.
     */
    private int fortyLimitColor;
    private int treeLabelHeight;
    private int treeLabelMinWidth;
    private int treeLabelMargin;
    private int treeLabelPadding;

    /**
     * Passed to TextView.setTextSize(float), which reads it in scaled pixels.
     */
    private final int treeLabelTextSize = 14;

    private final Context context;

    private List<IFParaTreeLabelData> dataList;

    private OnSelectListener onSelectListener;

    private boolean lineNotShow;
    /**
     * When true, clicks keep item 0 of a group in step with the other labels, and the cap is one
     * higher; see onClick.
     */
    private boolean supportAllSelect = true;

    public static class TreeLabelViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        IFBIFlowLabelLayout flexboxLayout;

        View line;
        public TreeLabelViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.fr_bi_tree_label_title);
            flexboxLayout = itemView.findViewById(R.id.fr_bi_tree_label_flexbox_layout);
            line = itemView.findViewById(R.id.fr_bi_tree_label_line);
        }
    }


    /**
     * Reads the note color and label dimensions once; every later bind reuses these values.
     */
    public IFParaTreeLabelRecyclerAdapter(@NonNull Context context, @NonNull List<IFParaTreeLabelData> dataList) {
        this.context = context;
        this.dataList = dataList;
        fortyLimitColor = ContextCompat.getColor(context, android.R.color.darker_gray);
        treeLabelHeight = IFResourceUtil.getDimen(R.dimen.fr_bi_tree_label_height);
        treeLabelMinWidth = IFResourceUtil.getDimen(R.dimen.fr_bi_tree_label_min_width);
        treeLabelPadding = IFResourceUtil.getDimen(R.dimen.fr_bi_tree_label_padding);
        treeLabelMargin = IFResourceUtil.getDimen(R.dimen.fr_bi_tree_label_margin);
    }

    @Override
    public IFParaTreeLabelRecyclerAdapter.TreeLabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fr_bi_tree_label_item, parent, false);
        TreeLabelViewHolder treeLabelViewHolder = new TreeLabelViewHolder(view);
        // Line visibility is fixed when a holder is created, so setLineNotShow has to be called
        // before the RecyclerView creates its holders for every line to be hidden.
        treeLabelViewHolder.line.setVisibility(lineNotShow ? View.GONE : View.VISIBLE);
        return treeLabelViewHolder;
    }

    @Override
    public void onBindViewHolder(TreeLabelViewHolder holder, final int position) {
        IFParaTreeLabelData iFParaTreeLabelData = getItem(position);
        if (iFParaTreeLabelData != null) {
            String title = iFParaTreeLabelData.getTitle();
            if (TextUtils.isEmpty(title)) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(iFParaTreeLabelData.getTitle());
            }
            // Recycled holders still hold the labels of their previous row, so the flow layout is
            // emptied before new labels are added.
            holder.flexboxLayout.removeAllViews();
            List<IFParaTreeLabelData.Item> labels = iFParaTreeLabelData.getDataList();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = treeLabelHeight;
            // One MarginLayoutParams instance, sized to treeLabelHeight with equal margins on all
            // sides, is shared by every label and the limit note in this row.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            marginLayoutParams.setMargins(treeLabelMargin, treeLabelMargin, treeLabelMargin, treeLabelMargin);

            treeLabelLimit = supportAllSelect ? TREE_LABEL_ITEMS_LIMIT_SUPPORT_ALL_SELECT : TREE_LABEL_ITEMS_LIMIT;
            // Example with supportAllSelect true: 45 labels gives a cap of 41, so 41 labels and
            // then the note are shown, while 30 labels shows all 30 and no note. With the flag
            // false, exactly 40 labels already triggers the note.
            boolean needLimit = labels.size() >= treeLabelLimit;
            int size = needLimit ?
                    treeLabelLimit
                    : labels.size();
            for (int i = 0; i < size; i++) {
                TextView labelText = new TextView(context);
                labelText.setPadding(treeLabelPadding, 0, treeLabelPadding, 0);
                labelText.setBackgroundResource(R.drawable.fr_bi_tree_label_text_bg);
                labelText.setLayoutParams(marginLayoutParams);
                IFParaTreeLabelData.Item item = iFParaTreeLabelData.getDataList().get(i);
                labelText.setText(item.getData());
                labelText.setSelected(item.isSelected());
                ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.fr_bi_tree_label_text_color);
                labelText.setTextColor(colorStateList);
                // The tag records the adapter position and label index at bind time; onClick uses
                // it to find the clicked item in the data.
                labelText.setTag(new PositionTag(position, i));
                labelText.setGravity(Gravity.CENTER);
                labelText.setTextSize(treeLabelTextSize);
                labelText.setMinWidth(treeLabelMinWidth);

                holder.flexboxLayout.addView(labelText);
                labelText.setOnClickListener(this);
            }

            if (needLimit) {
                TextView limitFortyLabel = new TextView(context);
                limitFortyLabel.setPadding(treeLabelPadding, 0, treeLabelPadding, 0);
                String fortyLimitString = IFResourceUtil.getStringById(R.string.fr_bi_tree_label_forty_limit);
                limitFortyLabel.setText(fortyLimitString);
                limitFortyLabel.setLayoutParams(marginLayoutParams);
                // The note gets no click listener and no PositionTag, so onClick never receives
                // it.
                limitFortyLabel.setClickable(false);
                limitFortyLabel.setTextSize(treeLabelTextSize);
                limitFortyLabel.setGravity(Gravity.CENTER);
                limitFortyLabel.setTextColor(fortyLimitColor);
                holder.flexboxLayout.addView(limitFortyLabel);
            }
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Nullable
    public IFParaTreeLabelData getItem(int position) {
        // Returns null only when the list is null; an out-of-range position throws from List.get.
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener was tagged with a PositionTag in onBindViewHolder.
        PositionTag object = (PositionTag) v.getTag();
        int position = object.position;
        int secondPosition = object.index;
        IFParaTreeLabelData item = getItem(position);
        boolean unlimited = false;
        if (item != null) {
            List<IFParaTreeLabelData.Item> dataList = item.getDataList();
            if (dataList != null) {
                IFParaTreeLabelData.Item clickItem = dataList.get(secondPosition);
                unlimited = clickItem.isUnLimited();
                boolean selected = clickItem.isSelected();
                List<IFParaTreeLabelData.Item> selectedItemList = item.getSelectedItemList();
                // A regular label toggles both its own flag and its view's selected state.
                if (!clickItem.isUnLimited()) {
                    v.setSelected(!selected);
                    clickItem.setSelected(!selected);
                    // With all-select on, item 0 is cleared when a label is selected, and set
                    // again once a deselect leaves getSelectedItemList empty. Only the clicked
                    // view is updated here, so item 0's view shows the change after the row is
                    // bound again.
                    if (supportAllSelect) {
                        if (!selected) {
                            dataList.get(0).setSelected(false);
                        } else {
                            List<IFParaTreeLabelData.Item> itemList = item.getSelectedItemList();
                            if (itemList.isEmpty()) {
                                dataList.get(0).setSelected(true);
                            }
                        }
                    }
                } else {
                    // Clicking an unlimited item whose isNoOptionValue is true returns before the
                    // listener is called.
                    if (clickItem.isNoOptionValue()) {
                        return;
                    }
                    // Clears every item in getSelectedItemList, then selects the clicked unlimited
                    // item.
                    for (IFParaTreeLabelData.Item selectedItem : selectedItemList) {
                        selectedItem.setSelected(false);
                    }
                    v.setSelected(true);
                    clickItem.setSelected(true);
                }
            }
        }
        // unlimited stays false when the group or its list is null, and the listener is still
        // notified in that case.
        if (onSelectListener != null) {
            onSelectListener.onSelect(unlimited);
        }
    }

    /**
     * Builds one inner array per group, in list order, from getSelectedStringList; a group with
     * nothing selected gets the single string "_*_". Example: groups with [a, b] and nothing
     * selected give [[a, b], ["_*_"]].
     */
    public JSONArray getSelectedArray() throws JSONException {
        JSONArray result = new JSONArray();
        for (IFParaTreeLabelData data : dataList) {
            List<String> selectedItemList = data.getSelectedStringList();
            JSONArray array;
            if (selectedItemList.size() == 0) {
                array = new JSONArray();
                array.put("_*_");
            } else {
                array = new JSONArray();
                for (String item : selectedItemList) {
                    array.put(item);
                }
            }
            result.put(array);
        }
        return result;
    }

    public interface OnSelectListener {
        /**
         * @param hasSelectedAll 点击的是否为不限选项
         */
        void onSelect(boolean hasSelectedAll);
    }

    /**
     * Row position and label index stored as a view tag and read back by onClick.
     */
    public static class PositionTag {

        int index;
        int position;

        public PositionTag(int position, int secondPosition) {
            this.index = secondPosition;
            this.position = position;
        }
    }

    public void setLineNotShow() {
        lineNotShow = true;
    }

    /**
     * Sets supportAllSelect, which takes effect for the label cap from the next bind and for click
     * handling from the next click.
     */
    public void isSupportAllSelect(boolean value) {
        supportAllSelect = value;
    }

}
