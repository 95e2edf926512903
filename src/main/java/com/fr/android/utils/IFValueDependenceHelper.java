package com.fr.android.utils;

import com.fr.android.parameter.convert.IFParameter;

import org.json.JSONObject;

/**
 * Value dependences: a widget whose "valueDependence" names other widgets gets a new value when
 * one of them changes.
 */
public class IFValueDependenceHelper extends IFDependenceHelper {

    /**
     * Registers the value dependences of a form widget, keeping its name as written.
     */
    @Override
    public void addDependence(JSONObject options) {
        if (options != null) {
            addDependences(options.optJSONArray("valueDependence"), options.optString("widgetName"));
        }
    }

    /**
     * Registers the value dependences of a parameter. Its name is stored in lower case, which is
     * how the parameter panes compare names.
     */
    public void addValueDependence(IFParameter parameter) {
        if (parameter != null && parameter.getWidgetName() != null) {
            addDependences(parameter.getValueDependeceArray(), parameter.getWidgetName().toLowerCase());
        }
    }
}
