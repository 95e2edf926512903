/*
 * Holds one clicked filter value: a dimension id and a single value kept at index 0 of a
 * SparseArray. create builds one from a filter entry only when it has a non-empty dId and a value
 * key, and toJson writes it back with the value wrapped in an array.
 */
package com.fr.android.bi.model.relate;

import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIRelateClickedItem {

    private SparseArray<String> mValue = new SparseArray<>();
    private String mDid;


    private IFBIRelateClickedItem(JSONObject object) {
        // An empty object leaves the id null and no value stored.
        if(object != null && object.length() > 0){
            mDid = object.optString("dId");
            mValue.put(0, object.optString("value"));
        }
    }

    @Nullable
    public static IFBIRelateClickedItem create(JSONObject object){
        // Returns null for entries that lack either key, which callers use to skip them.
        return (object != null && !IFStringUtils.isEmpty(object.optString("dId")) && object.has("value")) ? new IFBIRelateClickedItem(object) : null;
    }

    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        JSONArray value = new JSONArray();
        // Reads indexes 0..size-1 with get, matching the single entry stored at index 0; a value
        // "x" for dId "d" gives {"dId":"d","value":["x"]}.
        int n = mValue.size();
        for (int i = 0; i < n; i++) {
            value.put(mValue.get(i));
        }
        try {
            jsonObject.put("dId", mDid);
            jsonObject.put("value", value);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return jsonObject;
    }

    public SparseArray<String> getValue() {
        return mValue;
    }

    public String getDid() {
        return mDid;
    }

    /**
     * Leaves the id null and the value empty, so toJson yields an empty value array.
     */
    public IFBIRelateClickedItem() {

    }

    public IFBIRelateClickedItem(String mDid, String mValue) {
        this.mDid = mDid;
        this.mValue.put(0, mValue);
    }
}
