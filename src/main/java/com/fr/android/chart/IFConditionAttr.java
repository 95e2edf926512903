/*
 * Describes one conditional style: a list of attribute objects to apply, plus the series indexes
 * and (series, category) points it targets. It is built from JSON or from the line and bar
 * defaults. eval decides whether a given point, series or index is targeted. isContains returns
 * the stored attribute of the same class as a given one, so callers can check targeting and then
 * look up the attribute to apply.
 */
package com.fr.android.chart;

import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFGeneralUtils;
import com.fr.android.stable.IFLine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFConditionAttr {

    /**
     * May hold null entries, because the factory returns null for unknown attribute types.
     */
    private ArrayList<IFDataSeriesCondition> attrList = new ArrayList<IFDataSeriesCondition>();

    private String name;

    /**
     * Holds Integer series indexes; conditionDataPoint below holds int[2] pairs of {series,
     * category}.
     */
    protected ArrayList conditionDataSeries = new ArrayList();
    protected ArrayList conditionDataPoint = new ArrayList();

    public IFConditionAttr() {

    }

    public IFConditionAttr(JSONObject jo) {
        // A null object leaves an empty condition with no name and no targets.
        if (jo == null) {
            return;
        }
        attrList.clear();

        JSONArray js = jo.optJSONArray("attrList");

        if (js != null) {
          for (int i = 0; i < js.length(); i++) {
            JSONObject tmp = js.optJSONObject(i);
            // An unregistered attrType or a missing attr object adds null here.
            attrList.add(IFConditionAttrFactory.createCondition(tmp.optJSONObject("attr"), tmp.optString("attrType")));
          }
        }

        this.name=jo.optString("name");
        this.initsConditionDataPoint(jo.optJSONArray("ConditionDataPoint"));
        this.initsConditionDataSeries(jo.optJSONArray("ConditionDataSeries"));
    }

    /**
     * Replaces the attributes with a thin line, right-axis placement and a default marker; the
     * series index is appended, so earlier targets are kept.
     */
    public void setDefaultCustomLine(int seriesIndex) {
        attrList.clear();
        IFChartAttrLineStyle lineStyle = new IFChartAttrLineStyle(IFLine.THIN);
        IFChartAttrAxisPosition positon = new IFChartAttrAxisPosition(IFChartAxisPosition.AXIS_RIGHT);
        IFChartAttrMarkerType marker = new IFChartAttrMarkerType();
        attrList.add(lineStyle);
        attrList.add(positon);
        attrList.add(marker);
        conditionDataSeries.add(seriesIndex);
    }

    public void setDefaultCustomBar(int seriesIndex) {
        attrList.clear();
        IFChartAttrAxisPosition positon = new IFChartAttrAxisPosition(IFChartAxisPosition.AXIS_LEFT);
        attrList.add(positon);
        conditionDataSeries.add(seriesIndex);
    }

    private void initsConditionDataSeries(JSONArray js){
        conditionDataSeries.clear();
        // A null array leaves no targets; optInt gives 0 for a missing or non-numeric element.
        for (int i = 0; js != null && i < js.length(); i++) {
            conditionDataSeries.add(Integer.valueOf(js.optInt(i)));
        }
    }
    private void initsConditionDataPoint(JSONArray js){
        conditionDataPoint.clear();
        for (int i = 0; js != null && i < js.length(); i++) {
            int[] tmps = new int[2];
            JSONObject json = js.optJSONObject(i);
            tmps[0] = json.optInt("series");
            tmps[1] = json.optInt("category");
            conditionDataPoint.add(tmps);
        }
    }
    public IFDataSeriesCondition isContains(IFDataSeriesCondition attr) {
        //判断条件属性的列表里是否存在当前属性
        for (int i = 0; i < attrList.size(); i++) {
            if (getAttr(i) == null) {
                continue;
            }
            if (attr == null) {
                continue;
            }
            String tmpName = getAttr(i).getClass().getName();
            // Matches on the exact runtime class name, so a subclass instance does not match its
            // parent's entry; the first match wins.
            if (IFComparatorUtils.equals(attr.getClass().getName(), tmpName)) {
                return getAttr(i);
            }
        }
        return null;
    }
    public void addDataSeriesCondition(IFDataSeriesCondition condition) {
        this.attrList.add(condition);
    }
    public int getDataSeriesConditionCount() {
        return attrList == null ? 0 : this.attrList.size();
    }

    public IFDataSeriesCondition getAttr(int i) {
        // Indexes at or past the end give null; a negative index is not guarded.
        if (i >= attrList.size()) {
            return null;
        }
        return attrList.get(i);
    }

    /**
     * Example: a point with series 1 and category 2 matches only if a {1, 2} pair is stored. A
     * Number matches when it equals seriesIndex, without consulting the stored lists, and any
     * other type gives false.
     */
    public boolean eval(Object obj, int seriesIndex) {
        if (obj instanceof IFBaseDataPoint) {
            IFBaseDataPoint tmp = (IFBaseDataPoint) obj;

            for (int i = 0; i < conditionDataPoint.size(); i++) {
                int[] values = (int[]) conditionDataPoint.get(i);
                if ((values[0] == tmp.getSeriesIndex()) && (values[1] == tmp.getCategoryIndex())) {
                    return true;
                }
            }
        } else if (obj instanceof IFBaseDataSeries) {
            IFBaseDataSeries series = (IFBaseDataSeries) obj;

            for (int i = 0; i < conditionDataSeries.size(); i++) {
                Number number = IFGeneralUtils.objectToNumber(conditionDataSeries.get(i), false);

                if (number.intValue() == series.getSeriesIndex()) {
                    return true;
                }
            }
        } else if (obj instanceof Number) {
            if (seriesIndex == ((Number) obj).intValue()) {
                return true;
            }
        }
        return false;
    }
}
