/*
 * Builds linkage filters from clicked series and category values or clicked table cells, and
 * pushes them to the other widgets. It picks one of three propagation strategies by the version
 * code that IFBIVersionHelper reports: below 402, exactly 402, or above. Filters are JSON objects
 * of type 80 whose filterValue array holds items made by IFBIDimensionUtils.createFilterItem. When
 * a widget's transfer setting is on, target filters from its own target dimensions are merged in.
 * The two older strategies walk depth-first through isDirectRelate and share the static
 * RELATE_PATH set, so relateOtherWidgets clears it first; the newest asks the relation pool model
 * and records the click there.
 */
package com.fr.android.bi.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.fr.android.bi.form.cache.WidgetCacheManager;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.model.relate.IFBIRelation;
import com.fr.android.bi.model.relate.IFBIRelationPoolModel;
import com.fr.android.bi.utils.relate.IFBIRelateSelectorHelper;
import com.fr.android.bi.widget.BIBaseTable;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.bi.widget.BITextWidget;
import com.fr.android.bi.widget.table.model.IFBITableCell;
import com.fr.android.bi.widget.table.model.IFBITableData;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFBIRelateUtils {

    /**
     * Ids of widgets on the current propagation chain in the two recursive strategies. An id is
     * added on entry and removed on exit, so it blocks only cycles back into the chain, not visits
     * from sibling branches. Being static, it is shared by every call.
     */
    private static final Set<String> RELATE_PATH = new HashSet<String>();
    
    /**
     * Collects the filter values of the target dimensions whose ids match targetIds, searching
     * targets 1, 2 and 3 together. Output order follows targetIds first, then list order. A
     * repeated id adds repeated entries, and targets without a filter value are skipped. An empty
     * targetIds still passes an empty array to makeFilterArrayCommonFormat.
     */
    public static JSONObject getTargetFilter(@NonNull IFBIBaseWidgetModel widgetModel, String... targetIds) {
        List<IFBIDimensionModel> target1List = widgetModel.getTarget1().values();
        List<IFBIDimensionModel> target2List = widgetModel.getTarget2().values();
        List<IFBIDimensionModel> target3List = widgetModel.getTarget3().values();
        List<IFBIDimensionModel> targetList = new ArrayList<IFBIDimensionModel>();
        targetList.addAll(target1List);
        targetList.addAll(target2List);
        targetList.addAll(target3List);
        
        JSONArray result = new JSONArray();
        int size = targetList.size();
        for (int j = 0; j < targetIds.length; j++) {
            for (int i = 0; i < size; i++) {
                IFBIDimensionModel targetModel = targetList.get(i);
                if (IFStringUtils.equals(targetIds[j], targetModel.getID())) {
                    JSONObject filterValue = targetModel.getFilterValue();
                    if (filterValue != null) {
                        result.put(filterValue);
                    }
                }
            }
        }
        
        return IFBIUtils.makeFilterArrayCommonFormat(result);
    }
    
    
    /**
     * Returns an object with hasLinkage, true when the model has at least one linkage, and filter,
     * a type 80 group with one item per usable category and series value.
     */
    public static JSONObject getRelateOptionsWithParam(BIBaseWidget widget, @NonNull String[] seriesValue, @NonNull String[] cateValue, String originalTargetName, String targetID) {
        KeyCompat keyCompat = KeyCompat.get();
        IFBIBaseWidgetModel model = widget.getWidgetModel();
        JSONArray linkages = model.getLinkages();
        JSONObject relates = new JSONObject();
        JSONArray filterArray = new JSONArray();
        try {
            List<IFBIDimensionModel> cateUsed = model.getDimension1().getAllUsed();
            // Values map to used dimensions in reverse. With used dimensions [d0, d1, d2] and two
            // values, value 0 pairs with d1 and value 1 with d0, so d2 is unused. With more values
            // than used dimensions, the whole category block is skipped.
            if (cateUsed.size() >= cateValue.length) {
                for (int i = 0; i < cateValue.length; i++) {
                    String cate = cateValue[i];
                    // A null category is skipped unless the model type is 40; then an item is
                    // still built with a null value.
                    if(cate != null || model.getType() == 40) {
                        IFBIDimensionModel dimen = cateUsed.get(cateValue.length - i - 1);
                        filterArray.put(IFBIDimensionUtils.createFilterItem(dimen, cate, originalTargetName, targetID, dimen.getID(), getTableId(model.getAllDimensionMap(), originalTargetName)));
                    }
                }
            }
            List<IFBIDimensionModel> seriesUsed = model.getDimension2().getAllUsed();
            // Series values follow the same reversed mapping and length check, but a null series
            // value is always skipped.
            if (seriesUsed.size() >= seriesValue.length) {
                for (int i = 0; i < seriesValue.length; i++) {
                    String series = seriesValue[i];
                    if(series != null) {
                        IFBIDimensionModel dimen = seriesUsed.get(seriesValue.length - i - 1);
                        filterArray.put(IFBIDimensionUtils.createFilterItem(dimen, series, originalTargetName, targetID, dimen.getID(), getTableId(model.getAllDimensionMap(), originalTargetName)));
                    }
                }
            }

            JSONObject filterObject = new JSONObject();
            filterObject.put(keyCompat.filterType, 80);
            filterObject.put(keyCompat.filterValue, filterArray);

            relates.put("hasLinkage", linkages != null && linkages.length() > 0);
            relates.put("filter", filterObject);
        } catch (JSONException e) {
            IFLogger.error("error in get relate filter");
        }
        return relates;
    }

    /**
     * Adds nothing when the target has no filter value, and the value itself when it is an empty
     * object. Otherwise it adds the leaf filters flattened by getInnerFilter.
     */
    private static void addTargetRelateFilter(JSONArray filterArray, IFBIDimensionModel targetModel) throws JSONException {
        JSONObject filterValue = targetModel.getFilterValue();
        if (filterValue == null) {
            return;
        }
        if (filterValue.length() > 0) {
            getInnerFilter(filterValue, filterArray);
        } else {
            filterArray.put(filterValue);
        }
    }

    /**
     * Reports whether any of the given dimension ids starts a linkage. At version 410 and above it
     * returns true without reading the option.
     */
    public static boolean isLinkage(JSONObject widgetOption, String... dimensionName) {
        boolean result = false;
        if (!IFBIVersionHelper.isLowerThan(410)) {
            result = true;
        } else {
            JSONArray linkages = widgetOption.optJSONArray("linkages");
            int length = linkages == null ? 0 : linkages.length();
            for (int i = 0; i < length; i++) {
                JSONObject linkage = linkages.optJSONObject(i);
                JSONArray cids = linkage.optJSONArray("cids");
                // A linkage without cids is matched by its from id. One with cids is matched by
                // its first cid only, so later cids never match.
                int n = cids == null ? 0: cids.length();
                if (n == 0) {
                    for (int j=0; j<dimensionName.length; j++) {
                        if (IFStringUtils.equals(dimensionName[j], linkage.optString("from"))) {
                            return true;
                        }
                    }
                } else {
                    for (int j=0; j<dimensionName.length; j++) {
                        if(IFStringUtils.equals(dimensionName[j], cids.optString(0))) {
                            return true;
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * Builds a type 80 filter for a clicked table cell and hands it to relateInterface. Below
     * version 410, a dimension with no table targets produces no call; from 410 on, the call
     * happens even with no targets.
     */
    public static void doTableRelate(BIBaseTable tableWidget, String calculateId, String dimension, IFBITableCell leftCell, IFBITableCell topCell, IFBIRelateInterface relateInterface, IFBITableData tableData) {
        KeyCompat keyCompat = KeyCompat.get();
        List<String> targets = tableData.getTargets(dimension);
        if (targets.isEmpty() && IFBIVersionHelper.isLowerThan(410)) {
            return;
        }
        JSONObject filter = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // The array is put into filter before it is filled. filter holds that same array, so
            // the items getFilterFromTable adds end up inside it.
            filter.put(keyCompat.filterType, 80);
            filter.put(keyCompat.filterValue, array);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        // The clicked dimension id serves as both dimension and target id of every item.
        getFilterFromTable(tableWidget, dimension, leftCell, topCell, array, dimension);
        relateInterface.doTableRelate(filter, tableData.getWidgetName(), calculateId, dimension);
    }

    /**
     * Appends filter items for a left cell and an optional top cell, recursing into parents first
     * so that ancestor items precede the cell's own. Each recursion keeps walking the other axis
     * too, so when both cells have parents, items for the same cell can be appended more than
     * once.
     */
    private static void getFilterFromTable(BIBaseTable tableWidget, String dimension, IFBITableCell leftCell, IFBITableCell topCell, JSONArray array, String targetId) {
        if (leftCell.hasParent()) {
            getFilterFromTable(tableWidget, dimension, leftCell.getParent(), topCell, array, targetId);
        }
        if (topCell != null && topCell.hasParent()) {
            getFilterFromTable(tableWidget, dimension, leftCell, topCell.getParent(), array, targetId);
        }
        Map<String, IFBIDimensionModel> map = tableWidget.getWidgetModel().getAllDimensionMap();

        IFBIDimensionModel leftDimensionModel = map.get(leftCell.getDimensionName());
        if (leftDimensionModel != null) {
            String value = "", dId = "";
            // A summary left cell still produces an item, but with an empty value and an empty
            // dimension id.
            if (!leftCell.isSummary()) {
                value = leftCell.getValue();
                dId = leftDimensionModel.getID();
            }
            array.put(IFBIDimensionUtils.createFilterItem(leftDimensionModel, value, dimension, targetId, dId, getTableId(map, dimension)));
        }
        if (topCell != null) {
            IFBIDimensionModel topDimensionModel = map.get(topCell.getDimensionName());
            // If either cell is a summary, the top item is added even when its dimension is
            // missing from the map. createFilterItem then gets a null model and an empty id.
            if (topDimensionModel != null || leftCell.isSummary() || topCell.isSummary()) {
                String topDId = topDimensionModel == null ? "" : topDimensionModel.getID();
                array.put(IFBIDimensionUtils.createFilterItem(topDimensionModel, topCell.getValue(), dimension, targetId, topDId, getTableId(map, dimension)));
            }
        }

    }

    /**
     * Starts from a calculated dimension: the route begins with its own id, and
     * addMultipleRelateItem explores its expression ids. The dimension must exist in the map and
     * have an expression.
     */
    public static List<IFBIRelateSelectorHelper.RelateListItem> getMultipleRelateList(String dimensionName, IFBIBaseWidgetModel widgetModel) {
        List<IFBIRelateSelectorHelper.RelateListItem> list = new ArrayList<IFBIRelateSelectorHelper.RelateListItem>();
        // 根据维度名称找到计算维度的model
        IFBIDimensionModel dimensionModel = widgetModel.getAllDimensionMap().get(dimensionName);
        List<String> ids = dimensionModel.getSrc().getExpression().getIds();
        List<String> relateRoute = new ArrayList<String>();
        relateRoute.add(dimensionName);
        addMultipleRelateItem(relateRoute, ids, widgetModel, list);
        return list;
    }

    /**
     * Walks expression ids depth-first. A plain id can add an item from a linkage whose from is
     * that id and whose first cid is the route root. From version 410 on, it also adds an item
     * whose calculate array is the current route.
     */
    private static void addMultipleRelateItem(List<String> relateRoute,
                                              List<String> ids,
                                              IFBIBaseWidgetModel widgetModel,
                                              List<IFBIRelateSelectorHelper.RelateListItem> list) {
        Map<String, IFBIDimensionModel> dimensionModelMap = widgetModel.getAllDimensionMap();
        int routeSize = relateRoute.size();
        // routeSize is the route length on entry, so any entries beyond it belong to siblings
        // handled at this level.
        for (int i = 0; i < ids.size(); i ++) {
            // 获取dimension模型，判断是否为计算维度
            IFBIDimensionModel dimensionModel = dimensionModelMap.get(ids.get(i));
            IFBIDimensionModel.Src.Expression expression = dimensionModel.getSrc().getExpression();
            if (expression != null) {
                // 计算维度，将该计算维度id加入数组；递归查询
                if(relateRoute.size() > routeSize) {
                    // relateRoute is the path from the starting dimension. The first nested
                    // calculated id is appended, and each later sibling replaces the entries added
                    // by the previous one instead of stacking. Example: ids [a, b], both calculated
                    // with plain children, gives route [root, a] and then [root, b].
                    relateRoute.subList(routeSize, relateRoute.size()).clear();
                }
                relateRoute.add(dimensionModel.getID());
                addMultipleRelateItem(relateRoute, expression.getIds(), widgetModel, list);
            } else {
                // 根据计算id获取联动规则，遍历寻找
                JSONArray linkages = widgetModel.getLinkages();
                String id = ids.get(i);
                Set<String> froms = new HashSet<String>();
                int n = linkages == null ? 0 : linkages.length();
                // froms is rebuilt for each id and only ever holds that id, so at most one linkage
                // item is added per id even if several linkages match.
                for (int j = 0; j < n; j++) {
                    JSONObject linkage = linkages.optJSONObject(j);
                    String from = linkage.optString("from");
                    JSONArray cids = linkage.optJSONArray("cids");
                    if (cids != null && from.equals(id) && IFStringUtils.equals(relateRoute.get(0), cids.optString(0))) {
                        if (!froms.contains(from)) {
                            list.add(createRelateListItem(from, cids, dimensionModelMap));
                            froms.add(from);
                        }
                    }
                }

                // The route item is added for every plain id at version 410 and above, whether or
                // not a linkage matched. Its label lists the route names, then the id's name.
                if( IFBIVersionHelper.getVersionCode() >= 410){
                    JSONArray relateRouteArray = new JSONArray();
                    for (String relateItem : relateRoute) {
                        relateRouteArray.put(relateItem);
                    }
                    list.add(createRelateListItem(id, relateRouteArray, dimensionModelMap));
                }
            }
        }
    }

    /**
     * Joins the names of every cid and then the from dimension with '-'. With cids [a, b] and from
     * c, named A, B and C, the label is A-B-C. Every cid and from must be in the map, and cids
     * becomes the item's calculate array.
     */
    private static IFBIRelateSelectorHelper.RelateListItem createRelateListItem(String from, JSONArray cids, Map<String, IFBIDimensionModel> dimensionMap) {
        StringBuilder itemText = new StringBuilder("");
        int length = cids.length();
        for (int j = 0; j < length; j++) {
            String name = cids.optString(j);
            String dimensionText = dimensionMap.get(name).getName();
            String separator = "-";
            itemText.append(dimensionText).append(separator);
        }
        itemText.append(dimensionMap.get(from).getName());

        IFBIRelateSelectorHelper.RelateListItem relateListItem = new IFBIRelateSelectorHelper.RelateListItem(itemText.toString(), from);
        relateListItem.setCalculateArray(cids);
        return relateListItem;
    }

    /**
     * Flattens nested groups into result. An object of filter type 80 or 81 is opened and each
     * child handled again; any other type is appended as a leaf. Example: an 80 group holding leaf
     * x and an 81 group of y and z appends x, y, z. A group must carry a filterValue array.
     */
    private static void getInnerFilter(JSONObject filterValue, JSONArray result) throws JSONException {
        KeyCompat keyCompat = KeyCompat.get();
        int filterType = filterValue.optInt(keyCompat.filterType);
        if (filterType == 80 || filterType == 81) {
            JSONArray array = filterValue.optJSONArray(keyCompat.filterValue);
            for (int i = 0; i < array.length(); i++) {
                JSONObject innerFilter = array.optJSONObject(i);
                getInnerFilter(innerFilter, result);
            }
        } else {
            dealInnerFilter(filterValue, result);
        }
    }

    private static void dealInnerFilter(JSONObject filterValue, JSONArray result) {
        result.put(filterValue);
    }

    /**
     * Returns the source field id of the named dimension, which must be present in the model's
     * map.
     */
    public static String getFiledId(String dimension, IFBIBaseWidgetModel model) {
        IFBIDimensionModel dimensionModel = model.getAllDimensionMap().get(dimension);
        IFBIDimensionModel.Src src = dimensionModel.getSrc();
        return src.getFieldId();
    }

    /**
     * Checks whether the widget has a linkage whose to is key. If that linkage has cids,
     * forceMatch accepts it outright; otherwise its first cid must equal calculateId. A failed
     * check is not retried against from. A linkage without cids passes when its from equals the
     * target id being checked. A missing linkage array or an empty targetIds gives false.
     */
    public static boolean isDirectRelate(String key, IFBIBaseWidgetModel widgetModel, String calculateId, boolean forceMatch, String[] targetIds) {

        JSONArray linkagesArray = widgetModel.getLinkages();
        if (linkagesArray == null) {
            return false;
        }
        boolean result = true;
        for (String id : targetIds) {
            for (int i = 0; i < linkagesArray.length(); i++) {
                JSONObject object = linkagesArray.optJSONObject(i);
                if (IFStringUtils.equals(object.optString("to"), key)) {
                    JSONArray cids = object.optJSONArray("cids");
                    if (result && cids != null && cids.length() > 0) {
                        if (forceMatch) {
                            return true;
                        }
                        if (IFStringUtils.equals(cids.optString(0), calculateId)) {
                            return true;
                        }
                    } else if (IFStringUtils.equals(object.optString("from"), id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps the first target id of widgetModel onto model. The first dimension of model, in the
     * map's iteration order, with the same source field id becomes the single result. Otherwise
     * the from ids of all of model's linkages are returned in order, possibly repeated, and an
     * empty array with no linkages. targetIds must not be empty.
     */
    public static String[] transferTargetId(IFBIBaseWidgetModel widgetModel, IFBIBaseWidgetModel model, String[] targetIds) {
        String[] strings = new String[1];
        String filedId = getFiledId(targetIds[0], widgetModel);
        Map<String, IFBIDimensionModel> map = model.getAllDimensionMap();
        boolean found = false;
        for (String key : map.keySet()) {
            IFBIDimensionModel dimensionModel = map.get(key);
            String fieldId2 = dimensionModel.getSrc().getFieldId();
            if (IFStringUtils.equals(fieldId2, filedId)) {
                found = true;
                strings[0] = key;
                break;
            }
        }
        if (!found) {
            List<String> ids = new ArrayList<String>();
            JSONArray array = model.getLinkages();
            int length = array == null ? 0 : array.length();
            for (int i = 0; i < length; i++) {
                String from = array.optJSONObject(i).optString("from");
                ids.add(from);
            }
            strings = ids.toArray(new String[0]);
        }
        return strings;
    }

    /**
     * With transfer filtering on, merges the widget's own filter with its target filter; otherwise
     * returns the widget filter alone. The below-402 strategy uses it.
     */
    public static JSONObject getTransferFilter(IFBIBaseWidgetModel widgetModel, String... targetId) {
        JSONObject object;
        if (widgetModel.getSettings().isTransferFilter()) {
            JSONObject targetFilter = getTargetFilter(widgetModel, targetId);
            object = IFBIUtils.mergeFilterArray(widgetModel.getFilter(), targetFilter);
        } else {
            object = widgetModel.getFilter();
        }
        return object;
    }

    /**
     * Version 402 variant: returns only the target filter, or an empty object when transfer
     * filtering is off. relateOtherWidgets402 accumulates it along the chain.
     */
    private static JSONObject getTransferFilter402(IFBIBaseWidgetModel widgetModel, String... targetId) {
        return widgetModel.getSettings().isTransferFilter() ? getTargetFilter(widgetModel, targetId) : new JSONObject();
    }

    /**
     * Merges the target filters recorded in the pool's clicked map for every other widget that has
     * transfer filtering on, starting from an empty object. widgetModel is excluded, so a widget
     * never receives its own target filter. Without a pool the result is empty.
     */
    public static JSONObject getTransferFilter410(List<IFBIBaseWidgetModel> models, IFBIBaseWidgetModel widgetModel) {
        JSONObject targetFilter = new JSONObject();
        IFBIRelationPoolModel poolModel = widgetModel.getRelation().getPoolModel();
        if(poolModel != null) {
            Map<String, Pair<JSONObject, JSONObject>> map = poolModel.getClickedMap();
            for (IFBIBaseWidgetModel model : models) {
                if (model != widgetModel && model.getSettings().isTransferFilter()) {
                    // The key scan with an equality test picks the clicked entry for this model's
                    // id, if there is one.
                    for (String key : map.keySet()) {
                        if (IFStringUtils.equals(key, model.getWidgetID())) {
                            JSONObject modelTargetFilter = map.get(key).second;

                            targetFilter = IFBIUtils.mergeFilterArray(targetFilter, modelTargetFilter);
                        }
                    }
                }
            }
        }

        return targetFilter;
    }

    /**
     * Below version 410, uses direct linkage lookup; from 410 on, asks the pool model. Only the
     * older check uses calculateId.
     */
    public static boolean canRelateOtherWidgets(List<IFBIBaseWidgetModel> models, @NonNull IFBIBaseWidgetModel widgetModel, String calculateId, String... targetIds) {
        return IFBIVersionHelper.isLowerThan(410)
                ? canRelateOtherWidgetsLowerThan410(models, widgetModel, calculateId, targetIds) :
                canRelateOtherWidgets410(models, widgetModel, targetIds);
    }

    /**
     * True as soon as the pool reports a relation from widgetModel to any other widget. With no
     * pool it is false.
     */
    private static boolean canRelateOtherWidgets410(List<IFBIBaseWidgetModel> models, @NonNull IFBIBaseWidgetModel widgetModel, String... targetIds) {
        IFBIRelationPoolModel poolModel = widgetModel.getRelation().getPoolModel();

        String widgetName = widgetModel.getWidgetID();

        for (IFBIBaseWidgetModel model : models) {
            String key = model.getWidgetID();
            if (!IFStringUtils.equals(key, widgetName)) {
                if (poolModel != null && poolModel.isRelate(widgetModel, model, targetIds)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when widgetModel has a direct linkage to any other widget. forceMatch is off, so
     * calculateId must match for linkages that carry cids.
     */
    private static boolean canRelateOtherWidgetsLowerThan410(List<IFBIBaseWidgetModel> models, @NonNull IFBIBaseWidgetModel widgetModel, String calculateId, String... targetIds) {
        boolean result = false;
        String widgetName = widgetModel.getWidgetID();
        for (IFBIBaseWidgetModel model : models) {
            String key = model.getWidgetID();
            if (!IFStringUtils.equals(key, widgetName)) {
                if (isDirectRelate(key, widgetModel, calculateId, false, targetIds)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static void relateOtherWidgets(List<IFBIBaseWidgetModel> models, @NonNull IFBIBaseWidgetModel widgetModel, JSONObject filter, String calculateId, int group, String... targetIds) {
        // Clearing the shared path first keeps marks from an earlier run from blocking this one.
        RELATE_PATH.clear();
        if (IFBIVersionHelper.isLowerThan(402)) {
            relateOtherWidgetsLower402(models, widgetModel, filter, calculateId, false, group, targetIds);
        } else {
            if (IFBIVersionHelper.getVersionCode() == 402) {
                relateOtherWidgets402(models, widgetModel, new JSONObject(), filter, calculateId, false, group, targetIds);
            } else {
                IFBIRelationPoolModel poolModel = widgetModel.getRelation().getPoolModel();
                if (poolModel != null) {
                    JSONObject targetFilter = getTargetFilter(widgetModel, targetIds);
                    // The click is registered first because relateOtherWidgets410 builds each
                    // receiver's filter from the pool's clicked map, so the sender's target filter
                    // can be included. With no pool, nothing is propagated.
                    poolModel.addClicked(widgetModel.getWidgetID(), new Pair<JSONObject, JSONObject>(filter, targetFilter), models);
                    relateOtherWidgets410(models, widgetModel, filter, group, targetIds);
                }
            }
        }

    }

    /**
     * One pass with no recursion; the pool model alone decides which widgets relate.
     */
    private static void relateOtherWidgets410(List<IFBIBaseWidgetModel> models, @NonNull IFBIBaseWidgetModel widgetModel, JSONObject filter, int group, String... targetIds) {
        IFBIRelationPoolModel poolModel = widgetModel.getRelation().getPoolModel();
        String widgetName = widgetModel.getWidgetID();
        for (IFBIBaseWidgetModel model : models) {
            String key = model.getWidgetID();
            BIBaseWidget widget = getWidget(group, model);
            // A type 55 text widget with a dynamic title is linked to the sender and refreshed
            // with a null filter, whatever the pool says. Other widgets need a pool relation and a
            // cached view. They then show the linkage icon and get the combined transfer filters
            // of the other clicked widgets.
            if(widget != null && isRelateDynamicTitleTextWidget(model, widget)){
                IFBIRelation textWidgetRelation = widget.getWidgetModel().getRelation();
                textWidgetRelation.addLinkageWidget(widgetModel);
                widget.doRelate(null);
            } else {
                if (!IFStringUtils.equals(key, widgetName) && poolModel != null) {
                    if (poolModel.isRelate(widgetModel, model, targetIds) && widget != null) {
                        widget.showLinkageIcon();
                        IFBIRelation relation = widget.getWidgetModel().getRelation();
                        relation.addLinkageWidget(widgetModel);
                        widget.doRelate(getTransferFilter410(models, model));
                    }
                }
            }
        }
    }

    /**
     * Only a model of type 55 is checked, and its view must be a BITextWidget for the cast to
     * succeed.
     */
    private static boolean isRelateDynamicTitleTextWidget(IFBIBaseWidgetModel model, @NonNull BIBaseWidget widget){
        if(model.getType() == 55){
            BITextWidget textWidget = (BITextWidget) widget;
            if(textWidget.hasDynamicTitleText()){
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first propagation for version 402. Each related widget has its relation reset to the
     * click filter and its linkage source set by getLinkageWidget402. It receives transferTarget
     * merged with this widget's target filter, and that merged value is passed on, so target
     * filters accumulate along the chain. Deeper hops use forceMatch, an empty calculateId and ids
     * translated by transferTargetId.
     */
    private static void relateOtherWidgets402(List<IFBIBaseWidgetModel> models, @NonNull IFBIBaseWidgetModel widgetModel, JSONObject transferTarget, JSONObject filter, String calculateId, boolean forceMatch, int group, String[] targetIds) {
        String widgetName = widgetModel.getWidgetID();
        RELATE_PATH.add(widgetName);
        for (IFBIBaseWidgetModel model : models) {
            String key = model.getWidgetID();
            // Skipping the widget itself and any widget already on the chain stops cycles such as
            // A to B to A.
            if (IFStringUtils.equals(key, widgetName) || RELATE_PATH.contains(key)) {
                continue;
            }
            // 找到和当前Widget产生联动的Widget
            if (isDirectRelate(key, widgetModel, calculateId, forceMatch, targetIds)) {
                BIBaseWidget widget = getWidget(group, model);
                // A widget without a cached view in this group is neither updated nor used to
                // continue the chain.
                if (widget == null) {
                    continue;
                }
                widget.showLinkageIcon();
                IFBIRelation relation = widget.getWidgetModel().getRelation();
                relation.reset(filter);
                relation.setLinkageWidget(getLinkageWidget402(widgetModel, filter));
                JSONObject totalTransferTarget = IFBIUtils.mergeFilterArray(transferTarget, getTransferFilter402(widgetModel, targetIds));
                widget.doRelate(totalTransferTarget);
                relateOtherWidgets402(models, model, totalTransferTarget, filter, "", true, group, transferTargetId(widgetModel, model, targetIds));
            }
        }
        // Removing the id on exit lets other branches reach this widget again.
        RELATE_PATH.remove(widgetName);
    }

    /**
     * Depth-first propagation below version 402. Nothing accumulates: each hop merges the original
     * click filter with the current sender's transfer filter only. So a widget two hops away does
     * not see the first sender's target filter.
     */
    private static void relateOtherWidgetsLower402(List<IFBIBaseWidgetModel> models, @NonNull IFBIBaseWidgetModel widgetModel, JSONObject filter, String calculateId, boolean forceMatch, int group, String[] targetIds) {
        String widgetName = widgetModel.getWidgetID();
        RELATE_PATH.add(widgetName);
        for (IFBIBaseWidgetModel model : models) {
            String key = model.getWidgetID();
            if (IFStringUtils.equals(key, widgetName) || RELATE_PATH.contains(key)) {
                continue;
            }
            // 找到和当前Widget产生联动的Widget
            if (isDirectRelate(key, widgetModel, calculateId, forceMatch, targetIds)) {
                BIBaseWidget widget = getWidget(group, model);
                if (widget == null) {
                    continue;
                }
                widget.showLinkageIcon();
                JSONObject result = IFBIUtils.mergeFilterArray(filter, getTransferFilter(widgetModel, targetIds));
                widget.doRelate(result);
                // The original filter, not result, is passed down.
                relateOtherWidgetsLower402(models, model, filter, "", true, group, transferTargetId(widgetModel, model, targetIds));
            }
        }
        RELATE_PATH.remove(widgetName);
    }

    /**
     * Looks up the view for the model in the given cache group; it may be null.
     */
    @Nullable
    private static BIBaseWidget getWidget(int group, IFBIBaseWidgetModel model) {
        return WidgetCacheManager.getInstance().getWidget(group, model);
    }
    
    /**
     * Serializes each linkage source that the pool marks as in the relation line, with its filter.
     * Each one wraps the previous result under linkedWidget, so the last in set iteration order is
     * outermost. With none, the result is an empty object. A put failure is logged, and what was
     * built so far is returned.
     */
    public static JSONObject createLinkedWidgets(IFBIBaseWidgetModel widget) {
        JSONObject result = new JSONObject();
        IFBIRelation relation = widget.getRelation();
        Set<IFBIBaseWidgetModel> linkageWidgets = relation.getLinkageWidgets();
        try {
        	for (IFBIBaseWidgetModel model : linkageWidgets) {
        		if (relation.getPoolModel().isInRelationLine(model)) {
        			JSONObject jsonObject = model.toJSON();
        			jsonObject.put("filter", model.getFilter());
        			result = jsonObject.put("linkedWidget", result);
        		}
        	}
        } catch (JSONException e) {
        	IFLogger.error(e.getLocalizedMessage());
        }
        return result;
    }
    
    /**
     * Calculated targets expand into the entries getMultipleRelateList finds, and other targets
     * give one entry named after the dimension. The widget is serialized again for each target,
     * and at version 410 and above every target passes the linkage check.
     */
    @NonNull
    public static List<IFBIRelateSelectorHelper.RelateListItem> getRelateList(String[] targetIds, IFBIBaseWidgetModel widgetModel) {
        Map<String, IFBIDimensionModel> dimensionMap = widgetModel.getAllDimensionMap();
        List<IFBIRelateSelectorHelper.RelateListItem> relateListItems = new ArrayList<IFBIRelateSelectorHelper.RelateListItem>();

        for (String targetId : targetIds) {
            // 1. 判断联动是否存在
            if (IFBIRelateUtils.isLinkage(widgetModel.toJSON(), targetId)) {
                // 2. 判断是不是多字段计算
                IFBIDimensionModel dimensionModel = dimensionMap.get(targetId);
                if (IFBIDimensionUtils.isCalculateDimension(dimensionModel)) {
                    List<IFBIRelateSelectorHelper.RelateListItem> relateList = IFBIRelateUtils.getMultipleRelateList(targetId, widgetModel);
                    relateListItems.addAll(relateList);
                } else {
                    IFBIRelateSelectorHelper.RelateListItem item = new IFBIRelateSelectorHelper.RelateListItem(dimensionModel.getName(), targetId);
                    relateListItems.add(item);
                }
            }
        }

        return relateListItems;
    }

    /**
     * Returns an empty string when the dimension is not in the map.
     */
    private static String getTableId(Map<String, IFBIDimensionModel> map, String dimensionId) {
        IFBIDimensionModel model = map.get(dimensionId);
        return model == null ? "" : model.getSrc().getTableId();
    }

    /**
     * Collects the source table ids behind a dimension, expanding calculated dimensions
     * recursively. Example: c built from a in table T1 and b in T2 gives {T1, T2}. A missing id
     * adds nothing.
     */
    public static Set<String> getCalculateTableId(Map<String, IFBIDimensionModel> map, String dimensionId) {
        HashSet<String> ids = new HashSet<String>();
        IFBIDimensionModel model = map.get(dimensionId);
        if(model != null) {
            IFBIDimensionModel.Src src = model.getSrc();
            IFBIDimensionModel.Src.Expression expression = src.getExpression();
            if (expression == null) {
                ids.add(src.getTableId());
            } else {
                for(String id : expression.getIds()) {
                    ids.addAll(getCalculateTableId(map, id));
                }
            }
        }
        return ids;
    }

    /**
     * Prunes click state along a serialized option chain and returns the top option as a string.
     * At each level with a linkedWidget, relate-click entries are removed unless that linked
     * widget has a dimension with the same key. The linked widget is then revised the same way,
     * and a level without linkedWidget ends the recursion.
     */
    public static String clickRevise(JSONObject option) throws JSONException {
        JSONObject linked = option.optJSONObject("linkedWidget");
        JSONObject clicked = option.optJSONObject("clicked");
        if(linked != null) {
            JSONObject dimensions = linked.optJSONObject("dimensions");
            Iterator<String> iterator = clicked.keys();
            while(iterator.hasNext()) {
                String next = iterator.next();
                JSONArray clickItem = clicked.optJSONArray(next);
                if(isRelateClick(clickItem)) {
                    if(dimensions == null || !dimensions.has(next)) {
                        iterator.remove();
                    }
                }
            }
            clickRevise(linked);
        }

        return option.toString();
    }

    /**
     * An array counts as a relate click when any entry is missing, is an empty object, or has a
     * value key; an empty array does not.
     */
    private static boolean isRelateClick(JSONArray clickItem) {
        boolean isRelateClick = false;
        for(int i = 0; i < clickItem.length(); i++) {
            JSONObject jsonObject = clickItem.optJSONObject(i);
            if (jsonObject == null || jsonObject.length() == 0 || jsonObject.has("value")) {
                isRelateClick = true;
            }
        }
        return isRelateClick;
    }

    /**
     * Walks from widget back through its linkage sources. It returns the first one whose dimension
     * map contains the targetId of a non-empty item in filter's filterValue array, or the widget
     * where the walk stops. Example: if C's source is B, B's is A, and only B owns the targetId, a
     * call for C returns B. Without that array it returns widget.
     */
    public static IFBIBaseWidgetModel getLinkageWidget402(IFBIBaseWidgetModel widget, JSONObject filter) {
        IFBIRelation relation = widget.getRelation();
        IFBIBaseWidgetModel linkage = relation.getLinkageWidget();
        JSONArray array = filter.optJSONArray("filterValue");
        if(linkage == null || array == null) {
            return widget;
        }
        Map<String, IFBIDimensionModel> map = widget.getAllDimensionMap();
        for(int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if(object == null || object.length() <= 0) {
                continue;
            }
            if(map.containsKey(object.optString("targetId"))) {
                return widget;
            }
        }
        return getLinkageWidget402(linkage, filter);
    }

}
