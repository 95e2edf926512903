package com.fr.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of classes that modules provide under a type key, such as the web view activity under
 * "web_view", so that base code can start them without depending on the module.
 */
public class IFBaseClassUtils {

    private static Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();

    private IFBaseClassUtils() {
    }

    /**
     * A later registration of the same type replaces the earlier one.
     */
    public static void doRegister(String type, Class<?> clazz) {
        classMap.put(type, clazz);
    }

    /**
     * The class registered under the type, or null if there is none.
     */
    public static Class<?> getViewClassWithType(String type) {
        return classMap.get(type);
    }
}
