package com.fr.android.chart;

import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFColorStyle;
import com.fr.android.stable.IFColorUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Series fill colours: the default palette, a list of colours used in turn (ACC), or a
 * gradient between two colours.
 */
public class IFChartAttrFillStyle implements IFDataSeriesCondition {
    private IFColorStyle colorStyle = IFColorStyle.COLOR_DEFAULT;
    private final List<Integer> colorList = new ArrayList<Integer>();

    public IFChartAttrFillStyle() {
    }

    public IFChartAttrFillStyle(JSONObject jo) {
        if (jo == null) {
            return;
        }
        colorStyle = IFColorStyle.parse(jo.optInt("colorStyle"));
        JSONArray colors = jo.optJSONArray("colorList");
        for (int i = 0; colors != null && i < colors.length(); i++) {
            colorList.add(IFColorUtils.rgb2Color(colors.optString(i)));
        }
    }

    public IFColorStyle getColorStyle() {
        return colorStyle;
    }

    public int getColorSize() {
        return colorList.size();
    }

    /**
     * Colours are used in turn (index modulo the list size). Without colours the default
     * palette is used.
     */
    public int getColorIndex(int index) {
        if (colorList.isEmpty()) {
            return IFChartConstants.CHART_COLOR_ARRAY[index % IFChartConstants.CHART_COLOR_ARRAY.length];
        }
        return colorList.get(index % colorList.size());
    }
}
