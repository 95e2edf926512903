/*
 * Draws the frozen header rows of a report grid: rows above frozenRow, in columns from frozenCol
 * to the right. It mirrors the frozen-column grid. If there are frozen rows, the constructor
 * builds cell views from "cellData" and sets up scrolling; otherwise it returns early. The row
 * range, the cell membership tests and the size bookkeeping all confine the grid to this block.
 * saveRowColumnSizeInfo zeroes the widths of frozen columns and the heights of unfrozen rows, then
 * adds only a width gap.
 */
package com.fr.android.report;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 冻结行(表头)的网格
 *
 * 只有一个冻结的区域
 */
@SuppressLint("ViewConstructor")
public class IFFrozenGrid4Row extends IFAbstractGrid {

    public IFFrozenGrid4Row(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject json,
                            String reportID, IFReportShowType showType, IFHyperLinkDynamicHandler handler,
                            IFReportUI paramUI, int showWidth, int showHeight,
                            float currentScaleWidth, float currentScaleHeight) {
        super(context, showType, json, paramUI, showWidth, showHeight, currentScaleWidth, currentScaleHeight, false);
        // No frozen rows means no header to show, so no views are built.
        if (this.frozenRow == 0) {
            return;
        }
        JSONObject cellJson = json.optJSONObject("cellData");
        createPageShowViewWithJSON(context, jsCx, scope, cellJson, reportID, handler);
        initAttrPageViewScroll();
    }

    /**
     * 标记当前网格为冻结行网格
     */
    @Override
    protected boolean isFrozenRow() {
        // Tells the superclass that this grid holds frozen rows.
        return true;
    }


    /**
     * 指定的格子是否不在当前网格
     */
    @Override
    protected boolean isCellNotInGrid(JSONObject json) {
        int row = json.optInt("row");
        int rSpan = json.optInt("rowSpan");
        int col = json.optInt("col");
        int cSpan = json.optInt("colSpan");

        // Example with frozenCol 2 and frozenRow 3: col 0 with colSpan 1 gives 1 < 2, so the cell
        // is excluded. Row 2 with rowSpan 2 gives 4 > 3, so it is excluded too.
        return col + cSpan < this.frozenCol // 冻结的行左面
                || row + rSpan > this.frozenRow; // 不冻结的行
    }

    /**
     * 这个格子是否在当前网格
     */
    @Override
    public boolean isCellInGrid(int cellCol, int cellRow) {
        // Example with frozenCol 2 and frozenRow 3: (col 4, row 1) is inside; (1, 1) and (4, 3)
        // are not.
        return cellCol >= this.frozenCol && cellRow < this.frozenRow;
    }

    /**
     * 行开始的序号
     */
    @Override
    protected int getStartRow() {
        return 0;
    }

    /**
     * 行结束的序号
     */
    @Override
    protected int getEndRow(JSONArray jsonArray) {
        // Rows are walked from 0 up to, but not including, frozenRow.
        return this.frozenRow;
    }

    /**
     * 保存各列以及行的宽、高信息
     *
     * @param colWidthList  列的宽集合
     * @param rHeightList　行高的集合
     */
    protected void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rHeightList) {
        // Only columns from frozenCol onward keep their width. Example: [40, 50, 60] with
        // frozenCol 1 gives [0, 50, 60], adding 110 to gridWidth.
        for (int i = 0; i < colWidthList.size(); i++) {
            if (i < this.frozenCol) {
                this.columnWidthList.set(i, 0);
            } else {
                this.columnWidthList.set(i, colWidthList.get(i));
            }
            this.gridWidth += this.columnWidthList.get(i);
        }
        // Only header rows keep their height; the rows below are zeroed.
        for (int i = 0, len = rHeightList.size(); i < len; i++) {
            if (i < this.frozenRow) {
                this.rowHeightList.set(i, rHeightList.get(i));
            } else {
                this.rowHeightList.set(i, 0);
            }
            this.gridHeight += this.rowHeightList.get(i);
        }
        // Only a width gap is added here; gridHeight gets none.
        this.gridWidth += getGapGridWidth();
    }

    /**
     * 取得冻结单元格grid之间的间隔宽度
     */
    protected int getGapGridWidth() {
        // A fixed 2 dp gap converted to pixels for the current screen density.
        return IFHelper.dip2px(getContext(), 2.0F);
    }
}
