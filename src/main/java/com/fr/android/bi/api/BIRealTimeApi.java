/*
 * Wraps the server calls used in realtime mode: reading the realtime flag, building a temporary
 * cube and polling its progress, and fetching SQL parameters and the parameter pool. Each call
 * goes through request with an op and a command constant. Replies are turned into JSON by two
 * parse helpers, which log bad input and return null. updateCube starts the cube build and, once
 * the start reply carries a percent, hands off to getCubeStatus, which keeps polling until percent
 * reaches 100 and then posts the final object to the callback. The Context is used only for the
 * failure toasts on the cube calls.
 */
package com.fr.android.bi.api;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.R;
import com.fr.android.bi.model.KeyCompat;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.data.api.BaseApi;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIRealTimeApi extends BaseApi {
    private static final String OP_REALTIME = "realtime";
    private static final String OP_FR_BI_DEZI = "fr_bi_dezi";

    private static final String CMD_REALTIME_FLAG = "realtime_flag";
    private static final String CMD_GET_SQL_PARAMETERS = "get_all_sql_parameters";
    private static final String CMD_START_GENERATE_CUBE = "start_generate_temp_cube";
    private static final String CMD_GET_CUBE_STATUS = "get_temp_cube_generating_status";
    private static final String CMD_GET_PARAMETER_POOL = "get_parameter_pool";

    private final Context context;

    public BIRealTimeApi(Context context) {
        this.context = context;
    }

    public void checkDirectStatus(final JSONObjectCallback callback) {
        Map<String, String> parameterMap = new HashMap<>();
        // The parameter key is the same string as the op, and its value is sent as a literal
        // string, not as built JSON.
        parameterMap.put(OP_REALTIME, "{data:get}");
        request(OP_REALTIME,
                CMD_REALTIME_FLAG, parameterMap, new BaseCallback() {
                    @Override
                    public void onError(IFRequestError error) {
                        // Base handling runs first, then the callback is told.
                        super.onError(error);
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull final String data) {
                        // A reply that does not parse reaches the callback as onSuccess(null), not
                        // onError.
                        JSONObject object = createJSONObjectFromString(data);
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }
                });

    }

    /**
     * Starts building a temporary cube for one table, then polls its status. The callback is
     * reached only if the start reply holds a "percent". A missing percent or an unparsable reply
     * ends here without calling it, and a request error shows a toast and is passed to the callback,
     * whose onError shows the error dialogs.
     */
    public void updateCube(final String sessionID, String tableId, final JSONObjectCallback callback) {
        KeyCompat keyCompat = KeyCompat.get();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("sessionID", sessionID);
        // The key for the table id comes from KeyCompat rather than a literal, so it follows the
        // key set KeyCompat.get returns.
        parameters.put(keyCompat.tableId, tableId);
        request(OP_FR_BI_DEZI,
                CMD_START_GENERATE_CUBE, parameters, new BaseCallback() {
            @Override
            public void onSuccess(@NonNull String data) {

                final JSONObject object = createJSONObjectFromString(data);
                if (object != null) {
                    // -1 marks a missing percent: {"percent":0} starts polling and {} does not; a
                    // literal -1 from the server is treated the same as a missing value.
                    int percent = object.optInt("percent", -1);
                    if (percent != -1) {
                        getCubeStatus(sessionID, callback);
                    }
                }
            }

            @Override
            public void onError(IFRequestError error) {
                String dataLoadingFailed = IFResourceUtil.getStringById(R.string.fr_data_loading_failed);
                // The toast is shown on every start error, before the error is passed on.
                IFUIMessager.toast(context, dataLoadingFailed, 1000);
                if (callback != null) {
                    callback.onError(error);
                } else {
                    // Base handling runs only when no callback is there to take the error.
                    super.onError(error);
                }
            }
        });
    }

    /**
     * Re-requests the status as soon as each reply arrives, with no delay or retry limit, until
     * percent reaches 100. A missing percent reads as 0 and keeps polling. An unparsable reply
     * stops silently, and errors show a toast and are passed to the callback.
     */
    private void getCubeStatus(final String sessionID, final JSONObjectCallback callback) {

        Map<String, String> parameters = new HashMap<>();
        parameters.put("sessionID", sessionID);
        request(OP_FR_BI_DEZI,
                CMD_GET_CUBE_STATUS, parameters, new BaseCallback() {
            @Override
            public void onSuccess(@NonNull String data) {
                final JSONObject object = createJSONObjectFromString(data);
                if (object != null) {
                    // With no default given, optInt yields 0 for a missing or non-numeric percent,
                    // so such replies keep polling.
                    int percent = object.optInt("percent");
                    // e.g. 42 sends another status request at once, while 100 or more ends
                    // polling.
                    if (percent < 100) {
                        getCubeStatus(sessionID, callback);
                    } else {
                        // new Handler() binds to the Looper of the thread running this onSuccess,
                        // so that thread must have one. The post defers callback.onSuccess to a
                        // later turn of that queue instead of calling it inline.
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                // No null check on this path, so a finished build needs updateCube
                                // to have been given a non-null callback.
                                callback.onSuccess(object);
                            }
                        };
                        handler.post(r);
                    }

                }
            }

            @Override
            public void onError(IFRequestError error) {
                String dataLoadingFailed = IFResourceUtil.getStringById(R.string.fr_data_loading_failed);
                IFUIMessager.toast(context, dataLoadingFailed, 1000);
                if (callback != null) {
                    callback.onError(error);
                } else {
                    super.onError(error);
                }
            }
        });

    }

    public void getAllSqlParameters(final JSONArrayCallback callback) {
        request(OP_REALTIME,
                CMD_GET_SQL_PARAMETERS, null, new BaseCallback() {
            @Override
            public void onSuccess(@NonNull String data) {
                // Sent with no parameters; a reply that is not a JSON array reaches the callback
                // as null.
                JSONArray jsonArray = createJSONArrayFromString(data);
                if (callback != null) {
                    callback.onSuccess(jsonArray);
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

    public void getParameterPool(final JSONObjectCallback callback) {
        request(OP_REALTIME,
                CMD_GET_PARAMETER_POOL, null, new BaseCallback() {
            @Override
            public void onSuccess(@NonNull String data) {
                // Sent with no parameters; a reply that is not a JSON object reaches the callback
                // as null.
                JSONObject jsonObject = createJSONObjectFromString(data);
                if (callback != null) {
                    callback.onSuccess(jsonObject);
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
     * Shared by every object-returning call here; it returns null instead of throwing, so callers
     * can test for a failed parse.
     */
    @Nullable
    private JSONObject createJSONObjectFromString(String data) {
        JSONObject object = null;
        try {
            object = new JSONObject(data);
        } catch (JSONException e) {
            IFLogger.error("Error in convert string to JSONObject");
        }
        return object;
    }

    /**
     * Returns null instead of throwing on an unparsable array, matching the object helper.
     */
    @Nullable
    private JSONArray createJSONArrayFromString(String data) {
        JSONArray array = null;
        try {
            array = new JSONArray(data);
        } catch (JSONException e) {
            IFLogger.error("Error in convert string to JSONArray");
        }
        return array;
    }

    /**
     * Shaped like BIParaDataApi.JSONObjectCallback but a distinct type, so callers of this class
     * must use this nested one.
     */
    public static class JSONObjectCallback extends BaseCallback {
        public void onSuccess(@Nullable JSONObject data) {
        }
    }

    /**
     * Array counterpart of JSONObjectCallback; errors go through the inherited onError.
     */
    public static class JSONArrayCallback extends BaseCallback {
        public void onSuccess(@Nullable JSONArray data) {
        }
    }

}
