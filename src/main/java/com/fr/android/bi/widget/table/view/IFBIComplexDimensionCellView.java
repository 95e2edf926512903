/*
 * Builds the header block for one column-dimension cell and all its descendants out of nested
 * LinearLayouts, styled with the table's title colors. Each cell becomes an IFBITableCellView of
 * its own width placed above a row of its children's columns, so the tree reads top-down with the
 * leaves at the bottom. Clicks and long clicks on any cell go through wrappers that forward them
 * to whichever listener is set on this view when the event occurs. The whole layout is built once,
 * in the constructor.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.widget.table.model.IFBIComplexTableData;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableData;

import java.util.List;

public class IFBIComplexDimensionCellView extends LinearLayout {

    private IFBITableData tableData;
    private IFBITableCell cell;
    /**
     * These fields are read at event time by the wrappers installed in addItems, so listeners set
     * after construction still take effect.
     */
    private IFBITableCellView.OnCellLongClickListener drillListener;
    private IFBITableCellView.OnCellClickListener mCellClickListener;

    public IFBIComplexDimensionCellView(Context context, IFBITableData tableData, IFBITableCell cell) {
        super(context);
        this.tableData = tableData;
        this.cell = cell;
        initUI();
    }

    /**
     * Runs from the constructor, before any listener can be set. The outer layout keeps its
     * default horizontal orientation and holds a single column container aligned to the bottom.
     */
    private void initUI() {
        this.setGravity(Gravity.BOTTOM);
        LinearLayout topIndicator = new LinearLayout(getContext());
        topIndicator.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(topIndicator);
        addItems(cell, topIndicator);
        this.setBackgroundColor(tableData.getTableColor().getTitleBg());
    }

    /**
     * Recursive: puts this cell's view at the top of a vertical column and, below it, a horizontal
     * row holding one column per child, each built the same way.
     */
    private void addItems(IFBITableCell cell, LinearLayout topIndicator) {
        topIndicator.setOrientation(LinearLayout.VERTICAL);
        IFBITableCellView cellView = new IFBITableCellView(getContext());
        cellView.setText(cell.getText());
        cellView.setTableCell(cell);
        cellView.setTextColor(tableData.getTableColor().getTitleColor());
        cellView.setLineColor(tableData.getTableColor().getHeadLineColor());
        cellView.setOnCellLongClickListener(new IFBITableCellView.OnCellLongClickListener() {
            @Override
            public boolean onLongClick(IFBITableCellView cellView, @NonNull IFBITableCell cell) {
                if (drillListener != null) {
                    return drillListener.onLongClick(cellView, cell);
                }
                return false;
            }
        });
        cellView.setOnCellClickListener(new IFBITableCellView.OnCellClickListener() {
            @Override
            public void onClick(IFBITableCellView cellView, @NonNull IFBITableCell cell) {
                if (mCellClickListener != null) {
                    mCellClickListener.onClick(cellView, cell);
                }
            }
        });

        // Only non-summary cells of IFBIComplexTableData get an icon, and only above the last
        // column level: with getColLevel 3, levels 0 and 1 show one.
        if (!cell.isSummary() && tableData instanceof IFBIComplexTableData) {
            IFBIComplexTableData complexTableData = (IFBIComplexTableData) tableData;
            if (cell.getLevel() < complexTableData.getColLevel() - 1) {
                // expand icon: 1 expanded, 2 collapsed
                cellView.setExpandIcon(cell.isCollapse() ? IFBITableCellView.COLLAPSE : IFBITableCellView.EXPAND);
            }
        }
        int height = IFBIUIUtils.getBITableCellActualHeight(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell.getWidth(), height);
        // Collapsed cells and non-leaf summary cells get weight 1 and zero height, so they stretch
        // to fill the column's spare height instead of keeping the fixed row height.
        if (cell.isCollapse() || (cell.isSummary() && !cell.isLeaf())) {
            params.weight = 1;
            params.height = 0;
        }
        topIndicator.addView(cellView, params);
        List<IFBITableCell> children = cell.getChildren();
        if (!children.isEmpty()) {
            LinearLayout sub = new LinearLayout(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // For an expanded, non-summary cell, the row of child columns takes the remaining
            // height instead.
            if (!cell.isSummary() && !cell.isCollapse()) {
                lp.weight = 1;
                lp.height = 0;
            }
            sub.setLayoutParams(lp);
            topIndicator.addView(sub);
            for (IFBITableCell tempCell : children) {
                LinearLayout innerLlt = new LinearLayout(getContext());
                innerLlt.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                sub.addView(innerLlt);
                addItems(tempCell, innerLlt);
            }
        }
    }

    public void setRowLongClickedListener(IFBITableCellView.OnCellLongClickListener listener) {
        this.drillListener = listener;
    }

    public void setOnCellClickListener(IFBITableCellView.OnCellClickListener listener){
        this.mCellClickListener = listener;
    }
}
