package com.fr.android.chart.axis;

import org.json.JSONObject;

/**
 * Value axis used on pads.
 */
public class IFValueAxisGlyph4Pad extends IFValueAxisGlyph {

    public IFValueAxisGlyph4Pad(JSONObject jo) {
        super(jo);
    }
}
