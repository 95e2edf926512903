/*
 * Rebuilds the table's top-left corner from the dataSource's corner entries, sorting titles by a
 * leading X or Y and dropping that first character. Each Y title gets a full-width row, and all X
 * titles share one extra horizontal strip at the bottom, each cell as wide as the dimension width
 * at its index.
 */
package com.fr.android.bi.widget.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格左上角部分
 */
public class FineBITableViewLeftCornerView extends LinearLayout {

    public FineBITableViewDataSource dataSource;

    public FineBITableViewLeftCornerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FineBITableViewLeftCornerView(Context context) {
        super(context);
    }

    public FineBITableViewLeftCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reloadData() {
        setOrientation(VERTICAL);
        removeAllViews();
        int topSize = dataSource.leftCornerCount();
        List<FineBITableViewColumn> columnsX = new ArrayList<>();
        List<FineBITableViewColumn> columnsY = new ArrayList<>();
        for (int i = 0; i < topSize; i++) {
            FineBITableViewColumn column = dataSource.leftCornerAt(i);
            // A title starting with neither letter is dropped.
            if (column.title.startsWith("X")) {
                columnsX.add(new FineBITableViewColumn(column.title.substring(1)));
            }
            if (column.title.startsWith("Y")) {
                columnsY.add(new FineBITableViewColumn(column.title.substring(1)));
            }
        }

        int xSize = columnsX.size();
        int ySize = columnsY.size();
        // 根据 xSize 和ySize 来处理 单元格高度
        int l;
        // The corner height is split evenly across rows with integer division: 2 Y titles plus an
        // X strip and a height of 100 give l = 3 and rows of 33. With no X or Y titles l is 0, but
        // no loop runs, so no division happens.
        if (xSize > 0) {
            l = ySize + 1;
        } else {
            l = ySize;
        }

        for (int i = 0; i < columnsY.size(); i++) {
            FineBITableViewColumn column = columnsY.get(i);
            FineBITableViewHeadSectionView tv = new FineBITableViewHeadSectionView(getContext(), column.title, true);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, dataSource.leftCornerHeight() / l));
        }
        if (xSize > 0) {
            LinearLayout ll = new LinearLayout(getContext());
            addView(ll, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, dataSource.leftCornerHeight() / l));
            ll.setOrientation(HORIZONTAL);
            for (int i = 0; i < xSize; i++) {
                FineBITableViewColumn column = columnsX.get(i);
                FineBITableViewHeadSectionView tv = new FineBITableViewHeadSectionView(getContext(), column.title, true);
                ll.addView(tv, new LayoutParams(dataSource.dimensionWidthAtLevel(i), LayoutParams.MATCH_PARENT));
            }
        }
    }
}
