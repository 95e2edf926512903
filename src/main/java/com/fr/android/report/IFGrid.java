/*
 * Builds the scrollable grid part of a report page from JSON cell data and answers queries about
 * its cells. Both constructors hand sizing to the parent class and then build the page view from
 * cell JSON. The page-JSON constructor also places float charts afterwards when all poly blocks
 * show in one. Rows and columns before frozenRow and frozenCol get zero size here, and their sizes
 * are summed into frozenWidth and frozenHeight instead. Most public helpers walk allCellsTmp,
 * matching cells by column and row or by widget name to restore edit state, collect errors, sync
 * values to reportUI and export data.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 组成PageView里面的GridView
 */
public class IFGrid extends IFAbstractGrid {

    /**
     * 创建一个GridView
     *
     * @param context          上下文
     * @param cx               JS的Context
     * @param scope            JS的scope
     * @param pageJson         一页中的第一个元素和其后面的位置信息组成的json
     * @param showType         参见父类IFAbstractGrid
     * @param showWidth        参见父类IFAbstractReportView
     * @param showHeight       参见父类IFAbstractReportView
     * @param currentScaleWidth 参见父类IFAbstractReportView
     */
    public IFGrid(final Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                  JSONObject pageJson, String reportId, IFReportShowType showType, IFHyperLinkDynamicHandler dynamicHandler, IFReportUI reportUI, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight, boolean polyBlockShowInOne) {
        super(context, showType, pageJson, reportUI, showWidth, showHeight, currentScaleWidth, currentScaleHeight, polyBlockShowInOne);

        // The cell layout sits under the "cellData" key, and optJSONObject yields null if that key
        // is missing or does not hold an object.
        JSONObject pageViewJSON = pageJson.optJSONObject("cellData");
        createPageShowViewWithJSON(context, cx, scope, pageViewJSON, reportId, dynamicHandler);
        // This must follow createPageShowViewWithJSON, because chart placement adds charts to
        // pageView and skips that step while pageView is null.
        createChartOptions4BlockOneShow(polyBlockShowInOne, pageJson);
    }


    /**
     * Builds the grid straight from an array of cell JSON; this path has no page JSON, so no float
     * charts are placed.
     */
    public IFGrid(final Context context, org.mozilla.javascript.Context cx, Scriptable scope,
                  JSONArray cellJsonArray, String reportId, IFReportShowType showType, IFHyperLinkDynamicHandler dynamicHandler, IFReportUI reportUI, int showWidth, int showHeight, float currentScaleWidth, float currentScaleHeight) {
        super(context, cellJsonArray, reportUI, showWidth, showHeight, currentScaleWidth, currentScaleHeight);

        createPageShowViewWithJSON(context, cx, scope, cellJsonArray, reportId, dynamicHandler);
    }

    /**
     * Does nothing unless polyBlockShowInOne is set. Each float carrying a "chart" object has its
     * left, top, width and height scaled by initScaleWidth or initScaleHeight and written back as
     * startX, startY, chartWidth and chartHeight; missing keys count as 0. Example: left 100 with
     * initScaleWidth 1.5 gives startX 150.0.
     */
    private void createChartOptions4BlockOneShow(boolean polyBlockShowInOne, JSONObject pageJSON) {
        if (!polyBlockShowInOne || pageJSON == null) {
            return;
        }
        JSONArray floats = pageJSON.optJSONArray("floats");
        int floatSize = floats == null ? 0 : floats.length();
        for (int i = 0; i < floatSize; i++) {
            JSONObject floatInfo = floats.optJSONObject(i);
            if (floatInfo == null) {
                continue;
            }
            JSONObject chartJSON = floatInfo.optJSONObject("chart");
            if (chartJSON != null) {
                int startX = floatInfo.optInt("left");
                int startY = floatInfo.optInt("top");
                int chartWidth = floatInfo.optInt("width");
                int chartHeight = floatInfo.optInt("height");
                // A failed put is ignored, so the chart is still added with whatever keys were
                // already written.
                try {
                    chartJSON.put("startX", startX * initScaleWidth);
                    chartJSON.put("startY", startY * initScaleHeight);
                    chartJSON.put("chartWidth", chartWidth * initScaleWidth);
                    chartJSON.put("chartHeight", chartHeight * initScaleHeight);
                } catch (Exception ignore) {
                }
                if (pageView != null) {
                    pageView.addChartInPageView(chartJSON);
                }
            }

        }
        // One adapter refresh after the loop makes the added charts appear, and it runs even when
        // no float had a chart.
        if (pageView != null) {
            // 增加图表元素
            pageView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Copies the given sizes into this grid's own lists, which must already hold at least as many
     * entries because set is used. Frozen columns and rows are stored as 0, and their sizes are
     * summed into frozenWidth and frozenHeight, which restart at zero on each call; the other
     * sizes add to gridWidth and gridHeight. Example: widths [50, 60, 70] with frozenCol 1 store
     * [0, 60, 70], set frozenWidth to 50 and add 130 plus the gap to gridWidth.
     */
    @Override
    protected void saveRowColumnSizeInfo(List<Integer> columnWidthList, List<Integer> rowHeightList) {
        frozenWidth = 0;
        frozenHeight = 0;
        // 获取单元格宽/高
        for (int i = 0; i < columnWidthList.size(); i++) {
            if (i < frozenCol) {
                this.columnWidthList.set(i, 0);
                frozenWidth += columnWidthList.get(i);
            } else {
                this.columnWidthList.set(i, columnWidthList.get(i));
            }
            gridWidth += this.columnWidthList.get(i);
        }

        for (int i = 0, len = rowHeightList.size(); i < len; i++) {
            if (i < frozenRow) {
                this.rowHeightList.set(i, 0);
                frozenHeight += rowHeightList.get(i);
            } else {
                this.rowHeightList.set(i, rowHeightList.get(i));
            }
            gridHeight += this.rowHeightList.get(i);
        }
        // 需要加上每个格子的gap值
        gridWidth += getGapGridWidth();
        gridHeight += getGapGridHeight();

        // When all poly blocks share one view, the grid grows to cover the float extents, which
        // are truncated to int.
        if (polyBlockShowInOne) {
            // 宽高至少覆盖所有悬浮元素
            gridWidth = Math.max(gridWidth, (int) sumFloatWidth);
            gridHeight = Math.max(gridHeight, (int) sumFloatHeight);
        }
    }

    /**
     * The horizontal gap is a fixed 2 dp, converted to pixels for this context's display density.
     */
    @Override
    protected int getGapGridWidth() {
        return IFHelper.dip2px(getContext(), 2.0F);
    }

    /**
     * The vertical gap uses the shared PADDING_GAP constant instead, also converted from dp.
     */
    @Override
    protected int getGapGridHeight() {
        return IFHelper.dip2px(getContext(), IFAbstractGrid.PADDING_GAP);
    }


    /**
     * Item caches are sized with the column-grid variant.
     */
    @Override
    protected void initItemCacheWidthHeight(List<JSONObject> pageJSON, IFPageItemCaches itemCaches, boolean isEndItem) {
        initItemCacheColGrid(pageJSON, itemCaches, isEndItem);
    }


    /**
     * Rows before frozenRow are skipped, so building starts at the first unfrozen row.
     */
    @Override
    protected int getStartRow() {
        return frozenRow;
    }

    /**
     * The end bound is the row array length, so building runs through the last row.
     */
    @Override
    protected int getEndRow(JSONArray rowArray) {
        return rowArray.length();
    }

    /**
     * 指的是singleCellData的coord在参考系内的情况，
     * 对于GridView,参考系is new IFColRow(this.frozenCol, this.frozenRow)
     *
     * @param singleCellData 创建的元素
     * @return 是否可以
     */
    @Override
    protected boolean isCellNotInGrid(JSONObject singleCellData) {
        //起始行：
        int row = singleCellData.optInt("row"),
                //占几行：
                rowSpan = singleCellData.optInt("rowSpan");

        // Missing keys count as 0 through optInt.
        int col = singleCellData.optInt("col"),
                colSpan = singleCellData.optInt("colSpan");

        // True when row plus rowSpan, or col plus colSpan, falls strictly below the frozen edge.
        // Example: with frozenRow 3, a cell at row 1 spanning 1 gives 2 < 3 and is excluded, while
        // a cell at row 2 spanning 1 gives 3 and stays.
        return (row + rowSpan < frozenRow || col + colSpan < frozenCol);
    }

    /**
     * 手机端调用，是直接是相对于frozenCol和frozenRow的
     */
    @Override
    public boolean isCellInGrid(int col, int row) {
        // Both indices must be at or past the frozen column and the frozen row.
        return (col >= frozenCol && row >= frozenRow);
    }

    /**
     * 恢复指定单元格的正常编辑状态
     *
     * @param col 列
     * @param row 行
     */
    public void restoreNormalEdit(int row, int col) {
        // Parameters arrive row first, then column, and only the first matching cell is restored.
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                cell.restoreNormalEdit();
                break;
            }
        }
    }

    /**
     * 恢复所有单元格的正常编辑状态
     */
    public void allRestoreNormalEdit() {
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                cell.restoreNormalEdit();
            }
        }
    }

    /**
     * 清空所有控件单元格的文本
     */
    public void clearWidgetCellText() {
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                cell.clearWidgetCellText();
            }
        }
    }

    /**
     * 根据列行信息显示错误的cell
     *
     * @param columnRow 类似A3字符串
     */
    public void setCellRed(String columnRow) {
        // A column-row string such as A3 is split by IFColumnRow into a numeric column and row.
        int col = IFColumnRow.colFromString(columnRow);
        int row = IFColumnRow.rowFromString(columnRow);
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                cell.setRed();
                break;
            }
        }
        // A redraw is requested even when no cell matched.
        postInvalidate();
    }


    /**
     * 将单元格外部修改的值同步到提交结果
     */
    public void syncData() {
        // Only cells with a non-blank externally changed value and a non-empty type are synced.
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                String str = cell.getExternalChangedValue();
                if (IFStringUtils.isNotBlank(str)) {
                    String type = cell.getType();
                    if (IFStringUtils.isNotEmpty(type)) {
                        // Each value goes to reportUI with the current page index minus one, the
                        // cell's row and column, and both the raw string and its server-converted
                        // form.
                        reportUI.getSubmitResult(reportUI.getCurPageIndex() - 1,
                                cell.getRow(), cell.getColumn(), str,
                                reportUI.convert2ServerValue(str, cell.getJSON()), type);
                    }
                }
            }
        }

    }

    /**
     * 拼接所有单元格的错误信息
     */
    public String getErrorMsg() {
        // Messages are joined with no separator, and an empty result means no cell has an error.
        String ret = "";
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                String str = cell.getErrorMsg();
                if (IFStringUtils.isNotBlank(str)) {
                    ret += str;
                }
            }
        }

        return ret;
    }

    /**
     * Returns an empty array when no cell has an error. Otherwise index 0 holds reportIndex,
     * local, columnrows and the joined message, and index 1 wraps a fr_verifyinfo object with
     * success false and one info entry per cell. Example: a cell at B2 with message "Empty\nvalue"
     * adds B2 to columnrows and "B2Empty:value" to info.
     */
    public JSONArray getErrorJSON() throws JSONException {
        String ret = "";
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        // reportIndex is set up front, but this object is only returned when errors exist.
        object.put("reportIndex", reportUI.getCurPageIndex() - 1);

        JSONArray jsonArray = new JSONArray();
        JSONArray columnArray = new JSONArray();

        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                String str = cell.getErrorMsg();
                if (IFStringUtils.isNotBlank(str)) {
                    ret += str;
                    String columnRow = IFColumnRow.getStringWithColRow(cell.getColumn(), cell.getRow());
                    columnArray.put(columnRow);
                    jsonArray.put(columnRow + str.replace("\n", ":"));
                }
            }
        }

        if (IFStringUtils.isEmpty(ret)) {
            array = new JSONArray();
        } else {
            object.put("local", true);
            object.put("columnrows", columnArray);
            object.put("message", ret);
            array.put(object);

            JSONObject object1 = new JSONObject();
            object1.put("success", false);
            object1.put("info", jsonArray);

            JSONObject fr_verifyInfo = new JSONObject();
            fr_verifyInfo.put("fr_verifyinfo", object1);
            // Putting at index 1 places this right after the summary object at index 0.
            array.put(1, fr_verifyInfo);
        }
        return array;
    }

    /**
     * 用列行标识widget
     */
    public IFBaseWidget getWidgetByCell(int col, int row) {
        // Returns the widget of the first matching cell, or null when no cell matches.
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                return cell.getWidget();
            }
        }
        return null;
    }

    /**
     * 用列行标识widget
     */
    public IFBaseWidget getWidgetByCell(String columnRow) {
        return this.getWidgetByCell(IFColumnRow.colFromString(columnRow), IFColumnRow.rowFromString(columnRow));
    }

    /**
     * 用列行标识widget，返回所有匹配的控件
     */
    public IFBaseWidget[] getWidgetsByCell(int col, int row) {
        // Collects the widget of every matching cell and gives an empty array when none match.
        ArrayList<IFBaseWidget> resultWidgetList = new ArrayList<>();
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() == col && cell.getRow() == row) {
                resultWidgetList.add(cell.getWidget());
            }
        }
        int size = resultWidgetList.size();
        return resultWidgetList.toArray(new IFBaseWidget[size]);
    }

    /**
     * 用列行标识widget
     */
    public IFBaseWidget[] getWidgetsByCell(String columnRow) {
        return this.getWidgetsByCell(IFColumnRow.colFromString(columnRow), IFColumnRow.rowFromString(columnRow));
    }

    /**
     * 用控件名标识widget
     */
    public IFBaseWidget[] getWidgetsByName(String widgetName) {
        ArrayList<IFBaseWidget> resultWidgetList = new ArrayList<>();
        for (IFCell cell : allCellsTmp) {
            // Names are compared with equalsNoCap, and every cell whose name matches contributes
            // its widget.
            if (cell != null && IFComparatorUtils.equalsNoCap(cell.getWidgetName(), widgetName)) {
                resultWidgetList.add(cell.getWidget());
            }
        }
        int size = resultWidgetList.size();

        return resultWidgetList.toArray(new IFBaseWidget[size]);
    }

    /**
     * Keys are column-row strings that map to an object holding the cell value. A cell at the same
     * position as an earlier one overwrites it, and a JSON error only logs and skips that cell.
     */
    public JSONObject getAllCellData() {
        //B2:{value:...}
        JSONObject result = new JSONObject();
        String columnRow;
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                JSONObject value = new JSONObject();
                try {
                    value.put("value", cell.getCellValue());
                    columnRow = IFColumnRow.getStringWithColRow(cell.getColumn(), cell.getRow());
                    result.put(columnRow, value);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
        return result;

    }

    /**
     * A column is appended only when it exceeds every column seen so far, so the result rises
     * strictly in scan order. Example: columns scanned as 2, 1, 3, 3 give [2, 3].
     */
    public JSONArray getColArray() {
        JSONArray result = new JSONArray();
        int maxCol = -1;
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getColumn() > maxCol) {
                maxCol = cell.getColumn();
                result.put(maxCol);
            }
        }
        return result;
    }

    /**
     * Same scan as getColArray, applied to rows.
     */
    public JSONArray getRowArray() {
        JSONArray result = new JSONArray();
        int maxRow = -1;
        for (IFCell cell : allCellsTmp) {
            if (cell != null && cell.getRow() > maxRow) {
                maxRow = cell.getRow();
                result.put(maxRow);
            }
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Forwards the event name to each non-null cell.
     */
    public void fireEventAfterInit(String eName) {
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                cell.fireEventAfterInit(eName);
            }
        }

    }


    public void setFireStopEditOnChange(String cn, boolean b) {
        // Unlike the other loops, entries are not null-checked here, so every entry must be
        // non-null.
        for (IFCell cell : allCellsTmp) {
            cell.setFireStopEditOnChange(cn, b);
        }
    }

}
