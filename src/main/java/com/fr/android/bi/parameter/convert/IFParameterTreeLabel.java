/*
 * Multi-level label filter whose value is a JSON array of per-level arrays, such as
 * [["A","B"],["_*_"]], where the marker "_*_" leaves a level unrestricted. initValue makes sure
 * initOptions has a value entry and copies its text into value, and getValue4Label flattens it
 * into a comma list. addServerResultToJSON expands the choices into every combination across
 * levels, one type-80 group per combination, pairs level i with the i-th dimension listed in the
 * view's "10000" array, and wraps all groups in a single type-81 entry on the parent.
 */
package com.fr.android.bi.parameter.convert;

import android.content.Context;

import com.fr.android.bi.R;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParameterTreeLabel extends IFParameter4BIBase {
    /**
     * Marker for a level with no restriction; it is dropped from labels when it stands alone in a
     * level and is never sent to the server.
     */
    public static final String VALUE_NO_LIMIT = "_*_";

    public IFParameterTreeLabel(Context context, String label, JSONObject initOptions, String sessionID) {
        super(context, label, initOptions, sessionID);
    }

    @Override
    public int getImageID(Context context) {
        return R.drawable.fr_bi_filter_tree_label;
    }


    @Override
    protected void initValue() {
        // A missing value becomes an empty array, so value reads "[]" and the label shows the
        // placeholder.
        if (!initOptions.has("value")) {
            try {
                initOptions.put("value", new JSONArray());
            } catch (JSONException e) {
                IFLogger.error("parameter initValue时出错:" + e.toString());
            }
        }
        value = initOptions.optString("value");
    }

    @Override
    public String getValue4Label() {
        String label;
        if (IFStringUtils.equals(value,"")) {
            label = defaultEmptyValue;
        } else {
            try {
                JSONArray ja = new JSONArray(value);
                if (ja.length() == 0) {
                    label = defaultEmptyValue;
                } else {
                    label = "";
                    int oLength = ja.length();
                    boolean isNoLimit = true;
                    for (int i = 0; i < oLength; i++) {
                        JSONArray a = ja.getJSONArray(i);
                        int l = a.length();

                        // A level holding only the marker is skipped; any other level, even an
                        // empty one, clears isNoLimit and has every element appended, e.g.
                        // [["A","B"],["_*_"],["C"]] gives A,B,C.
                        if (l != 1 || !a.getString(0).equals(VALUE_NO_LIMIT)) {
                            isNoLimit = false;
                            for (int j = 0; j < l; j++) {
                                label += a.get(j);
                                label += ",";
                            }
                        }
                    }
                    if(label.endsWith(",")) {
                        label = label.substring(0, label.length() - 1);
                    }

                    // When every level holds only the marker nothing is restricted, so the
                    // placeholder is shown.
                    if (isNoLimit) {
                        label = defaultEmptyValue;
                    }
                }
            } catch (JSONException e) {
                IFLogger.error("Error in convert string to JSONArray");
                // A value that is not an array of arrays is shown as raw text, except an empty
                // object, which counts as no selection.
                if("{}".equals(value)) {
                    label = defaultEmptyValue;
                } else {
                    label = value;
                }
            }
        }
        return label;
    }

    @Override
    protected int getFilterType() {
        return 32;
    }

    /**
     * 生成发送给底层的json数据
     */
    @Override
    public void addServerResultToJSON(JSONObject fatherResultJSON) {
        // Returns early without dimensions; otherwise the parent's type becomes 80 and one type-81
        // entry is appended to its existing filter value array.
        if (dimensions == null || dimensions.length() == 0) {
            return;
        }
        KeyCompat key = KeyCompat.get();
        try {
            fatherResultJSON.put(key.filterType, 80);
            JSONArray filterValueArray = fatherResultJSON.optJSONArray(key.filterValue);
            if (filterValueArray == null) {
                filterValueArray = new JSONArray();
            }

            JSONObject filterValue = new JSONObject();
            JSONArray filterValuearray = new JSONArray();
            boolean hasValue = false;
            if (IFStringUtils.isNotEmpty(value)) {
                JSONArray allValueArray = new JSONArray(value);
                int valueNums = allValueArray.length();
                int dimensionNums = dimensions.length();

                // 全维度
                List<List<String>> allValueList = new ArrayList<List<String>>();

                int totalNumber = 1;
                // Levels are expanded only when there is at least one and no more than there are
                // dimensions; totalNumber is the product of level sizes with empty levels counted
                // as 1, e.g. sizes 2 and 3 give 6 combinations.
                if (valueNums > 0 && valueNums <= dimensionNums) {
                    hasValue = true;

                    // 第一次只构建全维度
                    for (int i = 0; i < valueNums; i++) {
                        JSONArray oneDiLevelArray = allValueArray.optJSONArray(i);
                        List<String> oneDiLevelList = new ArrayList<String>();
                        if (oneDiLevelArray != null) {
                            for (int j = 0; j < oneDiLevelArray.length(); j++) {
                                // This local value, and the JSONArray value inside the loop below,
                                // shadow the field of the same name.
                                String value = oneDiLevelArray.optString(j);
                                oneDiLevelList.add(value);
                            }
                        }
                        allValueList.add(oneDiLevelList);
                        totalNumber *= oneDiLevelList.size() == 0 ? 1 : oneDiLevelList.size();
                    }
                }

                // 第二次根据总个数构建全维度
                List<JSONObject> srcList = new ArrayList<JSONObject>();
                JSONObject viewObj = initOptions.optJSONObject("view");
                JSONArray dimKeys = viewObj.optJSONArray("10000");
                // srcList keeps one slot per listed dimension, null when the dimension is absent
                // or empty, so its indexes stay aligned with the levels of value.
                if (dimKeys != null) {
                    for (int i = 0, len = dimKeys.length(); i < len; i++) {
                        String key2 = dimKeys.optString(i);
                        JSONObject dimObj = dimensions.optJSONObject(key2);
                        if (dimObj != null && dimObj.length() > 0) {
                            JSONObject source = dimObj.optJSONObject("_src");
                            srcList.add(source);
                        } else {
                            srcList.add(null);
                        }
                    }
                }
                // Each combination j gets its own type-80 group, added to the result before it is
                // filled; for [["A","B"],["X"]] the groups hold A with X and B with X.
                for (int j = 0; j < totalNumber; j++) {
                    JSONObject filterValueObj = new JSONObject();
                    JSONArray filterValuearray2 = new JSONArray();
                    filterValueObj.put(key.filterType, 80);
                    filterValueObj.put(key.filterValue, filterValuearray2);
                    filterValuearray.put(filterValueObj);
                    int divisor = 1;
                    for (int i = 0; i < valueNums && i < allValueList.size(); i++) {
                        JSONObject temp_filterValueObj = new JSONObject();
                        JSONObject filterValue2 = new JSONObject();
                        JSONArray value = new JSONArray();
                        filterValue2.put("type", 1);
                        filterValue2.put("value", value);
                        List<String> strings = allValueList.get(i);
                        // 空层级没有可选值
                        if (strings.isEmpty()) {
                            // Skipping before divisor is updated treats an empty level as size 1,
                            // matching how totalNumber counted it.
                            continue;
                        }
                        // In combination j, level i uses index (j / product of earlier sizes) % size.
                        // With sizes 2 and 3, j=4 picks index 0 and index 2.
                        int index = (j / divisor) % strings.size();
                        divisor *= strings.size();
                        String selValue = strings.get(index);
                        // A marker choice has already advanced divisor, so the enumeration stays
                        // aligned, but it adds no filter, leaving that level open in this
                        // combination.
                        if (!IFStringUtils.equals(selValue, VALUE_NO_LIMIT)) {
                            value.put(selValue);
                            temp_filterValueObj.put(key.filterType, getFilterType());
                            temp_filterValueObj.put(key.filterValue, filterValue2);
                            temp_filterValueObj.put("_src", srcList.get(i));
                            filterValuearray2.put(temp_filterValueObj);
                        }
                    }
                }
            }
            // With no usable value a single empty type-80 group is still sent.
            if (!hasValue) {
                JSONObject filterValueObj = new JSONObject();
                JSONArray filterValuearray2 = new JSONArray();
                filterValueObj.put(key.filterType, 80);
                filterValueObj.put(key.filterValue, filterValuearray2);
                filterValuearray.put(filterValueObj);
            }
            filterValue.put(key.filterType, 81);
            filterValue.put(key.filterValue, filterValuearray);
            filterValueArray.put(filterValue);
            fatherResultJSON.put(key.filterValue, filterValueArray);
        } catch (JSONException e) {
            // A value that is not a JSON array ends here, after the parent's type has already been
            // set to 80.
            IFLogger.error("Error in put value to JSONObject");
        }

    }
}
