package com.fr.android.utils;

import com.fr.android.parameter.convert.IFParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Which widgets depend on which: for each widget name (the target, compared without case) the
 * names of the widgets that must follow it when it changes (the sources, as registered).
 */
public abstract class IFDependenceHelper {

    private Map<String, ArrayList<String>> dependenceMap = new HashMap<String, ArrayList<String>>();

    /**
     * Registers the dependences found in a widget's options.
     */
    public abstract void addDependence(JSONObject options);

    /**
     * Records that source depends on target. A pair is recorded once.
     */
    public void addDependence(String target, String source) {
        String key = keyOf(target);
        ArrayList<String> sources = dependenceMap.get(key);
        if (sources == null) {
            sources = new ArrayList<String>();
            dependenceMap.put(key, sources);
        }
        if (!sources.contains(source)) {
            sources.add(source);
        }
    }

    /**
     * Whether any widget depends on this one.
     */
    public boolean checkDependence(String target) {
        ArrayList<String> sources = dependenceMap.get(keyOf(target));
        return sources != null && !sources.isEmpty();
    }

    /**
     * The widgets that depend on this one, in registration order; empty when there are none.
     */
    public ArrayList<String> getDependence(String target) {
        ArrayList<String> sources = dependenceMap.get(keyOf(target));
        return sources == null ? new ArrayList<String>() : sources;
    }

    /**
     * Registers the option dependences (the "dependence" array of its options) of a parameter:
     * the parameter's options are reloaded when one of those widgets changes.
     */
    public void addOptionsDependence(IFParameter parameter) {
        if (parameter != null) {
            addDependences(parameter.getOptionsDependenceArray(), parameter.getWidgetName());
        }
    }

    /**
     * Records that source depends on every name of the array. A leading "$" of a name is dropped,
     * so "$A" and "A" are the same widget.
     */
    protected void addDependences(JSONArray targets, String source) {
        int size = targets == null ? 0 : targets.length();
        for (int i = 0; i < size; i++) {
            String target = targets.optString(i);
            if (target.startsWith("$")) {
                target = target.substring(1);
            }
            if (target.length() > 0) {
                addDependence(target, source);
            }
        }
    }

    private static String keyOf(String name) {
        return name == null ? "" : name.toLowerCase();
    }
}
