package com.fr.android.report.event;

import org.json.JSONObject;

/**
 * Result of the parameter pane: onOK with the page loaded for the chosen values, or onCancel.
 */
public interface SelectListener {

    void onOK(JSONObject pageData);

    void onCancel();
}
