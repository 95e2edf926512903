/*
 * Requests a field's min/max value range from the BI server by id, under the current BI session.
 * It uses the plain request with no loading dialog. Results go to a BIParaDataApi callback after
 * the body is parsed into a JSONObject.
 */
package com.fr.android.bi.api;

import android.support.annotation.NonNull;

import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.platform.data.api.BaseApi;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BIDataRangeApi extends BaseApi {
    private static final String OP_FR_BI_DEZI = "fr_bi_dezi";
    private static final String CMD_GET_FIELD_MIN_MAX_VALUE = "dezi_get_field_min_max_value";

    public void loadRange(String id, final BIParaDataApi.JSONObjectCallback callback) {
        Map<String, String> otherParams = new HashMap<String, String>();
        otherParams.put("id", id);
        otherParams.put("sessionID", IFContextManager.bisessionID);
        request(OP_FR_BI_DEZI, CMD_GET_FIELD_MIN_MAX_VALUE, otherParams, new BaseApi.BaseCallback() {
            @Override
            public void onSuccess(@NonNull String responseData) {
                // A body that fails to parse is only logged; the callback still gets onSuccess,
                // with null.
                JSONObject data = null;
                try {
                    data = new JSONObject(responseData);
                } catch (JSONException e) {
                    IFLogger.error("Error in parsing JSONObject data!");
                }
                // The callback is optional; with a null callback both the result and any error are
                // dropped.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(IFRequestError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
