/*
 * Adds or removes a BI entry from the user's favorites through one server command, picking the
 * action with the type parameter. Both methods parse the reply as a JSON array of favorites and
 * pass it to the optional Callback. BIFavoriteApiCompact reads that array to decide whether the
 * change took effect.
 */
package com.fr.android.bi.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.platform.data.api.BaseApi;
import com.fr.android.platform.data.bean.IFEntryNode;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BIFavoriteApi extends BaseApi {

    private static final String OP_BI = "bi";
    private static final String CMD_UPDATE_FAVORITE = "update_favorite";

    private static final String PARAMETER_TYPE = "type";
    private static final String PARAMETER_ID = "id";
    private static final String TYPE_ADD = "add";
    private static final String TYPE_REMOVE = "remove";

    public void doFavorite(IFEntryNode entryNodeData, final Callback callback) {
        Map<String, String> otherParams = new HashMap<String, String>();
        // Adding is keyed by the entry's own id.
        otherParams.put(PARAMETER_ID, entryNodeData.getId());
        otherParams.put(PARAMETER_TYPE, TYPE_ADD);
        request(OP_BI, CMD_UPDATE_FAVORITE, otherParams, new BaseApi.BaseCallback() {

            @Override
            public void onSuccess(@NonNull String resp) {
                super.onSuccess(resp);
                JSONArray favoriteJsonArray = null;
                try {
                    // A reply that is not a JSON array is logged and reported as success with
                    // null, not as an error.
                    favoriteJsonArray = new JSONArray(resp);
                } catch (JSONException e) {
                    IFLogger.error("Error in create JSONArray!");
                }

                if (callback != null) {
                    callback.onSuccess(favoriteJsonArray);
                }
            }

            @Override
            public void onError(IFRequestError error) {
                // The base error handling runs before the caller is notified.
                super.onError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public void doUnFavorite(IFEntryNode entryNodeData, final Callback callback) {
        Map<String, String> otherParams = new HashMap<String, String>();
        // Removal is keyed by the favorite record's id, converted to a string, not by the entry
        // id.
        otherParams.put(PARAMETER_ID, String.valueOf(entryNodeData.getFavoriteid()));
        otherParams.put(PARAMETER_TYPE, TYPE_REMOVE);
        request(OP_BI, CMD_UPDATE_FAVORITE, otherParams, new BaseApi.BaseCallback() {

            @Override
            public void onSuccess(@NonNull String resp) {
                super.onSuccess(resp);
                JSONArray favoriteJsonArray = null;
                try {
                    favoriteJsonArray = new JSONArray(resp);
                } catch (JSONException e) {
                    IFLogger.error("Error in create JSONArray!");
                }

                if (callback != null) {
                    callback.onSuccess(favoriteJsonArray);
                }
            }

            @Override
            public void onError(IFRequestError error) {
                super.onError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Receives the parsed favorites array, which is null when the reply could not be parsed.
     */
    public static class Callback extends BaseCallback {
        public void onSuccess(@Nullable JSONArray favoriteJsonArray) {
        }
    }
}
