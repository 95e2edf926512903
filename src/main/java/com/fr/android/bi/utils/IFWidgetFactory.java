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

/**
 * Registry from type code to widget class. Keys are decimal strings, so lookups build them with
 * ""+type.
 */
public class IFWidgetFactory {
    private static Map<String,Class<? extends BIBaseWidget>> biWidgets = new HashMap<>();
    /**
     * Types 55, 56 and 57, which are also registered below.
     */
    private static List<String> biExtend = new ArrayList<>();

    static {
        biExtend.add("56");
        biExtend.add("55");
        biExtend.add("57");
        // Table
        biWidgets.put("1", BIGroupTable.class);
        biWidgets.put("2", BICrossTable.class);
        biWidgets.put("4", BIDetailTable.class);

        // Chart
        biWidgets.put("5", IFChart4BI.class);
        biWidgets.put("6", IFChart4BI.class);
        biWidgets.put("7", IFChart4BI.class);
        biWidgets.put("8", IFChart4BI.class);
        biWidgets.put("9", IFChart4BI.class);
        biWidgets.put("10", IFChart4BI.class);
        biWidgets.put("11", IFChart4BI.class);
        biWidgets.put("12", IFChart4BI.class);
        biWidgets.put("13", IFChart4BI.class);
        biWidgets.put("14", IFChart4BI.class);
        biWidgets.put("15", IFChart4BI.class);
        biWidgets.put("16", IFChart4BI.class);
        biWidgets.put("17", IFChart4BI.class);
        biWidgets.put("18", IFChart4BI.class);
        biWidgets.put("19", IFChart4BI.class);
        biWidgets.put("20", IFChart4BI.class);
        biWidgets.put("21", IFChart4BI.class);
        biWidgets.put("22", IFChart4BI.class);
        biWidgets.put("23", IFChart4BI.class);
        biWidgets.put("24", IFChart4BI.class);
        biWidgets.put("25", IFChart4BI.class);
        biWidgets.put("26", IFChart4BI.class);
        biWidgets.put("27", IFChart4BI.class);
        biWidgets.put("28", IFChart4BI.class);
        biWidgets.put("67", IFChart4BI.class);
        biWidgets.put("29", IFChart4BI.class);
        biWidgets.put("30", IFChart4BI.class);
        biWidgets.put("31", IFChart4BI.class);
        biWidgets.put("39", IFChart4BI.class);
        biWidgets.put("40", IFChart4BI.class);
        biWidgets.put("68", IFChart4BI.class);
        biWidgets.put("65", IFChart4BI.class);
        // 地理视图
        biWidgets.put("69", IFBILineMapChart.class);

        // other
        biWidgets.put("55", BITextWidget.class);
        biWidgets.put("56", BIImageWidget.class);
        biWidgets.put("57", BIWebWidget.class);

        // Submit and filter types are registered only on pads, and only once at class load.
        // Elsewhere those types are unsupported, so both createWidget4BI overloads and
        // createWidgetModel return null for them.
        if(IFDeviceUtils.isPad()){
            // submit
            biWidgets.put("58", BICommonSubmit.class);
            biWidgets.put("53", BISubmitWidget.class);
            biWidgets.put("54", BIResetWidget.class);

            // filter
            biWidgets.put("32", BITextFilterWidget.class);
            biWidgets.put("49", BIDateFilterWidget.class);
            biWidgets.put("50", BIDateFilterWidget.class);
            biWidgets.put("51", BIDateFilterWidget.class);
            biWidgets.put("48", BIDateFilterWidget.class);
            biWidgets.put("52", BIDateFilterWidget.class);
            biWidgets.put("61", BIDateBoardFilterWidget.class);
            biWidgets.put("33", BINumberFilterWidget.class);
            biWidgets.put("34", BITreeFilterWidget.class);
            biWidgets.put("36", BIRangeSeekBarFilterWidget.class);
        }
    }

    public static boolean supportWidget(JSONObject options) {
        if(options != null && options.has("type")) {
            // The type is matched as text here, while isBiWidget converts it to int first.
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
        if(options != null && options.has("type")) {
            // optInt gives 0 for a non-numeric type, and "0" is never registered.
            int type = options.optInt("type");
            Class<? extends BIBaseWidget> widgetClass = biWidgets.get("" + type);
            if(widgetClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
            } else {
                try {
                    // Each registered class must declare this exact public constructor. Reflection
                    // failures are logged and give null, but runtime exceptions are not caught
                    // here.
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
                // This overload needs a public (Context, IFBIBaseWidgetModel) constructor. Any
                // exception is logged and gives null.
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
            // An unregistered type gives null, and so does a pad-only type on other devices.
            if(isSupportedWidget(type)){
                switch (type){
                    case 1:
                    case 2:
                        model = new IFBITableWidgetModel(options);
                        break;
                    case 4:
                        model = new IFBIDetailTableWidgetModel(options);
                        break;
                    // Types 24 and 65 are drawn by IFChart4BI but still use the GIS map model, as
                    // does 69.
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

    public static boolean isBiWidget(JSONObject options) {
        return (options != null && options.has("type") && biWidgets.containsKey(""+options.optInt("type")));
    }

    /**
     * True only for 55, 56 and 57.
     */
    public static boolean isBIExtendWidget(int type){
        return biExtend.contains(""+type);
    }

    public static boolean isSupportedWidget(int type){
        return biWidgets.containsKey(""+type);
    }
}
