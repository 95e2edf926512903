package com.fr.android.chart.plot.datapoint;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A stock data point: open, high, low, close and volume, in that order.
 */
public class IFDataPoint4Stock extends IFDataPoint {
    private double[] stockValues = new double[5];

    public IFDataPoint4Stock(JSONObject jo) {
        super(jo);
        JSONArray values = jo == null ? null : jo.optJSONArray("stockValues");
        for (int i = 0; values != null && i < values.length() && i < stockValues.length; i++) {
            stockValues[i] = values.optDouble(i);
        }
    }

    public double[] getStockValues() {
        return stockValues;
    }
}
