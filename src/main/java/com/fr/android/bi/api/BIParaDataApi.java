/*
 * Requests a parameter widget's settings data from the server and hands the parsed reply to a
 * callback. Each request sends the widget options as a JSON string and the session ID under the
 * widget_setting command. The op is realtime or fr_bi_dezi, chosen by the flag given at
 * construction. loadData and searchData send through request, while loadDataWithDialog sends
 * through requestWithLoadingDialog with a Context. The editor overload of loadDataWithDialog wraps
 * that dialog path and feeds the result into an IFParaBaseEditor. A reply that fails to parse is
 * logged and delivered to onSuccess as null rather than reported as an error.
 */
package com.fr.android.bi.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.platform.data.api.BaseApi;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BIParaDataApi extends BaseApi {
    private static final String OP_REAL_TIME = "realtime";
    private static final String OP_FR_BI_DEZI = "fr_bi_dezi";
    private static final String CMD_WIDGET_SETTINGS = "widget_setting";

    /**
     * Fixed per instance and read on every request: true sends the "realtime" op, false sends
     * "fr_bi_dezi".
     */
    private final boolean isRealTime;

    public BIParaDataApi(boolean isRealTime) {
        this.isRealTime = isRealTime;
    }

    public void loadData(JSONObject mClickWidgetOptions,
                         String sessionID,
                         JSONObjectCallback mCallback) {
        Map<String, String> otherParams = new HashMap<>();
        // The options object is serialized in full here, so mClickWidgetOptions must not be null
        // or toString throws before any request is made.
        otherParams.put("widget", mClickWidgetOptions.toString());
        otherParams.put("sessionID", sessionID);
        request(isRealTime ? OP_REAL_TIME : OP_FR_BI_DEZI,
                CMD_WIDGET_SETTINGS,
                otherParams,
                new BaseCallback() {
                    @Override
                    public void onSuccess(@NonNull String data) {
                        JSONObject object = null;
                        try {
                            // On a JSONException object stays null and the callback still gets
                            // onSuccess(null), so callers must treat null as a failed parse.
                            object = new JSONObject(data);
                        } catch (JSONException e) {
                            IFLogger.error("Error in parsing JSONObject data!");
                        }
                        // With a null callback the call is fire-and-forget: both the parsed reply
                        // and any error are dropped here.
                        if (mCallback != null) {
                            mCallback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onError(IFRequestError error) {
                        if (mCallback != null) {
                            mCallback.onError(error);
                        }
                    }
                });
    }

    public void loadDataWithDialog(Context context,
                                   JSONObject mClickWidgetOptions,
                                   String sessionID,
                                   JSONObjectCallback mCallback) {
        Map<String, String> otherParams = new HashMap<>();
        otherParams.put("widget", mClickWidgetOptions.toString());
        otherParams.put("sessionID", sessionID);
        // Same parameters and parsing as loadData; only the send goes through
        // requestWithLoadingDialog with the given context.
        requestWithLoadingDialog(isRealTime ? OP_REAL_TIME : OP_FR_BI_DEZI,
                CMD_WIDGET_SETTINGS,
                otherParams,
                new BaseCallback() {
                    @Override
                    public void onSuccess(@NonNull String data) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(data);
                        } catch (JSONException e) {
                            IFLogger.error("Error in parsing JSONObject data!");
                        }
                        if (mCallback != null) {
                            mCallback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onError(IFRequestError error) {
                        if (mCallback != null) {
                            mCallback.onError(error);
                        }
                    }
                },
                context);
    }

    /**
     * Fills baseEditor from the reply. A parsed object sets hasMore from its hasNext flag and is
     * passed to getData. A null reply or an error sets hasMore to false and calls getData(null),
     * so the editor gets getData on every path that reaches this callback.
     */
    public void loadDataWithDialog(@NonNull final IFParaBaseEditor baseEditor,
                                   JSONObject widgetOptions,
                                   String sessionID) {
        loadDataWithDialog(baseEditor.getContext(), widgetOptions, sessionID, new JSONObjectCallback() {
            @Override
            public void onSuccess(@Nullable JSONObject data) {
                if (data != null) {
                    // optBoolean gives false when hasNext is missing, e.g. {"hasNext":true} marks
                    // more data, {} marks none.
                    baseEditor.setHasMore(data.optBoolean("hasNext"));
                    baseEditor.getData(data);
                } else {
                    baseEditor.setHasMore(false);
                    baseEditor.getData(null);
                }
            }

            @Override
            public void onError(IFRequestError error) {
                // Base handling runs first, then the editor is reset as if the reply were empty.
                super.onError(error);
                baseEditor.setHasMore(false);
                baseEditor.getData(null);
                IFLogger.error("Error in loadData of BIParaDataApi.");
            }
        });
    }

    /**
     * Same request and parsing as loadData; the request callback is itself a JSONObjectCallback,
     * and the caller's callback may be null.
     */
    public void searchData(JSONObject widgetOptions, String sessionID, @Nullable final JSONObjectCallback callback) {
        Map<String, String> otherParams = new HashMap<>();
        otherParams.put("widget", widgetOptions.toString());
        otherParams.put("sessionID", sessionID);
        request(isRealTime ? OP_REAL_TIME : OP_FR_BI_DEZI,
                CMD_WIDGET_SETTINGS,
                otherParams,
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(@NonNull String data) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                        } catch (JSONException e) {
                            IFLogger.error("Error in parsing JSONObject data!");
                        }
                        if (callback != null) {
                            callback.onSuccess(jsonObject);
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

    /**
     * Callback for the parsed reply; onSuccess(JSONObject) is an empty overload, so subclasses
     * override only what they need, and errors go through the inherited onError.
     */
    public static class JSONObjectCallback extends BaseCallback {
        public void onSuccess(@Nullable JSONObject data) {
        }
    }
}
