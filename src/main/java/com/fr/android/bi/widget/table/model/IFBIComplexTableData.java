/*
 * Builds the cell model for a cross-tab table from widget options and a JSON result.
 * refreshOptions sorts the dimensions named in the view into column, row and target lists, then
 * rebuilds the left-corner header cells. setData then builds the top header tree, the left column
 * tree with its data cells, and the column widths from those lists, so options must be refreshed
 * before data is set. Widths are kept in cellWidths, one per leaf header column. resize only
 * recomputes widths over the cells already parsed.
 */
package com.fr.android.bi.widget.table.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.R;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.widget.table.utils.IFBITableCellUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIComplexTableData extends IFBITableData {

    /**
     * Used dimension objects from the view array under key 30000, in view order. Position j here
     * lines up with value j in each data value array.
     */
    private List<JSONObject> mTargetDimensionList = new ArrayList<JSONObject>();

    /**
     * Used dimension objects from the view key 20000. Its size is the column header depth, and
     * when it is empty the top row shows only target cells.
     */
    private List<JSONObject> mColDimensionList = new ArrayList<JSONObject>();

    /**
     * Used dimension objects from the view key 10000. Its size becomes the max level, and index n
     * picks the dimension for left cells at level n.
     */
    private List<JSONObject> mRowDimensionList = new ArrayList<JSONObject>();

    /**
     * Dids of mTargetDimensionList in the same order, so index j gives the name checked for
     * linkage. Top-row items whose n is one of these dids are skipped.
     */
    private List<String> mTargetDimensionNameList = new ArrayList<String>();

    /**
     * Dids of the used row dimensions, in list order.
     */
    private List<String> mRowDimensionNameList = new ArrayList<String>();

    /**
     * One width per leaf column of the top row, in depth-first left-to-right order.
     * calculateColWidth rebuilds it; adjustTopRowWidth reads it in that order and
     * setDataCellsWidth reads it by index.
     */
    private List<Integer> cellWidths = new ArrayList<Integer>();

    /**
     * Sum of cellWidths after distribution, excluding the left column; getRightWidth returns it.
     */
    private int mTotalContentWidth;

    public IFBIComplexTableData(JSONObject obj) {
        super(obj);
        // Runs after the super constructor so the dimension lists and corner cells reflect obj.
        refreshOptions(obj);
    }

    @Override
    public void refreshOptions(JSONObject obj) {
        super.refreshOptions(obj);
        // Order matters: initLeftCorner and setMaxLevel read the lists that initDimensionList
        // fills.
        initDimensionList();
        // The row depth is the number of used row dimensions, e.g. two row dimensions give a max
        // level of 2.
        setMaxLevel(mRowDimensionList.size());
        initLeftCorner();
    }

    /**
     * Clears and refills all five lists from options.view. Dids missing from the dimensions map
     * are skipped. A listed but unused row or column dimension sets hasDrill, while an unused
     * target is simply dropped.
     */
    private void initDimensionList() {
        JSONObject dimensions = getDimensions();
        mColDimensionList.clear();
        mRowDimensionList.clear();
        mTargetDimensionList.clear();
        mTargetDimensionNameList.clear();
        mRowDimensionNameList.clear();
        // Reset here; only an unused column or row dimension below sets it back to true.
        setHasDrill(false);
        JSONObject options = getOptions();
        JSONObject view = options.optJSONObject("view");
        // Without a view object every list stays empty and hasDrill stays false.
        if (view != null) {
            try {
                JSONArray col_table_head = view.optJSONArray("20000");
                if (col_table_head != null) {
                    for (int i = 0; i < col_table_head.length(); i++) {
                        String did = col_table_head.optString(i);
                        if (IFStringUtils.isNotEmpty(did)) {
                            JSONObject item = dimensions.optJSONObject(did);
                            if (item == null) {
                                continue;
                            }
                            // Stores the did inside the dimension object itself, which is the one
                            // held by the dimensions map, so later code can read it back with
                            // optString("did").
                            item.put("did", did);
                            if (item.optBoolean("used")) {
                                mColDimensionList.add(item);
                            } else {
                                setHasDrill(true);
                            }
                        }
                    }
                }

                JSONArray row_table_head = view.optJSONArray("10000");
                if (row_table_head != null) {
                    for (int i = 0; i < row_table_head.length(); i++) {
                        String did = row_table_head.optString(i);
                        JSONObject item = dimensions.optJSONObject(did);
                        if (item == null) {
                            continue;
                        }
                        item.put("did", did);
                        if (item.optBoolean("used")) {
                            mRowDimensionList.add(item);
                        } else {
                            setHasDrill(true);
                        }
                    }
                }

                JSONArray target_header = view.optJSONArray("30000");
                if (target_header != null && target_header.length() > 0) {
                    for (int i = 0; i < target_header.length(); i++) {
                        String did = target_header.optString(i);
                        JSONObject item = dimensions.optJSONObject(did);
                        if (item == null) {
                            continue;
                        }
                        item.put("did", did);
                        if (item.optBoolean("used")) {
                            mTargetDimensionList.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                // A failed put stops reading the remaining arrays, but the name lists below are
                // still built from what was collected.
                e.printStackTrace();
            }

            // The name lists are built after all arrays are read so they stay index-aligned with
            // the object lists.
            for (JSONObject target : mTargetDimensionList) {
                mTargetDimensionNameList.add(target.optString("did"));
            }
            for (JSONObject row : mRowDimensionList) {
                mRowDimensionNameList.add(row.optString("did"));
            }
        }
    }

    /**
     * Rebuilds the header cells over the left column: one per column dimension, then one for the
     * rows, all at the current left width. With rows A and B the extra cell reads "A/B" and is
     * flagged as a row header. With one row it shows that dimension's name, and with none nothing
     * is added.
     */
    private void initLeftCorner() {
        List<IFBITableCell> leftCornerList = getLeftCorner();
        leftCornerList.clear();
        int width = getLeftColWidth();
        for (JSONObject colDimension : mColDimensionList) {
            String name = colDimension.optString("name", "");
            IFBITableCell cell = new IFBITableCell(name);
            cell.setWidth(width);
            leftCornerList.add(cell);
        }
        if (mRowDimensionList.size() > 1) {
            IFBITableCell rowHeaderCell = new IFBITableCell(getRowHeader(mRowDimensionList));
            rowHeaderCell.setRowHeader(true);
            rowHeaderCell.setWidth(width);
            leftCornerList.add(rowHeaderCell);
        } else if (mRowDimensionList.size() == 1) {
            String name = mRowDimensionList.get(0).optString("name", "");
            IFBITableCell cell = new IFBITableCell(name);
            cell.setWidth(width);
            leftCornerList.add(cell);
        }
    }

    @Override
    public void setData(JSONObject jsonData) {
        JSONObject data = jsonData.optJSONObject("data");
        // Order matters: widths are computed from the top row and left column built by the two
        // calls before, and the page model reads the outer object's "page" array, not data.
        setupTopRow(data);
        parseTableContent(data);
        adjustCellWidth();
        getPageModel().parse(jsonData.optJSONArray("page"));
    }

    @Override
    public void resize(int resizeWidth) {
        // Only widths are redone; the header and cell trees from the last setData are kept.
        setTableWidth(resizeWidth);
        adjustCellWidth();
    }

    /**
     * Computes cellWidths and the left width, then pushes them onto the cells. Leaf top cells take
     * widths in order and parents take the sum of their children. Corner and left column cells
     * take the left width, and each left cell's data cells take cellWidths by index, recursively.
     */
    private void adjustCellWidth() {
        calculateColWidth();
        List<IFBITableCell> topRow = getTopRow();
        adjustTopRowWidth(topRow, cellWidths.iterator());
        int leftColWidth = getLeftColWidth();
        List<IFBITableCell> leftCorners = getLeftCorner();
        for (IFBITableCell corner : leftCorners) {
            corner.setWidth(leftColWidth);
        }

        List<IFBITableCell> leftCol = getLeftCol();
        for (IFBITableCell cell : leftCol) {
            setDataCellsWidth(cell);
            cell.setWidth(leftColWidth);
        }
    }

    /**
     * Walks the left tree depth-first; data cell i gets cellWidths[i]. Data cells beyond the
     * number of widths keep their width.
     */
    private void setDataCellsWidth(IFBITableCell leftCol) {
        List<IFBITableCell> dataCells = leftCol.getDataCells();
        for (int i=0; i< dataCells.size() && i< cellWidths.size(); i++) {
            dataCells.get(i).setWidth(cellWidths.get(i));
        }
        List<IFBITableCell> childern = leftCol.getChildren();
        for (IFBITableCell child : childern) {
            setDataCellsWidth(child);
        }
    }

    /**
     * Builds the top header row. With no column dimensions it is one cell per target. Otherwise it
     * reads the c array from data.t, or from data itself when t is absent. With no array only the
     * column total is added; otherwise each item whose n is not a target did becomes a header
     * subtree.
     */
    private void setupTopRow(JSONObject data) {
        List<IFBITableCell> topRow = getTopRow();
        topRow.clear();
        if(mColDimensionList.isEmpty()) {
            topRow.addAll(createTargetCellList(true));
        } else {
            JSONObject top = data.optJSONObject("t");
            JSONArray c = ((top == null) ? data.optJSONArray("c") : top.optJSONArray("c"));
            if (c == null) {
                addColTotal(topRow);
            } else {
                int n = c.length();
                for (int i = 0; i < n; i++) {
                    JSONObject item = c.optJSONObject(i);
                    if (item != null) {
                        // With no targets the column total is switched off, which also stops
                        // parseTopRowCell from adding total cells.
                        if (mTargetDimensionList.isEmpty()) {
                            setShowColTotal(false);
                        }
                        if (!mTargetDimensionNameList.contains(item.optString("n"))) {
                            IFBITableCell parseRet = parseTopRowCell(item, 0);
                            parseRet.setHasDrill(isHasDrill());
                            topRow.add(parseRet);
                        }
                    }
                }
                // The outer total is appended only when targets exist, and addColTotal also
                // requires isShowColTotal.
                if (mTargetDimensionList.size() > 0) {
                    addColTotal(topRow);
                }
            }
        }
    }

    private void addColTotal(List<IFBITableCell> topRow) {
        // Nothing is added when column totals are hidden. With row dimensions and three targets,
        // three summary cells are appended; otherwise one.
        if (isShowColTotal()) {
            boolean hasRowHeaderTable = ! mRowDimensionList.isEmpty();//是否有行表头
            if (hasRowHeaderTable) {//有行表头，列汇总项应为目标项个数重复
                List<IFBITableCell> targetList = createColSummaryList(true);
                topRow.addAll(targetList);
            } else {
                IFBITableCell child = new IFBITableCell(IFResourceUtil.getStringById(R.string.fr_bi_table_summary));//无行表头，显示合计
                child.setSummary(true);
                topRow.add(child);
            }
        }
    }

    /**
     * Recurses depth-first so leaves consume the shared iterator in the same order
     * calculateColWidth counted them. A parent's width is set after its children's as their sum,
     * e.g. leaves of 120 and 80 give 200.
     */
    private void adjustTopRowWidth(List<IFBITableCell> topRow, Iterator<Integer> iterator) {
        for (IFBITableCell cell : topRow) {
            List<IFBITableCell> children = cell.getChildren();
            if (children != null && !children.isEmpty()) {
                adjustTopRowWidth(children, iterator);
                int width = 0;
                for (IFBITableCell child : children) {
                    width += child.getWidth();
                }
                cell.setWidth(width);
            } else {
                cell.setWidth(iterator.next());
            }
        }
    }

    /**
     * Starts every leaf column at a quarter of the usable width and passes them to
     * calBestDataCellWidth with half the width as cap. The left column is sized the same way when
     * any row or column dimension exists. If everything fits, the leftover is split evenly over
     * all columns including the left one. E.g. usable 1000, leaves 250 and 250, left 200: total
     * 700, so 300 over 3 gives 100 each, leaves become 350 and left becomes 300.
     */
    private void calculateColWidth() {
        boolean hasLeft = ! (mRowDimensionList.isEmpty() && mColDimensionList.isEmpty());
        cellWidths.clear();
        mTotalContentWidth = 0;
        int totalWidth = getTableWidth();
        if (isShowNumber()) {
            // The number column's width is removed from the space the columns share.
            totalWidth -= DEFAULT_NUM_COL_WIDTH;
        }
        int maxWidth = totalWidth / 2;
        int minWidth = totalWidth / 4;
        int colSize = calculateColSize(getTopRow());
        // With no leaf columns nothing is computed: cellWidths stays empty, mTotalContentWidth
        // stays 0 and the left width is not updated.
        if(colSize != 0) {
            int leftColWidth = 0;
            for (int i = 0; i < colSize; i++) {
                cellWidths.add(minWidth);
            }
            IFBITableCellUtils.calBestDataCellWidth(getLeftCol(), cellWidths, maxWidth);
            if (hasLeft) {
                // The left column takes one more share of the leftover width.
                colSize++;
                leftColWidth = IFBITableCellUtils.calBestCellWidth(getLeftCol(), minWidth, maxWidth);
            }
            for (int width : cellWidths) {
                mTotalContentWidth += width;
            }
            int totalContentWidth = mTotalContentWidth + leftColWidth;
            // When content is wider than the table, widths are kept as computed. Otherwise the
            // remainder of the integer division is not handed out.
            if (totalContentWidth <= totalWidth) {
                int rowWidth = totalWidth - totalContentWidth;
                int base_width = rowWidth / colSize;
                for (int i = 0; i < cellWidths.size(); i++) {
                    int cellWidth = cellWidths.get(i) + base_width;
                    cellWidths.set(i, cellWidth);
                }
                // Kept in step with the widened cells so getRightWidth reports the final width.
                mTotalContentWidth += cellWidths.size() * base_width;
                if (hasLeft) {
                    leftColWidth += base_width;
                }
            }
            setLeftColWidth(leftColWidth);
        }
    }

    /**
     * Counts leaf cells of the header tree, e.g. a parent with three leaves plus one leaf sibling
     * gives 4. This must match the number of widths adjustTopRowWidth consumes.
     */
    private int calculateColSize(List<IFBITableCell> listTopRow) {
        int colSize = 0;
        for (IFBITableCell item : listTopRow) {
            if (item.getChildren().isEmpty()) {
                colSize++;
            } else {
                colSize += calculateColSize(item.getChildren());
            }
        }
        return colSize;
    }

    @Override
    protected void parseTableContent(JSONObject content) {
        JSONObject leftObject = content.optJSONObject("l");
        List<IFBITableCell> leftCol = new ArrayList<IFBITableCell>();
        if (leftObject != null && leftObject.length() > 0) {
            JSONObject sum = leftObject.optJSONObject("s");
            if (! mRowDimensionList.isEmpty()) {
                JSONArray leftCells = leftObject.optJSONArray("c");
                leftCol = putLeftCol(leftCells, 0);
                IFBITableCell rowSummary = parseSummaryIfHasRowTableHead(sum);
                if(rowSummary != null) {
                    leftCol.add(rowSummary);
                }
            } else {
                leftCol.addAll(parseSummaryIfNoRowTableHead(sum));
            }
        } else if (mRowDimensionList.isEmpty() && !mColDimensionList.isEmpty() && !mTargetDimensionList.isEmpty()) {
            leftCol.addAll(parseSummaryIfNoRowTableHead(content));
        } else if (!mRowDimensionList.isEmpty() || !mTargetDimensionList.isEmpty()) {
            JSONArray children = content.optJSONArray("c");
            leftCol = putLeftCol(children, content.optJSONArray("s"), 0);
        }
        setLeftCol(leftCol);
    }

    /**
     * Builds the left cells for one level of the l.c tree. Each cell's values come from its s
     * object via parseDataCells, and its children from c one level deeper. Returns an empty list
     * for a null or empty array.
     */
    private List<IFBITableCell> putLeftCol(JSONArray cells, int level) {
        List<IFBITableCell> list = new ArrayList<IFBITableCell>();
        if (cells != null && cells.length() != 0) {
            // Past the last row dimension the cell gets a null dimension.
            JSONObject dimension = mRowDimensionList.size() > level ? mRowDimensionList.get(level) : null; //值可能为空
            int len = cells.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = cells.optJSONObject(i);
                if (jo == null) {
                    continue;
                }
                IFBITableCell cell = IFBITableCell.create(jo.optString("n"), dimension);
                List<IFBITableCell> leftColList = new ArrayList<IFBITableCell>();
                cell.setLevel(level);
                JSONObject sObject = jo.optJSONObject("s");
                if (jo.has("c")) {
                    leftColList = putLeftCol(jo.optJSONArray("c"), level + 1);
                }
                // A cell without children is marked collapsed.
                cell.setCollapse(leftColList.isEmpty());
                if (sObject != null && sObject.length() > 0) {
                    List<IFBITableCell> dataCells = parseDataCells(sObject, level);
                    cell.setDataCells(dataCells);
                }
                cell.setChildren(leftColList);
                cell.setHasDrill(isHasDrill());
                list.add(cell);
            }
        }
        return list;
    }

    @NonNull
    private List<IFBITableCell> parseDataCells(JSONObject sObject, int level) {
        List<IFBITableCell> dataCellList = new ArrayList<IFBITableCell>();
        JSONArray cArray = sObject.optJSONArray("c");
        if (cArray != null && cArray.length() > 0) {
            for (int k = 0; k < cArray.length(); k++) {
                JSONObject jo = cArray.optJSONObject(k);
                dataCellList.addAll(parseDataCells(jo, level));
            }
        }
        if (isShowColTotal() || cArray == null) {
            JSONArray sArray = sObject.optJSONArray("s");
            if (sArray != null && sArray.length() > 0) {
                for (int j = 0; j < sArray.length(); j++) {
                    // Values past the number of targets get a null dimension and no linkage check.
                    JSONObject dimension = j < mTargetDimensionList.size() ? mTargetDimensionList.get(j) : null;//值可能为空
                    IFBITableCell cell = IFBITableCell.create(sArray.optString(j), dimension);
                    cell.setLevel(level);
                    if (j < mTargetDimensionList.size()) {
                        String dimensionName = mTargetDimensionNameList.get(j);
                        cell.setHasLinkage(IFBIRelateUtils.isLinkage(getWidgetOption(), dimensionName));
                     }
                    dataCellList.add(cell);
                }
            }
        }
        return dataCellList;
    }

    @NonNull
    private List<IFBITableCell> putLeftCol(JSONArray leftCells, JSONArray sum, int level) {
        List<IFBITableCell> list = new ArrayList<IFBITableCell>();
        JSONObject dimension = level < mRowDimensionList.size() ? mRowDimensionList.get(level) : null;//值可能为空
        if (leftCells != null) {
            int len = leftCells.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = leftCells.optJSONObject(i);
                if (jo == null || jo.length() == 0) {
                    continue;
                }
                IFBITableCell cell = IFBITableCell.create(jo.optString("n"), dimension);
                List<IFBITableCell> children = new ArrayList<IFBITableCell>();
                List<IFBITableCell> dataCells = null;
                JSONArray sArray = jo.optJSONArray("s");
                if (jo.has("c")) {
                    JSONArray c = jo.optJSONArray("c");
                    children = putLeftCol(c, sArray, level + 1);
                }
                cell.setLevel(level);
                cell.setCollapse(children.isEmpty());
                if (sArray != null && sArray.length() > 0) {
                    dataCells = new ArrayList<IFBITableCell>();
                    for (int j = 0; j < sArray.length(); j++) {
                        JSONObject targetDimension = j < mTargetDimensionList.size() ? mTargetDimensionList.get(j) : null;//值可能为空
                        IFBITableCell dataCell = IFBITableCell.create(sArray.optString(j), targetDimension);
                        dataCell.setLevel(level);
                        // Data cells here are always marked collapsed.
                        dataCell.setCollapse(true);
                        if (j < mTargetDimensionList.size()) {
                            String dimensionName = mTargetDimensionNameList.get(j);
                            dataCell.setHasLinkage(IFBIRelateUtils.isLinkage(getWidgetOption(), dimensionName));
                        }
                        dataCells.add(dataCell);
                    }
                }
                cell.setChildren(children);
                cell.setDataCells(dataCells);
                list.add(cell);
            }
        }
        if (sum != null) {
            // The summary row goes last, after all member rows at the top level.
            if (level == 0 && isShowRowTotal()) {
                IFBITableCell sumCell = new IFBITableCell(IFResourceUtil.getStringById(R.string.fr_bi_table_summary));
                sumCell.setSummary(true);
                sumCell.setLevel(level);
                List<IFBITableCell> dataList = new ArrayList<IFBITableCell>();
                if (sum.length() > 0) {
                    for (int j = 0; j < sum.length(); j++) {
                        JSONObject targetDimension = j < mTargetDimensionList.size() ? mTargetDimensionList.get(j) : null;//值可能为空
                        IFBITableCell dataCell = IFBITableCell.create(sum.optString(j), targetDimension);
                        dataCell.setLevel(level);
                        if (j < mTargetDimensionList.size()) {
                            String dimensionName = mTargetDimensionNameList.get(j);
                            dataCell.setHasLinkage(IFBIRelateUtils.isLinkage(getWidgetOption(), dimensionName));
                        }
                        dataList.add(dataCell);
                    }
                }
                sumCell.setDataCells(dataList);
                list.add(sumCell);
            }
        }
        return list;
    }

    @Nullable
    private IFBITableCell parseSummaryIfHasRowTableHead(@Nullable JSONObject sum) {
        IFBITableCell rowSummary = null;
        if (isShowRowTotal() && sum != null) {
            rowSummary = new IFBITableCell(IFResourceUtil.getStringById(R.string.fr_bi_table_summary));
            rowSummary.setSummary(true);
            rowSummary.setLevel(0);
            List<IFBITableCell> dataList = parseDataCells(sum, 0);
            rowSummary.setDataCells(dataList);
        }
        return rowSummary;
    }

    @NonNull
    private List<IFBITableCell> parseSummaryIfNoRowTableHead(@Nullable JSONObject sum) {
        List<IFBITableCell> leftCol = new ArrayList<IFBITableCell>();
        if (sum != null) {
            List<IFBITableCell> dataList = parseDataCells(sum, 0);
            int n = mTargetDimensionList.size();
            for (int i = 0; i < n; i++) {
                JSONObject targetDimension = mTargetDimensionList.get(i);
                IFBITableCell summary = new IFBITableCell(targetDimension.optString("name", ""));
                summary.setLevel(0);
                int size = dataList.size() / n;
                List<IFBITableCell> data = new ArrayList<IFBITableCell>();
                for (int j = 0; j < size; j++) {
                    data.add(dataList.get(j * n + i));
                }
                summary.setDataCells(data);
                leftCol.add(summary);
            }
        }
        return leftCol;
    }

    private IFBITableCell parseTopRowCell(JSONObject object, int level) {
        // Builds one header subtree for a column member at the given level. A top-level item with
        // no c whose n resolves through getDimension becomes a target header cell. Otherwise the
        // cell takes this level's column dimension and its children come from c. A child leaf that
        // is a dimension id makes the children the target list (with row dimensions) and ends the
        // loop. Otherwise each child is parsed one level deeper, followed by a total cell when
        // column totals are shown.
        boolean hasRowHeaderTable = ! mRowDimensionList.isEmpty();//是否有行表头
        JSONObject dimension = level < mColDimensionList.size() ? mColDimensionList.get(level) : null;//值可能为空
        JSONArray cArray = object.optJSONArray("c");
        IFBITableCell cell = null;
        if (cArray == null && level == 0) {
            String targetId = object.optString("n");
            JSONObject target = getDimension(targetId);
            if (target != null) {
                cell = IFBITableCell.create(target.optString("name"), target);
                cell.setCollapse(false);
                cell.setLevel(level);
                cell.setSummary(true);
                return cell;
            }
        }
        cell = IFBITableCell.create(object.optString("n"), dimension);
        cell.setCollapse(false);
        cell.setLevel(level);
        List<IFBITableCell> cells = new ArrayList<IFBITableCell>();
        if (cArray != null && cArray.length() > 0) {
            boolean hasList = false;
            for (int i = 0; i < cArray.length(); i++) {
                JSONObject child = cArray.optJSONObject(i);
                JSONArray childArray = child.optJSONArray("c");
                if (childArray == null || childArray.length() <= 0) {//无下级栏目
                    if (isDid(child.optString("n"))) {//是did，说明是度量字段
                        if (hasRowHeaderTable) {
                            List<IFBITableCell> targetList = createTargetCellList(true);
                            // This replaces any children parsed in earlier iterations.
                            cells = targetList;//多个目标
                        }
                        if (level < mColDimensionList.size() - 1) {//没选满列维度
                            cell.setCollapse(true);
                        }
                        break;//跳出for循环
                    }
                }
                // Set for every child that reaches this line, so any parsed child enables the
                // trailing total cell.
                hasList = true;
                cells.add(parseTopRowCell(child, level + 1));//遍历下级栏目
            }
            if (hasList && isShowColTotal()) {
                IFBITableCell summary = new IFBITableCell(IFResourceUtil.getStringById(R.string.fr_bi_table_summary));// 合计
                summary.setSummary(true);
                if (hasRowHeaderTable) {
                    // Nested totals label each target as summary plus the target name, unlike the
                    // outer total's createSummaryCellText.
                    List<IFBITableCell> list = createColSummaryList(false);
                    summary.setChildren(list);
                }
                cells.add(summary);
            }
        } else {
            if (level < mColDimensionList.size() - 1) {//没选满列维度
                cell.setCollapse(true);
            }
            // 列表头第一个单元格显示“--”
            if (mTargetDimensionList.isEmpty()) {
                IFBITableCell child = new IFBITableCell("--");
                child.setSummary(true);
                cells.add(child);
            }
        }
        cell.setChildren(cells);
        return cell;
    }

    /**
     * A string counts as a did when the widget model's dimension map has it as a key.
     */
    private boolean isDid(String n) {
        Map<String, IFBIDimensionModel> map = getWidgetModel().getAllDimensionMap();
        return map.containsKey(n);
    }

    /**
     * One collapsed summary cell per target; isOuterMost picks createSummaryCellText or the
     * summary label, ':' and the name.
     */
    private List<IFBITableCell> createColSummaryList(boolean isOuterMost) {
        List<IFBITableCell> target = new ArrayList<IFBITableCell>();
        for (JSONObject targetDimension : mTargetDimensionList) {
            String text = isOuterMost ?
                    IFBITableCellUtils.createSummaryCellText(targetDimension, true) :
                    IFResourceUtil.getStringById(R.string.fr_bi_table_summary) + ":" + targetDimension.optString("name");
            IFBITableCell cell = new IFBITableCell(text);
            cell.setSummary(true);
            cell.setCollapse(true);
            target.add(cell);
        }
        return target;
    }

    /**
     * One summary-flagged cell per target; needUnit picks createSummaryCellText with false,
     * otherwise the plain name.
     */
    private List<IFBITableCell> createTargetCellList(boolean needUnit) {
        List<IFBITableCell> target = new ArrayList<IFBITableCell>();
        for (JSONObject targetDimension : mTargetDimensionList) {
            String s = needUnit ?
                    IFBITableCellUtils.createSummaryCellText(targetDimension, false) :
                    targetDimension.optString("name", "");
            IFBITableCell cell = new IFBITableCell(s);
            cell.setSummary(true);
            target.add(cell);
        }
        return target;
    }

    public List<JSONObject> getTargetDimensionList() {
        return mTargetDimensionList;
    }

    /**
     * The passed list is kept as is, so the next refreshOptions clears and refills it; names and
     * cells are not rebuilt here.
     */
    public void setTargetDimensionList(List<JSONObject> mTargetDimensionList) {
        this.mTargetDimensionList = mTargetDimensionList;
    }

    public List<JSONObject> getColDimensionList() {
        return mColDimensionList;
    }

    /**
     * The passed list is kept as is and is cleared and refilled by the next refreshOptions.
     */
    public void setColDimensionList(List<JSONObject> mColDimensionList) {
        this.mColDimensionList = mColDimensionList;
    }

    public List<JSONObject> getRowDimensionList() {
        return mRowDimensionList;
    }

    /**
     * The passed list is kept as is and is cleared and refilled by the next refreshOptions.
     */
    public void setRowDimensionList(List<JSONObject> mRowDimensionList) {
        this.mRowDimensionList = mRowDimensionList;
    }

    @Override
    public int getRightWidth() {
        return mTotalContentWidth;
    }

    /**
     * Column header depth equals the number of used column dimensions.
     */
    public int getColLevel() {
        return mColDimensionList.size();
    }

    /**
     * Joins names with '/', e.g. Region and City give "Region/City". Cutting the trailing slash
     * needs a non-empty list, and initLeftCorner calls this only with two or more rows.
     */
    private String getRowHeader(List<JSONObject> list) {
        String value = "";
        for (JSONObject item : list) {
            value += item.optString("name") + "/";
        }
        return value.substring(0, value.length() - 1);
    }
}
