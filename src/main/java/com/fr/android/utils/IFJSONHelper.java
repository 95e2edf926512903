package com.fr.android.utils;

import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for widget options.
 */
public class IFJSONHelper {

    private IFJSONHelper() {
    }

    /**
     * Whether the text looks like a JSON array: after trimming it starts with "[" and ends with "]".
     * The text is not parsed.
     */
    public static boolean isArrayString(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        return trimmed.startsWith("[") && trimmed.endsWith("]");
    }

    /**
     * Reorders the "items" of a form layout into reading order, top to bottom and then left to
     * right by their "y" and "x", so that a phone, which stacks the widgets, shows them in the
     * order they appear on the page. Items at the same place keep their order.
     */
    public static void adjustSeq(JSONObject options) {
        JSONArray items = options == null ? null : options.optJSONArray("items");
        if (items == null || items.length() < 2) {
            return;
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            list.add(item == null ? new JSONObject() : item);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                int dy = o1.optInt("y") - o2.optInt("y");
                return dy != 0 ? dy : o1.optInt("x") - o2.optInt("x");
            }
        });
        try {
            options.put("items", new JSONArray(list));
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * Copies every entry of source into target, replacing entries with the same key.
     *
     * @return target
     */
    public static JSONObject combileJSON(JSONObject target, JSONObject source) {
        if (target == null || source == null) {
            return target;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.opt(key));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return target;
    }
}
