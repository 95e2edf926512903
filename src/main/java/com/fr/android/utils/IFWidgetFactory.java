package com.fr.android.utils;

import android.content.Context;

import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Registry from form widget type (the "type" of the widget options, such as "text" or
 * "elementcase") to widget class. The report module fills it at start. Types are matched in
 * lower case.
 */
public class IFWidgetFactory {

    private static Map<String, Class<? extends IFWidget>> coreWidgets = new HashMap<>();
    /**
     * Types that can fill the whole form when they are its only widget.
     */
    private static Map<String, Class<? extends IFWidget>> fullScreenWidgets = new HashMap<>();

    private IFWidgetFactory() {
    }

    /**
     * The class must declare a public constructor (Context, rhino Context, Scriptable, JSONObject
     * options, String sessionID, int entryInfoID, boolean appRelayout).
     */
    public static void registerCoreWidgetWithType(String type, Class<? extends IFWidget> widgetClass) {
        coreWidgets.put(keyOf(type), widgetClass);
    }

    public static void registerCoreWidgetFullScreen(String type, Class<? extends IFWidget> widgetClass) {
        fullScreenWidgets.put(keyOf(type), widgetClass);
    }

    public static boolean canFullScreen(String type) {
        return fullScreenWidgets.containsKey(keyOf(type));
    }

    /**
     * Whether a widget class is registered for the "type" of the options.
     */
    public static boolean supportWidget(JSONObject options) {
        return options != null && coreWidgets.containsKey(keyOf(options.optString("type")));
    }

    /**
     * A new widget of the class registered for the "type" of the options, or null when the type
     * is not registered or the widget cannot be built (the error is logged).
     */
    public static IFWidget createWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                        JSONObject options, String sessionID, int entryInfoID, boolean appRelayout) {
        if (options == null) {
            return null;
        }
        String type = options.optString("type");
        Class<? extends IFWidget> widgetClass = coreWidgets.get(keyOf(type));
        if (widgetClass == null) {
            IFLogger.error("Widget with type:" + type + " is not registered!");
            return null;
        }
        try {
            Constructor<? extends IFWidget> constructor = widgetClass.getConstructor(Context.class,
                    org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class, int.class, boolean.class);
            return constructor.newInstance(context, jsCx, parentScope, options, sessionID, entryInfoID, appRelayout);
        } catch (Exception e) {
            IFLogger.error("Can't create widget with type:" + type, e);
        }
        return null;
    }

    private static String keyOf(String type) {
        return type == null ? "" : type.toLowerCase();
    }
}
