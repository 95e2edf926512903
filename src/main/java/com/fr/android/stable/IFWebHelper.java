/*
 * Parses report parameters from JSON text, Rhino script objects or ampersand-separated key=value
 * strings into a map the caller supplies, and turns a map back into a query fragment. Each parser
 * writes into the given map instead of returning a new one, so a later put replaces an earlier
 * value for the same key. The split-based parsers keep only pieces that split into exactly two
 * parts on '='. A piece that names a .cpt or .frm template is stored whole as the reportlet or
 * formlet value.
 */
package com.fr.android.stable;

import com.fr.android.ifbase.IFStringUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;

public class IFWebHelper {

    /**
     * Each top-level JSON key is put with its value as a string via optString, so a nested object
     * or array becomes its JSON text. Empty input does nothing, and JSON that fails to parse is
     * only logged, leaving the map unchanged.
     */
    public final static void putParaStringIntMaps(String para, Map maps) {
        if (IFStringUtils.isNotEmpty(para)) {
            try {
                JSONObject ob = new JSONObject(para);
                Iterator<String> keys = ob.keys();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    maps.put(key.toString(), ob.optString(key.toString()));
                }
            } catch (JSONException e) {
                IFLogger.error("Error in ParaStringIntMaps");
            }
        }
    }

    /**
     * Builds a fragment such as "&a=1&b=2", with a leading '&' before every pair, in the map's
     * iteration order and without URL-encoding. A null or empty map gives the empty string.
     */
    public final static String putMapsToURLString(Map<String, String> paraMaps) {
        String result = "";
        if (paraMaps != null && !paraMaps.isEmpty()) {
            Iterator<String> keys = paraMaps.keySet().iterator();
            while (keys.hasNext()) {
                Object key = keys.next();
                result = result + "&" + key.toString() + "=" + paraMaps.get(key);
            }
        }
        return result;
    }

    /**
     * A Rhino NativeObject is copied key by key using each value's toString(). A String is parsed
     * as JSON first, and as a query string if that throws. Any other type leaves the map
     * untouched.
     */
    public static void nativeObjectToMaps(Object nativeObject, Map<String, String> maps) {
        if (nativeObject instanceof NativeObject) {
            Iterator<Object> keys = ((NativeObject) nativeObject).keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                maps.put(key, ((NativeObject) nativeObject).get(key).toString());
            }
        } else if (nativeObject instanceof String) {
            String paraString = nativeObject.toString();
            if (IFStringUtils.isNotEmpty(paraString)) {
                try {
                    JSONObject ob = new JSONObject(paraString);
                    Iterator<String> keys = ob.keys();
                    while (keys.hasNext()) {
                        Object key = keys.next();
                        maps.put(key.toString(), ob.optString(key.toString()));
                    }
                } catch (Exception e) {
                    // Fallback for text such as "a=1&b=2". Pieces like "a", "a=" or "a=b=c" do not
                    // split into exactly two parts and are dropped.
                    String[] keyValues = paraString.split("&");
                    for (int i = 0; keyValues != null && i < keyValues.length; i++) {
                        String tmp = keyValues[i];
                        if (IFStringUtils.isNotEmpty(tmp)) {
                            String[] keyAndValue = tmp.split("=");
                            if (keyAndValue != null && keyAndValue.length == 2) {
                                maps.put(keyAndValue[0], keyAndValue[1]);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Example: "Sales.cpt&year=2020" puts reportlet=Sales.cpt and then year=2020. The template
     * suffix is checked before splitting, so a piece like "reportlet=a.cpt" is stored whole as the
     * reportlet value.
     */
    public static void checkReportletInHypers(String reportlet, Map<String, String> paraMaps){
        if (IFStringUtils.isNotEmpty(reportlet) && paraMaps != null) {
            String[] keyValues = reportlet.split("&");
            for (int i = 0; keyValues != null && i < keyValues.length; i++) {
                String tmp = keyValues[i];
                if (IFStringUtils.isNotEmpty(tmp)) {
                    if (tmp.contains(".cpt") || tmp.contains(".frm")) {
                        paraMaps.put("reportlet", tmp);
                    } else {
                        String[] keyAndValue = tmp.split("=");
                        if (keyAndValue != null && keyAndValue.length == 2) {
                            paraMaps.put(keyAndValue[0], keyAndValue[1]);
                        }
                    }
                }
            }
        }
    }


    /**
     * Same scan as checkReportletInHypers, except that only a ".frm" piece is taken as the
     * formlet. A ".cpt" piece goes through the key=value split instead.
     */
    public static void checkFormletInHypers(String formlet, Map<String, String> paraMaps){
        if (IFStringUtils.isNotEmpty(formlet) && paraMaps != null) {
            String[] keyValues = formlet.split("&");
            for (int i = 0; keyValues != null && i < keyValues.length; i++) {
                String tmp = keyValues[i];
                if (IFStringUtils.isNotEmpty(tmp)) {
                    if (tmp.contains(".frm")) {
                        paraMaps.put("formlet", tmp);
                    } else {
                        String[] keyAndValue = tmp.split("=");
                        if (keyAndValue != null && keyAndValue.length == 2) {
                            paraMaps.put(keyAndValue[0], keyAndValue[1]);
                        }
                    }
                }
            }
        }
    }
}
