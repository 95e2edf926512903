/*
 * Converts stored BI filter JSON into result objects, with date and relative-time filters
 * rewritten through IFBIDateUtils, and works out which data tables widgets depend on.
 * getInnerFilter recurses into nested filter lists and hands each leaf to dealInnerFilter, pairing
 * every original node with the result node at the same key or index, so the result passed in must
 * mirror the original's shape. The parameter helpers merge each parameter's server result into one
 * JSON object, and updateParameter also hands it to IFLinkManager for the session. The last two
 * helpers patch Infinity values that break serialization and join array items with commas.
 */
package com.fr.android.bi.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIDynamicTitleModel;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.bi.model.TemplateModel;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.parameter.convert.IFParameter4BIBase;
import com.fr.android.bi.parameter.convert.IFParameterDate4BI;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.bi.widget.table.model.IFBITableWidgetModel;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFLinkManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFJSONHelper4BI {

    /**
     * Converts the original filter of every dimension of the widget into the object returned by
     * getFilterValue, which must already mirror the original's structure. Dimensions whose
     * original filter is null or empty are skipped. No model is passed on, so filter types 104–107
     * change nothing on this path.
     */
    public static void convertDimensionFilter(BIBaseWidget widget, String sessionID) throws JSONException {
        IFBIBaseWidgetModel model = widget.getWidgetModel();

        Map<String,IFBIDimensionModel> dimensionMap = model.getAllDimensionMap();

        for(IFBIDimensionModel dimensionModel : dimensionMap.values()) {
            JSONObject filterValue = dimensionModel.getOriginalFilterValue();
            if(filterValue != null && filterValue.length() > 0) {
                getInnerFilter(sessionID,
                        filterValue,
                        dimensionModel.getFilterValue());
            }
        }
    }

    /**
     * Types 80 and 81 hold a list of sub-filters under the filter-value key. Each sub-filter is
     * converted against the result entry at the same index, recursing to any depth, so result must
     * hold a list of the same length and order. For example, a type-80 filter with two date
     * sub-filters leads to two dealInnerFilter calls, one for index 0 and one for index 1. Any
     * other type goes straight to dealInnerFilter, and the optional model array is passed along
     * unchanged.
     */
    public static void getInnerFilter(String sessionID, JSONObject filterValue, JSONObject result, IFBIDimensionModel ... model) throws JSONException {
        KeyCompat keyCompat = KeyCompat.get();
        int filterType = filterValue.optInt(keyCompat.filterType);
        if(filterType == 80 || filterType == 81){
            JSONArray array = filterValue.optJSONArray(keyCompat.filterValue);
            for(int i = 0; i < array.length(); i++){
                JSONObject innerFilter = array.optJSONObject(i);
                getInnerFilter(sessionID, innerFilter, result.optJSONArray(keyCompat.filterValue).optJSONObject(i), model);
            }
        }else {
            dealInnerFilter(sessionID, filterValue, result, model);
        }
    }

    /**
     * Date types and types 72/73 write into result. Types 104–107 change filterValue itself. The
     * optional model is used only for 104–107, and only its first element is read.
     */
    public static void dealInnerFilter(String sessionID, JSONObject filterValue, JSONObject result, IFBIDimensionModel ... model) throws JSONException {
        KeyCompat keyCompat = KeyCompat.get();
        // Date conversions read this value from the original filter and write into result's value
        // under the same key, so the original keeps its unconverted form.
        JSONObject innerFilter = filterValue.optJSONObject(keyCompat.filterValue);
        int filterType = filterValue.optInt(keyCompat.filterType);
        switch (filterType) {
            case 70:
            case 71:
                // Writes group 10 onto the original inner filter, not onto result, so the shared
                // date conversion below sees it.
                innerFilter.put("group", 10);
                // falls through to the date conversion below
            case 64:
            case 66:
                IFBIDateUtils.getFilterTime(innerFilter, sessionID, result.optJSONObject(keyCompat.filterValue));
                break;
            case 65:
            case 67:
            case 74:
            case 75:
                String wId = innerFilter.optString("wId");
                // Fetches the parameter registered for this session under the filter's wId; the
                // cast requires it to be a date parameter, and convertRelativeTime also receives
                // the filter type.
                IFParameter4BIBase parameter = (IFParameter4BIBase) IFLinkManager.getParameter(wId, sessionID);
                IFBIDateUtils.convertRelativeTime(result.optJSONObject(keyCompat.filterValue), (IFParameterDate4BI) parameter, filterType);
                break;
            case 72:
            case 73:
                // Replaces result's filter value with an empty array, discarding whatever the copy
                // held.
                result.put(keyCompat.filterValue, new JSONArray());
                break;
            case 104:
            case 105:
            case 106:
            case 107:
                if(model.length > 0){
                    filterValue.put("group", model[0].getGroup().getType());
                }
                break;
            // Any other type leaves result exactly as it was passed in, so it keeps the copied
            // original value.
            default:
                break;
        }
    }

    /**
     * 需要将相对时间转化成具体时间
     */
    public static JSONObject convertWidgetFilter(IFBITableWidgetModel widget) throws JSONException {
        KeyCompat keyCompat = KeyCompat.get();
        JSONObject filterValue = widget.getTableFilterValue();
        JSONObject resultFilterValue = new JSONObject();
        if(filterValue != null) {
            // Each top-level key is one filter; entries that are not JSON objects are skipped and
            // are absent from the returned object.
            Iterator<String> keys = filterValue.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                JSONObject inner = filterValue.optJSONObject(key);
                if(inner != null) {
                    // Re-parsing the text produces a deep copy, so conversions written into result
                    // never alter the widget's stored filter. Only the group value that types 70
                    // and 71 set on the inner filter lands on the original.
                    JSONObject result = new JSONObject(inner.toString());
                    // get, unlike opt, throws JSONException when the filter-value key is missing,
                    // and that exception propagates to the caller. An object goes to
                    // dealInnerFilter, an array to getInnerFilter, and any other value is copied
                    // through unchanged.
                    Object filterValueObject = inner.get(keyCompat.filterValue);
                    if(filterValueObject instanceof JSONObject) {
                        dealInnerFilter(IFContextManager.bisessionID, inner, result);
                    } else if(filterValueObject instanceof JSONArray) {
                        getInnerFilter(IFContextManager.bisessionID, inner, result);
                    }
                    resultFilterValue.put(key, result);
                }
            }
        }
        return resultFilterValue;
    }

    /**
     * Collects each dimension's table id. A dimension without one contributes whatever
     * IFBIRelateUtils.getCalculateTableId finds for its id within the same map. The set removes
     * duplicates, so two dimensions from one table yield a single id, and an empty map yields an
     * empty set.
     */
    public static Set<String> getTableId(Map<String, IFBIDimensionModel> groups) {
        Set<String> ids = new HashSet<>();
        for(IFBIDimensionModel dimension : groups.values()){
            IFBIDimensionModel.Src src = dimension.getSrc();
            String tableId = src.getTableId();
            if(tableId == null){
                ids.addAll(IFBIRelateUtils.getCalculateTableId(groups, dimension.getID()));
            }else {
                ids.add(tableId);
            }
        }
        return ids;
    }

    @NonNull
    public static Set<String> getDynamicTextWidgetTableId(@NonNull IFBIBaseWidgetModel model, @NonNull IFBIDynamicTitleModel titleModel) {
        Set<String> ids = new HashSet<>();
        List<String> dynamicIds = titleModel.getIds();
        TemplateModel templateModel = model.getTemplateModel();
        if(templateModel != null) {
            List<List<IFBIBaseWidgetModel>> widgetModels = templateModel.getWidgetModels();
            List<IFBIBaseWidgetModel> allModels = new ArrayList<>();
            for(List<IFBIBaseWidgetModel> modelList : widgetModels) {
                allModels.addAll(modelList);
            }

            for(String id : dynamicIds) {
                for(IFBIBaseWidgetModel widgetModel : allModels) {
                    if(widgetModel != null) {
                        Map<String, IFBIDimensionModel> allDimensionMap = widgetModel.getAllDimensionMap();
                        if(allDimensionMap.containsKey(id)) {
                            IFBIDimensionModel dimensionModel = allDimensionMap.get(id);
                            IFBIDimensionModel.Src src = dimensionModel.getSrc();
                            String tableId = src.getTableId();
                            if(!IFStringUtils.isEmpty(tableId)) {
                                ids.add(tableId);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return ids;
    }

    /**
     * Merges the server result of each non-null parameter that isSkipParameter does not exclude
     * into one object, passes that object to IFLinkManager as the session's parameter result, and
     * returns it.
     */
    public static JSONObject updateParameter(List<IFParameter4BIBase> parameters, String sessionID) {
        JSONObject resultObject = new JSONObject();
        for (IFParameter4BIBase parameter : parameters) {
            if (parameter != null && !isSkipParameter(parameter)) {
                parameter.addServerResultToJSON(resultObject);
            }
        }
        IFLinkManager.setParameterResult(resultObject, sessionID);
        return resultObject;
    }

    private static boolean isSkipParameter(IFParameter4BIBase parameter) {
        // A parameter is skipped only when all three conditions hold. For example, a real-time
        // direct parameter that is marked for direct use is still included.
        return parameter.isRealTime() && parameter.isDirectParameter() && !parameter.isDirectParameter2Use();
    }


    /**
     * Performs the same merge as updateParameter but leaves out every parameter whose init
     * widgetName equals the given widget's, compared with TextUtils.equals. It does not pass the
     * result to IFLinkManager.
     */
    public static JSONObject updateParameterWithoutSelf(List<IFParameter4BIBase> parameters, JSONObject widgetOption) {
        JSONObject resultObject = new JSONObject();
        String widgetName = widgetOption.optString("widgetName");
        for (IFParameter4BIBase parameter : parameters) {
            if (parameter != null) {
                String tempWidgetName = parameter.getInitOptions().optString("widgetName");
                if (!TextUtils.equals(widgetName, tempWidgetName)) {
                    parameter.addServerResultToJSON(resultObject);
                }
            }
        }
        return resultObject;
    }

    // toString() returns null when a value such as Infinity cannot be serialized; such values are replaced by strings
    public static void replaceInfinityToString(JSONObject data) {
        // Does nothing unless the whole object fails to serialize. It then scans data.s and the s
        // array inside each element of data.c.
        if (data != null && data.toString() == null) {
            try {
                JSONObject object = data.optJSONObject("data");
                if (object != null) {
                    JSONArray sArray = object.optJSONArray("s");
                    JSONArray cArray = object.optJSONArray("c");
                    if (sArray != null) {
                        for (int i = 0; i < sArray.length(); i++) {
                            // optString renders a numeric infinity as the text Infinity, so the
                            // number is found here and replaced by a string, which serializes.
                            if (sArray.optString(i).equals("Infinity")){
                                sArray.put(i, "Infinity");
                            }
                        }
                    }
                    if (cArray != null) {
                        for (int i = 0; i < cArray.length(); i++) {
                            JSONArray csArray = cArray.optJSONObject(i).optJSONArray("s");
                            for (int j = 0; j < csArray.length(); j++) {
                                if (csArray.optString(j).equals("Infinity")){
                                    csArray.put(j, "Infinity");
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException from put is logged, and entries not yet visited are left as they
                // are.
                IFLogger.e("error in transfer Infinity", e.getMessage());
            }
        }
    }

    /**
     * Appends each item's string form followed by a comma, then drops the last comma: [a, b] gives
     * "a,b," and then "a,b". An empty array gives an empty string.
     */
    public static String converterJSONArrayToString(JSONArray array){
        String result = "";
        for(int i = 0; i < array.length(); i++){
            String itemString = array.optString(i);
            result += itemString + ",";
        }
        if(array.length() > 0 && result.length() > 0){
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
