/*
 * Creates a parameter from its JSON options. It looks up the "type" option in an app-wide map of
 * registered classes and, through reflection, calls the constructor that takes the same six
 * arguments as createParameter. registerCoreParameter fills the map, so a type must be registered
 * before any parameter of that type can be created.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterFactory {

    private static Map<String, Class<? extends IFParameter>> map = new HashMap<String, Class<? extends IFParameter>>();

    /**
     * 注册默认的Parameter
     */
    public static void registerCoreParameter(String jsonType, Class<? extends IFParameter> clazz) {
        if(null != map) {
            // A second registration for the same type replaces the first.
            map.put(jsonType, clazz);
        }
    }

    public static IFParameter createParameter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName, JSONObject initOptions, String wid) {
        IFParameter parameter = null;
        if(initOptions != null && initOptions.has("type")) {
            String jsonType = initOptions.optString("type");
            Class<? extends IFParameter> clazz = map.get(jsonType);
            if(clazz != null) {
                try {
                    // getConstructor finds only public constructors, so each registered class
                    // needs a public one with exactly these six parameter types.
                    Constructor<? extends IFParameter> c = clazz.getConstructor(Context.class,org.mozilla.javascript.Context.class,Scriptable.class,String.class,JSONObject.class,String.class);
                    parameter = c.newInstance(context,jsCx,parentScope,widgetName,initOptions,wid);
                } catch (Exception e) {
                    IFLogger.error(e.getMessage(),e);
                }
            }
        }
        // Returns null when the options are null, lack "type", name an unregistered type, or
        // construction throws; the last case is logged.
        return parameter;
    }
}
