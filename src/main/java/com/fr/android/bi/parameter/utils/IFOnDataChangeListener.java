/*
 * Callback that receives a widget name and a string value when data is added.
 */
package com.fr.android.bi.parameter.utils;

public interface IFOnDataChangeListener {
    void onAddData(String widgetName, String value);
}
