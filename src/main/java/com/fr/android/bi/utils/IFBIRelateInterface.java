/*
 * Callbacks that start related-widget updates, either from a table filter with target IDs or from
 * series and category names.
 */
package com.fr.android.bi.utils;

import org.json.JSONObject;

public interface IFBIRelateInterface {

    void doTableRelate(final JSONObject filter, final String widgetID, String calculateId, String targetID);

    void doRelate(String widgetID, String seriesName, String cateName, String[] targetIDs);
}
