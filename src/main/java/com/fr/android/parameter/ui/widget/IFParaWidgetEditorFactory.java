/*
 * Maps widget type strings from parameter JSON to editor classes and creates editors by calling
 * their six-argument constructor through reflection. Static lists classify types for callers:
 * which need cached data, which hold tree data, which have no editor, which return a JSON array,
 * and which child element names are compatible. All tables are filled in the static initializer,
 * and registerBIParaWidget can add or replace a mapping afterwards. Lookups are exact and
 * case-sensitive, so "treeComboBox" and "treecombobox" are both listed.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;

import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 交互编辑器生产工厂
 */
public class IFParaWidgetEditorFactory {
    /**
     * Type string to editor class. Each class must declare a public constructor taking Context,
     * Rhino Context, Scriptable, JSONObject, String and IFParaEditListener.
     */
    private static Map<String, Class<? extends IFParaBaseEditor>> maps = new HashMap<String, Class<? extends IFParaBaseEditor>>();
    private static List<String> hasReturnArrayAttrList = new ArrayList<String>();//存储带returnArray属性的控件
    private static List<String> returnArrayList = new ArrayList<String>();//单独用来存储组件类型是treeCombobox的
    private static List<String> hasNoEditor = new ArrayList<String>();
    private static List<String> compatList = new ArrayList<String>();
    private static List<String> needCacheData = new ArrayList<String>();
    private static List<String> treeTypeDataWidgets = new ArrayList<String>();

    static {
        maps.put("text", IFParaTextEditor.class);
        maps.put("textarea", IFParaTextAreaEditor.class);
        maps.put("number", IFParaNumberEditor.class);
        maps.put("combo", IFParaDropDownComboBoxEditor.class);
        maps.put("combocheckbox", IFParaDropDownCheckboxEditor.class);
        maps.put("tagcombocheckbox", IFParaDropDownCheckboxEditor.class);
        maps.put("datetime", IFParaDateTimePickerEditor.class);
        maps.put("treeComboBox", IFParaTreeComboboxEditor.class);
        maps.put("treecombobox", IFParaTreeComboboxEditor.class);
        maps.put("tree", IFParaTreeComboboxEditor.class);
        maps.put("radiogroup", IFParaComboboxGroupEditor.class);
        maps.put("checkboxgroup", IFParaCheckboxGroupEditor.class);
        maps.put("checkbox", IFParaCheckboxEditor.class);
        maps.put("password", IFParaPasswordEditor.class);
        needCacheData.add("combo");
        needCacheData.add("combocheckbox");
        needCacheData.add("tagcombocheckbox");
        needCacheData.add("tree");
        needCacheData.add("treeComboBox");
        needCacheData.add("treecombobox");
        needCacheData.add("radiogroup");
        needCacheData.add("checkboxgroup");

        returnArrayList.add("tree");
        returnArrayList.add("treeComboBox");
        returnArrayList.add("treecombobox");

        hasReturnArrayAttrList.add("combocheckbox");
        hasReturnArrayAttrList.add("tagcombocheckbox");
        hasReturnArrayAttrList.add("checkboxgroup");

        hasNoEditor.add("button");
        hasNoEditor.add("freebutton");
        hasNoEditor.add("checkbox");

        compatList.add("absolute");
        compatList.add("scan");

        treeTypeDataWidgets.add("treeComboBox");
        treeTypeDataWidgets.add("treecombobox");
        treeTypeDataWidgets.add("tree");
    }

    /**
     * 注册newEditorType对应到newEditorClass
     */
    public static void registerBIParaWidget(String newEditorType, Class newEditorClass) {
        if (maps != null) {
            maps.put(newEditorType, newEditorClass);
        }
    }

    /**
     * Returns null when options is null, has no "type", names an unregistered type, or
     * construction fails. Failures are logged, not thrown. If getString fails, type stays null,
     * and the HashMap lookup of null finds nothing and logs "not registered".
     */
    public static IFParaBaseEditor createParaWidgetEditor(Context context, org.mozilla.javascript.Context ct, Scriptable scriptable, JSONObject options, String sessionID, IFParaEditListener listener) {
        IFParaBaseEditor editor = null;
        if (options != null && options.has("type")) {
            String type = null;
            try {
                type = options.getString("type");
            } catch (JSONException e) {
                IFLogger.error("Options must have 'type' property!");
            }
            Class<? extends IFParaBaseEditor> editorClass = maps.get(type);
            if (editorClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
            } else {
                try {
                    @SuppressWarnings("unchecked")
                    Constructor<? extends IFParaBaseEditor> constructor = editorClass.getConstructor(
                            new Class[]{Context.class, org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class, IFParaEditListener.class});
                    // An exception thrown inside the editor's constructor arrives wrapped in
                    // InvocationTargetException and is logged like the others.
                    editor = constructor.newInstance(context, ct, scriptable, options, sessionID, listener);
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
        return editor;
    }

    public static boolean checkSupport(String type2Check) {
        return maps.containsKey(type2Check);
    }

    /**
     * Tree types depend on "mutiSelection", and the checkbox-style types on "returnArray"; all
     * others give false. Example: {"type":"tree","mutiSelection":true} gives true, while
     * {"type":"combocheckbox"} gives false because returnArray defaults to false.
     */
    public static boolean needJSONArray(JSONObject options) {
        boolean needReturnJSONArray = false;
        if(options != null) {
            String type = options.optString("type");
            if (returnArrayList.contains(type)) { // 单独处理treeCombo
                needReturnJSONArray = options.optBoolean("mutiSelection");
            } else if (hasReturnArrayAttrList.contains(type)) {
                boolean isReturnArray = options.optBoolean("returnArray", false);
                if (isReturnArray) {
                    needReturnJSONArray = true;
                }
            }
        }
        return needReturnJSONArray;
    }

    public static boolean compatChildElement(String name) {
        // Only "absolute" and "scan" match.
        return compatList.contains(name);
    }

    public static boolean hasNoEditor(String type) {
        return hasNoEditor.contains(type);
    }

    public static boolean needCacheData(String type) {
        return needCacheData.contains(type);
    }

    public static boolean hasTreeTypeData(String type) {
        // Holds the same three tree types as returnArrayList, but as a separate list.
        return treeTypeDataWidgets.contains(type);
    }

}
