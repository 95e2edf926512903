/*
 * Models one table cell as a node in a header tree. create() turns a raw value plus its dimension
 * JSON into a cell whose display text is formatted by dimension type, and callers then fill in
 * children, level and flags. setChildren links each child back to this node, and the recursive
 * width sum, equals and hashCode all rely on those parent links. Equality compares level, raw
 * value and the whole parent chain, so two cells match only when their full path from the root
 * matches. The expander tree depends on this path equality to find nodes again.
 */
package com.fr.android.bi.widget.table.model;

import com.fr.android.bi.widget.table.utils.IFBITableCellUtils;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFBITableCell {

    /**
     * Shown as the text instead of the literal "Infinity" for number dimensions; the raw value
     * keeps "Infinity".
     */
    private static final String InfinityMark = "N/0";
    //数据项, 对应后台数据内容Array对象
    private JSONObject mDimension;
    private String dimensionName;

    //值, 原始数据
    private String value;
    //文本, 格式化后的文本内容
    private String text;

    private int level;

    private boolean isSummary;
    private boolean isCollapse;
    private boolean isRowHeader;
    private boolean hasLinkage;
    private boolean hasDrill;

    //图标/颜色，用于上色
    private int icon;
    private int iconColor;
    private int color;

    //内容表格专用
    private int width;

    //父单元格
    private IFBITableCell mParent;

    //子单元格集合, 行列结构化
    private List<IFBITableCell> mChildren;
    //交叉数据, 内容数据
    private List<IFBITableCell> mDataCells;


    /**
     * The constructor first sets both text and value to the cleaned val, and text is overwritten
     * only when a dimension has a type other than -1. Type 1 keeps the raw text. Type 3 goes
     * through date formatting, type 2 through number formatting, and any other type through number
     * formatting plus cell styling. Example: dimension {type:2} with val "Infinity" gives text
     * "N/0", value "Infinity" and no styling.
     */
    public static IFBITableCell create(String val, JSONObject dimension) {
        val = IFStringUtils.removeNullStr(val);
        IFBITableCell cell = new IFBITableCell(val);
        cell.setDimension(dimension);

        if (null != dimension) {
            cell.setDimensionName(dimension.optString("dimensionName"));
            int dType = dimension.optInt("type", -1);
            if (dType != -1) {
                int groupType;
                //--日期类型的显示需要处理
                if (dType == 3) {
                    // Stays -1 when the dimension has no "group" key, so formatDate gets -1 as its
                    // group type.
                    groupType = -1;
                    if (dimension.has("group")) {
                        JSONObject group = dimension.optJSONObject("group");
                        groupType = group.optInt("type", -1);
                    }
                    JSONObject setting = dimension.optJSONObject("settings");
                    boolean isChinese = false;
                    if (setting != null && setting.has("dateFormat")) {
                        JSONObject dateFormat = setting.optJSONObject("dateFormat");
                        // Only a dateFormat type of exactly 2 selects the Chinese date form; a
                        // missing settings or dateFormat leaves it false.
                        isChinese = (dateFormat.optInt("type") == 2);
                    }
                    cell.setText(IFBITableCellUtils.formatDate(val, groupType, isChinese));

                } else if (dType == 2) {
                    //--数字类型可能是无穷大
                    if(IFStringUtils.equals(val, "Infinity")){
                        cell.setText(InfinityMark);
                    }else {
                        JSONObject settings = dimension.optJSONObject("settings");
                        cell.setText(IFBITableCellUtils.formatNumber(val, settings));
                        IFBITableCellUtils.applyCellStyle(cell, settings);
                    }
                } else if (dType != 1) {
                    JSONObject settings = dimension.optJSONObject("settings");
                    cell.setText(IFBITableCellUtils.formatNumber(val, settings));
                    //--单元格设置处理
                    IFBITableCellUtils.applyCellStyle(cell, settings);
                }
            }
        }

        return cell;
    }

    /**
     * Text and value are set before init(), which leaves them untouched. create() sets the
     * dimension name only after construction, so init() cannot reset it to "".
     */
    public IFBITableCell(String value) {
        setText(value);
        setValue(value);
        init();
    }

    /**
     * Gives every new cell non-null child and data lists, so isLeaf, getAllChildWidth and the list
     * getters never see null on a fresh cell.
     */
    private void init() {
        isSummary = false;
        hasDrill = false;
        hasLinkage = false;
        dimensionName = "";
        color = IFUIConstants.BI_TABLE_TEXT_COLOR;
        icon = 0;
        level = 0;
        isCollapse = false;
        mChildren = new ArrayList<IFBITableCell>();
        mDataCells = new ArrayList<IFBITableCell>();
    }

    /**
     * 内容表格专用
     * 一般来说，这个函数仅在行列表头叶子节点调用, 适用于上面的布局
     * |------|------| |------|
     * |      |      | |      |
     * |      |      | |      |
     * |------|------| |------|
     *
     * 作用于下面的布局
     * |------|------| |------|
     * |------|------| |------|
     *
     * 不适用与下面的布局
     * |------|   |------| |------|
     * |      |   |------| |------|
     * |------|
     * |------|   |------|
     * |------|
     *
     * @param width 该表头的宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 取该节点下 所有子节点宽度之和
     * @return 总宽度
     */
    public int getAllChildWidth() {
        //说明该节点已设置过宽
        if (this.width > 0) {
            return this.width;
        } else {
        //遍历子节点计算
            if (mChildren.size() > 0) {
                for (IFBITableCell aTMChildren : mChildren) {
                    this.width += aTMChildren.getAllChildWidth();
                }
            }
            return this.width;
        }
    }

    /**
     * 获取表头图标
     * @return 图标
     */
    public int getIcon() {
        return icon;
    }

    /**
     * 数据维度
     * @return 返回数据信息
     */
    public JSONObject getDimension() {
        return mDimension;
    }

    public void setDimension(JSONObject dimension) {
       mDimension = dimension;
    }

    /**
     * 原始值
     * @return 原始值
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // The value is null-cleaned and blank results collapse to "". getValue therefore hands the
        // expander JSON and the paging code a string, not a blank.
        this.value = IFStringUtils.removeNullStr(value);
        this.value = IFStringUtils.isBlank(this.value)
                ?  "" : this.value;
    }

    /**
     * 显示文本
     * @return 显示文本
     */
    public String getText() {
        return text;
    }


    public void setText(String text) {
        // Cleaned the same way as the value, so the display text is "" rather than blank.
        this.text = IFStringUtils.removeNullStr(text);
        this.text = IFStringUtils.isBlank(this.text)
                ?  "" : this.text;
    }

    /**
     * 是否是小计或汇总单元格
     * @param summary 是否是小计或汇总
     */

    public void setSummary(boolean summary) {
        isSummary = summary;
    }

    public boolean isSummary() {
        return isSummary;
    }

    /**
     * 设置单元格颜色, 表头计算后的颜色 或者 来自内容表格的颜色
     * 来自表头的颜色
     * @param color 颜色
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getColor() {
        return color;
    }

    /**
     * 设置子节点
     * @param children 该节点所有的孩子节点
     */
    public void setChildren(List<IFBITableCell> children) {
        // The given list is kept as is, not copied. A null list becomes an empty one, and each
        // child gets this cell as its parent, which the path-based equals, hashCode and the
        // expander's makeStack need.
        mChildren = children;
        if (mChildren == null) {
            mChildren = new ArrayList<IFBITableCell>();
        } else {
            for (IFBITableCell child : children) {
                child.setParent(this);
            }
        }
    }

    public List<IFBITableCell> getChildren() {
        return mChildren;
    }

    /**
     * 表头收起展开
     * @param collapse 是否收起
     */
    public void setCollapse(boolean collapse) {
        isCollapse = collapse;
    }

    public boolean isCollapse() {
        return isCollapse;
    }

    /**
     * 交叉表的时候内容表格是有数据的
     * @param dataCells 数据
     */
    public void setDataCells(List<IFBITableCell> dataCells) {
        // A null list is replaced with an empty one, so getDataCells never returns null.
        mDataCells = dataCells;
        if (mDataCells == null) {
            mDataCells = new ArrayList<IFBITableCell>();
        }
    }

    public List<IFBITableCell> getDataCells() {
        return mDataCells;
    }

    /**
     * 层级表头设定当前层级
     * @param level 层级
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * 是否有联动
     */
     public boolean hasLinkage () {
        return hasLinkage;
    }

    public void setHasLinkage (boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    /**
     * 是否有下钻
     */
    public boolean hasDrill () {
        return hasDrill;
    }

    public void setHasDrill (boolean hasDrill) {
        this.hasDrill = hasDrill;
    }

    /**
     * 是否是行表头
     */
    public boolean isRowHeader () {
        return isRowHeader;
    }

    public void setRowHeader (boolean rowHeader) {
        isRowHeader = rowHeader;
    }

    public String getDimensionName() {
        // Falls back to the dimension's "did" string when no name was set; an empty name with no
        // dimension returns "".
        if (IFStringUtils.isEmpty(dimensionName) && mDimension != null) {
            return mDimension.optString("did");
        }
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    /**
     * 获取父单元格信息
     * @return 获取父单元格信息
     */
    public IFBITableCell getParent() {
        return mParent;
    }

    /**
     * 设置父单元格
     * @param parent 父单元格
     */
    public void setParent(IFBITableCell parent) {
        mParent = parent;
    }

    /**
     * 判断是否有父单元格
     * @return 判断当前单元格是否有父单元格
     */
    public boolean hasParent() {
        return mParent != null;
    }

    /**
     * 判断节点是否是叶子节点
     * @return 判断当前单元格是否是叶子节点
     */
    public boolean isLeaf() {
        return mChildren == null || mChildren.isEmpty();
    }

    /**
     * 判断是否是根节点
     *
     * @return 判断当前单元格是否是根节点
     */
    public boolean isRoot() {
        return mParent == null;
    }

    /**
     * 两个cell相等
     * 1. 同一个层级
     * 2. 同一个值
     * 3. 父元素相等
     *
     * @param o Object
     * @return 是否相等
     */
    @Override
    public boolean equals(Object o) {
        // Returns false for null and for objects that are not IFBITableCell, before any cast.
        if (o == null || !(o instanceof IFBITableCell)) {
            return false;
        }
        IFBITableCell cell = (IFBITableCell) o;
        // Parents are compared with their own equals, so the check recurses to the root. Example:
        // two "B" cells at level 1 are equal only if their parents, such as two "A" roots, are
        // equal too.
        return this.level == cell.level
                && IFComparatorUtils.equals(this.value, cell.value)
                && IFComparatorUtils.equals(this.mParent, cell.mParent);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals and walks the parent chain; a null value or parent is
        // skipped, so equal cells get equal hashes.
        int hash = 1;
        hash = hash * 31 + level;
        if (value != null) {
            hash = hash * 31 + value.hashCode();
        }
        if (mParent != null) {
            hash = hash * 31 + mParent.hashCode();
        }
        return hash;
    }
}
