/*
 * Builds JSON filter objects from dimension models and the values picked for them, and maps
 * displayed group names back to their IDs. Each pair of model and value goes to a string, number
 * or date builder, chosen by the dimension type. The builder reads the model's source, group
 * settings and raw data. The three-argument builders build the same filter and then may swap its
 * _src for a copied dimension's source. createFilter collects the children under one filterType 80
 * object. createFilterItem returns one item, in a legacy typed form or a flat form chosen by
 * IFBIVersionHelper.
 */
package com.fr.android.bi.utils;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIDimensionUtils {

    /**
     * 目前只能生成维度下钻的filter
     */
    public static JSONObject createFilter(@NonNull List<Pair<IFBIDimensionModel, String>> drillInfo) {
        KeyCompat keyCompat = KeyCompat.get();

        JSONObject drillDimensionFilter = new JSONObject();
        JSONArray drillDimensionArray;
        IFBIDimensionModel dimensionModel;
        String value;
        int type;
        try {
            // The array is attached before it is filled, so each child added later is already part
            // of the returned object.
            drillDimensionFilter.put(keyCompat.filterType, 80);
            drillDimensionArray = new JSONArray();
            drillDimensionFilter.put(keyCompat.filterValue, drillDimensionArray);

            for (Pair<IFBIDimensionModel, String> drillInfoEntry : drillInfo) {
                dimensionModel = drillInfoEntry.first;
                value = drillInfoEntry.second;
                // Type 1 goes to the string builder, 2 to the number builder and 3 to the date
                // builder; any other type adds no child. Example: a text pair followed by a number
                // pair gives filterValue with two children, in list order.
                type = dimensionModel.getDimensionType();
                switch (type) {
                    case 1:
                        drillDimensionArray.put(createStringFilter(value, dimensionModel));
                        break;
                    case 2:
                        drillDimensionArray.put(createNumberFilter(value, dimensionModel));
                        break;
                    case 3:
                        drillDimensionArray.put(createDateFilter(value, dimensionModel));
                        break;
                }

            }
        } catch (JSONException | NumberFormatException e) {
            // A JSONException or NumberFormatException returns the filter built so far, with the
            // children added before the failure.
            IFLogger.error("error createFilter");
        }

        return drillDimensionFilter;
    }

    /**
     * Wraps the arguments with Arrays.asList and hands them to the list overload, so both
     * overloads build the same structure.
     */
    public static JSONObject createFilter(@NonNull Pair<IFBIDimensionModel, String> ...drillInfo) {
        return createFilter(Arrays.asList(drillInfo));
    }

    public static JSONObject createFilterItem(IFBIDimensionModel dimensionModel, String value, String originalTargetId,
                                              String dim_id, String dId, String tableId) {
        JSONObject filterItem = null;
        int type;

        try {
            // Below the version checked by IFBIVersionHelper, the item is a full typed filter with
            // the target's _src; otherwise it is a flat object of four fields.
            if (IFBIVersionHelper.isLowerThan(402)) {
                // A null model, or a type other than 1, 2 or 3, yields an empty object rather than
                // null.
                if (dimensionModel == null) {
                    filterItem = new JSONObject();
                } else {
                    type = dimensionModel.getDimensionType();
                    switch (type) {
                        case 1:
                            filterItem = createStringFilter(value, dimensionModel, originalTargetId);
                            break;
                        case 2:
                            filterItem = createNumberFilter(value, dimensionModel, originalTargetId);
                            break;
                        case 3:
                            filterItem = createDateFilter(value, dimensionModel, originalTargetId);
                            break;
                        default:
                            filterItem = new JSONObject();
                            break;
                    }
                }
            } else {
                filterItem = new JSONObject();
                filterItem.put("value", value);
                // An empty or null originalTargetId falls back to dim_id. Example:
                // originalTargetId "" and dim_id "d1" give targetId "d1".
                filterItem.put("targetId", (TextUtils.isEmpty(originalTargetId) ? dim_id : originalTargetId));
                filterItem.put("dId", dId);
                filterItem.put("tableId", tableId);
            }
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
            filterItem = new JSONObject();
        }

        return filterItem;
    }

    /**
     * 创建文本类型的维度filter
     */
    private static JSONObject createStringFilter(String value, IFBIDimensionModel dimensionModel, String originalTargetId) throws JSONException {
        // The target source is replaced after the filter is built, so it overwrites the _src the
        // builder set.
        JSONObject objectFilter = createStringFilter(value, dimensionModel);
        updateTargetSrc(dimensionModel, originalTargetId, objectFilter);
        return objectFilter;
    }

    /**
     * 创建文本类型的维度filter
     */
    private static JSONObject createStringFilter(String value, IFBIDimensionModel dimensionModel) throws JSONException {
        KeyCompat keyCompat = KeyCompat.get();

        JSONObject stringDrill = new JSONObject();
        JSONObject filterValue = new JSONObject();
        JSONArray stringArray = new JSONArray();

        // Expects a non-null source on the model, since toJSON is called on it directly.
        JSONObject dimensionSrc = dimensionModel.getSrc().toJSON();

        stringDrill.put("_src", dimensionSrc);
        stringDrill.put(keyCompat.filterType, 32);
        stringDrill.put(keyCompat.filterValue, filterValue);
        // Result shape: {_src, filterType 32, filterValue {type 1, value [strings]}}. The array is
        // filled by the switch below.
        filterValue.put("type", 1).put("value", stringArray);

        IFBIDimensionModel.Group group = dimensionModel.getGroup();

        // Expects a non-null group here, unlike the date builder, which checks for null.
        int groupType = group.getType();

        switch (groupType) {
            case 4:
                boolean isCustomGroupItem = false;
                IFBIDimensionModel.Group dimensionGroup = dimensionModel.getGroup();
                List<IFBIDimensionModel.Group.DetailEntry> details = dimensionGroup.getDetails();
                // Every detail whose value equals the input adds all of its content strings, so
                // duplicate detail values give a combined list.
                for (IFBIDimensionModel.Group.DetailEntry detail : details) {
                    if (IFStringUtils.equals(detail.getValue(), value)) {
                        isCustomGroupItem = true;
                        List<String> content = detail.getContent();
                        for (String s : content) {
                            stringArray.put(s);
                        }
                    }
                }

                // With no matching detail, the value may be the group's "other" bucket. That
                // applies only when unGroup2Other is non-zero and the value equals its name.
                if (!isCustomGroupItem) {
                    int stringShowOther = dimensionGroup.getUnGroup2Other();
                    if (stringShowOther != 0 && IFStringUtils.equals(value, dimensionGroup.getUnGroup2OtherName())) {
                        // others list filter type and filter value
                        stringDrill.put(keyCompat.filterType, 34);
                        // The "other" bucket is filtered by the full content of every detail,
                        // under filterType 34 instead of 32.
                        JSONArray others = getOtherArray(details);
                        filterValue.put("value", others);
                    } else {
                        // An unmatched value that is not the "other" name is filtered by itself.
                        stringArray.put(value);
                    }
                }
                break;
            default:
                stringArray.put(value);
                break;
        }

        return stringDrill;
    }

    /**
     * Flattens the content lists of all details into one array, in detail order then content
     * order.
     */
    private static JSONArray getOtherArray(@NonNull List<IFBIDimensionModel.Group.DetailEntry> details) {
        JSONArray stringArray = new JSONArray();
        List<String> content;
        for (IFBIDimensionModel.Group.DetailEntry detail : details) {
            content = detail.getContent();
            for (String s : content) {
                stringArray.put(s);
            }
        }

        return stringArray;
    }

    /**
     * 创建时间类型的维度filter
     */
    private static JSONObject createDateFilter(String value, IFBIDimensionModel dimensionModel, String originalTargetId) throws JSONException {
        // Same pattern as the string variant: build the date filter, then swap in the copied
        // dimension's source if one is found.
        JSONObject objectFilter = createDateFilter(value, dimensionModel);
        updateTargetSrc(dimensionModel, originalTargetId, objectFilter);
        return objectFilter;
    }

    /**
     * 创建时间类型的维度filter
     */
    private static JSONObject createDateFilter(String value, IFBIDimensionModel dimensionModel) throws JSONException {
        KeyCompat keyCompat = KeyCompat.get();

        JSONObject dateDrill = new JSONObject();
        JSONObject filterValue = new JSONObject();

        JSONObject dimensionSrc = dimensionModel.getSrc().toJSON();

        IFBIDimensionModel.Group dimensionGroup = dimensionModel.getGroup();

        dateDrill.put("_src", dimensionSrc);

        // A non-empty value gives filterType 70 and an empty or null one gives 72.
        if (IFStringUtils.isNotEmpty(value)) {
            dateDrill.put(keyCompat.filterType, 70);
        } else {
            dateDrill.put(keyCompat.filterType, 72);
        }

        // A null group writes group 0. The raw value string goes under "values", not parsed.
        dateDrill.put(keyCompat.filterValue, filterValue);
        // 代表维度分组的类型
        filterValue.put("group", dimensionGroup == null ? 0 : dimensionGroup.getType()).put("values", value);


        return dateDrill;
    }

    /**
     * 创建数字类型的维度filter
     */
    private static JSONObject createNumberFilter(String value, IFBIDimensionModel dimensionModel, String originalTargetId) throws JSONException {
        JSONObject objectFilter = createNumberFilter(value, dimensionModel);
        updateTargetSrc(dimensionModel, originalTargetId, objectFilter);
        return objectFilter;
    }

    private static void updateTargetSrc(IFBIDimensionModel dimensionModel, String originalTargetId, JSONObject objectFilter) throws JSONException {
        // Only an originalTargetId that is not exactly "" triggers the lookup. The entry for that
        // ID in the model's dimension map supplies the new _src.
        if (!IFStringUtils.equals("", originalTargetId)) {
            //如果originalTargetId不是""的情况,需要修改筛选的维度是复制后的维度
            JSONObject dimensionMap = dimensionModel.getDimensionMap();
            JSONObject origin = dimensionMap.optJSONObject(originalTargetId);
            // If the entry exists but has no _src object, put receives null, and Android's
            // JSONObject removes the _src key.
            if (dimensionMap.length() > 0 && origin != null) {
                objectFilter.put("_src", origin.optJSONObject("_src"));
            }
        }
    }

    /**
     * 创建数字类型的维度filter
     */
    private static JSONObject createNumberFilter(String value, IFBIDimensionModel dimensionModel) throws JSONException {
        KeyCompat keyCompat = KeyCompat.get();

        int filterType;
        JSONObject propertys = new JSONObject();

        JSONObject numberDrill = null;
        // An empty value skips group handling. It gives filterType 54 with an empty property
        // object.
        if (IFStringUtils.isEmpty(value)) {
            // 对null或为空字符串进行创建
            filterType = 54;
            numberDrill = new JSONObject();
            numberDrill.put(keyCompat.filterType, filterType);
            JSONObject dimensionSrc = dimensionModel.getSrc().toJSON();
            numberDrill.put("_src", dimensionSrc);
            numberDrill.put(keyCompat.filterValue, propertys);
        } else {
            // Group type 5 matches against the custom range nodes, 14 filters the exact value, and
            // any other type tries to parse "a-b" ranges.
            IFBIDimensionModel.Group group = dimensionModel.getGroup();
            IFBIDimensionModel.Group.GroupValue groupValue = group.getGroupValue();
            List<IFBIDimensionModel.Group.GroupNode> groupList;
            switch (group.getType()) {
                // The first node whose name equals the value supplies the bounds. A bound equal to
                // its fallback constant is left out, so that side stays open.
                case 5:
                    boolean findMatchCustomItem = false;
                    filterType = 50;
                    groupList = groupValue.getGroupNodes();
                    for (IFBIDimensionModel.Group.GroupNode groupNode : groupList) {
                        if (IFStringUtils.equals(value, groupNode.getGroupName())) {
                            // find fit custom group
                            double min = groupNode.getMin();
                            double max = groupNode.getMax();
                            if (min != IFBIDimensionModel.Group.GroupNode.MIN_FALLBACK) {
                                propertys.put("min", min);
                                propertys.put("closemin", groupNode.isCloseMin());
                            }
                            if (max != IFBIDimensionModel.Group.GroupNode.MAX_FALLBACK) {
                                propertys.put("max", groupNode.getMax());
                                propertys.put("closemax", groupNode.isCloseMax());
                            }
                            findMatchCustomItem = true;
                            break;
                        }
                    }

                    // An unmatched value equal to the "use other" name gives a filterType 80
                    // wrapper. The wrapper holds one filterType 52 child per node with that node's
                    // bounds, returned at once instead of the shared object built below.
                    if (!findMatchCustomItem && IFStringUtils.equals(value, groupValue.getUseOther())) {
                        filterType = 52;
                        JSONArray filterValue = new JSONArray();
                        numberDrill = new JSONObject();
                        numberDrill.put(keyCompat.filterType, 80);
                        numberDrill.put(keyCompat.filterValue, filterValue);
                        int customNodeNum = groupList.size();
                        for (int i = 0; i < customNodeNum; i++) {
                            IFBIDimensionModel.Group.GroupNode groupNode = groupList.get(i);
                            JSONObject onlyCustomItem = new JSONObject();
                            JSONObject onlyCustomValue = new JSONObject();
                            onlyCustomItem.put(keyCompat.filterType, filterType);
                            JSONObject dimensionSrc = dimensionModel.getSrc().toJSON();
                            onlyCustomItem.put("_src", dimensionSrc);
                            onlyCustomItem.put(keyCompat.filterValue, onlyCustomValue);
                            onlyCustomValue.put("min", groupNode.getMin());
                            onlyCustomValue.put("max", groupNode.getMax());
                            onlyCustomValue.put("closemin", groupNode.isCloseMin());
                            onlyCustomValue.put("closemax", groupNode.isCloseMax());
                            filterValue.put(onlyCustomItem);
                        }
                        return numberDrill;

                    } else if (!findMatchCustomItem && IFStringUtils.isEmpty(groupValue.getUseOther())) {
                        // With no match and no "other" name, the value becomes a closed
                        // single-point range min = max = value. An exactly empty value gets
                        // filterType 54 instead. With no match and an "other" name that differs,
                        // the properties stay empty under filterType 50.
                        if (IFStringUtils.equals("", value)) {
                            filterType = 54;
                        } else {
                            propertys.put("min", value);
                            propertys.put("max", value);
                            propertys.put("closemin", true);
                            propertys.put("closemax", true);
                        }
                    }
                    break;
                // Example: value "7" gives {min "7", max "7", closemin true, closemax true} with
                // filterType 50.
                case 14:
                    filterType = 50;
                    propertys.put("min", value);
                    propertys.put("max", value);
                    propertys.put("closemin", true);
                    propertys.put("closemax", true);
                    break;
                default:
                    filterType = 50;
                    // matches ranges such as "10-20" or "-5--1"
                    Pattern pattern = Pattern.compile("^(-?\\d+)(-)(-?\\d+)$");
                    // The anchors make find() match only whole values. "10-20" gives min 10, max
                    // 20; "-5--1" gives min -5, max -1. Digits beyond int range make parseInt
                    // throw NumberFormatException, which createFilter catches.
                    Matcher matcher = pattern.matcher(value);
                    if (matcher.find()) {
                        int min = Integer.parseInt(matcher.group(1));
                        int max = Integer.parseInt(matcher.group(3));
                        propertys.put("min", min);
                        propertys.put("max", max);
                        propertys.put("closemin", true);
                        // Without a group value, closemax is true only when raw data exists and
                        // max reaches its "max", which optInt reads as 0 when missing. Example:
                        // "10-20" with raw max 20 closes the top; raw max 30 leaves it open.
                        if (groupValue == null) {
                            JSONObject rawData = dimensionModel.getRawData();
                            propertys.put("closemax", rawData != null && max >= rawData.optInt("max"));
                        } else {
                            propertys.put("closemax", false);
                        }
                        break;
                    }
                    // A value that is not a range becomes a closed single-point range, as in type
                    // 14; only an exactly empty value switches to filterType 52.
                    if (IFStringUtils.equals("", value)) {
                        filterType = 52;
                    }
                    propertys.put("min", value);
                    propertys.put("max", value);
                    propertys.put("closemin", true);
                    propertys.put("closemax", true);
                    break;
            }
            // Every branch that falls through the switch ends here, wrapping the properties with
            // the chosen filterType and the model's _src.
            numberDrill = new JSONObject();
            numberDrill.put(keyCompat.filterType, filterType);
            JSONObject dimensionSrc = dimensionModel.getSrc().toJSON();
            numberDrill.put("_src", dimensionSrc);
            numberDrill.put(keyCompat.filterValue, propertys);
        }

        return numberDrill;
    }

    private static void sortGroupList(List<IFBIDimensionModel.Group.GroupNode> groupList) {
        int size = groupList.size();
        IFBIDimensionModel.Group.GroupNode node1;
        IFBIDimensionModel.Group.GroupNode node2;
        for (int i = 0; i < size - 1; i++) {
            for (int j = 0; j < size - 1 - i; j++) {
                node1 = groupList.get(j);
                node2 = groupList.get(j + 1);
                if (node1.getMin() > node2.getMin()) {
                    Collections.swap(groupList, j, j + 1);
                }
            }
        }
    }

    private static IFBIDimensionModel.Group.GroupNode getMinNode(IFBIDimensionModel.Group.GroupValue groupValue) {
        List<IFBIDimensionModel.Group.GroupNode> gpList = groupValue.getGroupNodes();
        IFBIDimensionModel.Group.GroupNode min_group_node = gpList.get(0);
        for (IFBIDimensionModel.Group.GroupNode node : gpList) {
            if (node.getMin() < min_group_node.getMin()) {
                min_group_node = node;
            }
        }
        return min_group_node;
    }

    private static IFBIDimensionModel.Group.GroupNode getMaxNode(IFBIDimensionModel.Group.GroupValue groupValue) {
        List<IFBIDimensionModel.Group.GroupNode> gpList = groupValue.getGroupNodes();
        IFBIDimensionModel.Group.GroupNode max_group_node = gpList.get(0);
        for (IFBIDimensionModel.Group.GroupNode node : gpList) {
            if (node.getMax() > max_group_node.getMax()) {
                max_group_node = node;
            }
        }
        return max_group_node;
    }

    /**
     * Replaces a displayed value with its group item ID: detail entries for group type 4 and range
     * nodes for type 5, taking the first match. A null model, another group type or no match
     * returns the value unchanged.
     */
    public static String covertRealValue(IFBIDimensionModel dim, String value) {
        if (dim != null) {
            IFBIDimensionModel.Group group = dim.getGroup();
            switch (group.getType()) {
                case 4:
                    List<IFBIDimensionModel.Group.DetailEntry> details = group.getDetails();
                    for (IFBIDimensionModel.Group.DetailEntry entry : details) {
                        if (IFStringUtils.equals(entry.getValue(), value)) {
                            value = entry.getID();
                            break;
                        }
                    }
                    break;
                case 5:
                    List<IFBIDimensionModel.Group.GroupNode> nodes;
                    nodes = group.getGroupValue().getGroupNodes();
                    for (IFBIDimensionModel.Group.GroupNode node : nodes) {
                        if (IFStringUtils.equals(node.getGroupName(), value)) {
                            value = node.getID();
                            break;
                        }
                    }
                    break;
            }
        }

        return value;
    }

    /**
     * A dimension counts as calculated when its source has a non-null expression. The dimension
     * itself must be non-null.
     */
    public static boolean isCalculateDimension(IFBIDimensionModel dimension) {
        IFBIDimensionModel.Src src = dimension.getSrc();

        return src != null && src.getExpression() != null;
    }

    public static String obtainTableId(JSONObject drillObject) {
        // Reads the literal key "filterValue", not the KeyCompat name. A missing array counts as
        // length 0.
        JSONArray values = drillObject.optJSONArray("filterValue");
        int length = values == null? 0 : values.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = values.optJSONObject(i);
            // Returns the tableId of the first item that has one; "" means no item carried it.
            if (item.has("tableId")) {
                return item.optString("tableId");
            }
        }

        return "";
    }
}
