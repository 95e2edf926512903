/*
 * Callback that receives a name and string value for added data.
 */
package com.fr.android.parameter.utils;

public interface IFOnDataChangeListener {
    void onAddData(String name, String value);
}
