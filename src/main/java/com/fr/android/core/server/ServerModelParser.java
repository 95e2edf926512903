package com.fr.android.core.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the "support" array of the login reply: one object per module, {"name": ..., "versionCode": ...}.
 */
public class ServerModelParser {

    private ServerModelParser() {
    }

    /**
     * @return the modules keyed by name; empty when the array is null. Entries without a name
     * are skipped.
     */
    public static Map<String, ServerModel> parse(JSONArray support) {
        Map<String, ServerModel> result = new HashMap<>();
        int length = support == null ? 0 : support.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = support.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String name = item.optString("name");
            if (!name.isEmpty()) {
                result.put(name, new ServerModel(name, item.optInt("versionCode")));
            }
        }
        return result;
    }
}
