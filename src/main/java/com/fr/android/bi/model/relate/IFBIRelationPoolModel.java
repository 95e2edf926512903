/*
 * Keeps a table relation map from parent table id to child table ids, built from the pool JSON,
 * and a map from widget id to the clicked filter pair of that widget. Two table ids count as
 * related when equal or when the first lists the second as a direct child. addClicked stores a
 * click, makes its table current and drops stored clicks on child tables of it, telling each
 * linkage widget's relation to forget them. createClicked and getClickedValue read the first
 * halves of the stored pairs back as filter JSON, and isInRelationLine checks a widget's click
 * against the current table.
 */
package com.fr.android.bi.model.relate;

import android.support.annotation.NonNull;
import android.util.Pair;
import android.util.SparseArray;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.utils.IFBIDimensionUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFBIRelationPoolModel {

    /**
     * Filled once from the pool; a key whose value is not an array maps to an empty list.
     */
    private Map<String, List<String>> mMap = new HashMap<>();

    /**
     * Only the first element of each pair is read in this class.
     */
    private Map<String, Pair<JSONObject, JSONObject>> mClickedMap = new HashMap<>();

    /**
     * Set by addClicked from the newest click; null until then.
     */
    private String mCurrentTableId;

    public IFBIRelationPoolModel(JSONObject pool) {
        create(pool);
    }

    private void create(JSONObject pool) {
        Iterator<String> iterator = pool.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            final JSONArray relations = pool.optJSONArray(key);
            List<String> list = new ArrayList<>();
            int n = relations == null ? 0 : relations.length();
            for (int i = 0; i < n; i++) {
                list.add(relations.optString(i));
            }
            mMap.put(key, list);
        }
    }

    public boolean isRelate(String s1, String s2) {
        // Checks one level only, e.g. with pool {t1:[t2], t2:[t3]} t1 relates to t2 but not to t3.
        return IFStringUtils.equals(s1, s2) ? true : isChildTable(s1, s2);
    }

    public boolean isChildTable(String father, String son) {
        if (mMap.containsKey(father)) {
            List<String> list = mMap.get(father);
            return list.contains(son);
        }
        return false;
    }

    /**
     * True as soon as the table of any listed linkage dimension relates, as parent, to any table
     * of the clicked widget; an empty dimension list gives false, and each listed name is expected
     * in the linkage widget's dimension map.
     */
    public boolean isRelate(IFBIBaseWidgetModel linkage, IFBIBaseWidgetModel clicked, String[] linkageDim) {
        boolean relate = false;
        Set<String> widgetTableIds = clicked.getDBTableIDs();
        Map<String, IFBIDimensionModel> widgetDims = linkage.getAllDimensionMap();
        for (String dim : linkageDim) {
            IFBIDimensionModel iDim = widgetDims.get(dim);
            String linkageTableId = iDim.getSrc().getTableId();
            for (String clickedTableId : widgetTableIds) {
                relate = isRelate(linkageTableId, clickedTableId);
                if (relate) {
                    break;
                }
            }
            if (relate) {
                break;
            }
        }
        return relate;
    }

    @NonNull
    public Map<String, Pair<JSONObject, JSONObject>> getClickedMap() {
        return mClickedMap;
    }

    public void addClicked(String wid, Pair<JSONObject, JSONObject> pair, List<IFBIBaseWidgetModel> widgetModels) {
        // A second click from the same widget replaces the first.
        mClickedMap.put(wid, pair);
        mCurrentTableId = IFBIDimensionUtils.obtainTableId(pair.first);
        // Pruning runs after the current table changes, so child-table clicks of the newest click
        // are removed.
        removeChildTableClicked(mCurrentTableId, widgetModels);
    }

    /**
     * Builds {targetId:[items]} from every stored click, taking the target id from the first
     * filter entry; clicks without filterValue or with no valid entries add nothing.
     */
    public JSONObject createClicked() {
        JSONObject $value = new JSONObject();
        try {
            for (Pair<JSONObject, JSONObject> widgetFilter : mClickedMap.values()) {
                JSONObject widgetValue = widgetFilter.first;
                JSONArray filterValue = widgetValue.optJSONArray("filterValue");
                if (filterValue == null) continue;

                JSONArray value = new JSONArray();
                for (int i = 0; i < filterValue.length(); i++) {
                    JSONObject jsonObject = filterValue.optJSONObject(i);
                    IFBIRelateClickedItem item = IFBIRelateClickedItem.create(jsonObject);
                    if (item != null) {
                        value.put(item.toJson());
                    } else if (filterValue.length() == 0) {
                        value.put(new JSONObject());
                    }
                }
                if (value.length() > 0) {
                    String targetId = filterValue.optJSONObject(0).optString("targetId");
                    // Two clicks with the same target id overwrite each other, and HashMap
                    // iteration order decides which remains.
                    $value.put(targetId, value);
                }
            }
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return $value;
    }

    /**
     * From each click, only the first entry with a matching dId contributes its values; values
     * from all clicks are combined.
     */
    public JSONArray getClickedValue(String dId) {
        JSONArray array = new JSONArray();
        try {
            for (Pair<JSONObject, JSONObject> widgetFilter : mClickedMap.values()) {
                JSONObject widgetValue = widgetFilter.first;
                JSONArray filterValue = widgetValue.optJSONArray("filterValue");
                if (filterValue == null) continue;
                for (int i = 0; i < filterValue.length(); i++) {
                    IFBIRelateClickedItem item = IFBIRelateClickedItem.create(filterValue.optJSONObject(i));
                    if(item != null && IFStringUtils.equals(dId, item.getDid())){
                        SparseArray<String> value = item.getValue();
                        for (int j = 0; j < value.size(); j++) {
                            array.put(value.valueAt(j));
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return array;
    }

    /**
     * Removes each stored click whose table is a direct child of parent, and for each one asks
     * every linkage widget's relation to drop that widget id from its linkage set.
     */
    public void removeChildTableClicked(String parent, List<IFBIBaseWidgetModel> linkageWidgets) {
        for (Iterator<Map.Entry<String, Pair<JSONObject, JSONObject>>> iterator = mClickedMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, Pair<JSONObject, JSONObject>> entry = iterator.next();
            Pair<JSONObject, JSONObject> pair = entry.getValue();
            String tableId = IFBIDimensionUtils.obtainTableId(pair.first);
            if (isChildTable(parent, tableId)) {
                for (IFBIBaseWidgetModel widgetModel : linkageWidgets) {
                    IFBIRelation relation = widgetModel.getRelation();
                    relation.removeChildLinkage(entry.getKey());
                }
                iterator.remove();
            }
        }
    }

    /**
     * A widget with no stored click counts as in the line; a clicked one is in only when its table
     * equals the current table or either is a direct child of the other.
     */
    public boolean isInRelationLine(IFBIBaseWidgetModel widgetModel) {
        boolean isIn = true;
        String wId = widgetModel.getWidgetID();
        Pair<JSONObject, JSONObject> pair = mClickedMap.get(wId);
        if (pair != null) {
            JSONObject value = pair.first;
            String targetTId = IFBIDimensionUtils.obtainTableId(value);
            if (!isRelate(mCurrentTableId, targetTId) && !isRelate(targetTId, mCurrentTableId)) {
                isIn = false;
            }
        }
        return isIn;
    }
}
