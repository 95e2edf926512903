/*
 * Chooses and builds the concrete IFLayout for a layout JSON. A static table, filled once per
 * process according to whether the device is a pad, maps type names to classes for portrait and
 * landscape. createLayout picks a class from the type, the orientation and the appRelayout flag.
 * It then builds the layout by reflection through the eight-argument constructor.
 */
package com.fr.android.ui.layout;

import android.content.Context;

import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFLayoutFactory {

    private static Map<String, Class<? extends IFLayout>> layoutMaps = new HashMap<String, Class<? extends IFLayout>>();

    private static Map<String, Class<? extends IFLayout>> horizontalLayoutMaps = new HashMap<String, Class<? extends IFLayout>>();

    static {
        // On a pad both orientations use the same class, while a phone gets a separate class for
        // landscape. Only "fit" is registered.
        if (IFDeviceUtils.isPad()) {
            layoutMaps.put("fit", IFFitLayout4Pad.class);
            horizontalLayoutMaps.put("fit", IFFitLayout4Pad.class);
        } else {

            layoutMaps.put("fit", IFFitlayout4Phone.class);
            horizontalLayoutMaps.put("fit", IFFitLayout4PhoneHorizontal.class);

        }
    }

    public static IFLayout createLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, int showWidth, int showHeight) {
        // Without options or a "type" key nothing is built and null is returned.
        if (options != null && options.has("type")) {
            String type = options.optString("type");
            boolean appRelayout = options.optBoolean("appRelayout", true);

            // Example: type "grid" on a portrait phone is logged, becomes "fit" and resolves to
            // IFFitlayout4Phone.
            if (!layoutMaps.containsKey(type) && !horizontalLayoutMaps.containsKey(type)) {
                IFLogger.error("Layout with type:" + type + " is not registered!");
                type = "fit";
            }

            Class<? extends IFLayout> widgetClass;

            // appRelayout defaults to true. When it is false the orientation lookup is skipped and
            // the pad class is used.
            if (appRelayout) {
                if (IFDeviceUtils.isPortrait(context)) {
                    widgetClass = layoutMaps.get(type);
                } else {
                    widgetClass = horizontalLayoutMaps.get(type);
                }
            } else {
                widgetClass = IFFitLayout4Pad.class;
            }
            try {
                // The chosen class needs a public constructor with exactly these parameter types.
                // Any reflection failure is logged, and the method falls through to return null.
                Constructor<? extends IFLayout> c = widgetClass.getConstructor(Context.class, org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class,
                        int.class, int.class, int.class);
                return c.newInstance(context, jsCx, parentScope, options, sessionID, entryinfoid, showWidth, showHeight);
            } catch (Exception e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }


}
