/*
 * Maps the "type" string in a widget's JSON options to an editor class, then builds that editor by
 * reflection through its public four-argument constructor (Context, JSONObject, String,
 * IFParaEditListener). The static tables are filled once in the class initializer and only read
 * afterwards by createParaWidgetEditor, checkSupport and checkNeedJSONArray. A caller can test a
 * type with checkSupport first; createParaWidgetEditor reports every failure as a logged error and
 * a null result, never as an exception.
 */
package com.fr.android.bi.parameter.ui.widget;

import android.content.Context;

import com.fr.android.bi.parameter.utils.IFParaEditListener;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Editor工厂：
 * 维护所有Editor类型，并根据JSON返回相对应的Editor实例
 */
public class IFParaWidgetEditorFactory {

    //所支持的Editor类型
    private static Map<String, Class<? extends IFParaBaseEditor>> maps = new HashMap<>();
    /**
     * Types whose editor returns a JSON array; "38" is the only entry, and only checkNeedJSONArray
     * reads this list.
     */
    private static List<String> needJSONArray = new ArrayList<>();

    static {
        //需要注册：type与Editor类的映射关系
        maps.put("32", IFParaText4BIEditor.class);
        // Several codes point to the same class, so when a matching editor already exists,
        // supporting a new type takes one put, and checkSupport accepts it at once.
        maps.put("59", IFParaText4BIEditor.class);
        maps.put("37", IFParaTextLabelEditor.class);
        maps.put("49", IFParaDatePicker4BIEditor.class);
        maps.put("50", IFParaDatePicker4BIEditor.class);
        maps.put("51", IFParaDatePicker4BIEditor.class);
        maps.put("48", IFParaDatePicker4BIEditor.class);
        maps.put("33", IFParaNumberRangeEditor.class);
        maps.put("52", IFParaDatePicker4BIEditor.class);
        maps.put("34", IFParaTreeComboBox4BIEditor.class);
        maps.put("60", IFParaTreeComboBox4BIEditor.class);
        maps.put("36", IFParaRangeSeekBarEditor.class);
        maps.put("61", IFParaDatePicker4BIEditor.class);
        maps.put("38", IFParaTreeLabelEditor.class);

        needJSONArray.add("38"); //树标签返回JSONArray
    }

    /**
     * 根据type创建Editor，type未注册或创建失败时返回null
     */
    public static IFParaBaseEditor createParaWidgetEditor(Context context, JSONObject options, String sessionID, IFParaEditListener listener) {
        if (options != null && options.has("type")) {
            String type = null;
            try {
                // If getString fails, type stays null; HashMap.get(null) then finds no entry, so
                // control goes to the unregistered branch and null is returned.
                type = options.getString("type");
            } catch (JSONException e) {
                IFLogger.error("Options must have 'type' property!");
            }
            Class<? extends IFParaBaseEditor> widgetClass = maps.get(type);

            if (widgetClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
                return null;
            }
            // 构造Widget参数
            Class<?>[] parameter = new Class[4];
            parameter[0] = Context.class;
            parameter[1] = JSONObject.class;
            parameter[2] = String.class;
            parameter[3] = IFParaEditListener.class;
            try {
                // getConstructor finds only a public constructor with exactly these parameter
                // types; a registered class without one ends in NoSuchMethodException, which is
                // logged, and null is returned.
                Constructor<? extends IFParaBaseEditor> constructor = widgetClass.getConstructor(parameter);
                return constructor.newInstance(context, options, sessionID, listener);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                // Exceptions thrown inside the editor's own constructor arrive here wrapped.
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        // Reached for null options, options without "type", or any caught reflection failure.
        return null;
    }

    /**
     * 校验option传过来的控件是否能支持
     *
     * @param type2Check
     * @return 是否支持
     */
    public static boolean checkSupport(String type2Check) {
        return maps.containsKey(type2Check);
    }
    
    /**
     * 是否支持多选
     */
    public static boolean needJSONArray(JSONObject options){
        // Reads the "returnArray" flag from the options rather than the needJSONArray list; a
        // missing key or null options give false.
        return options != null ? options.optBoolean("returnArray", false) : false;
    }

    public static boolean checkNeedJSONArray(String type){
        // An empty or null type gives false without consulting the list.
        return IFStringUtils.isEmpty(type) ? false : needJSONArray.contains(type);
    }
}
