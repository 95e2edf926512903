/*
 * Maps widget types to the widget classes that render them and builds widgets and widget models
 * from JSON options. A static registry keyed by strings is filled once when the class loads.
 * Table, chart, text, image and web types are always present, while submit, reset and filter
 * widgets are added only when IFDeviceUtils reports a pad. Lookups from an int type use its
 * decimal text as the key. Widgets are created by reflection through a public constructor whose
 * signature depends on the createWidget4BI overload used.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIGISMapWidgetModel;
import com.fr.android.bi.widget.BIBaseWidget;
import com.fr.android.bi.widget.BICommonSubmit;
import com.fr.android.bi.widget.BICrossTable;
import com.fr.android.bi.widget.BIDetailTable;
import com.fr.android.bi.widget.BIGroupTable;
import com.fr.android.bi.widget.BIImageWidget;
import com.fr.android.bi.widget.BIResetWidget;
import com.fr.android.bi.widget.BISubmitWidget;
import com.fr.android.bi.widget.BITextWidget;
import com.fr.android.bi.widget.BIWebWidget;
import com.fr.android.bi.widget.IFBILineMapChart;
import com.fr.android.bi.widget.IFChart4BI;
import com.fr.android.bi.widget.attacher.BIDateBoardFilterWidget;
import com.fr.android.bi.widget.attacher.BIDateFilterWidget;
import com.fr.android.bi.widget.attacher.BINumberFilterWidget;
import com.fr.android.bi.widget.attacher.BIRangeSeekBarFilterWidget;
import com.fr.android.bi.widget.attacher.BITextFilterWidget;
import com.fr.android.bi.widget.attacher.BITreeFilterWidget;
import com.fr.android.bi.widget.table.model.IFBIDetailTableWidgetModel;
import com.fr.android.bi.widget.table.model.IFBITableWidgetModel;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IFWidgetFactory {
    /**
     * Maps a type key to a widget class. Many chart keys share IFChart4BI, so the class alone does
     * not identify the type. The map is written only in the static block.
     */
    private static Map<String,Class<? extends BIBaseWidget>> biWidgets = new HashMap<>();
    /**
     * Holds the text, image and web extend keys, which are also registered in biWidgets.
     */
    private static List<String> biExtend = new ArrayList<>();

    static {
        biExtend.add(IFBIWidgetConstant.BI_EXTEND_WIDGET_IMAGE);
        biExtend.add(IFBIWidgetConstant.BI_EXTEND_WIDGET_TEXT);
        biExtend.add(IFBIWidgetConstant.BI_EXTEND_WIDGET_WEB);
        // Table
        biWidgets.put(IFBIWidgetConstant.BI_TABLE_GROUP, BIGroupTable.class);
        biWidgets.put(IFBIWidgetConstant.BI_TABLE_CROSS, BICrossTable.class);
        biWidgets.put(IFBIWidgetConstant.BI_TABLE_DETAIL, BIDetailTable.class);

        // Chart
        biWidgets.put(IFBIWidgetConstant.BI_CHART_VERTICAL_BAR, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_VERTICAL_STACK, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_VERTICAL_STACK_PERCENT, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_VERTICAL_CONTRAST, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_FLOW, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_BAR, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_BAR_STACK, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_BAR_CONTRAST, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_BROKEN_LINE, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_AREA, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_AREA_STACK, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_AREA_STACK_PERCENT, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_AREA_CONTRAST, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_AREA_RANGE, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_COMPLEX_SERIES, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_COMPLEX_TRI_AXIS, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_PIE, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_CIRCLE, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_MAP, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_GIS, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_METERS, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_BUBBLE, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_BUBBLE_GROUP, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_POINTS, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_DOT, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_RADAR, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_RADAR_STACK, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_FUNNEL, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_WIDGET_RECT_TREE, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_WIDGET_MULTI_LAYER_PIE, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_WORD_CLOUD, IFChart4BI.class);
        biWidgets.put(IFBIWidgetConstant.BI_CHART_HEAT_MAP, IFChart4BI.class);
        // 地理视图
        biWidgets.put(IFBIWidgetConstant.BI_CHART_LINE_MAP, IFBILineMapChart.class);

        // other
        biWidgets.put(IFBIWidgetConstant.BI_EXTEND_WIDGET_TEXT, BITextWidget.class);
        biWidgets.put(IFBIWidgetConstant.BI_EXTEND_WIDGET_IMAGE, BIImageWidget.class);
        biWidgets.put(IFBIWidgetConstant.BI_EXTEND_WIDGET_WEB, BIWebWidget.class);

        // Evaluated once, at class initialization. On a device that is not a pad, these types stay
        // unregistered, so the support checks return false for them and createWidgetModel returns
        // null.
        if(IFDeviceUtils.isPad()){
            // submit
            biWidgets.put(IFBIWidgetConstant.BI_BUTTON_COMMON_SUBMIT, BICommonSubmit.class);
            biWidgets.put(IFBIWidgetConstant.BI_BUTTON_SUBMIT, BISubmitWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_BUTTON_RESET, BIResetWidget.class);

            // filter
            biWidgets.put(IFBIWidgetConstant.BI_WIDGET_TEXT, BITextFilterWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_WIDGET_YEAR, BIDateFilterWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_WIDGET_YEAR_QUARTER, BIDateFilterWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_WIDGET_YEAR_MONTH, BIDateFilterWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_WIDGET_DATE_RANGE, BIDateFilterWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_WIDGET_DATE, BIDateFilterWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_WIDGET_DATE_BOARD, BIDateBoardFilterWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_WIDGET_NUMBER_RANGE, BINumberFilterWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_WIDGET_TREE, BITreeFilterWidget.class);
            biWidgets.put(IFBIWidgetConstant.BI_RANGE_SEEK_BAR, BIRangeSeekBarFilterWidget.class);
        }
    }

    /**
     * Reads type as text and lowercases it, while the other lookups read it with optInt. For a
     * numeric type both give the same key: 5 and "5" both look up "5". Null options or a missing
     * type give false.
     */
    public static boolean supportWidget(JSONObject options) {
        if(options != null && options.has("type")) {
            String type = options.optString("type");

            if(IFStringUtils.isNotEmpty(type)) {
                type = type.toLowerCase();
            }

            Class biwidgetClass=  biWidgets.get(""+type);
            if(biwidgetClass != null) {
                return true;
            }
        }
        return false;
    }



    /**
     * 创建一个新的widget实例并返回
     * 每次返回的都是新的对象，如果type未注册或者创建时出现异常，则返回null
     */
    public static BIBaseWidget createWidget4BI(Context context, JSONObject options, String sessionID, int entryinfoid, int width, int height, boolean appRelayout) {
        // optInt turns a present but non-numeric type into 0, so such options look up the key "0".
        if(options != null && options.has("type")) {
            int type = options.optInt("type");
            Class<? extends BIBaseWidget> widgetClass = biWidgets.get("" + type);
            if(widgetClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
            } else {
                try {
                    // getConstructor finds only public constructors with exactly these parameter
                    // types, including primitive int and boolean. Every class registered for this
                    // path therefore needs a public (Context, JSONObject, String, int, int, int,
                    // boolean) constructor.
                    Constructor<? extends BIBaseWidget> c = widgetClass.getConstructor(Context.class, JSONObject.class, String.class, int.class, int.class, int.class, boolean.class);
                    return c.newInstance(context, options, sessionID, entryinfoid, width, height,appRelayout);
                } catch (NoSuchMethodException e) {
                    IFLogger.error(e.getMessage(), e);
                } catch (InvocationTargetException e) {
                    IFLogger.error(e.getMessage(), e);
                } catch (InstantiationException e) {
                    IFLogger.error(e.getMessage(), e);
                } catch (IllegalAccessException e) {
                    IFLogger.error(e.getMessage(), e);
                }
            }
        }
        return null;
    }

    @Nullable
    public static BIBaseWidget createWidget4BI(Context context, IFBIBaseWidgetModel widgetModel) {
        if(widgetModel == null) {
            return null;
        }

        Class<? extends BIBaseWidget> widgetClass = biWidgets.get("" + widgetModel.getType());
        if(widgetClass == null) {
            IFLogger.error("Widget with type:" + widgetModel.getType() + " is not registered!");
        } else {
            try {
                Constructor<? extends BIBaseWidget> c = widgetClass.getConstructor(new Class[]{Context.class, IFBIBaseWidgetModel.class});
                return c.newInstance(context, widgetModel);
            } catch (Exception e) {
                IFLogger.error(e.getMessage(), e);
            }
        }

        return null;
    }

    /**
     * 根据配置创建对应的model
     */
    public static IFBIBaseWidgetModel createWidgetModel(JSONObject options){
        IFBIBaseWidgetModel model = null;
        if(options != null && options.has("type")) {
            int type = options.optInt("type");
            // Only registered types get a model. Types not listed in the switch fall back to the
            // base model, so the switch picks a specialised model class only for the listed type
            // codes.
            if(isSupportedWidget(type)){
                switch (type){
                    case 1:
                    case 2:
                        model = new IFBITableWidgetModel(options);
                        break;
                    case 4:
                        model = new IFBIDetailTableWidgetModel(options);
                        break;
                    case 24:
                    case 65:
                    case 69:
                        model = new IFBIGISMapWidgetModel(options);
                        break;
                    default:
                        model = new IFBIBaseWidgetModel(options);
                        break;
                }
            }
        }
        return model;
    }

    /**
     * Performs the same check as isSupportedWidget but reads the type from options with optInt;
     * null options or a missing type give false.
     */
    public static boolean isBiWidget(JSONObject options) {
        return (options != null && options.has("type") && biWidgets.containsKey(""+options.optInt("type")));
    }

    /**
     * True only for the three extend keys, matched against the int's decimal text.
     */
    public static boolean isBIExtendWidget(int type){
        return biExtend.contains(""+type);
    }

    public static boolean isSupportedWidget(int type){
        return biWidgets.containsKey(""+type);
    }
}
