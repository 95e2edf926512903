/*
 * Lays out check items as a vertical stack of rows, each row holding columns equal-width cells
 * made of a check image and a one-line label. The views are rebuilt by rebuild when the items or
 * the column count change. Only the check images are refreshed when the value or delimiter change,
 * and rebuild ends with the same refresh. checkViews runs parallel to items by index, which
 * refreshChecks relies on. Only setValue changes the value.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The items of a check box group in rows of a given number of columns, each with a check mark.
 * The value is the checked items joined by the delimiter; an item is checked when the value
 * holds its text.
 */
class IFParaCheckItemGroup extends LinearLayout {

    private ArrayList<String> items = new ArrayList<String>();
    private List<ImageView> checkViews = new ArrayList<ImageView>();
    private String delimiter = ",";
    /**
     * Never null: setValue turns null into an empty string.
     */
    private String value = "";
    /**
     * Must stay at least 1, since rebuild takes i % columns.
     */
    private int columns = 1;

    IFParaCheckItemGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    void setItems(ArrayList<String> items) {
        // The list is stored, not copied; a null list becomes an empty one.
        this.items = items == null ? new ArrayList<String>() : items;
        rebuild();
    }

    void setColumns(int columns) {
        // Skips the rebuild when the count is unchanged, so repeated sizing does not recreate the
        // views.
        if (this.columns != columns) {
            this.columns = columns;
            rebuild();
        }
    }

    void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
        refreshChecks();
    }

    void setValue(String value) {
        this.value = value == null ? "" : value;
        refreshChecks();
    }

    String getValue() {
        return value;
    }

    private void rebuild() {
        removeAllViews();
        checkViews.clear();
        Context context = getContext();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // Starts a new row every columns items; with 5 items and 2 columns, rows start at
            // items 0, 2 and 4.
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 36)));
                addView(row);
            }
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(HORIZONTAL);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            // Zero width with weight 1 gives every cell in a row the same width.
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            ImageView check = new ImageView(context);
            check.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 20), IFHelper.dip2px(context, 20)));
            check.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(check);
            checkViews.add(check);

            TextView text = new TextView(context);
            text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            text.setPadding(IFHelper.dip2px(context, 5), 0, 0, 0);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setTextSize(15);
            text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            text.setText(items.get(i));
            cell.addView(text);

            row.addView(cell);
        }
        // fill the last row, so its cells keep the width of the others
        if (row != null) {
            // Adds empty cells for the gap left in the last row: with 5 items and 3 columns it
            // starts at 2 and adds one. When the remainder is 0, the last row is full and the loop
            // does not run.
            for (int i = items.size() % columns; i > 0 && i < columns; i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                row.addView(new LinearLayout(context), lp);
            }
        }
        refreshChecks();
    }

    private void refreshChecks() {
        // The delimiter is quoted, so it splits as literal text, even a character such as a dot.
        // Each piece must equal an item exactly: with delimiter "," the value "A, B" checks A but
        // not B, because of the space before B.
        List<String> checked = value.length() == 0 ? new ArrayList<String>()
                : Arrays.asList(value.split(Pattern.quote(delimiter)));
        for (int i = 0; i < checkViews.size(); i++) {
            checkViews.get(i).setImageResource(checked.contains(items.get(i))
                    ? R.drawable.fr_icon_check_rect : R.drawable.fr_icon_uncheck_rect);
        }
    }
}
