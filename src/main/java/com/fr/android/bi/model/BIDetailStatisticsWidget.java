/*
 * Reads a detail widget's JSON into the shared statistics-widget fields and writes it back out.
 * parseJSON fills widgetBounds, the bind and drill arrays and the detail dimensions; toJSONObject
 * reads those same fields. Detail dimensions come from "details" and the linked widgets from
 * "parent_widget". This type links no sub-widgets and answers element queries from the details
 * list.
 */
package com.fr.android.bi.model;

import android.graphics.Rect;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIDetailStatisticsWidget extends BIStatisticsWidget {

    /**
     * Raw target_element value, kept unchanged so toJSONObject can write it back.
     */
    public Object targetElement;

    @Override
    public void parseJSON(JSONObject widgetJSON) {
        name = widgetJSON.optString("name");
        // The view and bounds objects are required: optJSONObject returns null when they are
        // absent, and the calls on them then throw NullPointerException.
        JSONObject viewJSON = widgetJSON.optJSONObject("view");
        type = viewJSON.optInt("type");
        mobileType = 12;
        xDimensionsView = viewJSON.optJSONArray("dimensions");
        Object parentWidget = widgetJSON.opt("parent_widget");
        // A single name becomes a one-entry array such as [{"widget_name":"A"}], so both forms are
        // read the same way. Any other type leaves bindInfoArray as it was.
        if (parentWidget instanceof String) {
            bindInfoArray = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("widget_name", parentWidget);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            bindInfoArray.put(object);
        } else if (parentWidget instanceof JSONArray) {
            bindInfoArray = (JSONArray) parentWidget;
        }
        targetElement = widgetJSON.opt("target_element");
        dimensions = widgetJSON.optJSONArray("details");
        if (xDimensionsView == null) {
            xDimensionsView = new JSONArray();
        }
        Object drillInfor = widgetJSON.opt("drill_target");
        if (drillInfor instanceof JSONArray) {
            drillValueArray = (JSONArray) drillInfor;
        }
        JSONObject boundsJSON = widgetJSON.optJSONObject("bounds");
        // Rect's constructor takes left, top, right and bottom, so w and h land in right and
        // bottom. toJSONObject reads them from the same fields, keeping the round trip exact.
        widgetBounds = new Rect(boundsJSON.optInt("x"), boundsJSON.optInt("y"), boundsJSON.optInt("w"), boundsJSON.optInt("h"));
        initialized = true;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject widgetJSON = new JSONObject();
        JSONObject boundJSON = new JSONObject();
        try {
            boundJSON.put("x", widgetBounds.left);
            boundJSON.put("y", widgetBounds.top);
            boundJSON.put("w", widgetBounds.right);
            boundJSON.put("h", widgetBounds.bottom);
            widgetJSON.put("bounds", boundJSON);
            widgetJSON.put("name", name);
            if (bindInfoArray != null) {
                widgetJSON.put("parent_widget", bindInfoArray);
            }
            if (drillValueArray != null) {
                widgetJSON.put("drill_target", drillValueArray);
            }
            widgetJSON.put("page", client.page);
            JSONObject viewJSON = new JSONObject();
            viewJSON.put("type", type);
            viewJSON.put("dimensions", xDimensionsView);
            widgetJSON.put("view", viewJSON);
            if (targetElement != null) {
                widgetJSON.put("target_element", targetElement);
            }
            // JSONObject.put with a null value removes the key, so null dimensions leave details
            // out.
            widgetJSON.put("details", dimensions);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return widgetJSON;
    }

    @Override
    public List<BIStatisticsWidget> linkSubWidgetsByName(String parentName, JSONArray bindInfoArray) {
        // Returns a fresh empty list on each call.
        return new ArrayList<BIStatisticsWidget>();
    }

    @Override
    public JSONArray getAllElements(int dId, String series_name) {
        JSONArray info = new JSONArray();
        for (int level = 0; dimensions != null && level < dimensions.length(); level++) {
            JSONObject dimension = dimensions.optJSONObject(level);
            info.put(dimension.optString("name"));
        }
        return info;
    }

    @Override
    public JSONArray getSelectedElements(int dId) {
        return xDimensionsView;
    }

    @Override
    public boolean matchedWidgetLink(String targetWidgetName, String parentWidgetName) {
        boolean match = false;
        if (bindInfoArray != null) {
            for (int i = 0; i < bindInfoArray.length(); i++) {
                JSONObject bindInfo = bindInfoArray.optJSONObject(i);
                String widget_name = bindInfo.optString("widget_name");
                if (IFComparatorUtils.equals(targetWidgetName, widget_name)) {
                    return true;
                }
            }
        }
        return match;
    }

    @Override
    public JSONArray getStatisticsElements() {
        JSONArray statisticsElements = new JSONArray();
        for (int level = 0; dimensions != null && level < dimensions.length(); level++) {
            JSONObject dimension = dimensions.optJSONObject(level);
            JSONObject statisticsElement = dimension.optJSONObject("statistics_element");
            if (statisticsElement != null) {
                statisticsElements.put(statisticsElement);
            }
        }

        return statisticsElements;
    }
}
