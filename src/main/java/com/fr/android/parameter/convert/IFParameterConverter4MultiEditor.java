package com.fr.android.parameter.convert;

import android.content.Context;

import org.json.JSONObject;

/**
 * Converter of a parameter whose value is one JSON object (a range, a date set).
 */
public interface IFParameterConverter4MultiEditor {

    /**
     * The label text for the whole value object.
     */
    String convertValue4Label(JSONObject value);

    /**
     * The icon id of the parameter's row; 0 when the converter has no icon of its own.
     */
    default int convertImage(Context context) {
        return 0;
    }
}
