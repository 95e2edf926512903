/*
 * Builds a horizontal strip of complex header cells, one IFBIComplexDimensionCellView per top-row
 * cell of the table data. setTableData and both listener setters must be called before reloadData,
 * because each header receives the listeners held at the moment it is created.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableColor;
import com.fr.android.bi.widget.table.model.IFBITableData;

import java.util.List;

public class IFBIDimensionView extends LinearLayout {

    private IFBITableData tableData;
    private IFBITableColor tableColor;

    private IFBITableCellView.OnCellClickListener mCellClickListener;
    private IFBITableCellView.OnCellLongClickListener drillListener;

    public IFBIDimensionView(Context context) {
        super(context);
    }

    public IFBIDimensionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTableData(IFBITableData tableData){
        this.tableData = tableData;
    }

    /**
     * Removes the old headers first, so repeated calls replace rather than stack them; tableData
     * must already be set.
     */
    public void reloadData(){
        this.tableColor = tableData.getTableColor();
        removeAllViews();
        List<IFBITableCell> colHeadCells = tableData.getTopRow();
        for (IFBITableCell colHeadCell : colHeadCells){
            appendCell(colHeadCell);
        }
        setBackgroundColor(tableData.getTableColor().getTitleBg());
    }

    private void appendCell(IFBITableCell cell) {
        IFBIComplexDimensionCellView headView = new IFBIComplexDimensionCellView(getContext(), tableData, cell);
        headView.setRowLongClickedListener(drillListener);
        headView.setOnCellClickListener(mCellClickListener);
        // Each header keeps its own width and fills the strip's height.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        headView.setLayoutParams(params);
        addView(headView);
    }

    public void setDrillListener(IFBITableCellView.OnCellLongClickListener listener) {
        drillListener = listener;
    }

    public void setOnCellClickListener(IFBITableCellView.OnCellClickListener listener) {
        this.mCellClickListener = listener;
    }
}
