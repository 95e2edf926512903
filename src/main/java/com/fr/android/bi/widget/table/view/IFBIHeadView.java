/*
 * Draws table header cells, either as a horizontal row built from the top-row cells or, in
 * vertical mode, as a column built from the left-column header cells. reloadData rebuilds every
 * cell from the current data, so setTableData and setVertical must come first; changing
 * orientation alone does not rebuild the cells.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableColor;
import com.fr.android.bi.widget.table.model.IFBITableData;

import java.util.List;

public class IFBIHeadView extends LinearLayout {

    private  boolean isVertical = false;
    private IFBITableData tableData;
    private IFBITableColor tableColor;

    public IFBIHeadView(Context context) {
        super(context);
        setVertical(isVertical);
    }

    public void setVertical(boolean vertical)  {
        this.isVertical = vertical;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
    }

    public void setTableData(IFBITableData tableData){
        this.tableData = tableData;
    }

    /**
     * In vertical mode the count comes from the left-column header list, otherwise from the top
     * row; only the horizontal row gets the title background.
     */
    public void reloadData(){
        this.tableColor = tableData.getTableColor();
        removeAllViews();
        List<IFBITableCell> colHeads = tableData.getTopRow();
        int count = isVertical ? tableData.leftColCount() : colHeads.size();
        for (int i = 0; i < count; i++) {
            IFBITableCell cell = isVertical ? tableData.leftColAt(i) : colHeads.get(i);
            appendCell(cell, i);
        }
        if (!isVertical) {
            setBackgroundColor(tableData.getTableColor().getTitleBg());
        }
    }

    /**
     * Each cell takes its width from the model and fills the layout's height. In vertical mode the
     * background comes from getGroupColor by the cell's index; horizontal cells use the title text
     * colour and the header line colour.
     */
    private void appendCell(IFBITableCell cell, int i) {
        IFBITableCellView headView = new IFBITableCellView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(cell.getWidth(), LayoutParams.MATCH_PARENT);
        headView.setLayoutParams(params);
        headView.setTableCell(cell);
        headView.setText(cell.getText());
        if (isVertical) {
            headView.setBackgroundColor(tableColor.getGroupColor(i));
            headView.setTextColor(tableColor.getDefaultCellColor());
            headView.setLineColor(tableColor.getLineColor());

            //用一个 linearLayout 包装单元格, 固定为表格行高
            LinearLayout viewLayout = new LinearLayout(getContext());
            // This is the same height the content adapter gives its rows, so each vertical header
            // lines up with its row.
            int cellHeight = IFBIUIUtils.getBITableCellActualHeight(getContext());
            viewLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, cellHeight));
            viewLayout.addView(headView);
            addView(viewLayout);
        } else {
            headView.setTextColor(tableColor.getTitleColor());
            headView.setLineColor(tableColor.getHeadLineColor());
            addView(headView);
        }
    }


}
