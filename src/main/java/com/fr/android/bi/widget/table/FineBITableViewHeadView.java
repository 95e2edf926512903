/*
 * Builds the table header out of nested LinearLayouts from the public dataSource, which must be
 * set before reloadData runs. reloadData clears the view and walks the top-level entries in index
 * order, handing each one and its index to appendColumn. In horizontal mode each top column gets
 * its own vertical root container, with one horizontal strip per nesting level filled recursively
 * with section views sized by columnsWidth. In vertical mode all top dimensions share one unit
 * built by createTableHeadViewUnit, and appendRow nests child units beside each title so that a
 * parent cell is as tall as its leaf rows.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fr.android.bi.utils.FineBIDefines;

/**
 * 表头视图
 */
public class FineBITableViewHeadView extends LinearLayout {
    /**
     * Chooses the branch in appendColumn; it stays false until setVertical is called, even though
     * the constructors set a vertical orientation.
     */
    private boolean isVertical;
    public FineBITableViewDataSource dataSource;

    public FineBITableViewHeadView(Context context) {
        super(context);
        initialize(context);
    }

    public FineBITableViewHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FineBITableViewHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
        setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
    }

    private void initialize(Context context) {
        setOrientation(VERTICAL);
    }

    /**
     * Only one root container is created per call, so rootRowIndex may be at most the current
     * child count; reloadData meets this by passing 0, 1, 2 and so on in order.
     */
    private void appendColumn(FineBITableViewColumn column, int rootRowIndex) {
        if (!isVertical) {
            int childCount = getChildCount();
            if (rootRowIndex + 1 > childCount) {
                LinearLayout ln = new LinearLayout(getContext());
                ln.setOrientation(VERTICAL);
                addView(ln, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            LinearLayout rootContainer = (LinearLayout) getChildAt(rootRowIndex);
            int level = column.level;
            int rootChildCount = rootContainer.getChildCount();
            // Likewise only one strip is added per call, so subcolumns must arrive one level
            // deeper at a time; the level-0 strip takes its column's width and deeper strips fill
            // the root container.
            if (level + 1 > rootChildCount) {
                LinearLayout ln = new LinearLayout(getContext());
                ln.setOrientation(HORIZONTAL);
                if (level == 0) {
                    rootContainer.addView(ln, new LinearLayout.LayoutParams(dataSource.columnsWidth(column), FineBIDefines.tableEachLineHeight));
                } else {
                    rootContainer.addView(ln, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, FineBIDefines.tableEachLineHeight));
                }
            }
            LinearLayout container = (LinearLayout) rootContainer.getChildAt(level);
            FineBITableViewHeadSectionView tv = new FineBITableViewHeadSectionView(getContext(), column.title, !isVertical);
            container.addView(tv, new LinearLayout.LayoutParams(dataSource.columnsWidth(column), LayoutParams.MATCH_PARENT));
            if (column.subcolumns != null) {
                // Subcolumns share the parent's root container and land, left to right, in the
                // strip for their own level.
                for (FineBITableViewColumn sub : column.subcolumns) {
                    appendColumn(sub, rootRowIndex);
                }
            }
        } else {
            //VERTICAL
            if (getChildCount() == 0) {
                LinearLayout ln = createTableHeadViewUnit(getContext());
                appendRow(ln, column, rootRowIndex, 0);
                addView(ln);
            } else {
                appendRow(getTopTableHeadViewUnit(this), column, rootRowIndex, 0);
            }
        }
    }

    private int getCreatedRowCount(LinearLayout ln) {
        LinearLayout col = (LinearLayout) ln.getChildAt(0);
        return col.getChildCount();
    }

    // 第一个子视图是放各行的容器
    private static LinearLayout getTopTableHeadViewUnit(LinearLayout parentHeadUnit) {
        return (LinearLayout) parentHeadUnit.getChildAt(0);
    }

    public void appendRow(LinearLayout parentHeadUnit, FineBITableViewColumn column, int rowIndex, int level) {
        int rowCount = getCreatedRowCount(parentHeadUnit);
        // Adds at most one row, so rowIndex may be at most the current row count; callers pass
        // indexes in ascending order from zero.
        if (rowIndex + 1 > rowCount) {
            LinearLayout rowContainer = new LinearLayout(getContext());
            rowContainer.setOrientation(HORIZONTAL);
            getTopTableHeadViewUnit(parentHeadUnit).addView(rowContainer);
        }

        // 要在 上面的if之后进行
        LinearLayout rowContainer = (LinearLayout) getTopTableHeadViewUnit(parentHeadUnit).getChildAt(rowIndex);

        LinearLayout titleView = new LinearLayout(rowContainer.getContext());
        FineBITableViewHeadSectionView tv = new FineBITableViewHeadSectionView(getContext(), column.title, !isVertical);
        if (column.hasTitleColor()) {
            tv.setHasHintColor(column.hasTitleColor());
        }
        titleView.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (!column.isSummaryLine()) {
            // A non-summary title is one level wide and as tall as its leaf count: with 3 bottom
            // children and a line height h, the cell is 3h high.
            rowContainer.addView(titleView, new LinearLayout.LayoutParams(dataSource.dimensionWidthAtLevel(level), FineBIDefines.tableEachLineHeight * dataSource.dimensionBottomChildrenSizeAt(column)));
        } else {
            // 汇总的下一个位置是单独的row
            // 我只当成是第二个来做的
            int width = 0;
            // A summary title spans getSummaryTitleDeep levels from the current one, e.g. depth 2
            // at level 1 gives width(1) + width(2), and sits one line high in the unit's second
            // child.
            for (int i = 0; i < column.getSummaryTitleDeep(); i++) {
                width += dataSource.dimensionWidthAtLevel(level + i);
            }
            LinearLayout summaryLine = (LinearLayout) parentHeadUnit.getChildAt(1);
            summaryLine.addView(titleView, new LinearLayout.LayoutParams(width, FineBIDefines.tableEachLineHeight));
        }

        // Children go into a fresh unit placed to the right of this title in the same row, each
        // child on its own row i at the next level.
        if (column.subcolumns != null && column.subcolumns.size() > 0) {
            LinearLayout childTableUnit = createTableHeadViewUnit(parentHeadUnit.getContext());
            for (int i = 0; i < column.subcolumns.size(); i++) {
                appendRow(childTableUnit, column.subcolumns.get(i), i, level + 1);
            }
            rowContainer.addView(childTableUnit);
        }
    }

    private LinearLayout createTableHeadViewUnit(Context context) {
        LinearLayout ln = new LinearLayout(context);
        ln.setOrientation(VERTICAL);

        // 这里在前面添加了一层row
        LinearLayout col = new LinearLayout(ln.getContext());
        col.setOrientation(VERTICAL);

        // 专门放合计的
        LinearLayout summaryLine = new LinearLayout(ln.getContext());
        summaryLine.setBackgroundColor(FineBIDefines.COLOR_SUMMARY_LINE);
        // Order matters: index 0 must be the row container and index 1 the summary line, because
        // getTopTableHeadViewUnit and appendRow read them by position.
        ln.addView(col);
        ln.addView(summaryLine);
        return ln;
    }

    public void reloadData() {
        removeAllViews();
        int topSize;
        if (isVertical) {
            topSize = dataSource.dimensionTopCount();
        } else {
            topSize = dataSource.columnTopCount();
        }
        for (int i = 0; i < topSize; i++) {
            appendColumn(isVertical ? dataSource.topDimensionAt(i) : dataSource.topColumnAt(i), i);
        }
    }
}
