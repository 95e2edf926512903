/*
 * Keeps one app-wide map from a type string to a converter class, filled by
 * registerParameterConvert. getParameterConverter makes a fresh instance through the no-argument
 * constructor on each call.
 */
package com.fr.android.parameter.convert;

import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

public class IFParameterConverterFactory {

    private static Map<String, Class<? extends IFParameterConverter>> map = new HashMap<String, Class<? extends IFParameterConverter>>();

    public static void registerParameterConvert(String type, Class c) {
        if(null != map) {
            // Registering a type again replaces the earlier class.
            map.put(type, c);
        }
    }

    public static IFParameterConverter getParameterConverter(String type) {
        Class<? extends IFParameterConverter> c = map.get(type);
        if(c != null) {
            try {
                return c.newInstance();
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(),e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(),e);

            }
        }
        // Returns null when the type is unregistered or instantiation fails; a failure is logged.
        return null;
    }
}
