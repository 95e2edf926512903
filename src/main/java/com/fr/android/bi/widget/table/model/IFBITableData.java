/*
 * Builds the layout model behind a table widget: cell lists, column widths and colours, derived
 * from a JSON options object and a JSON data response. The constructor reads the type and
 * settings. refreshOptions then loads the dimension map and linkage table; it has to run before
 * setData, because the header readers call methods on that map. setData clears earlier results,
 * reads the header, parses the body and computes widths, then gives the "page" array to the page
 * model. resize reruns only the width pass. Fields such as showList, visibleCols, visibleRows,
 * maxLevel and leftColWidth are written while the header is read and are read by the content
 * parsers and the width pass.
 */
package com.fr.android.bi.widget.table.model;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.utils.ColorUtils;
import com.fr.android.bi.utils.IFBIRelateUtils;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.bi.utils.IFBIWidgetConstant;
import com.fr.android.bi.widget.table.utils.IFBITableCellUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The getters return the live lists and JSON objects, not copies, so a caller that changes them
 * changes this model.
 */
public class IFBITableData {

    /**
     * Supplies the setting key names that readBaseSettings looks up.
     */
    private final KeyCompat keyCompat;

    /**
     * Replaced by refreshOptions or setOptions. Its "view", "linkages", "page" and "widgetName"
     * entries are read again on each later call.
     */
    private JSONObject options;

    /**
     * Dimension objects keyed by id. This stays null until refreshOptions or setDimensions assigns
     * it.
     */
    private JSONObject dimensions;

    /**
     * One header cell per shown data column. Its size sets how many entries cellWidths gets.
     */
    private List<IFBITableCell> topRow = new ArrayList<IFBITableCell>();

    /**
     * For type 4, the row-number cells. For type 1, the root nodes of a tree: each node carries
     * its child nodes and its own data cells. parseGroupData replaces this list object rather than
     * filling it.
     */
    private List<IFBITableCell> leftCol = new ArrayList<IFBITableCell>();

    /**
     * Top-left cells. For a grouped table, several row dimensions are merged into one cell.
     */
    private List<IFBITableCell> leftCorner = new ArrayList<IFBITableCell>();

    /**
     * Body rows for type 4. Each inner list holds one cell per shown column.
     */
    private List<List<IFBITableCell>> contentRows = new ArrayList<List<IFBITableCell>>();

    /**
     * For each header column, the dimension object if it has "settings", otherwise null.
     */
    private List<JSONObject> styleInfo = new ArrayList<JSONObject>();

    /**
     * Positions in the view's "10000" array whose dimension is marked "used", in ascending order.
     */
    private List<Integer> showList = new ArrayList<Integer>();

    private boolean showNumber = false;

    private boolean freezeDim = true;

    private boolean showRowTotal = true;

    private boolean showColTotal = true;

    private boolean openRowNode = false;

    private boolean openColNode = false;

    /**
     * Defaults to 1 when no settings are given, and is passed with the theme colour to
     * tableColor.init.
     */
    private int style = 1;

    private int tableType;

    private int tableWidth;

    /**
     * For type 4, the full length of the "10000" key list. For a grouped table, the number of used
     * row dimensions. It bounds the tree depth in putGroupLeftCol.
     */
    private int maxLevel;

    /**
     * Set to true by addLeftCorner4Group when a row dimension is not used. Every group node then
     * receives this flag.
     */
    private boolean hasDrill;

    /**
     * Sum of the data column widths, excluding the left column, after any spare width has been
     * shared out.
     */
    private int mTotalContentWidth;

    /**
     * Width of the row-number or row-header column. Zero means that no left column is drawn.
     */
    private int leftColWidth;

    /**
     * Read once from dimension resources. refreshOptions resets leftColWidth to this value.
     */
    private final int DEFAULT_LEFT_COL_WIDTH;

    /**
     * Width kept aside for the row-number column when numbering is on.
     */
    public final int DEFAULT_NUM_COL_WIDTH;

    /**
     * Stays false unless the options carry a "settings" object. In that case it defaults to true.
     */
    private boolean isFreezeFirstColumn;

    private IFBITableColor tableColor = new IFBITableColor();

    /**
     * Created with a reference to this model, before any data has arrived.
     */
    private IFBITablePageModel mPageModel;

    /**
     * Ids from the view's "30000" array whose dimension is used. Index k gives the dimension of
     * data column k in grouped tables.
     */
    private List<String> visibleCols = new ArrayList<String>();

    /**
     * Used row dimension ids in view order. Index n gives the dimension for tree level n.
     */
    private List<String> visibleRows = new ArrayList<String>();

    /**
     * Maps a source dimension id to the distinct target ids found in the "linkages" array.
     */
    private Map<String, List<String>> linkageMap = new HashMap<String, List<String>>();

    /**
     * One width per topRow column, rebuilt on each calculateCellWidth call.
     */
    private List<Integer> cellWidths = new ArrayList<Integer>();

    private IFBIBaseWidgetModel widgetModel;

    /**
     * leftColWidth starts at 0 and dimensions starts at null. Both are set only by refreshOptions
     * or by the setters.
     */
    public IFBITableData(JSONObject options) {
        this.options = options;
        tableType = this.options.optInt("type");
        keyCompat = KeyCompat.get();
        DEFAULT_LEFT_COL_WIDTH = IFResourceUtil.getDimen(R.dimen.fr_bi_table_left_col_width);
        DEFAULT_NUM_COL_WIDTH = IFResourceUtil.getDimen(R.dimen.fr_bi_table_number_col_width);
        // Must follow the keyCompat assignment, because the settings are read through its key
        // names.
        readBaseSettings();
        mPageModel = new IFBITablePageModel(this);
    }

    /**
     * 刷新配置项
     *
     * @param options
     */
    public void refreshOptions(JSONObject options) {
        // Resetting leftColWidth here undoes any zero that an earlier setData pass wrote. The
        // table settings are not read again; they keep the values from the constructor.
        this.options = options;
        this.leftColWidth = DEFAULT_LEFT_COL_WIDTH;
        this.dimensions = this.options.optJSONObject("dimensions");
        initLinkage();
    }

    /**
     * 刷新默认底色
     *
     * @param color
     */
    public void updateDefaultCellColor(int color) {
        this.tableColor.setDefaultCellColor(color);
    }

    /**
     * 设置表格数据
     *
     * @param parsedJSON
     */
    public void setData(JSONObject parsedJSON) {
        // reset must come first, because the readers below append to the lists. readTableHead
        // fills showList, visibleCols, visibleRows and maxLevel, which the content parsers need.
        // The width pass needs both topRow and the body.
        reset();
        readTableHead(parsedJSON);
        parseTableContent(parsedJSON);
        adjustCellWidth();
        mPageModel.parse(parsedJSON.optJSONArray("page"));
    }

    /**
     * 表格宽度
     *
     * @param width 总宽度
     */
    public void resize(int width) {
        // Only the widths are recomputed. The cells themselves are kept.
        this.tableWidth = width;
        adjustCellWidth();
    }

    /**
     * 计算指标个数
     */
    private int calculateColumnSize() {
        // The header row decides the column count, so data rows longer than the header have no
        // width entry.
        return topRow.size();
    }

    /**
     * 根据传过来的表格总宽度来计算内部每个格子的宽度
     */
    private void calculateCellWidth() {
        // Example: tableWidth 800 with numbering on and a number column of 80 leaves 720. The cap
        // is then 360 and the floor is 180, so three columns each start at 180.
        cellWidths.clear();
        mTotalContentWidth = 0;
        // With numbering on, the number column comes off the available width before the cap and
        // the floor are derived.
        int totalWidth = tableWidth;
        if (showNumber) {
            totalWidth -= DEFAULT_NUM_COL_WIDTH;
        }
        int maxWidth = totalWidth / 2;
        int minWidth = totalWidth / 4;

        int colNum = calculateColumnSize();
        // With no header columns, cellWidths and mTotalContentWidth stay empty or zero, and
        // leftColWidth keeps its previous value.
        if (colNum == 0) {
            return;
        }
        for (int i = 0; i < colNum; i++) {
            cellWidths.add(minWidth);
        }

        // For type 4, the left column holds only row numbers, so its width is either zero or the
        // number column width.
        if (tableType == 4) {
            if (!showNumber) {
                leftColWidth = 0;
            } else {
                leftColWidth = DEFAULT_NUM_COL_WIDTH;
            }
            // Each column grows to the widest guessed content in any row, but never past the cap
            // and never below its current width. A column already at the cap is skipped.
            for (List<IFBITableCell> row : contentRows) {
                int size = row.size();
                for (int i = 0; i < size; i++) {
                    Integer cellWidth = cellWidths.get(i);
                    if (cellWidth < maxWidth) {
                        IFBITableCell cell = row.get(i);
                        int needWidth = IFBITableCellUtils.guessCellWidth(cell);
                        needWidth = Math.min(needWidth, maxWidth);
                        needWidth = Math.max(needWidth, cellWidth);
                        cellWidths.set(i, needWidth);
                    }
                }
            }
        } else if (tableType == 1) {
            // 行表头
            if (!hasGroupTableRowHead()) {
                leftColWidth = 0;
            } else {
                // The left column is fitted between the floor and the cap by the helper.
                leftColWidth = IFBITableCellUtils.calBestCellWidth(leftCol, minWidth, maxWidth);
            }
            // 数据区域
            IFBITableCellUtils.calBestDataCellWidth(leftCol, cellWidths, maxWidth);
        }
        // True only for type 1 with a nonzero left column. The check against type 4 adds nothing
        // beyond the type 1 check.
        boolean hasLeftCol = tableType != 4 && (tableType == 1) && (leftColWidth != 0);
        for (Integer width :
                cellWidths) {
            mTotalContentWidth += width;
        }
        // The left column counts toward the fill check and gets its share of the leftover, but it
        // is kept out of mTotalContentWidth.
        int countTotalWidth = mTotalContentWidth;
        if (hasLeftCol) {
            colNum++;
            countTotalWidth += leftColWidth;
        }
        // Spare width is shared equally when the content fits. When the content is wider than the
        // available width, nothing shrinks. Example: 720 available, columns 200, 250 and 150 plus
        // a left column of 100 make 700; the spare 20 over 4 columns gives a rest of 5 each.
        if (countTotalWidth <= totalWidth) {
            if(colNum == 0) {
                colNum = 1;
            }
            // Integer division drops the remainder, so a few pixels may stay unused. For instance,
            // 22 spare pixels over 4 columns gives 5 each, and 2 pixels are dropped.
            int rest = (totalWidth - countTotalWidth) / colNum;
            for (int i = 0; i < cellWidths.size(); i++) {
                int width = cellWidths.get(i) + rest;
                cellWidths.set(i, width);
            }
            mTotalContentWidth += cellWidths.size() * rest;
            if (hasLeftCol) {
                leftColWidth += rest;
            }
        }

    }

    /**
     * True when any non-empty key in the view's "10000" array has a dimension marked "used".
     * initShowList applies the same test.
     */
    private boolean hasGroupTableRowHead() {
        boolean hasRow = false;
        JSONObject viewJo = this.options.optJSONObject("view");
        if (viewJo != null) {
            JSONArray viewRowKeys = viewJo.optJSONArray("10000");
            if (viewRowKeys != null) {
                for (int i = 0; i < viewRowKeys.length(); i++) {
                    String key = viewRowKeys.optString(i);
                    if (IFStringUtils.isNotEmpty(key) && dimensions.optJSONObject(key).optBoolean("used")) {
                        hasRow = true;
                        break;
                    }
                }
            }
        }
        return hasRow;
    }

    /**
     * 根据总宽度重新调整每个格子的大小
     */
    private void adjustCellWidth() {
        // Widths must be computed first. They are then pushed into every cell list that the
        // renderer reads.
        calculateCellWidth();
        for (IFBITableCell tableCell : leftCorner) {
            // Corner cells are flagged as row headers and take the left column width, which may be
            // zero.
            tableCell.setRowHeader(true);
            tableCell.setWidth(leftColWidth);
        }
        //表头设置格子宽度
        for (int c = 0; c < topRow.size(); c++) {
            // The size guard protects header columns that have no computed width, such as when
            // cellWidths was cleared by an early return.
            if (cellWidths.size() > c) {
                topRow.get(c).setWidth(cellWidths.get(c));
            }
        }
        // For type 4, body cell c takes the width of column c, and every number cell takes the
        // left width.
        if (tableType == 4) {//设置左侧宽度
            for (IFBITableCell leftCell : leftCol) {
                leftCell.setWidth(leftColWidth);
            }
            //设置内容宽度
            for (List<IFBITableCell> row : contentRows) {
                for (int c = 0; c < row.size(); c++) {
                    row.get(c).setWidth(cellWidths.get(c));
                }
            }
        } else if (tableType == 1) {
            // For type 1, each root node and its whole subtree receive data widths, then the node
            // takes the left width.
            for (IFBITableCell leftCell : leftCol) {
                setDataCellsWidth(leftCell);
                leftCell.setWidth(leftColWidth);
            }
        }
    }

    /**
     * 递归
     *
     * @param leftCell
     */
    private void setDataCellsWidth(IFBITableCell leftCell) {
        // Recurses depth-first through the group tree. Data cell j at any depth takes column j's
        // width, so the columns line up across levels.
        List<IFBITableCell> cells = leftCell.getDataCells();
        //数据区域
        for (int j = 0; j < cells.size(); j++) {
            IFBITableCell valueCell = cells.get(j);
            valueCell.setWidth(cellWidths.get(j));
        }
        List<IFBITableCell> children = leftCell.getChildren();
        for (IFBITableCell tableCell : children) {
            setDataCellsWidth(tableCell);
        }

    }

    //初始化一些基础设定
    private void readBaseSettings() {
        // tableType is read again here, although the constructor has already assigned it.
        tableType = this.options.optInt("type");
        JSONObject settings = this.options.optJSONObject("settings");
        int color = 0;
        // A version code below 402 selects the older default theme colour.
        if (IFBIVersionHelper.getVersionCode() < 402) {
            color = IFResourceUtil.getColor(R.color.fr_bi_table_default_theme_color_v40);
        } else {
            color = IFResourceUtil.getColor(R.color.fr_bi_table_default_theme_color);
        }
        // Without a "settings" object, every flag keeps its field default and the default colour
        // is used.
        if (settings != null) {
            showNumber = settings.optBoolean(keyCompat.showNumber, false);
            showRowTotal = settings.optBoolean(keyCompat.showRowTotal, true);
            showColTotal = settings.optBoolean(keyCompat.showColTotal, true);
            openRowNode = settings.optBoolean(keyCompat.openRowNode, false);
            openColNode = settings.optBoolean(keyCompat.openColNode, false);
            String themeColor = settings.optString(keyCompat.themeColor);
            // The theme colour from settings replaces the default, and the default is passed to
            // the parser as the fallback.
            color = ColorUtils.parse(themeColor, color);
            style = settings.optInt(keyCompat.tableStyle, 1);
            freezeDim = settings.optBoolean(keyCompat.freezeDim, true);
            isFreezeFirstColumn = settings.optBoolean(keyCompat.freezeFirstColumn, true);
        }
        // Colour and style are applied together, after both have settled.
        tableColor.init(color, style);
    }

    /**
     * Rebuilds the map from scratch. Entries with an empty "from" id are skipped, and a target
     * repeated for the same source is stored once.
     */
    private void initLinkage() {
        linkageMap.clear();
        JSONArray linkages = this.options.optJSONArray("linkages");
        if (linkages != null && linkages.length() > 0) {
            for (int i = 0; i < linkages.length(); i++) {
                JSONObject aLinkageJo = linkages.optJSONObject(i);
                if (aLinkageJo != null && aLinkageJo.length() > 0) {
                    String fromDimensionKey = aLinkageJo.optString("from");
                    if (IFStringUtils.isNotEmpty(fromDimensionKey)) {
                        List<String> toDimensionKeys;
                        if (linkageMap.containsKey(fromDimensionKey)) {
                            toDimensionKeys = linkageMap.get(fromDimensionKey);
                        } else {
                            toDimensionKeys = new ArrayList<String>();
                        }
                        String toDimension = aLinkageJo.optString("to");
                        if (!toDimensionKeys.contains(toDimension)) {
                            toDimensionKeys.add(toDimension);
                        }
                        linkageMap.put(fromDimensionKey, toDimensionKeys);
                    }
                }
            }
        }
    }

    /**
     * initShowList runs before anything else, so that showList, visibleCols and any zeroed
     * leftColWidth are ready before header cells are built.
     */
    private void readTableHead(JSONObject pd) {
        String type = "" + tableType;
        initShowList();
        // With an empty dimension map, no header, corner or number cells are made.
        if (dimensions.length() < 1) {
            return;
        }
        JSONObject view = this.options.optJSONObject("view");
        if (view == null) {
            return;
        }
        if (IFStringUtils.equals(type, IFBIWidgetConstant.BI_TABLE_DETAIL)) { // 明细表
            // "size" is the page size, "row" is the row count, and the options "page" is the page
            // being shown.
            int dataSize = pd.optInt("size");
            int dataRow = pd.optInt("row");
            int page = this.options.optInt("page", 1);

            if (page < 1) {
                page = 1;
            }
            // Numbering continues across pages. For example, page 3 with a size of 20 starts at
            // 41. A page below 1 is treated as page 1.
            int startNumber = (page - 1) * dataSize + 1;
            JSONObject data = pd.optJSONObject("data");
            JSONArray contentValue = data.optJSONArray("value");
            // The number of rows actually returned overrides the page size, so a short last page
            // gets only as many numbers as it has rows.
            int contentLength = dataSize;
            if (null != contentValue && contentValue.length() > 0) {
                contentLength = contentValue.length();
            }
            isShowNumber(contentLength, startNumber, dataRow);
            if (view.length() > 0) {
                JSONArray viewRowKeys = view.optJSONArray("10000");
                if (viewRowKeys != null) { // 表头
                    // Counts every key in the "10000" array, including dimensions that are not
                    // used.
                    maxLevel = viewRowKeys.length();
                    for (int categoryIndex = 0; categoryIndex < viewRowKeys.length(); categoryIndex++) {
                        if (!showList.contains(categoryIndex)) {
                            continue;
                        }
                        String key = viewRowKeys.optString(categoryIndex);
                        if (IFStringUtils.isNotEmpty(key)) {
                            JSONObject jo = dimensions.optJSONObject(key);
                            String cellText = IFBITableCellUtils.createSummaryCellText(jo, false);
                            IFBITableCell cell = new IFBITableCell(cellText);
                            topRow.add(cell);
                            // Pads styleInfo with nulls so each entry sits at its view position.
                            // Example: with showList [0,2], the entry for index 2 goes in after
                            // one null at index 1.
                            while (styleInfo.size() < categoryIndex) {
                                styleInfo.add(styleInfo.size(), null);
                            }
                            styleInfo.add(categoryIndex, getCellAlert(key));
                        }
                    }
                }
            }

        } else if (IFStringUtils.equals(type, IFBIWidgetConstant.BI_TABLE_GROUP)) { // 分组表
            // The grouped corner cell also fills visibleRows, maxLevel and hasDrill, which
            // putGroupLeftCol reads later.
            JSONArray viewRowKeys = view.optJSONArray("10000");
            if (viewRowKeys != null && viewRowKeys.length() > 0) {
                addLeftCorner4Group(viewRowKeys, dimensions);
            }
            // One header cell and one styleInfo entry per visible column, appended in the same
            // order as visibleCols.
            if (visibleCols != null && visibleCols.size() > 0) {
                String key;
                for (int i = 0; i < visibleCols.size(); i++) {
                    key = visibleCols.get(i);
                    if (IFStringUtils.isNotEmpty(key)) {
                        JSONObject jo = dimensions.optJSONObject(key);
                        String cellText = IFBITableCellUtils.createSummaryCellText(jo, false);
                        IFBITableCell cell = new IFBITableCell(cellText);
                        topRow.add(cell);
                        styleInfo.add(getCellAlert(key));
                    }
                }
            }
        }
    }

    // 是否显示序号
    protected void isShowNumber(int size, int st, int row) {
        // Adds the corner label whenever numbering is on. Number cells are added only when "row"
        // is nonzero. Example: size 3 starting at 41 yields the cells "41", "42" and "43".
        int count;
        if (showNumber) {
            IFBITableCell numberKey = new IFBITableCell(IFResourceUtil
                    .getStringById(R.string.fr_bi_table_number));
            // This width is provisional. adjustCellWidth sets the final corner and left column
            // widths.
            numberKey.setWidth(leftColWidth);
            leftCorner.add(numberKey);
            if (row != 0) {
                for (count = 0; count < size; count++) {
                    IFBITableCell cell = new IFBITableCell(
                            (count + st) + "");
                    cell.setWidth(leftColWidth);
                    this.leftCol.add(cell);
                }
            }
        }
    }

    // 给分组表加左上角
    private void addLeftCorner4Group(JSONArray viewRowKeys, JSONObject dimensions) {
        // Used row dimensions become corner cells and raise maxLevel. Any unused row dimension
        // sets hasDrill instead.
        maxLevel = 0;
        for (int categoryIndex = 0; categoryIndex < viewRowKeys.length(); categoryIndex++) {
            String key = viewRowKeys.optString(categoryIndex);
            JSONObject jo = dimensions.optJSONObject(key);
            try {
                // The id is written into the dimension object itself, which sits inside the
                // options JSON, so the tree code can tell dimensions apart by "did".
                jo.put("did", key);
                //补下drill需要
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jo.optBoolean("used")) {
                maxLevel++;
                IFBITableCell cell = new IFBITableCell(jo.optString("name", ""));
                cell.setWidth(leftColWidth);
                visibleRows.add(key);
                leftCorner.add(cell);
            } else {
                hasDrill = true;
            }
        }
        // Example: corner texts "Region" and "City" become one cell, "Region/City".
        if (leftCorner.size() > 1) {//多个行维度合并成一个左上角格子
            IFBITableCell corner = new IFBITableCell(getRowHeader(leftCorner));
            corner.setWidth(leftColWidth);
            leftCorner.clear();
            leftCorner.add(corner);
        }
    }

    /**
     * Adds, in order, the index of each entry whose dimension is marked "used".
     */
    private void getShowList(final JSONObject dimensions, final JSONArray widgetDimensions) {
        for (int index = 0; index < widgetDimensions.length(); index++) {
            String key = widgetDimensions.optString(index);
            if (key != null && dimensions.optJSONObject(key).optBoolean("used")) {
                showList.add(index);
            }
        }
    }

    /**
     * Without a "view" object, showList and visibleCols stay empty and leftColWidth is left
     * unchanged.
     */
    private void initShowList() {
        String type;
        JSONArray viewColKeys;
        JSONObject view = this.options.optJSONObject("view");
        boolean hasRow;
        if (view == null) {
            return;
        }
        viewColKeys = view.optJSONArray("30000");
        type = "" + tableType;
        if (IFStringUtils.equals(type, IFBIWidgetConstant.BI_TABLE_DETAIL)) { // 明细表
            JSONArray viewRowKeys = view.optJSONArray("10000");
            if (viewRowKeys != null) {
                getShowList(dimensions, viewRowKeys);
                // A type 4 table without numbering has nothing to show on the left.
                if (!showNumber) {
                    leftColWidth = 0;
                }
            }
        } else if (IFStringUtils.equals(type, IFBIWidgetConstant.BI_TABLE_GROUP)) { // 分组表
            // 看看是否需要左侧显示
            if (viewColKeys != null) {
                String key;
                for (int cDimIter = 0; cDimIter < viewColKeys.length(); cDimIter++) {
                    key = viewColKeys.optString(cDimIter);
                    if (IFStringUtils.isNotEmpty(key)) {
                        JSONObject jo = dimensions.optJSONObject(key);
                        try {
                            //补一个id，目前左上角需要区分维度ID
                            jo.put("did", key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jo.optBoolean("used")) {
                            visibleCols.add(key);
                        }
                    }
                }
            }
            JSONArray viewRowKeys = view.optJSONArray("10000");
            hasRow = false;
            if (viewRowKeys != null) {
                for (int rDimIter = 0; rDimIter < viewRowKeys.length(); rDimIter++) {
                    String key = viewRowKeys.optString(rDimIter);
                    if (IFStringUtils.isNotEmpty(key) && dimensions.optJSONObject(key).optBoolean("used")) {
                        hasRow = true;
                        break;
                    }
                }
            }
            // No used row dimension means no left header column for the grouped table.
            if (!hasRow) {
                leftColWidth = 0;
            }
        }
    }

    /**
     * Types that match neither constant produce no body cells.
     */
    protected void parseTableContent(JSONObject pd) {
        String type;
        JSONObject data;
        type = "" + tableType;
        data = pd.optJSONObject("data");
        if (IFStringUtils.equals(type, IFBIWidgetConstant.BI_TABLE_DETAIL)) { // 明细表
            parseDetailData(data);
        } else if (IFStringUtils.equals(type, IFBIWidgetConstant.BI_TABLE_GROUP)) { // 分组表
            parseGroupData(data);
        }
    }

    /**
     * Rows come in one of two layouts. In the first, a row holds a value for every "10000" key,
     * and unused ones are filtered out. In the second, a row holds only the shown columns.
     * Example: keys [a, b, c] with b unused give showList [0,2]. A 3-value row keeps indexes 0 and
     * 2. In a 2-value row, index 1 maps to showList.get(1), which is 2, so it reads as c.
     */
    private void parseDetailData(JSONObject data) {
        JSONArray contentValue = data.optJSONArray("value");
        if (contentValue == null || contentValue.length() == 0) {
            return;
        }
        JSONObject view = this.options.optJSONObject("view");
        if (view == null) {
            return;
        }
        JSONArray viewRowKeys = view.optJSONArray("10000");
        // Versions below 402 always take the full-width path, whatever the row length.
        if (IFBIVersionHelper.isLowerThan(402) || isDirectLink(contentValue, viewRowKeys)) {
            parseDetailDataBelow4_0_2Compat(contentValue);
        } else {
            for (int row = 0; row < contentValue.length(); row++) {
                JSONArray contentRow = contentValue.optJSONArray(row);
                if (contentRow == null || contentRow.length() <= 0) {
                    continue;
                }
                List<IFBITableCell> rowList = new ArrayList<IFBITableCell>();
                // 逐列生成单元格
                for (int colIndex = 0, len = contentRow.length(); colIndex < len; colIndex++) {
                    // Column position maps through showList back to the view key, so each cell
                    // gets the dimension of the column it is shown in.
                    String key = viewRowKeys.optString(showList.get(colIndex));
                    JSONObject dimension = dimensions.optJSONObject(key);
                    IFBITableCell cell = IFBITableCell.create(IFStringUtils.removeNullStr(contentRow.optString(colIndex)), dimension);
                    rowList.add(cell);
                }
                contentRows.add(rowList);
            }
        }
    }

    /**
     * Decides from the first row only: the full layout is assumed when that row's length equals
     * the number of "10000" keys.
     */
    private boolean isDirectLink(final JSONArray contentValue, final JSONArray viewRowKeys) {
        return contentValue.optJSONArray(0) != null && viewRowKeys.length() == contentValue.optJSONArray(0).length();
    }

    private void parseDetailDataBelow4_0_2Compat(final JSONArray contentValue) {
        JSONObject view = this.options.optJSONObject("view");
        if (view == null) {
            return;
        }
        JSONArray viewRowKeys = view.optJSONArray("10000");
        for (int row = 0; row < contentValue.length(); row++) {
            JSONArray contentRow = contentValue.optJSONArray(row);
            if (contentRow == null || contentRow.length() <= 0) {
                continue;
            }
            List<IFBITableCell> rowList = new ArrayList<IFBITableCell>();
            // 逐列生成单元格，跳过未使用的维度
            for (int colIndex = 0, len = contentRow.length(); colIndex < len; colIndex++) {
                // Values at unused positions are dropped, so the cells line up with the header.
                if (!showList.contains(colIndex)) {
                    continue;
                }
                String key = viewRowKeys.optString(colIndex);
                JSONObject dimension = dimensions.optJSONObject(key);
                IFBITableCell cell = IFBITableCell.create(IFStringUtils.removeNullStr(contentRow.optString(colIndex)), dimension);
                rowList.add(cell);
            }
            contentRows.add(rowList);
        }
    }

    /**
     * "c" holds the top-level nodes and "s" holds the grand-total values. If both are absent,
     * leftCol keeps whatever isShowNumber put into it.
     */
    private void parseGroupData(JSONObject data) {
        JSONArray sArray = data.optJSONArray("s");
        JSONArray cArray = data.optJSONArray("c");
        if (sArray != null || cArray != null) {
            int level = 0;
            leftCol = putGroupLeftCol(cArray, sArray, level);
        }
    }

    /**
     * 用树的极致思想往左侧存值
     *
     * @param nodeArray
     * @param summaryArray
     * @param level
     * @return 所有root节点数组
     */
    private List<IFBITableCell> putGroupLeftCol(JSONArray nodeArray, JSONArray summaryArray, int level) {
        List<IFBITableCell> colList = new ArrayList<IFBITableCell>();
        if (nodeArray != null) {
            int length = nodeArray.length();
            for (int j = 0; j < length; j++) {
                JSONObject jo = nodeArray.optJSONObject(j);
                JSONObject dimension;
                // Levels beyond the used row dimensions get no dimension object.
                if (level < visibleRows.size()) {
                    dimension = dimensions.optJSONObject(visibleRows.get(level));
                } else {
                    dimension = null;
                }
                // 插入第[level]层分类
                IFBITableCell tableCell = IFBITableCell.create(jo.optString("n"), dimension);
                tableCell.setWidth(leftColWidth);
                tableCell.setLevel(level);
                // Example: with maxLevel 2, a node at level 0 or 1 that has no "c" is marked
                // collapsed. A node at level 2 or deeper never is.
                boolean isCollapse = level < maxLevel && !jo.has("c");
                tableCell.setCollapse(isCollapse);
                JSONArray sArray = jo.optJSONArray("s");
                //递归再次塞值
                List<IFBITableCell> children = null;
                if (jo.has("c")) {
                    // Each child call also receives the node's "s" values, but a total row is
                    // built only at level 0, so at deeper levels those values serve only as data
                    // cells.
                    children = putGroupLeftCol(jo.optJSONArray("c"), sArray, level + 1);
                }
                List<IFBITableCell> nums = null;
                // 数据
                if (sArray != null && sArray.length() > 0) {
                    nums = new ArrayList<IFBITableCell>();
                    for (int k = 0, len = sArray.length(); k < len; k++) {
                        JSONObject targetDimension;
                        // Data cell k uses visibleCols[k] for its dimension and for the linkage
                        // check. Extra values beyond the visible columns get neither.
                        if (k < visibleCols.size()) {
                            targetDimension = dimensions.optJSONObject(visibleCols.get(k));
                        } else {
                            targetDimension = null;
                        }
                        IFBITableCell cell = IFBITableCell.create(sArray.optString(k), targetDimension);
                        cell.setLevel(level);
                        cell.setHasLinkage(k < visibleCols.size() && IFBIRelateUtils.isLinkage(getWidgetOption(), visibleCols.get(k)));
                        nums.add(cell);
                    }
                }
                // children stays null when the node has no "c", and the data cells stay null when
                // its "s" is missing or empty.
                tableCell.setChildren(children);
                tableCell.setDataCells(nums);
                tableCell.setHasDrill(hasDrill);
                colList.add(tableCell);
            }
        }
        // The total row is added only at the top level, only when row totals are on, and only when
        // there are total values.
        if (summaryArray != null && summaryArray.length() > 0 && showRowTotal && level == 0) {
            IFBITableCell tableCell = new IFBITableCell(IFResourceUtil
                    .getStringById(R.string.fr_bi_table_summary));
            // The total row borrows the first row dimension, or the first column dimension when no
            // row dimension is used.
            if (visibleRows.size() >= 1) {
                tableCell.setDimension(dimensions.optJSONObject(visibleRows.get(0)));
            } else if (visibleCols.size() >= 1) {
                tableCell.setDimension(dimensions.optJSONObject(visibleCols.get(0)));
            }
            tableCell.setSummary(true);
            tableCell.setWidth(leftColWidth);
            tableCell.setLevel(level);
            List<IFBITableCell> dataList = new ArrayList<IFBITableCell>();
            for (int i = 0, len = summaryArray.length(); i < len; i++) {
                JSONObject object = null;
                if (i < visibleCols.size()) {
                    object = dimensions.optJSONObject(visibleCols.get(i));
                }
                IFBITableCell cell = IFBITableCell.create(summaryArray.optString(i), object);
                cell.setLevel(level);
                cell.setHasLinkage(i < visibleCols.size() && IFBIRelateUtils.isLinkage(getWidgetOption(), visibleCols.get(i)));
                dataList.add(cell);
            }
            tableCell.setDataCells(dataList);
            colList.add(tableCell);
        }

        return colList;
    }

    /**
     * Returns the whole dimension object, but only when it has a "settings" entry. Otherwise it
     * returns null.
     */
    private JSONObject getCellAlert(String key) {
        if (dimensions != null && dimensions.length() > 0) {
            JSONObject jo = dimensions.optJSONObject(key);
            if (jo != null && jo.has("settings")) {
                return jo;
            }
        }
        return null;
    }

    /**
     * Leaves settings, leftColWidth, mTotalContentWidth, hasDrill and linkageMap as they are. Only
     * the per-data results are cleared.
     */
    private void reset() {
        showList.clear();
        styleInfo.clear();
        visibleCols.clear();
        visibleRows.clear();
        topRow.clear();
        contentRows.clear();
        leftCol.clear();
        leftCorner.clear();
        maxLevel = 0;
        cellWidths.clear();
    }

    public void setTableWidth(int tableWidth) {
        this.tableWidth = tableWidth;
    }

    public int leftColCount() {
        return leftCol.size();
    }

    public IFBITableCell leftColAt(int row) {
        return leftCol.get(row);
    }

    public int contentRowsCount() {
        return contentRows.size();
    }

    public int contentColumnCount() {
        // Reads the width from the first row only, so a body with no rows reports 0 columns.
        return contentRows.isEmpty() ? 0 : contentRows.get(0).size();
    }

    public IFBITableCell contentAt(int row, int column) {
        return contentRows.get(row).get(column);
    }

    public boolean showNumber() {
        return showNumber;
    }

    public boolean isFreeze() {
        return freezeDim;
    }

    public IFBITableColor getTableColor() {
        return tableColor;
    }

    public int getTableStyle() {
        return style;
    }

    public List<IFBITableCell> getLeftCol() {
        return leftCol;
    }

    public String getTableType() {
        return "" + tableType;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setLeftColWidth(int leftColWidth) {
        this.leftColWidth = leftColWidth;
    }

    public int getLeftColWidth() {
        return leftColWidth;
    }

    public int getRightWidth() {
        return mTotalContentWidth;
    }

    public int getDimensionLevels() {
        // Never less than 1, even when there are no corner cells.
        return leftCorner.size() > 0 ? leftCorner.size() : 1;
    }

    public boolean isOpenRowNode() {
        return openRowNode;
    }

    public boolean isOpenColNode() {
        return openColNode;
    }

    /**
     * 根据字段获取联动到的字段
     *
     * @param fromDimensionKey
     * @return
     */
    public List<String> getTargets(String fromDimensionKey) {
        if (!linkageMap.containsKey(fromDimensionKey)) {
            JSONObject aDimension = getDimension(fromDimensionKey);
            JSONObject srcJo = aDimension.optJSONObject("_src");
            JSONObject expressionJo;
            if (srcJo == null) {
                expressionJo = new JSONObject();
            } else {
                expressionJo = srcJo.optJSONObject("expression");
            }
            JSONArray dependedIds;
            if (expressionJo == null) {
                dependedIds = new JSONArray();
            } else {
                dependedIds = expressionJo.optJSONArray("ids");
            }
            int leftX = dependedIds == null ? 0 : dependedIds.length();
            for (int leftY = 0; leftY < leftX; leftY++) {
                String idKey = dependedIds.optString(leftY);
                if (linkageMap.containsKey(idKey)) {
                    // Returns the stored list itself, so any change a caller makes also changes
                    // the map.
                    return linkageMap.get(idKey);
                }
            }
            return new ArrayList<String>();
        }
        return linkageMap.get(fromDimensionKey);
    }

    /**
     * Returns an empty object when no dimensions are loaded. For an unknown key, optJSONObject
     * returns null.
     */
    public JSONObject getDimension(String key) {
        if (dimensions == null || dimensions.length() == 0) {
            return new JSONObject();
        } else {
            return dimensions.optJSONObject(key);
        }
    }

    /**
     * Joins the texts with "/" and strips the trailing separator. It is called only with more than
     * one cell, so there is always a separator to strip.
     */
    private String getRowHeader(List<IFBITableCell> leftCorner) {
        String result = "";
        for (IFBITableCell item : leftCorner) {
            result += item.getText() + "/";
        }
        result = result.substring(0, result.length() - 1);
        return result;
    }

    public String getWidgetName() {
        return options.optString("widgetName");
    }

    public boolean isFreezeFirstColumn() {
        return this.isFreezeFirstColumn;
    }

    public void setFreezeFirstColumn(boolean freezeFirstColumn) {
        isFreezeFirstColumn = freezeFirstColumn;
    }

    public boolean isFreezeDim() {
        return freezeDim;
    }

    public void setFreezeDim(boolean freezeDim) {
        this.freezeDim = freezeDim;
    }

    public boolean isShowRowTotal() {
        return showRowTotal;
    }

    public void setShowRowTotal(boolean showRowTotal) {
        this.showRowTotal = showRowTotal;
    }

    public boolean isShowColTotal() {
        return showColTotal;
    }

    public void setShowColTotal(boolean showColTotal) {
        this.showColTotal = showColTotal;
    }

    public void setOpenRowNode(boolean openRowNode) {
        this.openRowNode = openRowNode;
    }

    public void setOpenColNode(boolean openColNode) {
        this.openColNode = openColNode;
    }

    public JSONObject getDimensions() {
        return dimensions;
    }

    public void setDimensions(JSONObject dimensions) {
        this.dimensions = dimensions;
    }

    public List<IFBITableCell> getTopRow() {
        return topRow;
    }

    public void setTopRow(List<IFBITableCell> topRow) {
        this.topRow = topRow;
    }

    /**
     * The next setData on a grouped table replaces this list again in parseGroupData.
     */
    public void setLeftCol(List<IFBITableCell> leftCol) {
        this.leftCol = leftCol;
    }

    public List<List<IFBITableCell>> getContentRows() {
        return contentRows;
    }

    public void setContentRows(List<List<IFBITableCell>> contentRows) {
        this.contentRows = contentRows;
    }

    public boolean isShowNumber() {
        return showNumber;
    }

    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    public int getTableWidth() {
        return tableWidth;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTableColor(IFBITableColor tableColor) {
        this.tableColor = tableColor;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public Map<String, List<String>> getLinkageMap() {
        return linkageMap;
    }

    public void setLinkageMap(Map<String, List<String>> linkageMap) {
        this.linkageMap = linkageMap;
    }

    public List<IFBITableCell> getLeftCorner() {
        return leftCorner;
    }

    public void setLeftCorner(List<IFBITableCell> leftCorner) {
        this.leftCorner = leftCorner;
    }

    public boolean isHasDrill() {
        return hasDrill;
    }

    public void setHasDrill(boolean hasDrill) {
        this.hasDrill = hasDrill;
    }

    public JSONObject getOptions() {
        return options;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    /**
     * Returns the same object as getOptions. putGroupLeftCol passes it to the linkage check.
     */
    public JSONObject getWidgetOption() {
        return options;
    }

    public IFBITablePageModel getPageModel() {
        return mPageModel;
    }

    public IFBIBaseWidgetModel getWidgetModel() {
        return widgetModel;
    }

    public void setWidgetModel(IFBIBaseWidgetModel widgetModel) {
        this.widgetModel = widgetModel;
    }
}
