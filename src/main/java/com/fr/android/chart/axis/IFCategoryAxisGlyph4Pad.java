package com.fr.android.chart.axis;

import org.json.JSONObject;

/**
 * Category axis used on pads.
 */
public class IFCategoryAxisGlyph4Pad extends IFCategoryAxisGlyph {

    public IFCategoryAxisGlyph4Pad(JSONObject jo) {
        super(jo);
    }
}
