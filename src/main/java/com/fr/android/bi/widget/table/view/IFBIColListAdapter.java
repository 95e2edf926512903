/*
 * Presents the left column of a tree-structured table as a flat RecyclerView list. Rows are the
 * non-null cells of tableData.getLeftCol() and their children in pre-order, so a parent row is
 * followed by all of its descendants before its next sibling. getItemCount uses a cached row
 * count, while getVisibleCell recounts subtrees on each lookup to turn a position into a cell.
 * bindCellView styles each recycled IFBITableCellView from the table colors, the cell's level and
 * its summary flag, and getItemViewType marks top-level rows as pinned headers for
 * PinnedHeaderItemDecoration. Until setDataSource is called, the list has zero rows.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fr.android.bi.ui.pinned.PinnedHeaderItemDecoration;
import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableColor;
import com.fr.android.bi.widget.table.model.IFBITableData;
import com.fr.android.bi.widget.table.utils.IFBITableCellUtils;

import java.util.List;

public class IFBIColListAdapter extends RecyclerView.Adapter<IFBIColListAdapter.ColViewHolder> implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {

    private IFBITableCellView.OnCellClickListener listener;
    protected IFBITableData tableData;
    private IFBITableCellView.OnCellLongClickListener drillListener;

    protected Context context;
    /**
     * Row count cache, valid only while useCachedCount is true; it is cleared by setDataSource and
     * by notifyDataSetChanged through the observer registered in the constructor.
     */
    private int cachedVisibleCount = 0;
    private boolean useCachedCount;
    private int cellHeight;
    private String tempName;

    public IFBIColListAdapter(Context context) {
        this.context = context;
        this.cellHeight = IFBIUIUtils.getBITableCellActualHeight(context);
        // Only the full-change callback is overridden, so range notifications such as
        // notifyItemInserted leave the cached count as it was.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                useCachedCount = false;
            }
        });
    }

    /**
     * Sends no change notification itself; the RecyclerView shows the new data only after the
     * caller notifies it.
     */
    public void setDataSource(IFBITableData tableData) {
        this.tableData = tableData;
        this.useCachedCount = false;
    }

    public void setOnCellClickListener(IFBITableCellView.OnCellClickListener listener) {
        this.listener = listener;
    }

    public void setOnCellLongClickListener(IFBITableCellView.OnCellLongClickListener listener) {
        this.drillListener = listener;
    }

    public IFBITableData getTableData() {
        return this.tableData;
    }

    public IFBITableCell getItem(int position) {
        return getVisibleCell(position);
    }


    @Override
    public ColViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IFBITableCellView v = new IFBITableCellView(this.context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight);
        v.setLayoutParams(lp);
        v.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return new ColViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ColViewHolder holder, int position) {
        IFBITableCell cell = getItem(position);
        bindCellView(holder.cellView, cell);
    }

    /**
     * Every style property is set in both branches because holders are recycled and would
     * otherwise keep a previous row's bold typeface or colors.
     */
    public void bindCellView(IFBITableCellView cellView, IFBITableCell cell) {
        IFBITableColor color = tableData.getTableColor();
        cellView.setTableCell(cell);
        cellView.setOnCellClickListener(listener);
        cellView.setOnCellLongClickListener(drillListener);
        cellView.setText(cell.getText());
        if (cell.isSummary()) {
            cellView.setLineColor(color.getSummaryLineColor());
            cellView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            cellView.setTextColor(color.getSummaryColor());
            cellView.setBackgroundColor(color.getSummaryBackground());
        } else {
            cellView.setLineColor(color.getLineColor());
            cellView.getPaint().setTypeface(Typeface.DEFAULT);
            cellView.setTextColor(color.getDefaultCellColor());
            cellView.setBackgroundColor(color.getContentColor(cell.getLevel()));
        }
        // expand icon: 0 none, 1 expanded, 2 collapsed
        if (cell.isSummary() || cell.getLevel() >= (tableData.getMaxLevel() - 1)) {
            cellView.setExpandIcon(0);
        } else {
            cellView.setExpandIcon(cell.isCollapse() ? IFBITableCellView.COLLAPSE : IFBITableCellView.EXPAND);
        }
        cellView.setLevel(cell.getLevel());

    }

    /**
     * Ids equal positions, so an id belongs to a row slot and not to a cell.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return getVisibleCount();
    }

    /**
     * Keeps only the first non-null name; once tempName is set, later calls are ignored.
     */
    protected void setName(String name) {
        if (tempName == null) {
            tempName = name;
        }
    }

    /**
     * A null data source yields zero rows; otherwise IFBITableCellUtils.getCount computes the
     * count from getLeftCol once, and that value is reused until the cache is cleared.
     */
    protected int getVisibleCount() {
        if (tableData == null) {
            return 0;
        }
        if (!useCachedCount) {
            useCachedCount = true;
            cachedVisibleCount = IFBITableCellUtils.getCount(tableData.getLeftCol());
        }
        return cachedVisibleCount;
    }

    /**
     * Counts the non-null descendants of cell at every depth, which is its subtree size without
     * cell itself; null children are skipped.
     */
    private int getVisibleCountInChildren(IFBITableCell cell) {

        int count = 0;
        if (!cell.getChildren().isEmpty()) {

            List<IFBITableCell> cells = cell.getChildren();
            for (IFBITableCell cell1 : cells) {
                if (cell1 == null) {
                    continue;
                }
                count++;
                count += getVisibleCountInChildren(cell1);
            }
        }
        return count;
    }

    /**
     * Maps a flat row index to a cell by a pre-order walk. Example: roots A (children B, C) and D
     * give rows A=0, B=1, C=2, D=3; for index 3, A does not match, count becomes 1, the search in
     * A's children with offset 2 finds nothing, count grows by A's two descendants to 3, and D
     * matches.
     */
    public IFBITableCell getVisibleCell(int index) {
        if (index <= -1 || index >= getVisibleCount()) {
            return null;
        }
        List<IFBITableCell> cells = tableData.getLeftCol();
        int count = 0;
        for (IFBITableCell cell : cells) {
            if (cell == null) {
                continue;
            }
            if (index == count) return cell;
            count++;
            // The offset is measured from this cell's first child row; when it is negative,
            // nothing can match and null comes back.
            IFBITableCell aCell = getVisibleCellInChildren(index - count, cell);
            if (aCell != null) {
                return aCell;
            }
            count += getVisibleCountInChildren(cell);
        }

        return null;
    }

    /**
     * Same pre-order search as getVisibleCell, with index relative to the first child of cell;
     * returns null when the index falls outside this subtree.
     */
    private IFBITableCell getVisibleCellInChildren(int index, IFBITableCell cell) {
        if (cell == null || cell.getChildren().isEmpty()) return null;
        List<IFBITableCell> cells = cell.getChildren();
        int count = 0;

        for (IFBITableCell cell1 : cells) {
            if (cell1 == null) {
                continue;
            }
            if (index == count) return cell1;
            count++;
            IFBITableCell aCell = getVisibleCellInChildren(index - count, cell1);
            if (aCell != null) {
                return aCell;
            }
            count += getVisibleCountInChildren(cell1);
        }

        return null;
    }

    /**
     * Returns null both for out-of-range positions and for cells whose level exceeds getMaxLevel.
     */
    public IFBITableCell getClickedCell(int position) {
        IFBITableCell cell = getVisibleCell(position);
        if (cell == null || cell.getLevel() > tableData.getMaxLevel()) {
            return null;
        }
        return cell;
    }

    public static class ColViewHolder extends RecyclerView.ViewHolder {
        IFBITableCellView cellView;

        public ColViewHolder(IFBITableCellView cellView) {
            super(cellView);
            this.cellView = cellView;
        }
    }

    // view type 1 is a pinned header row, 2 a normal row
    @Override
    public boolean isPinnedHeaderType(int headerType) {
        return headerType == 1;
    }

    /**
     * A level-0 row is pinned type 1 only when the table has more than one level, so with
     * getMaxLevel 1 every row is type 2; a null cell is also type 2.
     */
    @Override
    public int getItemViewType(int position) {
        IFBITableCell cell = getItem(position);
        boolean isPinned = false;
        if (cell != null) {
            if (cell.getLevel() == 0 && tableData.getMaxLevel() > 1) {
                isPinned = true;
            }
        }
        return isPinned ? 1 : 2;
    }
}
