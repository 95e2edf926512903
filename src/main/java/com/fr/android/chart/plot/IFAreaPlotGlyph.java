package com.fr.android.chart.plot;

import org.json.JSONObject;

/**
 * Base of the area plots; wrapped category labels are fitted by the category axis for them.
 */
public abstract class IFAreaPlotGlyph extends IFCategoryPlotGlyph {

    public IFAreaPlotGlyph() {
    }

    public IFAreaPlotGlyph(JSONObject jo) {
        super(jo);
    }
}
