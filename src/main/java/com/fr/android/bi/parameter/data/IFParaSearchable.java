/*
 * Callbacks for running a text search, taking its JSON result, and toggling search mode.
 */
package com.fr.android.bi.parameter.data;

import org.json.JSONObject;

public interface IFParaSearchable {

    void doSearch(String text);

    void onSearchResult(JSONObject result);

    void onEnterSearchMode();

    void onExitSearchMode();

}
