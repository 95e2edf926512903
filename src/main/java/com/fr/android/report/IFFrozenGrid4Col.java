/*
 * Draws the frozen-column block of a report grid: columns left of frozenCol, in rows from
 * frozenRow down to the last row. The superclass constructor runs first, and frozenCol and
 * frozenRow are read only after it returns. If there are frozen columns, the constructor builds
 * the cell views from "cellData" and then sets up scrolling. isCellNotInGrid and isCellInGrid pick
 * the cells that belong here, and getStartRow and getEndRow give the row range.
 * saveRowColumnSizeInfo zeroes every size outside the block, so gridWidth and gridHeight cover
 * only this region plus the gaps.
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
 * 冻结列的网格
 *
 * 只有一个冻结的区域
 */
@SuppressLint("ViewConstructor")
public class IFFrozenGrid4Col extends IFAbstractGrid {

    public IFFrozenGrid4Col(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject json,
                            String reportID, IFReportShowType showType, IFHyperLinkDynamicHandler handler,
                            IFReportUI paramUI, int showWidth, int showHeight,
                            float currentScaleWidth, float currentScaleHeight) {
        super(context, showType, json, paramUI, showWidth, showHeight, currentScaleWidth, currentScaleHeight, false);
        // With no frozen column this grid has nothing to show, so it builds no cell views and sets
        // up no scrolling.
        if (this.frozenCol == 0) {
            return;
        } else {
            JSONObject cellJson = json.optJSONObject("cellData");
            createPageShowViewWithJSON(context, jsCx, scope, cellJson, reportID, handler);

            initAttrPageViewScroll();
        }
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
        // Example with frozenRow 2 and frozenCol 3: row 0 with rowSpan 1 gives 1 < 2, so the cell
        // is excluded. Column 2 with colSpan 2 gives 4 > 3, so it is excluded too. Column 1 with
        // colSpan 2 gives 3, not above 3, so it is kept.
        return row + rSpan < this.frozenRow // 冻结的行下面
                || col + cSpan > this.frozenCol; // 冻结的行中的不冻结列的格子
    }


    /**
     * 这个格子是否在当前网格
     */
    @Override
    public boolean isCellInGrid(int cellCol, int cellRow) {
        // Example with frozenCol 3 and frozenRow 2: cell (col 2, row 5) is inside; (3, 5) and (0,
        // 1) are not.
        return cellCol < this.frozenCol && cellRow >= this.frozenRow;
    }

    /**
     * 初始化列截位(CacheViewWidth)与行截位(CacheViewHeight)
     *
     * @param jsonData       单元格集合的json
     * @param caches
     * @param isEndItemCache 是不是先MeasureView再MeasureView的各个子的高度
     */
    @Override
    protected void initItemCacheWidthHeight(List<JSONObject> jsonData, IFPageItemCaches caches, boolean isEndItemCache) {
        /*
         * 横向截取可能变短
         */
        initItemCacheColGrid(jsonData, caches, isEndItemCache);
    }

    /**
     * 行开始的序号
     */
    @Override
    protected int getStartRow() {
        return this.frozenRow;
    }

    /**
     * 行结束的序号
     */
    @Override
    protected int getEndRow(JSONArray jsonArray) {
        return jsonArray.length();
    }

    /**
     * 保存各列以及行的宽、高信息
     *
     * @param colWidthList  列的宽集合
     * @param rHeightList　行高的集合
     */
    protected void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rHeightList) {
        // List.set needs columnWidthList to hold at least this many entries already. Example:
        // widths [40, 50, 60] with frozenCol 2 give [40, 50, 0], which adds 90 to gridWidth.
        for (int i = 0; i < colWidthList.size(); i++) {
            if (i < this.frozenCol) {
                this.columnWidthList.set(i, colWidthList.get(i));
            } else {
                this.columnWidthList.set(i, 0);
            }
            this.gridWidth += this.columnWidthList.get(i);
        }
        // Rows work the other way round: rows above frozenRow get zero height and belong to the
        // frozen-row grid.
        for (int i = 0, len = rHeightList.size(); i < len; i++) {
            if (i < this.frozenRow) {
                this.rowHeightList.set(i, 0);
            } else {
                this.rowHeightList.set(i, rHeightList.get(i));
            }
            this.gridHeight += this.rowHeightList.get(i);
        }
        this.gridWidth += getGapGridWidth();
        this.gridHeight += getGapGridHeight();
    }

    /**
     * 取得冻结单元格grid之间的间隔高度
     */
    protected int getGapGridHeight() {
        // Height gap between this grid and the neighbouring frozen grid, converted from
        // PADDING_GAP dp to pixels.
        return IFHelper.dip2px(getContext(), PADDING_GAP);
    }

}
