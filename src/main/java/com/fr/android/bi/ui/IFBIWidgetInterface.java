/*
 * Contract for a BI widget that reports its widget id and applies filter parameters passed as
 * JSON.
 */
package com.fr.android.bi.ui;

import org.json.JSONObject;

public interface IFBIWidgetInterface {
    String getBIWidgetId();

    void doFilterParameter(JSONObject jsonObject);
}
