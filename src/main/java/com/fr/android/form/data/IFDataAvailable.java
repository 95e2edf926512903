/*
 * Contract between a form widget's data and its view: setting value, text or data, confirming or
 * cancelling a change, and giving submit values and item lists.
 */
package com.fr.android.form.data;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;

public interface IFDataAvailable {
    void setValue(String value);

    void setText(String text);

    void setData(JSONArray data);

    void cancelChange();

    void confirmChange(boolean hasChange);

    Object getValueForSubmit();

    Object getTextForSubmit();

    /**
     * 必须是每一项用...括住
     */
    @NonNull
    ArrayList<String> getItemsAsEllipsis();
}
