/*
 * Supplies a RecyclerView with one row-number cell for each entry in the table data's left column.
 * Summary entries show a bold summary label, and other entries show the page's start number plus
 * their position. Until setDataSource is called, getItemCount reports zero, so nothing is bound.
 * Each cell is the shared base cell height multiplied by the number of rows its entry spans,
 * counted recursively through children that are not collapsed, so a number cell can stand beside a
 * multi-row header.
 */
package com.fr.android.bi.widget.table.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fr.android.bi.R;
import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableColor;
import com.fr.android.bi.widget.table.model.IFBITableData;
import com.fr.android.stable.IFHelper;

public class IFBITableNumberColumnAdapter extends RecyclerView.Adapter<IFBITableNumberColumnAdapter.ViewHolder> {

    private IFBITableData tableData;
    private Context mContext;

    private final int mCellHeight;
    private final int mCellWidth;

    public IFBITableNumberColumnAdapter(Context context) {
        mContext = context;
        // The width is a fixed 55 dp converted to pixels, while the height comes from the same
        // utility the other table cells use.
        mCellWidth = IFHelper.dip2px(context, 55);
        mCellHeight = IFBIUIUtils.getBITableCellActualHeight(context);
    }

    public void setDataSource(IFBITableData dataSource) {
        this.tableData = dataSource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new IFBITableCellView(mContext));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IFBITableColor tableColor = tableData.getTableColor();
        IFBITableCell cell = getItem(position);
        if (cell.isSummary()) {
            holder.mCellView.setText(R.string.fr_bi_table_summary);
            holder.mCellView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.mCellView.setTextColor(tableColor.getSummaryColor());
            holder.mCellView.setBackgroundColor(tableColor.getSummaryBackground());
            holder.mCellView.setLineColor(tableColor.getSummaryLineColor());

        } else {
            holder.mCellView.setTypeface(Typeface.DEFAULT);
            // Numbering continues across pages: if getStartNumber returns 21, position 3 shows
            // "24".
            holder.mCellView.setText(tableData.getPageModel().getStartNumber() + position + "");
            holder.mCellView.setTextColor(tableColor.getDefaultCellColor());
            // Every plain row takes the content colour at index 0, whatever its position.
            holder.mCellView.setBackgroundColor(tableColor.getContentColor(0));
            holder.mCellView.setLineColor(tableColor.getLineColor());
        }
        // A leaf or collapsed cell spans 1 row; an expanded cell with two leaf children spans 3,
        // so its height is three base heights.
        int height = mCellHeight * getToTalRow(cell);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(mCellWidth, height);
        holder.mCellView.setLayoutParams(params);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return tableData == null ? 0 : tableData.getLeftCol().size();
    }

    public IFBITableCell getItem(int position) {
        return tableData.getLeftCol().get(position);
    }

    /**
     * Counts the cell itself, then adds the recursive totals of all its children only when it is
     * neither a leaf nor collapsed.
     */
    private int getToTalRow(IFBITableCell cell) {
        int row = 1;
        if (!cell.isLeaf() && !cell.isCollapse()) {
            for (IFBITableCell child : cell.getChildren()) {
                row += getToTalRow(child);
            }
        }
        return row;
    }


    /**
     * The constructor casts the item view, so onCreateViewHolder must always pass an
     * IFBITableCellView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private IFBITableCellView mCellView;

        public ViewHolder(View itemView) {
            super(itemView);
            mCellView = (IFBITableCellView) itemView;
        }
    }
}
