package com.fr.android.chart.axis;

import org.json.JSONObject;

/**
 * Value axis of radar plots: the radial scale.
 */
public class IFRadarAxisGlyph extends IFValueAxisGlyph {

    public IFRadarAxisGlyph(JSONObject jo) {
        super(jo);
    }
}
