package com.fr.android.chart.legend.marker;

import org.json.JSONObject;

/**
 * Circle outline of radius size, drawn as IFCircleMarker.
 */
public class IFRoundMarker extends IFCircleMarker {

    public IFRoundMarker() {
    }

    public IFRoundMarker(JSONObject options) {
        super(options);
    }
}
