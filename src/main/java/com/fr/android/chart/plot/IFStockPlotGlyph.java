package com.fr.android.chart.plot;

import org.json.JSONObject;

/**
 * Base of the stock (candlestick) plots, whose x axis is a date or category axis.
 */
public abstract class IFStockPlotGlyph extends IFRectanglePlotGlyph {

    public IFStockPlotGlyph() {
    }

    public IFStockPlotGlyph(JSONObject jo) {
        super(jo);
    }
}
