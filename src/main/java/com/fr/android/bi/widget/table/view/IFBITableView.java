/*
 * Assembles a table from a corner, a horizontal header, a vertical left header and a content grid,
 * all sharing one IFBITableData and placed inside an IFBIFrozenGrid. setDataSource must precede
 * reloadData. reloadData refreshes each part and hides the left column and corner when numbering
 * is off or the left width is zero. It can move the first content column and first header cell
 * into the frozen left and corner areas. It then hosts the grid directly when frozen, or wraps it
 * in a vertical ScrollView otherwise. Each reloadData call rebuilds the view tree from scratch.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.bi.utils.IFBIUIUtils;
import com.fr.android.bi.widget.table.model.IFBITableData;

public class IFBITableView extends LinearLayout {

    /**
     * This single row height sizes the corner, the top header and the frozen corner container.
     */
    private int cellHeight;
    private ScrollView mainScrollview;
    protected IFBIFrozenGrid frozenGrid;
    protected IFBITableData dataSource;
    private IFBITableCorner cornerView;
    private IFBIHeadView topView;
    private IFBIHeadView leftColView;
    private IFBITableGrid contentView;

    public IFBITableView(Context context) {
        super(context);
        initialize(context);
    }

    public IFBITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * This only hands the data to each part; nothing is redrawn until reloadData is called.
     */
    public void setDataSource(IFBITableData tableData) {
        dataSource = tableData;
        leftColView.setTableData(tableData);
        topView.setTableData(tableData);
        cornerView.setTableData(tableData);
        contentView.setTableData(tableData);
    }

    public void doWhenNoData(boolean noData) {
        if (noData) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * The value is forwarded to the parts and containers only; super is not called, so this
     * layout's own visibility stays unchanged.
     */
    @Override
    public void setVisibility(int visibility) {
        if (leftColView != null) {
            leftColView.setVisibility(visibility);
        }
        if (topView != null) {
            topView.setVisibility(visibility);
        }
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
        if (cornerView != null) {
            cornerView.setVisibility(visibility);
        }
        if (mainScrollview != null) {
            mainScrollview.setVisibility(visibility);
        }
        if (frozenGrid != null) {
            frozenGrid.setVisibility(visibility);
        }
    }

    protected void initialize(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This height must match the one used by the number-column adapter so header rows and body
        // rows line up.
        cellHeight = IFBIUIUtils.getBITableCellActualHeight(context);
        frozenGrid = new IFBIFrozenGrid(getContext());
        frozenGrid.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainScrollview = new ScrollView(context);
        mainScrollview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        cornerView = new IFBITableCorner(context);
        cornerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, cellHeight));
        // 表头
        topView = new IFBIHeadView(context);
        topView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, cellHeight));
        topView.setVertical(false);
        // 左侧
        leftColView = new IFBIHeadView(context);
        leftColView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftColView.setVertical(true);
        // 表格内容
        contentView = new IFBITableGrid(context);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void reloadData() {
        topView.reloadData();
        // Only the third branch reloads the corner and left column; in the other two they stay
        // hidden with their previous content.
        if (!dataSource.showNumber()) {
            cornerView.setVisibility(View.GONE);
            leftColView.setVisibility(View.GONE);
        } else if (dataSource.getLeftColWidth() == 0) {
            leftColView.setVisibility(View.GONE);
            cornerView.setVisibility(View.GONE);
        } else {
            leftColView.setVisibility(View.VISIBLE);
            cornerView.setVisibility(View.VISIBLE);
            cornerView.reloadData();
            leftColView.reloadData();
        }
        contentView.reloadData();
        // Android throws if a view that already has a parent is added again. So the grid is
        // cleared, and the left column and corner are detached from any container left over from a
        // previous freeze pass, before being re-added.
        frozenGrid.removeViews();
        removeViewFromParent(leftColView, cornerView);
        // 冻结首列
        if (dataSource.isFreezeFirstColumn()) {
            doFreezeFirstColumn();
        } else {
            frozenGrid.addViews(cornerView, topView, leftColView, contentView);
        }

        if (dataSource.isFreeze()) {
            // Old children are cleared so the grid appears exactly once; the ScrollView is also
            // emptied because it accepts only a single child.
            removeAllViews();
            addView(frozenGrid);
        } else {
            removeAllViews();
            mainScrollview.removeAllViews();
            mainScrollview.addView(frozenGrid);
            addView(mainScrollview);
        }
    }

    /**
     * 冻结第一列
     */
    private void doFreezeFirstColumn() {
        int rowHeight;
        // 这里竟然没有序号列,那只能把column的第一列拿出来
        LinearLayout leftContainer = new LinearLayout(getContext());
        leftContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        leftContainer.addView(leftColView);
        // The frozen left region becomes the number column followed by the content's first column,
        // side by side.
        leftContainer.addView(contentView.getFirstColumn());
        // corner容器,corner包括corner和column第一列的第一行
        rowHeight = cellHeight;
        LinearLayout cornerContainer = new LinearLayout(getContext());
        LayoutParams cornerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
        cornerContainer.setLayoutParams(cornerParams);
        cornerContainer.setBackgroundColor(dataSource.getTableColor().getTitleBg());
        cornerContainer.setOrientation(LinearLayout.HORIZONTAL);
        cornerContainer.addView(cornerView);
        // The first header cell moves into the corner container so it stays above the frozen first
        // column. An empty header skips this step.
        if (topView.getChildCount() > 0) {
            View topCell0 = topView.getChildAt(0);
            topView.removeView(topCell0);
            cornerContainer.addView(topCell0);
        }
        frozenGrid.addViews(cornerContainer, topView, leftContainer, contentView);
    }

    /**
     * Each view passed in must be non-null, because getParent is called on it; a null array is
     * simply ignored.
     */
    protected void removeViewFromParent(View... child) {
        if (child != null) {
            for (View view : child) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
    }

}
