/*
 * Holds JSON objects keyed by map name in one shared instance, which getInstance creates on first
 * use and returns on every later call.
 */
package com.fr.android.chart.plot;

import java.util.HashMap;

import org.json.JSONObject;

public class IFChartMapCache {
    private static IFChartMapCache mapCache;
    private HashMap<String, JSONObject> values;
    /**
     * The constructor is public, so an instance made with new has its own map, separate from the
     * shared one.
     */
    public IFChartMapCache(){
        values = new HashMap<String, JSONObject>();
    }
    
    public static IFChartMapCache getInstance(){
        if (mapCache == null){
            mapCache = new IFChartMapCache();
        }
        return mapCache;
    }
    
    /**
     * Adding a name that is already present replaces the earlier object.
     */
    public void addMapCache(String map, JSONObject v){
        values.put(map, v);
    }
    
    public JSONObject getMapCache(String map){
        if (values.containsKey(map)){
            return values.get(map);
        }
        return null;
    }
}
