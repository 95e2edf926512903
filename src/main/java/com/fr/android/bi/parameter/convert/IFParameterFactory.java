/*
 * Resolves a parameter's type code to its concrete class and builds it by reflection. The static
 * table is filled once when the class loads, and several codes share a class; all six date codes
 * map to IFParameterDate4BI, which then branches on the type itself. createParameter looks up the
 * code and calls the public (Context, String, JSONObject, String) constructor, so each mapped
 * class must declare one.
 */
package com.fr.android.bi.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFParameterFactory {

    private static Map<String, Class<? extends IFParameter4BIBase>> map = new HashMap<String, Class<? extends IFParameter4BIBase>>();

    static {
        map.put("32", IFParameterTextBI.class);
        map.put("59", IFParameterTextBI.class);
        map.put("37", IFParameterTextBI.class);
        map.put("49", IFParameterDate4BI.class);
        map.put("50", IFParameterDate4BI.class);
        map.put("51", IFParameterDate4BI.class);
        map.put("48", IFParameterDate4BI.class);
        map.put("52", IFParameterDate4BI.class);
        map.put("61", IFParameterDate4BI.class);
        map.put("33", IFParameterNumberRange4BI.class);
        map.put("34", IFParameterTreeComboBox4BI.class);
        map.put("60", IFParameterTreeComboBox4BI.class);
        map.put("36", IFParameterRangeSeekBar.class);
        map.put("38", IFParameterTreeLabel.class);
    }

    /**
     * Returns null when para is null, has no type, or has an unmapped type, or when construction
     * throws; only the last case is logged.
     */
    public static IFParameter4BIBase createParameter(Context context, String para_name, JSONObject para,String sessionID) {
        IFParameter4BIBase par = null;
        if (para != null && para.has("type")) {
            String type = para.optString("type");
            Class<? extends IFParameter4BIBase> clazz = map.get(type);
            if (clazz != null) {
                try {
                    Constructor<? extends IFParameter4BIBase> c =
                        clazz.getConstructor(Context.class, String.class, JSONObject.class, String.class);
                    par = c.newInstance(context, para_name, para, sessionID);
                } catch (Exception e) {
                    IFLogger.error(e.getMessage(), e);
                }
            }
        }
        return par;

    }
}
