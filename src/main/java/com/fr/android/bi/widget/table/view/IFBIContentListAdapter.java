/*
 * Supplies the body rows of a grouped table to a RecyclerView. The left-column cell tree is
 * flattened depth-first, so each node becomes one row, placed before its children. The row count
 * is cached until new data is set or a full change notification arrives, and getVisibleCell walks
 * the tree to map a position to its node. Each row is a horizontal LinearLayout of reused cell
 * views showing that node's data cells in the table colours, and a cell click resolves a linkage
 * target for the relate interface. Level-0 rows of a multi-level tree get view type 1, which marks
 * them as pinned headers.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.ui.pinned.PinnedHeaderItemDecoration;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.bi.utils.relate.IFBIRelateListListener;
import com.fr.android.bi.utils.relate.IFBIRelateSelectorHelper;
import com.fr.android.bi.widget.BIGroupTable;
import com.fr.android.bi.widget.table.model.IFBIComplexTableData;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableColor;
import com.fr.android.bi.widget.table.model.IFBITableData;
import com.fr.android.bi.widget.table.utils.IFBITableCellUtils;
import com.fr.android.stable.IFUIConstants;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class IFBIContentListAdapter extends RecyclerView.Adapter<IFBIContentListAdapter.ContentHolder> implements PinnedHeaderItemDecoration.PinnedHeaderAdapter {

    protected Context context;


    /**
     * True while cachedVisibleCount holds the row count for the current tableData; setDataSource
     * and onChanged clear it.
     */
    private boolean useCachedCount;
    private int cachedVisibleCount = 0;
    protected IFBITableData tableData;
    private BIGroupTable.TableRelateInterface relateInterface;


    /**
     * Row height in pixels, read once and used both for each row layout and for every cell view in
     * it.
     */
    private int cellHeight;

    public IFBIContentListAdapter(Context context) {
        this.context = context;
        this.cellHeight = IFBIUIUtils.getBITableCellActualHeight(context);

        // Only onChanged is overridden, so only a full notifyDataSetChanged clears the cached
        // count.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                useCachedCount = false;
            }
        });
    }

    /**
     * Drops the cached count so the next getItemCount recounts the new tree; the list itself still
     * needs a change notification to redraw.
     */
    public void setDataSource(IFBITableData data) {
        this.tableData = data;
        this.useCachedCount = false;
    }

    @Override
    public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows start empty; bindCellView adds the cell views on first bind and reuses them
        // afterwards.
        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentHolder holder, int position) {
        // A position outside the count gives a null cell, and bindCellView then leaves the row
        // untouched.
        IFBITableCell cell = getVisibleCell(position);
        bindCellView(cell, holder.linearLayout);
    }

    /**
     * c is the left-column node for this row and its data cells are the column values. Child views
     * are reused by index: a recycled row with more children than c has cells hides the extras
     * with GONE, and one with fewer gets new IFBITableCellView children. Width, text, click
     * handling, colours and icon are set again on every bind, because a recycled view still
     * carries the previous row's state.
     */
    public void bindCellView(final IFBITableCell c, final LinearLayout linearLayout) {
        if (c != null) {
            IFBITableColor tableColor = tableData.getTableColor();
            linearLayout.setBaselineAligned(false);
            List<IFBITableCell> cells = c.getDataCells();
            int cellCount = cells == null ? 0 : cells.size();
            int layoutChildCount = linearLayout.getChildCount();
            if (cellCount < layoutChildCount) {
                for (int i = cellCount; i < layoutChildCount; i++) {
                    linearLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }

            for (int index = 0; index < cellCount; index++) {
                final IFBITableCell cell = cells.get(index);
                final int finalIndex = index;

                // The cast holds only because every child of a row layout is created here as an
                // IFBITableCellView.
                IFBITableCellView itemView = (IFBITableCellView) linearLayout.getChildAt(index);
                if (itemView == null) {
                    itemView = new IFBITableCellView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cell.getWidth(), cellHeight);
                    linearLayout.addView(itemView, lp);
                }
                // Reused views get their width again because the row bound before may have had
                // different column widths.
                itemView.getLayoutParams().width = cell.getWidth();
                itemView.setVisibility(View.VISIBLE);
                itemView.setTableCell(c);
                itemView.setText(cell.getText());
                // Below version 410 a cell without linkage gets no underline and no click handler,
                // and a linked one is underlined. From 410 on, every cell gets the handler and the
                // handler decides from the dimension data whether anything happens.
                if (!cell.hasLinkage() && IFBIVersionHelper.isLowerThan(410))  {
                    itemView.getPaint().setUnderlineText(false);
                    itemView.setOnClickListener(null);
                } else {
                    if (IFBIVersionHelper.isLowerThan(410)) {
                        itemView.getPaint().setUnderlineText(true);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click does nothing without a relate interface. Complex tables
                            // also look up the header over this column, so the relation carries
                            // both row and column. A dimension name missing from the widget's
                            // dimension map ends the click.
                            if (relateInterface != null) {
                                IFBITableCell colHeadCell = null;
                                if (tableData instanceof IFBIComplexTableData) {
                                    colHeadCell = getColHead(finalIndex);
                                }
                                IFBIBaseWidgetModel widgetModel = tableData.getWidgetModel();
                                Map<String, IFBIDimensionModel> dimensionMap = widgetModel.getAllDimensionMap();
                                IFBIDimensionModel dimension = dimensionMap.get(cell.getDimensionName());
                                if (dimension != null) {
                                    IFBIDimensionModel.Src.Expression expression = dimension.getSrc().getExpression();
                                    if (expression != null) {
                                        String targetId = dimension.getID();
                                        List<IFBIRelateSelectorHelper.RelateListItem> multipleRelateList = IFBIRelateUtils.getMultipleRelateList(cell.getDimensionName(), widgetModel);
                                        // With exactly one relate target the relation uses the
                                        // dimension's own ID. With zero or several targets, a
                                        // dialog appears only if at least one target can relate to
                                        // another widget in the same group; otherwise, including
                                        // for an empty list, the click does nothing.
                                        if (multipleRelateList.size() != 1) {
                                            final IFBITableCell finalColHeadCell = colHeadCell;
                                            int groupIndex = widgetModel.getGroupIndex();
                                            List<IFBIBaseWidgetModel> widgetModels = widgetModel.getTemplateModel().getWidgetModels(groupIndex);
                                            boolean flag = false;
                                            for (IFBIRelateSelectorHelper.RelateListItem multipleRelateListItem : multipleRelateList) {
                                                String originalId = multipleRelateListItem.getOriginalTargetName();
                                                JSONArray values = multipleRelateListItem.getCalculateArray();
                                                // The first calculated value, when present, is the
                                                // target ID; a missing or empty array falls back to
                                                // the original target name, as in the dialog
                                                // callback below.
                                                String cId = values == null || values.length() <= 0 ? originalId : values.optString(0);
                                                //可以关联其他的组件
                                                boolean canRelate = IFBIRelateUtils.canRelateOtherWidgets(widgetModels, widgetModel, cId, originalId);
                                                if (canRelate) {
                                                    flag = true;
                                                    break;
                                                }
                                            }
                                            if (flag) {
                                                IFBIRelateSelectorHelper.showRelateDialog(context, multipleRelateList, new IFBIRelateListListener() {
                                                    @Override
                                                    public void getTargetNameOfClickedItem(IFBIRelateSelectorHelper.RelateListItem item) {
                                                        String originalId = item.getOriginalTargetName();
                                                        JSONArray values = item.getCalculateArray();
                                                        String cId = values == null || values.length() <= 0 ? originalId : values.optString(0);
                                                        relateInterface.doRelate(cId, originalId, c, finalColHeadCell);
                                                    }
                                                });
                                            }
                                            // Returns so the single-target call below does not
                                            // also run.
                                            return;
                                        }
                                        relateInterface.doRelate(targetId, multipleRelateList.get(0).getOriginalTargetName(), c, colHeadCell);
                                    } else {
                                        //无公式时 targetId 为空, 直接使用 dimensionName
                                        relateInterface.doRelate("", cell.getDimensionName(), c, colHeadCell);
                                    }
                                }
                            }
                        }
                    });
                }
                // Summary rows are bold with the summary line colour. In both branches a cell
                // colour other than BI_TABLE_TEXT_COLOR is kept, and only that default is replaced
                // by the table's summary or normal cell colour.
                if (c.isSummary()) {
                    itemView.setLineColor(tableColor.getSummaryLineColor());
                    itemView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                    if (cell.getColor() != IFUIConstants.BI_TABLE_TEXT_COLOR) {
                        itemView.setTextColor(cell.getColor());
                    } else {
                        itemView.setTextColor(tableColor.getSummaryColor());
                    }
                } else {
                    itemView.setLineColor(tableColor.getLineColor());
                    itemView.getPaint().setTypeface(Typeface.DEFAULT);
                    if (cell.getColor() != IFUIConstants.BI_TABLE_TEXT_COLOR) {
                        itemView.setTextColor(cell.getColor());
                    } else {
                        itemView.setTextColor(tableColor.getDefaultCellColor());
                    }
                }
                itemView.setIcon(cell.getIcon());
                itemView.setIconColor(cell.getIconColor());
            }

            // The background is set per row: the summary background for summary rows, otherwise a
            // content colour chosen by the node's tree level.
            if (c.isSummary()) {
                linearLayout.setBackgroundColor(tableColor.getSummaryBackground());
            } else {
                linearLayout.setBackgroundColor(tableColor.getContentColor(c.getLevel()));
            }
        }
    }


    @Override
    public int getItemCount() {
        return getVisibleCount();
    }


    /**
     * Returns zero when no data is set, so an adapter without data shows no rows.
     */
    private  int getVisibleCount() {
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
     * Walks the tree depth-first, skipping null entries at every level; index counts the rows
     * already passed. For a top cell that does not match, index moves past the cell and its
     * children are searched with the position relative to them. On a miss the subtree size is
     * added. With tree [A(a1, a2), B], position 2 searches A's children with row 1 and returns a2.
     * Position 3 misses A's children, index becomes 1 + 2 = 3, and B matches. Each call starts
     * again from the top.
     */
    @Nullable
    public IFBITableCell getVisibleCell(int position) {
        if (position > -1 && position < getVisibleCount()) {
            int index = 0;
            List<IFBITableCell> colHead = tableData.getLeftCol();
            for (IFBITableCell cell : colHead) {
                if (cell == null) {
                    continue;
                }
                if (position == index) {
                    return cell;
                } else {
                    IFBITableCell target = getVisibleCellInChildren(position - ++index, cell);
                    if (target != null) {
                        return target;
                    }
                    index += getVisibleCountInChildren(cell);
                    continue;
                }

            }
        }
        return null;
    }

    /**
     * Counts non-null descendants at every depth, which is the number of rows a node's subtree
     * adds below it; a leaf gives 0, and getChildren must not return null.
     */
    private int getVisibleCountInChildren(IFBITableCell cell) {
        int children = 0;
        if (!cell.getChildren().isEmpty()) {
            List<IFBITableCell> childrenCell = cell.getChildren();
            for (IFBITableCell child : childrenCell) {
                if (child == null) {
                    continue;
                }
                children++;
                children += getVisibleCountInChildren(child);
            }
        }
        return children;
    }

    /**
     * Same walk as getVisibleCell one level down: row is relative to the first child, and null
     * means the row lies beyond this subtree, so the caller skips it by its size.
     */
    private IFBITableCell getVisibleCellInChildren(int row, IFBITableCell cell) {
        int index = 0;
        if (cell != null && !cell.getChildren().isEmpty()) {
            List<IFBITableCell> childrenCell = cell.getChildren();
            for (IFBITableCell childCell : childrenCell) {
                if (childCell == null) {
                    continue;
                }
                if (row == index) {
                    return childCell;
                } else {
                    IFBITableCell target = getVisibleCellInChildren(row - ++index, childCell);
                    if (target != null) {
                        return target;
                    }
                    index += getVisibleCountInChildren(childCell);
                    continue;
                }
            }
        }
        return null;
    }


    /**
     * Takes the leaf at columnIndex, counting left to right across the top-row tree. While that
     * cell is a summary with a parent, it climbs to the parent, stopping at the first non-summary
     * ancestor or at a root.
     */
    private IFBITableCell getColHead(int columnIndex) {
        List<IFBITableCell> top = tableData.getTopRow();
        IFBITableCell colHead = getColHead(top, 0, columnIndex);
        while (colHead != null && colHead.isSummary() && colHead.hasParent()) {
            colHead = colHead.getParent();
        }
        return colHead;
    }

    /**
     * index is the leaf number of the first leaf in cols, and a branch without the target adds its
     * leaf count. With top row [X(x1, x2), y] and columnIndex 2, X holds leaves 0 and 1, index is
     * 2 after X, and y is returned. Null when columnIndex is past the last leaf.
     */
    private IFBITableCell getColHead(List<IFBITableCell> cols, int index, int columnIndex) {
        IFBITableCell colHead = null;
        for (IFBITableCell col : cols) {
            if (col.isLeaf()) {
                if (index != columnIndex) {
                    index++;
                } else {
                    colHead = col;
                    break;
                }
            } else {
                colHead = getColHead(col.getChildren(), index, columnIndex);
                if (colHead != null) {
                    break;
                }

                index += getColHeadChildCount(col);

            }
        }
        return colHead;
    }

    /**
     * A leaf counts as 1, so a header's count is the number of data columns below it.
     */
    private int getColHeadChildCount(IFBITableCell col) {
        int count = 0;
        if (col.isLeaf()) {
            count = 1;
        } else {
            for (IFBITableCell child : col.getChildren()) {
                count += getColHeadChildCount(child);
            }
        }
        return count;
    }


    /**
     * Only top-level rows of a tree deeper than one level get type 1, so flat tables have no
     * pinned rows; every other position, including one with no cell, is type 2.
     */
    @Override
    public int getItemViewType(int position) {
        IFBITableCell cell = getVisibleCell(position);
        boolean firstLevel = cell != null && cell.getLevel() == 0 && tableData.getMaxLevel() > 1;
        return firstLevel ? 1 : 2;
    }


    @Override
    public boolean isPinnedHeaderType(int itemType) {
        return itemType == 1;
    }


    public static class ContentHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;

        public ContentHolder(LinearLayout itemView) {
            super(itemView);
            linearLayout = itemView;
        }
    }

    /**
     * While this is null, cell clicks are ignored.
     */
    public void setRelateInterface(BIGroupTable.TableRelateInterface relateInterface) {
        this.relateInterface =relateInterface;
    }

}
