package com.fr.android.stable;

import android.content.Context;

/**
 * Classes that optional modules provide and that are reached only by name or by registration.
 */
public class IFPluginUtils {

    private static Class<?> zoomActivityClass = null;

    /**
     * Loads the class through the context's class loader; null when it is not there.
     */
    public static Class<?> getDexClass(Context context, String className) {
        try {
            return context.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            IFLogger.error("Can't find the class: " + className);
            return null;
        }
    }

    public static void registerZoomClass(Class<?> clazz) {
        zoomActivityClass = clazz;
    }

    /**
     * The activity that shows a zoomed widget, or null while none is registered.
     */
    public static Class<?> getZoomActivityClass() {
        return zoomActivityClass;
    }
}
