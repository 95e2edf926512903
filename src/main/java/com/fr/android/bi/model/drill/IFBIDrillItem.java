/*
 * A single drill step: a destination dimension plus the (source dimension, clicked value) pairs it
 * was drilled from, where the first pair is the primary source. The create factories return null
 * instead of an item when the destination or the sources are missing. toJSON writes {"dId": dest
 * ID, "values": [{"dId": source ID, "value": [value]}]}, and parse reads that shape back,
 * resolving each ID through the widget's dimension map.
 */
package com.fr.android.bi.model.drill;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.utils.IFBIDimensionUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIDrillItem {
    private List<Pair<IFBIDimensionModel, String>> mSrcList;
    private IFBIDimensionModel mDest;

    public static IFBIDrillItem create(IFBIDimensionModel dest, Pair<IFBIDimensionModel, String>... src) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        return dest == null || src == null || src.length == 0 ? null : new IFBIDrillItem(dest, Arrays.asList(src));
    }

    public static IFBIDrillItem create(IFBIDimensionModel dest, List<Pair<IFBIDimensionModel, String>> srcList) {
        return dest == null || srcList == null || srcList.isEmpty() ? null : new IFBIDrillItem(dest, srcList);
    }

    private IFBIDrillItem(@NonNull IFBIDimensionModel dest, @NonNull List<Pair<IFBIDimensionModel, String>> src) {
        mDest = dest;
        mSrcList = src;
    }

    public IFBIDimensionModel getSrc() {
        // The list can only be empty after setSrcList, since both create methods reject an empty
        // list.
        return mSrcList.isEmpty() ? null : mSrcList.get(0).first;
    }

    public String getValue(){
        return mSrcList.isEmpty() ? null : mSrcList.get(0).second;
    }

    public List<Pair<IFBIDimensionModel, String>> getSrcList() {
        return mSrcList;
    }

    public void setSrcList(List<Pair<IFBIDimensionModel, String>> srcList) {
        mSrcList = srcList;
    }

    public IFBIDimensionModel getDest() {
        return mDest;
    }

    public void setDest(IFBIDimensionModel dest) {
        mDest = dest;
    }

    public JSONObject toJSON() throws JSONException {
        JSONArray array = new JSONArray();
        for (Pair<IFBIDimensionModel, String> src : mSrcList) {
            IFBIDimensionModel dimen = src.first;
            JSONObject srcJSON = new JSONObject();
            srcJSON.put("dId", dimen.getID());
            // Each value goes through covertRealValue and is wrapped in a one-element array.
            String realValue = IFBIDimensionUtils.covertRealValue(dimen, src.second);
            srcJSON.put("value", new JSONArray().put(realValue));
            array.put(srcJSON);
        }
        JSONObject json = new JSONObject();
        json.put("dId", mDest.getID());
        json.put("values", array);
        return json;
    }

    /**
     * The whole item is rejected if any source entry has no value array, an empty first value, or
     * an ID missing from the map. Only the first element of each value array is read.
     */
    public static IFBIDrillItem parse(@NonNull IFBIBaseWidgetModel widgetModel, JSONObject json) {
        if(json == null || json.length() == 0){
            return null;
        }

        JSONArray array = json.optJSONArray("values");
        if(array == null || array.length() == 0){
            return null;
        }

        List<Pair<IFBIDimensionModel, String>> srcList = new ArrayList<>();
        for(int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            String srcKey = obj.optString("dId");
            JSONArray valueArr = obj.optJSONArray("value");
            if (valueArr == null || valueArr.length() == 0) {
                return null;
            }
            String srcValue = valueArr.optString(0);

            IFBIDimensionModel srcDimension = widgetModel.getAllDimensionMap().get(srcKey);
            if (srcDimension == null || IFStringUtils.isEmpty(srcValue)) {
                return null;
            }

            Pair<IFBIDimensionModel, String> src = Pair.create(srcDimension, srcValue);
            srcList.add(src);
        }
        String destKey = json.optString("dId");
        IFBIDimensionModel destDimension = widgetModel.getAllDimensionMap().get(destKey);
        // An unknown destination ID also yields null.
        return destDimension == null ? null : create(destDimension, srcList);
    }
}
