/*
 * Tracks row and column paging for a table. The move methods act only when the matching has flags,
 * set by parse() from a five-element array, allow it. Moving to the next row page advances
 * mStartNumber past the last non-summary row of the current left column and pushes the old start
 * on a history stack, and toPreviousPage pops it back. mPageOperator records the last move and
 * parse() resets it to 0. toNextPage remembers the last row-header value, and parse() compares it
 * with the first left-column row so a row carried over onto the next page is counted once.
 */
package com.fr.android.bi.widget.table.model;

import com.fr.android.ifbase.IFStringUtils;

import java.util.List;
import java.util.Stack;

import org.json.JSONArray;

public class IFBITablePageModel {

    private IFBITableData mTableData;
    //当前数据开始的索引值
    private int mStartNumber = 1;
    //上一次所在的页
    private int mLastPage = 1;
    //当前页
    private int mCurrentPage = 1;
    //当前页记录数
    private int mCurrentPageCount;
    //总页数
    private int mTotalPage = 1;

    //行数和列数
    private int mMaxRow;
    private int mMaxColumn;

    private boolean hasPreviousPage;
    private boolean hasNextPage;
    private boolean hasPreviousColumn;
    private boolean hasNextColumn;

    private int mLastColumnPage = 1;
    private int mCurrentColumnPage = 1;

    //操作标记
    private int mPageOperator = 0;

    //行表头最后一个节点
    private String mLastRowHeadValue;

    //startNumber历史
    private Stack<Integer> mStartNumberHistory;

    private IFBITableWidgetModel mWidgetModel;

    public IFBITablePageModel(IFBITableData tableData) {
        mTableData = tableData;
        mStartNumberHistory = new Stack<Integer>();
    }

    public int getStartNumber() {
        return mStartNumber;
    }

    public void setStartNumber(int startNumber) {
        mStartNumber = startNumber;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    public int getCurrentPageCount() {
        return mCurrentPageCount;
    }

    public void setCurrentPageCount(int count) {
        mCurrentPageCount = count;
    }

    public String getLastRowHeadValue() {
        return mLastRowHeadValue;
    }

    public void setLastRowHeadValue(String lastRowHeadValue) {
        mLastRowHeadValue = lastRowHeadValue;
    }

    /**
     * Example: start 1 and ten left-column rows whose last two are summaries give lastIndex 7, so
     * start becomes 9 and row 7's value is remembered. If every row is a summary, start is
     * unchanged and no value is remembered.
     */
    public void toNextPage() {
        if (hasNextPage) {
            mLastPage = mCurrentPage;
            mCurrentPage++;
            mPageOperator = 4;
            mStartNumberHistory.push(mStartNumber);
            mLastRowHeadValue = null;
            int lastIndex = getLastIndexOfNonSummary();
            if (lastIndex >= 0) {
                mStartNumber += lastIndex + 1;
                mLastRowHeadValue = mTableData.getLeftCol().get(lastIndex).getValue();
            }
        }
    }

    /**
     * Scans from the bottom, so trailing summary rows are skipped; returns -1 when the list is
     * empty or has only summaries.
     */
    private int getLastIndexOfNonSummary() {
        List<IFBITableCell> leftCol = mTableData.getLeftCol();
        int index = -1;
        for (int i = leftCol.size() - 1; i >= 0; i--) {
            IFBITableCell cell = leftCol.get(i);
            if (!cell.isSummary()) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void toPreviousPage() {
        if (hasPreviousPage) {
            mLastPage = mCurrentPage;
            mCurrentPage--;
            mPageOperator = 3;
            // Cleared so that parse() does not step the start number back after a backward move.
            mLastRowHeadValue = null;
            // An empty history gives 0 instead of throwing.
            mStartNumber = mStartNumberHistory.isEmpty() ? 0 : mStartNumberHistory.pop();
        }
    }

    public void toPreviousColumn() {
        if (hasPreviousColumn) {
            mLastColumnPage = mCurrentColumnPage;
            mCurrentColumnPage--;
            mPageOperator = 1;
        }
    }

    public void toNextColumn() {
        if (hasNextColumn) {
            mLastColumnPage = mCurrentColumnPage;
            mCurrentColumnPage++;
            mPageOperator = 2;
        }
    }

    public int getMaxRow() {
        return mMaxRow;
    }

    public void setMaxRow(int maxRow) {
        mMaxRow = maxRow;
    }

    public int getMaxColumn() {
        return mMaxColumn;
    }

    public void setMaxColumn(int maxColumn) {
        mMaxColumn = maxColumn;
    }

    public boolean hasPreviousPage() {
        return hasPreviousPage;
    }

    public void setHasPreviousPage(boolean hasPreviousPage) {
        this.hasPreviousPage = hasPreviousPage;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean hasPreviousColumn() {
        return hasPreviousColumn;
    }

    public void setHasPreviousColumn(boolean hasPreviousColumn) {
        this.hasPreviousColumn = hasPreviousColumn;
    }

    public boolean hasNextColumn() {
        return hasNextColumn;
    }

    public void setHasNextColumn(boolean hasNextColumn) {
        this.hasNextColumn = hasNextColumn;
    }

    public int getLastPage() {
        return mLastPage;
    }

    public int getPageOperator() {
        return mPageOperator;
    }

    public int getLastColumnPage() {
        return mLastColumnPage;
    }

    public void setLastColumnPage(int lastColumnPage) {
        mLastColumnPage = lastColumnPage;
    }

    /**
     * Expects [hasPrevious, hasNext, hasPreviousColumn, hasNextColumn, totalPage], where 1 means
     * true. A null array or any other length only sets total pages to 1 and keeps the old flags.
     */
    public void parse(JSONArray jsonArray) {
        mPageOperator = 0;
        if (jsonArray != null && jsonArray.length() == 5) {
            //首行与上一页最后的行表头值相同时，开始索引回退一位
            if (!IFStringUtils.isEmpty(mLastRowHeadValue) && !mTableData.getLeftCol().isEmpty()) {
                IFBITableCell cell = mTableData.getLeftCol().get(0);
                String key = cell.getValue();
                // Example: if the remembered value and the new first row are both "East", a start
                // of 9 becomes 8.
                if (IFStringUtils.equals(mLastRowHeadValue, key)) {
                    mStartNumber--;
                }
            }
            hasPreviousPage = jsonArray.optInt(0) == 1;
            hasNextPage = jsonArray.optInt(1) == 1;
            hasPreviousColumn = jsonArray.optInt(2) == 1;
            hasNextColumn = jsonArray.optInt(3) == 1;
            mTotalPage = jsonArray.optInt(4);
        } else {
            mTotalPage = 1;
        }
    }
}
