/*
 * Keeps a static, process-wide registry of painters keyed by painter ID. Adding under an existing
 * ID replaces the old painter, looking up an unknown ID gives null, and clearAllMaps empties the
 * whole registry.
 */
package com.fr.android.chart;

import java.util.HashMap;

public class IFChartPainterManager {
    private static HashMap<String,IFBaseChartPainter> chartCollectorMap = new HashMap<String,IFBaseChartPainter>();

    public static void clearAllMaps(){
        chartCollectorMap.clear();
    }

    public static IFBaseChartPainter getChartPainterWithID(String painterID){
        return chartCollectorMap.containsKey(painterID)?chartCollectorMap.get(painterID):null;
    }

    public static void addChartCollector(String chartCollectorID, IFBaseChartPainter collector){
        if(chartCollectorMap.containsKey(chartCollectorID)){
            chartCollectorMap.remove(chartCollectorID);
        }
        chartCollectorMap.put(chartCollectorID,collector);
    }
}
