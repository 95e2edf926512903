/*
 * Splits the widget ids of a JSON widgets object into numbered link groups: each inner array of
 * data becomes group i+1, and every widget key not named by any inner array falls into group 0.
 * Each group is then ordered by a comparator that looks both ids up in the widgets object and lets
 * IFBIUtils.verifyOrder decide which comes first, and callers read the result through getGroups.
 */
package com.fr.android.bi.model.linkage;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.fr.android.bi.utils.IFBIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkGroupModel {

    /**
     * Keys are contiguous, 0 for leftover widgets and 1..n for the n inner arrays of data, which
     * is what lets the constructor walk the groups by index.
     */
    private SparseArray<List<String>> groups = new SparseArray<>();

    public LinkGroupModel(@Nullable JSONArray data, @Nullable final JSONObject widgets) {
        // Without a widgets object the model stays empty, even when data holds groups.
        if(widgets == null) {
            return;
        }
        // Starts with every widget key; ids claimed by a numbered group are removed below, so only
        // unclaimed ids reach group 0.
        List<String> wIds = new ArrayList<>();
        Iterator<String> keys = widgets.keys();
        while(keys.hasNext()){
            String wid = keys.next();
            wIds.add(wid);
        }
        int length = data == null ? 0 : data.length();
        for (int i = 0; i < length; i++) {
            List<String> group = new ArrayList<>();
            final JSONArray array = data.optJSONArray(i);
            for (int j = 0; j < array.length(); j++) {
                String wId = array.optString(j);
                group.add(wId);
                wIds.remove(wId);
            }
            // Offset by one to keep key 0 for the leftovers, e.g. widgets {a,b,c} with data
            // [[b],[c]] gives 1:[b], 2:[c], 0:[a].
            groups.put(i + 1, group);
        }
        List<String> group = new ArrayList<>();
        group.addAll(wIds);
        groups.put(0, group);
        for (int i = 0; i < groups.size(); i++) {
            sort(groups.get(i), widgets);
        }
    }

    private void sort(List<String> group, final JSONObject jsonObject) {
        Collections.sort(group, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                JSONObject rhsObj = jsonObject.optJSONObject(rhs);
                JSONObject lhsObj = jsonObject.optJSONObject(lhs);
                // Ids with no object in widgets compare as equal, so they keep no defined place
                // against the others.
                int ret = 0;
                if(lhsObj != null && rhsObj != null) {
                    boolean over = IFBIUtils.verifyOrder(lhsObj, rhsObj);
                    ret = over ? -1 : 1;
                }
                return ret;
            }
        });
    }

    public SparseArray<List<String>> getGroups() {
        return groups;
    }
}
