package com.fr.android.chart.legend.marker;

import org.json.JSONObject;

/**
 * Filled circle of radius size, drawn as IFCircleFilledMarker.
 */
public class IFRoundFilledMarker extends IFCircleFilledMarker {

    public IFRoundFilledMarker() {
    }

    public IFRoundFilledMarker(JSONObject options) {
        super(options);
    }
}
