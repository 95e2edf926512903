/*
 * Reads a table widget's own options on top of what the base model parses: the page index, the
 * table style, whether the first column is frozen, the fixed column widths, and the filter value.
 * Settings fields are only assigned when a "settings" object is present, so without one they keep
 * their earlier values (0, false and null after construction).
 */
package com.fr.android.bi.widget.table.model;

import android.support.annotation.NonNull;

import com.fr.android.bi.model.IFBIBaseWidgetModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBITableWidgetModel extends IFBIBaseWidgetModel {

    private int     mTableStyle;
    private boolean mFreezeFirstColumn;
    private List<Integer> mColumnSizeList;

    private JSONObject mTableFilterValue;

    public IFBITableWidgetModel(JSONObject options) {
        super(options);
    }

    @Override
    public void parse(@NonNull JSONObject jsonObject) {
        super.parse(jsonObject);
        this.setPage(jsonObject.optInt("page", 0));
        JSONObject settings = jsonObject.optJSONObject("settings");
        if (settings != null) {
            // Style defaults to 1 only when the settings object exists but lacks the key.
            mTableStyle = settings.optInt(keyCompat.tableStyle, 1);
            mFreezeFirstColumn = settings.optBoolean(keyCompat.freezeFirstColumn);
            // A fresh list is built on each parse, so widths from an earlier parse never mix with
            // new ones; entries that are not numbers become 0 through optInt.
            mColumnSizeList = new ArrayList<>();
            JSONArray columnSize = settings.optJSONArray(keyCompat.columnSize);
            if (columnSize != null) {
                int ln = columnSize.length();
                for (int i = 0; i < ln; i++) {
                    mColumnSizeList.add(columnSize.optInt(i));
                }
            }
        }
        try {
            // The filter is stored as a JSON string, not a nested object, and is parsed again
            // here; if the key is missing or its text is not a JSON object, the constructor
            // throws, the error is printed and the field keeps its previous value.
            mTableFilterValue = new JSONObject(jsonObject.optString(keyCompat.filterValue));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getTableStyle() {
        return mTableStyle;
    }

    public boolean isFreezeFirstColumn() {
        return mFreezeFirstColumn;
    }

    public List<Integer> getColumnSizeList() {
        return mColumnSizeList;
    }

    public JSONObject getTableFilterValue() {
        return mTableFilterValue;
    }
}
