/*
 * Holds the ordered title/value entries for one map area, filled from a single entry or from the
 * "titleValues" JSON array. An area counts as empty when no entry has a non-empty title, and
 * getFirstTitleValue reads the first entry's number, giving 0 for an empty list. getTitleValue
 * never returns null: an out-of-range index appends a new default entry, so titleValueSize grows
 * by one.
 */
package com.fr.android.chart.plot;

import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图的某块热点区域的值
 */
public class IFMapAreaValue {

    /**
     * Only IFMapTitleValue objects are added, which the casts in the getters rely on.
     */
    private List titleValues = new ArrayList();

    public IFMapAreaValue(IFMapTitleValue value) {
        titleValues.add(value);
    }

    public IFMapAreaValue(JSONObject mapAreaValueJO) {
        if (mapAreaValueJO != null) {
            JSONArray titleValueArray = mapAreaValueJO.optJSONArray("titleValues");
            for (int i = 0; titleValueArray != null && i < titleValueArray.length(); i++) {
                JSONObject titleValueJO = titleValueArray.optJSONObject(i);
                if (titleValueJO != null) {
                    // The "value" field is read twice, as a double and as a string; items that are
                    // not JSON objects are skipped.
                    titleValues.add(new IFMapTitleValue(titleValueJO.optString("title"), titleValueJO.optDouble("value"), titleValueJO.optString("value"), titleValueJO.optDouble("percentValue")));
                }
            }
        }
    }


    /**
     * 判断是否有值
     *
     * @return 无值则返回true
     */
    public boolean isTitleValueNull() {

        // True for an empty list or when every title is empty, e.g. titles "" and "A" give false.
        if (titleValues.size() > 0) {
            boolean flag = true;
            int size = titleValues.size();
            for (int i = 0; i < size; i++) {
                IFMapTitleValue titleValue = (IFMapTitleValue) titleValues.get(i);
                String title = titleValue.getTitle();
                if (IFStringUtils.isNotEmpty(title)) {
                    flag = false;
                    break;
                }
            }
            return flag;
        } else {
            return true;
        }
    }

    public double getFirstTitleValue() {
        if (titleValues.size() > 0) {
            IFMapTitleValue tv = (IFMapTitleValue) titleValues.get(0);
            return tv.getValue();
        }
        return 0;
    }

    public void clearTitleValues() {
        titleValues.clear();
    }

    public void addTitleValue(IFMapTitleValue titleValue) {
        titleValues.add(titleValue);
    }

    public IFMapTitleValue getTitleValue(int index) {
        IFMapTitleValue titleValue;
        // An out-of-range index is appended at the end, e.g. size 2 and index 5 store the new
        // entry at index 2.
        if (index >= 0 && index < titleValues.size()) {
            titleValue = (IFMapTitleValue) titleValues.get(index);
        } else {
            // 如果请求的index不在原始list的范围，返回默认MapTitleValue
            titleValue = new IFMapTitleValue();
            addTitleValue(titleValue);
        }
        return titleValue;
    }

    /**
     * 返回titleValues的大小
     */
    public int titleValueSize() {
        return titleValues.size();
    }
}
