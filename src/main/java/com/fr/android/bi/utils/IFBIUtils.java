/*
 * Static JSON helpers for BI widgets: ordering dimensions by layout position, wrapping and merging
 * filter conditions in one common format, and testing widget type codes for maps. Every filter
 * built here is an object whose KeyCompat filterType key holds 80 and whose filterValue key holds
 * an array of conditions.
 */
package com.fr.android.bi.utils;

import com.fr.android.bi.model.KeyCompat;
import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIUtils {

    private static final String TAG = "IFBIUtils";

    /**
     * 比较两个维度的top和left 如果第一个维度的top更小，或者top相等的情况下第一个维度的left更小，返回true 否则是false
     * @param jDim1 第一个维度
     * @param jDim2 第二个维度
     * @return 第一个维度是否在第二个之前
     */
    public static boolean verifyOrder(JSONObject jDim1, JSONObject jDim2) {
        JSONObject bounds1 = jDim1.optJSONObject("bounds");
        JSONObject bounds2 = jDim2.optJSONObject("bounds");
        // Both objects must carry a bounds object; optInt turns a missing top or left into 0.
        int top1 = bounds1.optInt("top");
        int top2 = bounds2.optInt("top");
        //top相等的情况下比较left
        if(top1 == top2){
            int left1 = bounds1.optInt("left");
            int left2 = bounds2.optInt("left");
            // Example: top 10 left 5 against top 10 left 8 gives true; equal top and left give
            // false, so neither is before the other.
            if(left1 < left2) {
                return true;
            } else {
                return false;
            }
        } else if(top1 < top2){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将单个筛选条件包装成通用的多筛选格式
     * @param jFilterConditions 筛选条件，为空时筛选值为空数组
     * @return 包含筛选数组的筛选对象
     */
    public static JSONObject makeFilterCommonFormat(JSONObject jFilterConditions){
        KeyCompat keyCompat = KeyCompat.get();
        JSONObject jAllFilter = new JSONObject();
        try {
            jAllFilter.put(keyCompat.filterType, 80);
            JSONArray jFilterValue = new JSONArray();
            // A null or key-less condition is not added, leaving an empty array rather than an
            // array holding an empty object.
            if(jFilterConditions != null && jFilterConditions.length() > 0){
                jFilterValue.put(jFilterConditions);
            }
            jAllFilter.put(keyCompat.filterValue, jFilterValue);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return jAllFilter;
    }

    public static JSONObject makeFilterArrayCommonFormat(JSONArray jFilterArrayConditions){
        KeyCompat keyCompat = KeyCompat.get();
        JSONObject jAllFilter = new JSONObject();
        try {
            jAllFilter.put(keyCompat.filterType, 80);
            jAllFilter.put(keyCompat.filterValue, jFilterArrayConditions);
        } catch (JSONException e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return jAllFilter;
    }

    public static JSONObject mergeFilterArray(JSONObject... filters) {
        KeyCompat keyCompat = KeyCompat.get();
        // The result starts as an empty common-format filter, so null or all-empty input still
        // returns a valid filter.
        JSONObject result = makeFilterCommonFormat(null);

        if (null == filters) {
            return result;
        }

        JSONArray resultValue = result.optJSONArray(keyCompat.filterValue);

        for (JSONObject obj : filters) {
            // Only each input's filterValue array is read; its filterType is ignored and its
            // conditions are appended in order, e.g. inputs with 2 and 1 conditions merge into 3.
            if (null == obj || 0 == obj.length()) {
                continue;
            }
            JSONArray val = obj.optJSONArray(keyCompat.filterValue);
            if (null == val) {
                continue;
            }
            for (int i = 0; i < val.length(); i ++) {
                resultValue.put(val.optJSONObject(i));
            }
        }

        return result;
    }

    public static boolean isMapType(int type){
        // These are the same numbers as the map chart codes 23, 24, 65 and 69 in
        // IFBIWidgetConstant.
        return type == 23
                || type == 69
                || type == 65
                || type == 24;
    }
}
