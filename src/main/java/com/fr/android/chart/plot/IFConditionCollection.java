package com.fr.android.chart.plot;

import com.fr.android.chart.IFConditionAttr;
import com.fr.android.chart.IFConditionAttrFactory;
import com.fr.android.chart.IFDataSeriesCondition;
import com.fr.android.chart.IFChartAttrAlpha;
import com.fr.android.chart.IFChartAttrColor;
import com.fr.android.chart.IFChartAttrLineStyle;
import com.fr.android.chart.IFLineStyleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditional attributes of a plot: a default condition plus named conditions that apply to
 * chosen series or data points.
 */
public class IFConditionCollection {
    private IFConditionAttr defaultAttr = new IFConditionAttr();
    private final List<IFConditionAttr> conditionAttrList = new ArrayList<IFConditionAttr>();

    public IFConditionCollection() {
    }

    public IFConditionCollection(JSONObject jo) {
        if (jo == null) {
            return;
        }
        defaultAttr = new IFConditionAttr(jo.optJSONObject("defaultAttr"));
        JSONArray list = jo.optJSONArray("conditionAttrList");
        for (int i = 0; list != null && i < list.length(); i++) {
            conditionAttrList.add(new IFConditionAttr(list.optJSONObject(i)));
        }
    }

    public IFConditionAttr getDefaultAttr() {
        return defaultAttr;
    }

    public void setDefaultAttr(IFConditionAttr defaultAttr) {
        this.defaultAttr = defaultAttr;
    }

    public void addConditionAttr(IFConditionAttr attr) {
        conditionAttrList.add(attr);
    }

    public int getConditionAttrSize() {
        return conditionAttrList.size();
    }

    /**
     * The first condition that applies to data, or an empty condition when none does.
     */
    public IFConditionAttr getAttr(Object data) {
        for (int i = 0; i < conditionAttrList.size(); i++) {
            IFConditionAttr attr = conditionAttrList.get(i);
            if (attr.eval(data, -1)) {
                return attr;
            }
        }
        return new IFConditionAttr();
    }

    /**
     * The attribute of the same kind as condition for data: from the first matching condition
     * that has one, else from the default condition, else a default built from the colours.
     */
    public IFDataSeriesCondition getDataSeriesCondition(IFDataSeriesCondition condition, Object data, int[] colors) {
        for (int i = 0; i < conditionAttrList.size(); i++) {
            IFConditionAttr attr = conditionAttrList.get(i);
            if (attr.eval(data, -1)) {
                IFDataSeriesCondition result = attr.isContains(condition);
                if (result != null) {
                    return result;
                }
            }
        }
        IFDataSeriesCondition result = defaultAttr.isContains(condition);
        if (result != null) {
            return result;
        }
        return IFConditionAttrFactory.createNewCondition(condition, data, colors, false);
    }

    /**
     * Fills the line style of a series from its conditions.
     */
    public void dealLineStyleInfo(IFLineStyleInfo info, Object series, int[] colors) {
        info.setSeriesAttrAlpha((IFChartAttrAlpha) getDataSeriesCondition(new IFChartAttrAlpha(), series, colors));
        info.setAttrLineColor((IFChartAttrColor) getDataSeriesCondition(new IFChartAttrColor(), series, colors));
        info.setAttrLineStyle((IFChartAttrLineStyle) getDataSeriesCondition(new IFChartAttrLineStyle(), series, colors));
    }
}
