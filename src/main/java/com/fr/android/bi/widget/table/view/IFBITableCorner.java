/*
 * Builds the table's top-left corner as a vertical stack of header cells, one per entry in the
 * data's left corner list. Each cell uses the title text colour and header line colour at its
 * model width and the shared cell height. A row header cell whose text is wider than its width is
 * wrapped in a horizontal scroll view.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableColor;
import com.fr.android.bi.widget.table.model.IFBITableData;
import com.fr.android.stable.IFHelper;

import java.util.List;

public class IFBITableCorner extends LinearLayout{

    private IFBITableData tableData;

    /**
     * The shared row height, read once in each constructor so that every corner cell has the same
     * height.
     */
    private final int mCellHeight;

    public IFBITableCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCellHeight = IFBIUIUtils.getBITableCellActualHeight(context);
    }

    public IFBITableCorner(Context context) {
        super(context);
        mCellHeight = IFBIUIUtils.getBITableCellActualHeight(context);
    }

    /**
     * setTableData must be called first, because the data is read here without a null check. Each
     * call clears the children and builds them again.
     */
    public void reloadData(){
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        IFBITableColor tc = tableData.getTableColor();
        List<IFBITableCell> cells = tableData.getLeftCorner();
        // An empty corner list hides the view entirely; the background colour is still set
        // afterwards.
        if(cells.isEmpty()){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        IFBITableCellView textView;
        LayoutParams params;
        for(IFBITableCell cell : cells){
            textView = new IFBITableCellView(getContext());
            textView.setTableCell(cell);
            textView.setText(cell.getText());
            textView.setTextColor(tc.getTitleColor());
            textView.setLineColor(tc.getHeadLineColor());
            params = new LayoutParams(cell.getWidth(), mCellHeight);
            textView.setLayoutParams(params);
            // Only row header cells can scroll. Other cells that overflow stay at their fixed
            // width and are ellipsized by the cell view.
            if(cell.isRowHeader() && needScroll(textView, cell)){
                HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    scrollView.setScrollBarSize(IFHelper.dip2px(getContext(), 3));
                }
                scrollView.addView(textView);
                addView(scrollView);
            } else {
                addView(textView);
            }
        }
        setBackgroundColor(tc.getTitleBg());
    }

    /**
     * Compares the measured text width in pixels with the cell width. For example, text measuring
     * 130px in a cell 120px wide needs scrolling.
     */
    private boolean needScroll(IFBITableCellView cellView, IFBITableCell cell){
        TextPaint paint = cellView.getPaint();
        return paint.measureText(cell.getText()) > cell.getWidth();
    }

    public void setTableData(IFBITableData tableData) {
        this.tableData = tableData;
    }
}
