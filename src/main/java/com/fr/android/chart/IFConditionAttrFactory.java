/*
 * Builds condition attributes in two ways. createCondition turns a JSON attr object and its type
 * name into an instance through a lookup table and reflection. createNewCondition makes the
 * default per-index attribute for a template, picking a palette color or marker from the index of
 * a point, series or number.
 */
package com.fr.android.chart;

import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.legend.marker.IFMarkerFactory;
import com.fr.android.ifbase.IFGeneralUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFConditionAttrFactory {

    /**
     * Keys are the attrType strings read from JSON; a registered class is usable only if it has a
     * public constructor taking a JSONObject, because getConstructor finds only public ones.
     */
    private static Map<String, Class<? extends IFDataSeriesCondition>> conditionClasses;
    static {
        conditionClasses = new HashMap<String,  Class<? extends IFDataSeriesCondition>>();
        conditionClasses.put("AttrContents", IFChartAttrContents.class);//绘制条件属性
        conditionClasses.put("AttrBackground", IFChartAttrBackground.class);//绘制条件属性
        conditionClasses.put("AttrFillStyle", IFChartAttrFillStyle.class);
        conditionClasses.put("AttrAlpha", IFChartAttrAlpha.class);
        conditionClasses.put("AttrMarkerType", IFChartAttrMarkerType.class);
        conditionClasses.put("AttrLineStyle", IFChartAttrLineStyle.class);
        conditionClasses.put("AttrColor", IFChartAttrColor.class);
        conditionClasses.put("AttrTrendLine", IFChartAttrTrendLine.class);
        conditionClasses.put("AttrAxisPosition", IFChartAttrAxisPosition.class);
        conditionClasses.put("AttrBorder", IFChartAttrBorder.class);
        conditionClasses.put("AttrAreaSeries", IFChartAttrAreaSeries.class);
        conditionClasses.put("AttrBarSeries", IFChartAttrBarSeries.class);
        conditionClasses.put("AttrLineSeries", IFChartAttrLineSeries.class);
        conditionClasses.put("AttrNullValueBreak", IFChartAttrNullValueBreak.class);
        conditionClasses.put("AttrCurveLine", IFChartAttrCurveLine.class);
    }

    public static IFDataSeriesCondition createCondition(JSONObject joAtte,String attrType) {
        // A null attr object or an empty type name yields null, as does an unregistered type
        // below.
        if (joAtte == null || IFStringUtils.isEmpty(attrType)){
            return null;
        }
        IFDataSeriesCondition condition = null;
        Class<? extends IFDataSeriesCondition> clazz = conditionClasses.get(attrType);
        if(clazz==null) {
            return condition;
        }

        try{
            Constructor<? extends IFDataSeriesCondition> constructor = clazz.getConstructor(JSONObject.class);
            // Reflection failures are logged and give null; this includes an exception thrown
            // inside the constructor, which arrives wrapped in InvocationTargetException.
            condition = constructor.newInstance(joAtte);
        }catch (NoSuchMethodException e){
            IFLogger.error(e.getMessage(),e);
        }catch (InvocationTargetException e){
            IFLogger.error(e.getMessage(),e);
        }catch (InstantiationException e){
            IFLogger.error(e.getMessage(),e);
        }catch (IllegalAccessException e){
            IFLogger.error(e.getMessage(),e);
        }
        return condition;
    }

    public static IFDataSeriesCondition createNewCondition(IFDataSeriesCondition dsc, Object data, int[] defaultColor, boolean isBar) {
        if (dsc == null) {
            return null;
        }

        IFDataSeriesCondition rs = null;
        int index = -1;

        // For bar charts a point takes its category index, so colors vary per category; otherwise
        // it takes its series index.
        if (data instanceof IFBaseDataPoint) {
            if (isBar) {
                index = ((IFBaseDataPoint) data).getCategoryIndex();
            } else {
                index = ((IFBaseDataPoint) data).getSeriesIndex();
            }
        } else if (data instanceof IFBaseDataSeries) {
            index = ((IFBaseDataSeries) data).getSeriesIndex();
        } else {
            // Data that converts to no number leaves the index at -1.
            Number indexNumber = IFGeneralUtils.objectToNumber(data, true);
            if (indexNumber != null) {
                index = indexNumber.intValue();
            }
        }

        if (null == defaultColor || defaultColor.length == 0) {
            defaultColor = IFChartConstants.CHART_COLOR_ARRAY;
        }
        if (dsc instanceof IFChartAttrColor) {
            // The double modulo keeps the position in range for negative indexes. With a palette
            // of 5 colors, index 7 gives (2 + 5) % 5 = 2, and index -1 gives (-1 + 5) % 5 = 4, the
            // last color.
            int color = defaultColor[(index % defaultColor.length + defaultColor.length) % defaultColor.length];
            rs = new IFChartAttrColor(color);
        } else if (dsc instanceof IFChartAttrBackground) {
            IFChartAttrBackground colorBack = new IFChartAttrBackground();
            int color = defaultColor[(index % defaultColor.length + defaultColor.length) % defaultColor.length];
            IFBackground background = new IFColorBackground(color);
            colorBack.setSeriesBackground(background);
            rs = colorBack;
        } else if (dsc instanceof IFChartAttrLineStyle) {
            rs = new IFChartAttrLineStyle();
        } else if (dsc instanceof IFChartAttrMarkerType) {
            IFChartAttrMarkerType markerType = new IFChartAttrMarkerType();
            markerType.setMarkerType(IFMarkerFactory.markerIndex2String(index));
            rs = markerType;
        } else if(dsc instanceof IFChartAttrTrendLine){
            // A trend line gets no default, so null is returned.
            rs = null;
        } else{
            // Other types return the template instance itself rather than a new one.
            rs = dsc;
        }
        return rs;
    }
}
