/*
 * Maps numeric values to colors through a list of ranges, built from an "areaColors" JSON array or
 * from parallel min, max and color arrays. getColorWithValue returns the color of the first range
 * containing the value, and the index getters feed legend items from the same list.
 */
package com.fr.android.chart.plot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于地图的热点区域的颜色
 */
public class IFMapHotAreaColor {

    /**
     * Entries are IFAreaColor ranges, kept in input order.
     */
    private List areaColors = new ArrayList();

    public IFMapHotAreaColor(JSONObject jo) {
        if (jo != null) {
            areaColors.clear();
            if (jo.has("areaColors")) {

                JSONArray ja = jo.optJSONArray("areaColors");
                for (int i = 0; i < ja.length(); i++) {
                    areaColors.add(new IFAreaColor(ja.optJSONObject(i)));
                }
            }
        }
    }

    /**
     * The three arrays are matched by position; the color array's length decides how many ranges
     * are made, so min and max need at least that many entries.
     */
    public IFMapHotAreaColor(double minValue[], double[] maxValue, int[] color) {
        if (color != null) {
            for (int i = 0; i < color.length; i++) {
                areaColors.add(new IFAreaColor(minValue[i], maxValue[i], color[i]));
            }
        }
    }

    /**
     * 按照Value大小得到颜色
     *
     * @return 颜色
     */
    public int getColorWithValue(double value) {
        int color = -1;
        int size = areaColors.size();
        for (int i = 0; i < size; i++) {
            IFAreaColor areaColor = (IFAreaColor) areaColors.get(i);
            // Ordering the bounds lets a range given as 10..0 still match 5; both ends are
            // inclusive, the first matching range wins on overlap, and -1 is returned when none
            // match.
            double min = Math.min(areaColor.getMinValue(), areaColor.getMaxValue());
            double max = Math.max(areaColor.getMinValue(), areaColor.getMaxValue());
            if (min <= value && value <= max) {
                color = areaColor.getColor();
                break;
            }
        }

        return color;
    }

    public int getHotAreaSize() {
        return areaColors.size();
    }

    public int getColorWithIndex(int i) {
        IFAreaColor areaColor = (IFAreaColor) areaColors.get(i);
        return areaColor.getColor();
    }

    /**
     * 获得图例的文字（按索引）
     */
    public String getLegendLabelWithIndex(int i) {
        IFAreaColor areaColor = (IFAreaColor) areaColors.get(i);
        // The label puts max before min, e.g. min 0 and max 10 give "10.0-0.0".
        return "" + areaColor.getMaxValue() + "-" + areaColor.getMinValue();
    }

}
