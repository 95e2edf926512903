/*
 * Declares one hook that loads cell content from a context and JSON parameters.
 */
package com.fr.android.base;

import android.content.Context;

import org.json.JSONObject;

public interface IFCellHtmlInterface {
    void loadData(Context baseContext, JSONObject parameters);
}
