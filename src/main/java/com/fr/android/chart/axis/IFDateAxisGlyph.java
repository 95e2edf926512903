package com.fr.android.chart.axis;

import org.json.JSONObject;

/**
 * Category axis whose labels are dates; a tick covers "dateStep" categories.
 */
public class IFDateAxisGlyph extends IFCategoryAxisGlyph {
    private double dateStep = 1;

    public IFDateAxisGlyph(JSONObject jo) {
        super(jo);
        if (jo != null) {
            dateStep = Math.max(1, jo.optDouble("dateStep", 1));
        }
    }

    @Override
    protected double getDateTypeNumber() {
        return dateStep;
    }
}
