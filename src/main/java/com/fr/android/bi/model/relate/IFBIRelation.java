/*
 * Tracks the clicked values one widget sends to a target: a target id plus a list of clicked
 * items, filled from filter JSON by reset and written out by toJson under that target id. It also
 * holds one linkage widget, a set of linkage widgets that removeChildLinkage prunes by widget id,
 * and an optional pool model whose clicked map toPoolJson serializes.
 */
package com.fr.android.bi.model.relate;

import android.util.SparseArray;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIRelation {

    /**
     * The two-argument constructor replaces this list with the caller's, which reset then clears
     * in place.
     */
    private List<IFBIRelateClickedItem> mList = new ArrayList<>();

    private IFBIBaseWidgetModel mLinkageWidget;

    private Set<IFBIBaseWidgetModel> mLinkageWidgets = new HashSet<>();

    private String mId;

    private IFBIRelationPoolModel mPoolModel;

    public IFBIRelation() {

    }

    public IFBIRelation(String mId, List<IFBIRelateClickedItem> mList) {
        this.mId = mId;
        this.mList = mList;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // With no target id, for example after reset on empty input, the result is an empty
        // object.
        if (mId == null) {
            return jsonObject;
        }
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put(mId, jsonArray);
            // Items are written in reverse, so a list [a,b] gives {id:[b,a]}.
            for (int i = mList.size() - 1; i >= 0; i--) {
                jsonArray.put(mList.get(i).toJson());
            }
            // An empty list still yields one empty object, giving {id:[{}]}.
            if (mList.size() == 0) {
                jsonArray.put(new JSONObject());
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return jsonObject;
    }

    public JSONObject toPoolJson() {
        // Without a pool the result is an empty object.
        return mPoolModel == null ? new JSONObject() : mPoolModel.createClicked();
    }

    public IFBIBaseWidgetModel getLinkageWidget() {
        return mLinkageWidget;
    }

    public void setLinkageWidget(IFBIBaseWidgetModel mLinkageWidget) {
        this.mLinkageWidget = mLinkageWidget;
    }

    public void addLinkageWidget(IFBIBaseWidgetModel mLinkageWidget) {
        this.mLinkageWidgets.add(mLinkageWidget);
    }

    /**
     * Goes through the iterator so matching widgets can be removed mid-loop; every widget with
     * that id is dropped.
     */
    public void removeChildLinkage(String id){
        for (Iterator<IFBIBaseWidgetModel> widgetModelIterator = mLinkageWidgets.iterator(); widgetModelIterator.hasNext(); ) {
            IFBIBaseWidgetModel widgetModel = widgetModelIterator.next();
            if(IFStringUtils.equals(id, widgetModel.getWidgetID())){
                widgetModelIterator.remove();
            }
        }
    }

    public Set<IFBIBaseWidgetModel> getLinkageWidgets() {
        return mLinkageWidgets;
    }

    public void reset(JSONObject object) {
        // State is cleared first so a null, empty or filterValue-less object leaves the relation
        // empty.
        mId = null;
        mList.clear();
        if (object == null || object.length() <= 0) {
            return;
        }
        JSONArray filterValue = object.optJSONArray("filterValue");
        if (filterValue == null || filterValue.length() <= 0) {
            return;
        }
        int n = filterValue.length();
        for (int i = 0; i < n; i++) {
            JSONObject jsonObject = filterValue.optJSONObject(i);
            // Each entry overwrites the id, so the target id of the last entry wins, including
            // entries that create rejects.
            mId = jsonObject.optString("targetId");
            IFBIRelateClickedItem item = IFBIRelateClickedItem.create(jsonObject);
            if (item != null) {
                mList.add(item);
            }
        }
    }

    public void setPoolModel(IFBIRelationPoolModel poolModel) {
        mPoolModel = poolModel;
    }

    public IFBIRelationPoolModel getPoolModel() {
        return mPoolModel;
    }

    /**
     * Gathers the values of every item whose dId matches; no match yields an empty array.
     */
    public JSONArray getClickedValue(String dId) {
        JSONArray array = new JSONArray();
        for (IFBIRelateClickedItem item : mList) {
            if(IFStringUtils.equals(dId, item.getDid())){
                SparseArray<String> value = item.getValue();
                for (int i = 0; i < value.size(); i++) {
                    array.put(value.valueAt(i));
                }
            }
        }
        return array;
    }

    public List<IFBIRelateClickedItem> getList() {
        return mList;
    }
}
