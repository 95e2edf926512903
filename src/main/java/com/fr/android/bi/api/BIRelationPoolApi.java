/*
 * Fetches the child tables for a set of table IDs in the relation pool. getRelationPool sends the
 * IDs as a JSON array string, together with the session ID, under get_child_tables. It picks the
 * realtime or fr_bi_base op from the flag given at construction and passes the parsed reply to a
 * BIParaDataApi.JSONObjectCallback.
 */
package com.fr.android.bi.api;

import android.support.annotation.NonNull;

import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.platform.data.api.BaseApi;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIRelationPoolApi extends BaseApi {

    private static final String OP_REAL_TIME = "realtime";
    private static final String OP_FR_BI_BASE = "fr_bi_base";
    private static final String CMD_GET_CHILD_TABLE = "get_child_tables";

    private final boolean isRealTime;

    public BIRelationPoolApi(boolean isRealTime) {
        this.isRealTime = isRealTime;
    }

    public void getRelationPool(String session, Set<String> floorValues, final BIParaDataApi.JSONObjectCallback callback) {
        HashMap<String, String> parameters = new HashMap<>();
        // The array follows the set's iteration order, so with a HashSet the order is not fixed:
        // {"a","b"} may be sent as ["a","b"] or ["b","a"].
        parameters.put("tableIds", new JSONArray(floorValues).toString());
        parameters.put("sessionID", session);
        request(isRealTime ? OP_REAL_TIME : OP_FR_BI_BASE,
                CMD_GET_CHILD_TABLE,
                parameters,
                new BaseCallback() {
                    @Override
                    public void onSuccess(@NonNull String data) {
                        JSONObject object = null;
                        try {
                            // A parse failure is logged and the callback still gets onSuccess,
                            // with null.
                            object = new JSONObject(data);
                        } catch (JSONException e) {
                            IFLogger.error("Error in parsing JSONObject data!");
                        }
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onError(IFRequestError error) {
                        // Errors stop at the base handling; the callback hears only of successes.
                        super.onError(error);
                    }
                });
    }
}
