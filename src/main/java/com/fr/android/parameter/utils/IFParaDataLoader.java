/*
 * Builds request parameters for parameter widgets and sends them asynchronously through
 * IFNetworkHelper to the "widget" service. Every method but one uses the "getdata" action. Each
 * method starts a fresh map with sessionID and adds, case by case, the widget name, paging bounds,
 * filter text, a report cell location, tree node identifiers, and a non-empty dependence JSON with
 * a reload flag. Methods that take an IFParaBaseEditor or IFParaTreeComboboxEditor pass the
 * returned JSONArray to a fixed editor method, while the overloads that take a Callback pass it
 * straight to the caller. The class has no fields, so calls share no state.
 */
package com.fr.android.parameter.utils;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaTreeComboboxEditor;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParaDataLoader {

    /**
     * Requests one widget's data without paging or filter keys and hands the reply to
     * editor.getAllData.
     */
    public static void loadAllData(String widgetName, String host, String sessionID, String dependence, final IFParaBaseEditor editor) {
        Map<String, String> others = new HashMap<String, String>();

        others.put("sessionID", sessionID);
        others.put("widgetname", widgetName);
        // The dependence string is sent only when IFStringUtils.isJSON accepts it and it parses to
        // an object with at least one key. For example "{}" adds nothing, while {"a":"1"} is added
        // verbatim together with reload=true. The same block recurs in every method below.
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    // reload is sent as the string "true". It is only ever added together with a
                    // non-empty dependence, never on its own.
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                // A parse failure is only printed. The request still goes out, just without
                // dependence or reload.
                e.printStackTrace();
            }
        }

        // Returns at once. The reply arrives later through this anonymous callback, which captures
        // the final editor parameter.
        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, new Callback<JSONArray>() {

            @Override
            public void load(JSONArray data) {
                editor.getAllData(data);
            }

            // A failed request calls nothing on the editor here.
            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Requests a page of a widget's data matching the filter text and passes it to
     * editor.getFilteredData. startIndex and limitIndex are sent as decimal strings, so 0 and 20
     * become "0" and "20".
     */
    public static void loadFilterData(String widgetName, String filter, int startIndex, int limitIndex,
                                      String host, String sessionID, String dependence, final IFParaBaseEditor editor) {
        Map<String, String> others = new HashMap<String, String>();

        others.put("sessionID", sessionID);
        others.put("widgetname", widgetName);
        // The search text goes under the key filter here. The tree loaders that take an
        // IFParaTreeNode send it as dataFilter instead.
        others.put("filter", filter);
        others.put("startIndex", String.valueOf(startIndex));
        others.put("limitIndex", String.valueOf(limitIndex));
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others,
                new Callback<JSONArray>() {

                    @Override
                    public void load(JSONArray data) {
                        editor.getFilteredData(data);
                    }

                    @Override
                    public void loadFail() {

                    }
                });
    }

    /**
     * Filtered lookup for a widget placed in a report cell. It sends the cell location instead of
     * paging bounds, and results reach editor.getFilteredData as in loadFilterData.
     */
    public static void loadSubmitFilterData(String widgetName,
                                            String host, String sessionID, String filter, String dependence, int col,
                                            int row, int index, final IFParaBaseEditor editor) {

        Map<String, String> others = new HashMap<String, String>();

        others.put("sessionID", sessionID);
        others.put("filter", filter);
        others.put("widgetname", widgetName);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Encodes the cell position as a JSON object with reportIndex, column and row. For example
        // index 0, col 2, row 5 gives an object holding 0, 2 and 5 under those keys. A
        // JSONException from put is logged, and whatever was added so far is still sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", index);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        // The location travels as one JSON string parameter, not as three separate keys.
        others.put("location", obj.toString());

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others,
                new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        editor.getFilteredData(data);
                    }

                    @Override
                    public void loadFail() {

                    }
                });
    }

    /**
     * Paged load of a widget's data through the wait-dialog variant, which needs mContext. The
     * page goes to editor.setData.
     */
    public static void loadData(final Context mContext, String widgetName, int startIndex, int limitIndex, String host, String sessionID, String dependence, final IFParaBaseEditor editor) {
        Map<String, String> others = new HashMap<String, String>();

        others.put("widgetname", widgetName);
        others.put("startIndex", String.valueOf(startIndex));
        others.put("limitIndex", String.valueOf(limitIndex));
        others.put("sessionID", sessionID);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(host, "widget", "getdata",
                others, new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        editor.setData(data);
                    }

                    @Override
                    public void loadFail() {

                    }
                }, mContext);
    }

    /**
     * Paged load for a report cell with no widget name. The target is identified by the location
     * and requestType=request_report, and an empty action string is passed instead of getdata.
     * Results go to editor.setData.
     */
    public static void loadSubmitData(final Context mContext, String host, String sessionID,
                                      String dependence, int startIndex, int limitIndex, int col, int row,
                                      int index, final IFParaBaseEditor editor) {
        Map<String, String> others = new HashMap<String, String>();

        others.put("sessionID", sessionID);
        others.put("startIndex", String.valueOf(startIndex));
        others.put("limitIndex", String.valueOf(limitIndex));
        others.put("requestType", "request_report");
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", index);
            obj.put("column", col);
            obj.put("row", row);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());

        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(host, "widget", "",
                others, new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        editor.setData(data);
                    }

                    @Override
                    public void loadFail() {

                    }
                }, mContext);
    }

    /**
     * Loads a tree widget's nodes by widget name with no node id, paging or filter, and passes
     * them to editor.autoGetNode.
     */
    public static void autoLoadNode(final Context mContext, String widgetName, String host, String sessionID, String dependence, final IFParaTreeComboboxEditor editor) {
        Map<String, String> others = new HashMap<String, String>();

        others.put("widgetname", widgetName);
        others.put("sessionID", sessionID);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                editor.autoGetNode(data);
            }

            @Override
            public void loadFail() {

            }
        }, mContext);
    }

    /**
     * Report-cell counterpart of autoLoadNode. No widget name is sent, only sessionID, the
     * optional dependence and the cell location.
     */
    public static void autoLoadSubmitNode(final Context mContext, int col, int row, int index, String host, String sessionID, String dependence, final IFParaTreeComboboxEditor editor) {
        Map<String, String> others = new HashMap<String, String>();


        others.put("sessionID", sessionID);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", index);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());

        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                editor.autoGetNode(data);
            }

            @Override
            public void loadFail() {

            }
        }, mContext);
    }

    /**
     * Loads tree-combobox nodes. The root, recursion and filter arguments decide both which keys
     * are sent and which editor method receives the reply, so callers must keep them consistent
     * with parent.
     */
    public static void loadNode(final Context mContext, String widgetName,
                                int startIndex, int limitIndex, final String filter,
                                final IFParaTreeNode parent, String dependence, boolean reload,
                                final boolean root, final boolean recursion, String host,
                                String sessionID, final IFParaTreeComboboxEditor editor) {
        Map<String, String> others = new HashMap<String, String>();

        others.put("widgetname", widgetName);
        others.put("sessionID", sessionID);

        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only a child expansion (not root, empty filter) identifies a parent node. parent must
        // then be non-null, or getID throws a NullPointerException. A root load or a search sends
        // no node id.
        if (!root && IFStringUtils.isEmpty(filter)) {
            others.put("id", parent.getID());
            others.put("value", parent.getValue());
            if (parent.getParent() != null) {
                others.put("parentID", parent.getParent().getID());
                // parent_values is built by string concatenation, so a grandparent value "A" and a
                // parent value "B" give ["A","B"]. A parent without a parent of its own sends only
                // id and value.
                others.put("parent_values", "[\"" + parent.getParent().getValue() + "\",\"" + parent.getValue() + "\"]");
            }
        }

        // Paging bounds are sent only with a search. For a plain root or child load, startIndex
        // and limitIndex are not used.
        if (IFStringUtils.isNotEmpty(filter)) {
            others.put("startIndex", String.valueOf(startIndex));
            others.put("limitIndex", String.valueOf(limitIndex));
            others.put("dataFilter", filter);
        }

        // The wait-dialog variant needs mContext. The final parameters parent, filter, root and
        // recursion are read again when the reply arrives.
        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(host, "widget", "getdata", others, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                // Branches are checked in order: recursion beats root, and root beats filter. With
                // recursion true the reply always goes to getChildAsync with parent, whatever the
                // filter. Only a non-root, non-recursive call with a non-empty filter reaches
                // getSearchResult.
                if (recursion) {
                    editor.getChildAsync(data, parent);
                } else if (root) {
                    editor.getRootNode(data);
                } else if (IFStringUtils.isEmpty(filter)) {
                    editor.getNode(data, parent);
                } else {
                    editor.getSearchResult(data);
                }
            }

            @Override
            public void loadFail() {
                // Only a failed search notifies the editor, by passing null to getSearchResult.
                // Failed root, child or recursive loads call nothing.
                if (!recursion && !root && !IFStringUtils.isEmpty(filter)) {
                    editor.getSearchResult(null);
                }
            }
        }, mContext);
    }

    /**
     * Report-cell version of loadNode. It sends the cell location instead of a widget name and
     * dispatches the reply by the same recursion, root, filter order.
     */
    public static void loadSubmitNode(final Context mContext, int startIndex, int limitIndex,
                                      final String filter, final IFParaTreeNode parent, String dependence,
                                      int col, int row, int index, final boolean root, final boolean recursion,
                                      String host, String sessionID, final IFParaTreeComboboxEditor editor) {
        Map<String, String> others = new HashMap<String, String>();



        others.put("sessionID", sessionID);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", index);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());

        // As in loadNode, parentID and parent_values are added only when parent has its own
        // parent. For a non-root, unfiltered load, parent must be non-null.
        if (!root && IFStringUtils.isEmpty(filter)) {
            others.put("id", parent.getID());
            others.put("value", parent.getValue());
            if (parent.getParent() != null) {
                others.put("parentID", parent.getParent().getID());
                others.put("parent_values", "[\"" + parent.getParent().getValue() + "\",\"" + parent.getValue() + "\"]");
            }
        }

        if (IFStringUtils.isNotEmpty(filter)) {
            others.put("startIndex", String.valueOf(startIndex));
            others.put("limitIndex", String.valueOf(limitIndex));
            others.put("dataFilter", filter);
        }

        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(host, "widget", "getdata",
                others, new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        if (recursion) {
                            editor.getChildAsync(data, parent);
                        } else if (root) {
                            editor.getRootNode(data);
                        } else if (IFStringUtils.isEmpty(filter)) {
                            editor.getNode(data, parent);
                        } else {
                            editor.getSearchResult(data);
                        }
                    }

                    // A failed request here calls nothing on the editor, searches included.
                    @Override
                    public void loadFail() {

                    }
                }, mContext);
    }

    /**
     * Callback-based overload of the paged loadData. It needs no Context and uses the plain async
     * call, and the caller's callback receives the array directly.
     */
    public static void loadData(String widgetName, int startIndex, int limitIndex, String host, String sessionID, String dependence, Callback<JSONArray> callback){
        Map<String, String> others = new HashMap<String, String>();

        others.put("widgetname", widgetName);
        others.put("startIndex", String.valueOf(startIndex));
        others.put("limitIndex", String.valueOf(limitIndex));
        others.put("sessionID", sessionID);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others, callback);
    }

    /**
     * Callback-based counterpart of loadSubmitData. It keeps the getdata action, omits
     * requestType, and sends paging bounds with the cell location.
     */
    public static void loadData4Write(String host, String sessionID,
                                      String dependence, int startIndex, int limitIndex, int col,
                                      int row, int index, Callback<JSONArray> callback){
        Map<String, String> others = new HashMap<String, String>();


        others.put("sessionID", sessionID);
        others.put("startIndex", String.valueOf(startIndex));
        others.put("limitIndex", String.valueOf(limitIndex));
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", index);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata",
                others, callback);
    }

    /**
     * Callback-based search by widget name and filter text, with no paging bounds.
     */
    public static void searchData(String widgetName, String filter,
                                  String host, String sessionID, String dependence, Callback<JSONArray> callback){
        Map<String, String> others = new HashMap<String, String>();

        others.put("sessionID", sessionID);
        others.put("widgetname", widgetName);
        others.put("filter", filter);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others,
                callback);
    }

    /**
     * Callback-based search for a widget in a report cell. Unlike most location-based methods, it
     * also sends widgetname.
     */
    public static void searchData4Write(String widgetName, String host,
                                        String sessionID, String filter, String dependence, int col,
                                        int row, int index, Callback<JSONArray> callback){
        Map<String, String> others = new HashMap<String, String>();

        others.put("sessionID", sessionID);
        others.put("filter", filter);
        others.put("widgetname", widgetName);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", index);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others,
                callback);
    }

    /**
     * Callback-based autoLoadNode. It sends only the widget name, the session and the optional
     * dependence, through the plain async call without a Context.
     */
    public static void autoLoadNode(String widgetName, String host, String sessionID, String dependence, Callback<JSONArray> callback){
        Map<String, String> others = new HashMap<String, String>();

        others.put("widgetname", widgetName);
        others.put("sessionID", sessionID);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        IFNetworkHelper
                .loadJSONArrayAsync(
                        host,
                        "widget",
                        "getdata",
                        others,
                        callback);
    }

    /**
     * Location-based callback variant of autoLoadNode with no widget name.
     */
    public static void autoLoadNode4Write(String host,
                                          String sessionID, String dependence, int col, int row, int index, Callback<JSONArray> callback){
        Map<String, String> others = new HashMap<String, String>();


        others.put("sessionID", sessionID);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", index);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());

        IFNetworkHelper
                .loadJSONArrayAsync(
                        host,
                        "widget",
                        "getdata",
                        others,
                        callback);
    }

    /**
     * Callback-based tree node load that takes the node id and value directly instead of an
     * IFParaTreeNode. It therefore sends no parentID or parent_values, and dispatching the reply
     * is left to callback.
     */
    public static void loadNode(String widgetName, int startIndex, int limitIndex,
                                final String filter, String id, String value,
                                String dependence, final boolean root, String host,
                                String sessionID, final Callback<JSONArray> callback){
        Map<String, String> others = new HashMap<String, String>();

        others.put("widgetname", widgetName);
        others.put("sessionID", sessionID);

        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // id and value are added only for a non-root, unfiltered load. A null id or value is put
        // into the map as is.
        if (!root && IFStringUtils.isEmpty(filter)) {
            others.put("id", id);
            others.put("value", value);
        }

        if (IFStringUtils.isNotEmpty(filter)) {
            others.put("startIndex", String.valueOf(startIndex));
            others.put("limitIndex", String.valueOf(limitIndex));
            // This overload sends the search text as filter, while the IFParaTreeNode-based
            // loadNode sends it as dataFilter.
            others.put("filter", filter);
        }

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others,
                callback);
    }

    /**
     * Report-cell version of the previous method. The location replaces the widget name, with the
     * same id, value and paging rules.
     */
    public static void loadNode4Write(final int startIndex, final int limitIndex,
                                      final String filter, String id, String value,
                                      String dependence, int col, int row, int index, final boolean root,
                                      String host, String sessionID,
                                      Callback<JSONArray> callback){
        Map<String, String> others = new HashMap<String, String>();

        others.put("sessionID", sessionID);
        if(IFStringUtils.isJSON(dependence)){
            try {
                JSONObject depValue = new JSONObject(dependence);
                if(depValue.length() > 0){
                    others.put("dependence", dependence);
                    others.put("reload", "true");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("reportIndex", index);
            obj.put("column", col);
            obj.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        others.put("location", obj.toString());

        if (!root && IFStringUtils.isEmpty(filter)) {
            others.put("id", id);
            others.put("value", value);
        }

        if (IFStringUtils.isNotEmpty(filter)) {
            others.put("startIndex", String.valueOf(startIndex));
            others.put("limitIndex", String.valueOf(limitIndex));
            others.put("filter", filter);
        }

        IFNetworkHelper.loadJSONArrayAsync(host, "widget", "getdata", others,
                callback);
    }
}
