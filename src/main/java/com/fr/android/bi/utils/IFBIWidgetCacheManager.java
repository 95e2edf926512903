/*
 * Keeps JSON table data in memory, keyed first by tab ID and then by widget ID, behind a lazily
 * created shared instance.
 */
package com.fr.android.bi.utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFBIWidgetCacheManager {
    private static IFBIWidgetCacheManager THIS;

    public static IFBIWidgetCacheManager getInstance() {
        if (null == THIS) {
            THIS = new IFBIWidgetCacheManager();
        }
        return THIS;
    }

    private Map<String, Map<String, JSONObject>> cacheMap;

    /**
     * Each construction replaces the shared instance, so data cached in an earlier instance is no
     * longer reached through getInstance.
     */
    public IFBIWidgetCacheManager() {
        THIS = this;
        cacheMap = new HashMap<String, Map<String, JSONObject>>();
    }

    public void cacheTableData(String tabId, String widgetId, JSONObject jsonObject) {
        if (cacheMap.containsKey(tabId)) {
            Map<String, JSONObject> innerMap = cacheMap.get(tabId);
            // Caching the same tab and widget again overwrites the earlier data.
            innerMap.put(widgetId, jsonObject);
        } else {
            Map<String, JSONObject> innerMap = new HashMap<String, JSONObject>();
            innerMap.put(widgetId, jsonObject);
            cacheMap.put(tabId, innerMap);
        }
    }

    public JSONObject getTableCache(String tabId, String widgetId) {
        if (cacheMap.containsKey(tabId)) {
            Map<String, JSONObject> innerMap = cacheMap.get(tabId);
            // Returns null when either the tab or the widget has no entry.
            return innerMap.containsKey(widgetId) ? innerMap.get(widgetId) : null;
        }
        return null;
    }

    public void clearCache(){
        cacheMap.clear();
    }
}
