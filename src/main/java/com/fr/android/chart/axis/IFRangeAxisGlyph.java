package com.fr.android.chart.axis;

import org.json.JSONObject;

/**
 * Value axis of range plots.
 */
public class IFRangeAxisGlyph extends IFValueAxisGlyph {

    public IFRangeAxisGlyph(JSONObject jo) {
        super(jo);
    }
}
