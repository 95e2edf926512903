/*
 * Opens drill controls for a tapped table cell by turning the cell into the value arrays that
 * IFBIDrillSelectorHelper expects. The cell and its ancestors supply the selected values. The
 * cell's dimension name decides whether it belongs to the category or the series group, and the
 * used dimension at the cell's depth decides whether any drill is possible.
 * IFBIDrillSelectorHelper also calls getUsedDimensionIndexOf to locate dimensions by position.
 */
package com.fr.android.bi.utils.drill;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IFBIDrillSelectorTableHelper {

    public static void showDrillDialog(final Context ctx, final BIBaseWidget widget, @NonNull IFBITableCell cell) {
        // One slot per level: the cell's own value goes first, then each ancestor's, stopping at
        // the root or when the array is full. For example, a level-2 cell under a parent and
        // grandparent gives cell, parent, grandparent.
        String[] values = new String[cell.getLevel() + 1];
        IFBITableCell temp = cell;
        int index = 0;
        while(true) {
            int nextIndex = index + 1;
            values[index] = temp.getValue();
            temp = temp.getParent();
            if(temp == null || nextIndex >= values.length) {
                break;
            }
            index = nextIndex;
        }
        IFBIDriller cateDriller = widget.getDriller();
        if (cateDriller == null) {
            return;
        }
        String id = cell.getDimensionName();
        if (IFStringUtils.isEmpty(id)) {
            return;
        }
        IFBIBaseWidgetModel baseWidgetModel = widget.getWidgetModel();
        IFBIDimensionGroup dimension = null;
        // A name not found in the first group is treated as a series dimension.
        if(baseWidgetModel.getDimension1().contains(id)) {
            dimension = baseWidgetModel.getDimension1();
        } else {
            dimension = baseWidgetModel.getDimension2();
        }
        // The cell's depth, level plus one, is the 1-based position of the used dimension to drill
        // from.
        final IFBIDimensionModel current = getUsedDimensionIndexOf(dimension, values.length);
        if (current == null) {
            return;
        }
        IFBIDimensionModel drillUpDimension = cateDriller.getDrillUpDimension(current);
        List<IFBIDimensionModel> drillDownArray = cateDriller.getDrillDownDimensions(current);
        if (drillUpDimension != null || !drillDownArray.isEmpty()) {
            // The side the cell is not on gets the unselected placeholder as both label and single
            // value, so its control, if shown, cannot drill down.
            String unselected = IFResourceUtil.getStringById(R.string.fr_bi_un_selected);
            if(baseWidgetModel.getDimension1().contains(id)) {
                IFBIDrillSelectorHelper.showDrillDialog(ctx, widget, cell.getText(), values, unselected, new String[] {unselected});
            } else {
                IFBIDrillSelectorHelper.showDrillDialog(ctx, widget, unselected, new String[] {unselected}, cell.getText(), values);
            }
        }
    }

    // Returns the size-th used dimension (counting from 1), or null if there is none
    public static IFBIDimensionModel getUsedDimensionIndexOf (IFBIDimensionGroup dimension, int size) {

        int index = 0;

        // Counts only used entries, in the group's iteration order, and a size of zero or less
        // never matches. For example, with used flags yes, no, yes, size 2 returns the third
        // entry.
        for (Iterator<IFBIDimensionModel> iterator = dimension.values().iterator(); iterator.hasNext(); ) {
            IFBIDimensionModel dimen = iterator.next();
            if (dimen.isUsed()) {
                ++index;
                if (index == size) {
                    return dimen;
                }
            }
        }

        return null;
    }

    /**
     * Maps each dimension to its display name, keeping list order.
     */
    private static List<CharSequence> convertDrillNameList(List<IFBIDimensionModel> drillArray) {
        List<CharSequence> list = new ArrayList<CharSequence>();
        if(drillArray != null) {
            for(IFBIDimensionModel drill : drillArray) {
                list.add(drill.getName());
            }
        }
        return list;
    }


}
