/*
 * Holds a marker type as its name string, starting from the name of IFMarkerType.NULL.
 */
package com.fr.android.chart;

import com.fr.android.chart.legend.marker.IFMarkerType;

import org.json.JSONObject;

/**
 * Marker condition: the marker type name (e.g. "RoundMarker").
 */
public class IFChartAttrMarkerType implements IFDataSeriesCondition {
    private String markerType = IFMarkerType.NULL.toName();

    public IFChartAttrMarkerType() {
    }

    public IFChartAttrMarkerType(JSONObject jo) {
        if (jo != null) {
            // The current value is the fallback, so a missing key keeps the NULL marker's name
            // instead of an empty string.
            markerType = jo.optString("markerType", markerType);
        }
    }

    public String getMarkerType() {
        return markerType;
    }

    public void setMarkerType(String markerType) {
        this.markerType = markerType;
    }
}
