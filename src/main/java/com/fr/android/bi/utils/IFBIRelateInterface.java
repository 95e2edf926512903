package com.fr.android.bi.utils;

import org.json.JSONObject;

/**
 * Receives relate actions. The table form also carries the cell's JSON object and a target ID.
 */
public interface IFBIRelateInterface {

    void doTableRelate(final JSONObject jsonObject, final String dimensionID, String targetID, String fieldValue);

    void doRelate(String dimensionID, String keyID, String text, String[] fieldValue);
}
