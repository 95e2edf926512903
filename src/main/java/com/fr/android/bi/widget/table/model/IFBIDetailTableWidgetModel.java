/*
 * Extends the table widget model with an ordered list of dimension names for sorting. parse reads
 * the list and toJSON writes it back under the same key. putValueToSortSequence moves a name to
 * the end for sort type 0 or 1 and removes it for any other type.
 */
package com.fr.android.bi.widget.table.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fr.android.stable.IFLogger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIDetailTableWidgetModel extends IFBITableWidgetModel {

    private List<String> mSortSequencesList;//排序的维度名列表

    public IFBIDetailTableWidgetModel(JSONObject options) {
        super(options);
    }

    @Override
    public void parse(@NonNull JSONObject jsonObject) {
        super.parse(jsonObject);
        // Rebuilt on each parse, skipping empty names; the list is null until parse runs, so the
        // other methods need parse first.
        mSortSequencesList = new LinkedList<String>();
        JSONArray jsonArr = jsonObject.optJSONArray(keyCompat.sortSequence);
        if (jsonArr != null) {
            int n = jsonArr.length();
            for (int i = 0; i < n; i++) {
                String name =jsonArr.optString(i);
                if (!TextUtils.isEmpty(name)) {
                    mSortSequencesList.add(name);
                }
            }
        }
    }

    @NonNull
    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        JSONArray sortSequencesArr = new JSONArray();
        for (String sortSequence : mSortSequencesList) {
            sortSequencesArr.put(sortSequence);
        }
        try {
            json.put(keyCompat.sortSequence, sortSequencesArr);
        } catch (JSONException e) {
            IFLogger.error("Error in put value to JSONObject!");
        }
        return json;
    }

    public void putValueToSortSequence(String dimensionName, JSONObject sortJson) {
        // A missing type reads as 0. E.g. with order [a, b], sorting a with type 1 gives [b, a].
        int stype = sortJson.optInt("type");
        if (mSortSequencesList.contains(dimensionName)) {
            mSortSequencesList.remove(dimensionName);
        }
        if (stype == 0 || stype == 1) {
            mSortSequencesList.add(dimensionName);
        }
    }
}
