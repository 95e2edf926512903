/*
 * Sends asynchronous requests to the report server through loopj response handlers and passes the
 * results to the caller's callbacks. Each public load method builds its own handler, registers it
 * with IFContextManager, sets the server charset on it, and posts or gets the parameters from
 * opCmdToRequestParams. JSON responses that carry server error fields go to dealException, which
 * shows a message through IFUIMessager and may close the screen. The variants that take a Context
 * show a waiting dialog in onStart and hide it in onFinish, and that dialog's cancel button
 * cancels whichever handler was registered last. The rest of the file holds parameter escaping, a
 * connectivity check and a cached bitmap loader.
 */
package com.fr.android.platform.utils.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.common.IFDialogListener;
import com.fr.android.platform.oem.IFOEMUtils;
import com.fr.android.platform.oem.TimeoutCallBack;
import com.fr.android.platform.ui.IFIOSWaitingDialog;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.IFTestHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFCodeUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class keeps no mutable state of its own, and every member is static. Requests are linked
 * only through the handler slot in IFContextManager, which each request method overwrites just
 * before it sends.
 */
public class IFNetworkHelper {
    private static final String TAG = "IFNetworkHelper";
    /**
     * Key of the parameter that carries the device type on every request built by
     * opCmdToRequestParams.
     */
    private static final String DEVICE_MARK = "__device__";

    /**
     * op and cmd are empty, so addOpCmdOthersToParams skips them and only the fixed device
     * parameters are posted. The callback is null, so a normal result is dropped, and only a
     * response with an exception field shows anything (through dealException).
     */
    public static void loadJSONDataAsync(String url) {
        loadJSONDataAsync(url, "", "", null, null);
    }

    /**
     * Plain JSON request with no waiting dialog. Server-side errors use the device context from
     * IFContextManager, not a caller-supplied one, because none is passed in.
     */
    public static void loadJSONDataAsync(String url, String op, String cmd, Map<String, String> others, final Callback<JSONObject> callback) {
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only a non-empty exception field counts as an error here. A response that
                // carries only errorCode or error still reaches callback.load, unlike the dialog
                // variants that use hasErrorInServer.
                if (response != null && IFStringUtils.isNotEmpty(response.optString("exception"))) {
                    // The callback is not told about a response routed here, whether or not
                    // dealException shows anything.
                    dealException(IFContextManager.getDeviceContext(), response);
                } else {
                    if (callback != null) {
                        callback.load(response);
                    }
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    callback.loadFail();
                }
                // The URL is logged so that a failed endpoint can be found. The JSON error body
                // itself is not looked at.
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                final Context context = IFContextManager.getDeviceContext();
                // A known server text marker in the failure body shows a dialog whose button goes
                // back on the current screen, and the callback is not told of the failure. Any
                // other text falls through to loadFail.
                if (responseString.contains("系统并发数已满")) {
                    String systemConcurrentFull = IFResourceUtil.getStringById(R.string.fr_system_concurrent_full);
                    IFUIMessager.operation(context, systemConcurrentFull, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                            // The device context may not be an Activity; the resulting cast
                            // failure is caught and only logged.
                            try {
                                ((Activity) context).onBackPressed();
                            } catch (Exception e) {
                                IFLogger.error(e.getMessage());
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.loadFail();
                    }
                }
            }
        };
        // Set before posting so the response body is decoded with the server's encoding.
        handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        // Registering the handler lets a waiting dialog's cancel button reach this request. There
        // is one slot, so a later request replaces it.
        IFContextManager.setResponseHandler(handler);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * Every request carries the device type and the two mobile flags, followed by op, cmd and the
     * escaped extra pairs. loadBitmap is the one caller of addOpCmdOthersToParams that leaves
     * these three fixed parameters out.
     */
    private static RequestParams opCmdToRequestParams(String op, String cmd, Map<String, String> others) {
        RequestParams params = new RequestParams();
        params.add(DEVICE_MARK, IFDeviceUtils.getDeviceType());
        params.add("__mobileapp__", "true");
        params.add("isMobile", "yes");

        return addOpCmdOthersToParams(params, op, cmd, others);
    }

    /**
     * If the context implements IFDialogListener, it shows its own dialog and null is returned.
     * Otherwise a dialog is created only while the activity is running. When no dialog is created,
     * the method returns null, so the matching hideWaitingDialog call has nothing to dismiss.
     */
    private static IFIOSWaitingDialog showWaitingDialog(Context context) {
        IFIOSWaitingDialog waitingDialog = null;
        if (context instanceof IFDialogListener) {
            ((IFDialogListener) context).showWaitingDialog();
        } else {
            if (IFContextHelper.isActivityRunning(context)) {
                waitingDialog = IFIOSWaitingDialog.createDialog(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel button acts on the most recently registered handler and on
                        // all requests tied to the device context. It does not act on the request
                        // that opened this dialog in particular.
                        if (IFContextManager.getResponseHandler() != null) {
                            IFContextManager.getResponseHandler().sendCancelMessage();
                        }
                        HttpUtil.cancelRequests(IFContextManager.getDeviceContext());
                    }
                });
                waitingDialog.show();
            }
        }
        return waitingDialog;
    }

    /**
     * Must get the same context and the dialog returned by showWaitingDialog, so that a listener
     * context is told to hide exactly when it was told to show. Any exception from dismiss is
     * swallowed, so finishing a request never throws here.
     */
    private static void hideWaitingDialog(Context context, IFIOSWaitingDialog waitingDialog) {
        if (context instanceof IFDialogListener) {
            ((IFDialogListener) context).hideWaitingDialog();
        } else {
            try {
                if (isDialogUsing(waitingDialog)) {
                    waitingDialog.dismiss();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * A dialog counts as in use only when it exists, is on screen and still has a context. A null
     * result from showWaitingDialog is therefore skipped.
     */
    private static boolean isDialogUsing(IFIOSWaitingDialog waitingDialog) {
        return waitingDialog != null && waitingDialog.isShowing() && waitingDialog.getContext() != null;
    }

    /**
     * JSON request with a waiting dialog. It uses hasErrorInServer, which is broader than the
     * plain variant's test, and sends errors to dealException with the caller's context. Known
     * failure texts get their own dialogs, and on cancel the callback hears of it only if it is a
     * CallbackWithCancel.
     */
    public static void loadJSONDataAsyncWithWaitDialog(final String url, String op, String cmd, Map<String, String> others, final Callback<JSONObject> callback, final Context context) {
        @SuppressWarnings("deprecation")
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            // Kept per handler instance so that onFinish dismisses the dialog this request's
            // onStart created, not one belonging to another request.
            IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                IFTestHelper.showRx();
                // The return value of dealException is ignored here, so a flagged response never
                // reaches the callback. For example, {"error":"x"} with no message is flagged,
                // dealException shows nothing, and callback.load is still skipped.
                if (hasErrorInServer(response)) {
                    dealException(context, response);
                } else if (callback != null) {
                    callback.load(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failureLoadAsyncWithJSONObject(context, url, callback, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failureLoadAsyncWithString(context, responseString, callback);
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
                // The dialog is hidden first, so it goes away even if the superclass's finish
                // handling fails.
                super.onFinish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        IFContextManager.setResponseHandler(handler);
        handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * Like loadJSONDataAsyncWithWaitDialog, but only a non-empty exception field triggers
     * dealException. The response still goes to the callback whenever dealException reports that
     * it handled nothing.
     */
    public static void loadJSONDataAsyncWithWaitDialogAndHandleException(final String url, String op, String cmd, Map<String, String> others, final Callback<JSONObject> callback, final Context context) {
        @SuppressWarnings("deprecation")
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                IFTestHelper.showRx();
                if (response != null && IFStringUtils.isNotEmpty(response.optString("exception"))) {
                    // For example, {"exception":"x"} with no message and no errorCode leaves msg
                    // empty. Every branch of dealException then misses, it returns false, and
                    // callback.load receives the response.
                    boolean deal = dealException(context, response);
                    if (deal) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.load(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failureLoadAsyncWithJSONObject(context, url, callback, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failureLoadAsyncWithString(context, responseString, callback);
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
                super.onFinish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        IFContextManager.setResponseHandler(handler);
        handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * A response counts as an error if it has an errorCode key (any value, even 0), has an
     * exception key (even empty), or has a non-empty error string. {"error":""} is not an error,
     * but {"errorCode":0} is.
     */
    private static boolean hasErrorInServer(JSONObject response) {
        return response != null && (response.has("errorCode") || response.has("exception") || IFStringUtils.isNotEmpty(response.optString("error")));
    }

    /**
     * 错误码 1301 至 1306 提示后关闭当前页面。
     *
     * @param response 服务器返回的错误数据的json
     * @return 是否处理了异常
     */
    private static boolean dealException(final Context context, JSONObject response) {
        // Starts true, and only the last branch, when it has no text to show, can turn it false.
        // So every recognised message counts as handled.
        boolean handled = true;
        IFLogger.error(response.toString());
        // message is the default text. errorMsg replaces it only when errorCode is present too, so
        // a lone errorMsg is ignored.
        String msg = response.optString("message");
        if (response.has("errorCode") && response.has("errorMsg")) {
            msg = response.optString("errorMsg");
        }
        // optInt gives 0 when the key is absent, so the range test below also checks
        // has("errorCode"). Code 1303 takes the close-the-page path, and 1307 falls to the generic
        // text.
        int errorCode = response.optInt("errorCode");
        if (response.has("errorCode") && errorCode >= 1301 && errorCode <= 1306) {
            IFUIMessager.operation(context, msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        } else if (IFStringUtils.contains(msg, "注册码")) {
            // A message containing this marker is replaced by a fixed resource string, and tapping
            // the button finishes the activity when the context is one.
            IFUIMessager.operation(context, IFResourceUtil.getStringById(R.string.fr_exceed_limit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        } else if (IFComparatorUtils.equals("Auth_error", msg)) {
            // An OEM timeout callback gets the first chance to handle the expired login. The
            // default dialog appears only when no callback exists or the callback returns false.
            TimeoutCallBack callBack = IFOEMUtils.getTimeoutCallback();
            if (callBack == null || !callBack.onLoginTimeOut(context)) {
                IFUIMessager.operation(context, IFResourceUtil.getStringById(R.string.fr_login_timeout_return), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IFUIMessager.dismiss();
                        // The user is logged out of the server before the screen closes, so the
                        // next screen does not reuse the expired session.
                        IFOnlineManager.logoutToServer(context);
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
        } else if (IFComparatorUtils.equals(msg, "session")) {
            // This branch matches only the exact text "session", not text that merely contains it.
            // It shows an error without closing the screen.
            IFUIMessager.error(context, IFResourceUtil.getStringById(R.string.fr_session_time_out));
        } else if (IFStringUtils.contains(msg, "不支持填报预览")) {
            // Unlike the other marker branch above, the server's own message is shown here, not a
            // resource string.
            IFUIMessager.operation(context, msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        } else {
            // The text is built from the parts present. errorCode 500 with message "boom" gives
            // "ErrorCode: 500\nboom", and errorCode with no message gives just "ErrorCode: 500".
            // With neither part, nothing is shown and false is returned.
            String textDisplayed = "";
            if (response.has("errorCode")) {
                textDisplayed += "ErrorCode: " + errorCode;
            }
            if (IFStringUtils.isNotEmpty(msg)) {
                if (IFStringUtils.isNotEmpty(textDisplayed)) {
                    textDisplayed += "\n";
                }
                textDisplayed += msg;
            }
            if (IFStringUtils.isNotEmpty(textDisplayed)) {
                IFUIMessager.error(context, textDisplayed);
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Overload for CallbackWithCancelFailString, picked by the callback's type. Failures hand a
     * string to loadFail(String) and show no marker dialogs, and a cancel always calls loadCancel
     * on a non-null callback.
     */
    public static void loadJSONDataAsyncWithWaitDialog(final String url, String op, String cmd, Map<String, String> others, final CallbackWithCancelFailString<JSONObject> callback, final Context context) {
        @SuppressWarnings("deprecation")
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                IFTestHelper.showRx();
                if (hasErrorInServer(response)) {
                    dealException(context, response);
                } else if (callback != null) {
                    callback.load(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure whose body parsed as JSON reports the request URL as the failure
                // string, not the body.
                failureLoadAsyncWithString(context, url, callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The raw failure text goes to the callback unchanged, so the caller has to
                // recognise server messages itself.
                failureLoadAsyncWithString(context, responseString, callback);
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
                super.onFinish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        IFContextManager.setResponseHandler(handler);
        handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * JSON array request with a waiting dialog. A parsed array goes straight to the callback with
     * no server-error check. Failures share the Callback-based helpers used by the JSON object
     * variants.
     */
    public static void loadJSONArrayAsyncWithWaitDialog(final String url, String op, String cmd, Map<String, String> others, final Callback<JSONArray> callback, final Context context) {
        @SuppressWarnings("deprecation")
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                if (callback != null) {
                    callback.load(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // The raw Callback parameter lets this helper serve both the JSONObject and the
                // JSONArray callbacks.
                failureLoadAsyncWithJSONObject(context, url, callback, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failureLoadAsyncWithString(context, responseString, callback);
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(context, waitingDialog);
                super.onFinish();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                cancelRequest(context, url, callback);
            }
        };
        IFContextManager.setResponseHandler(handler);
        handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
    }

    /**
     * Reports a plain failure and logs the URL. The context and throwable arguments are not
     * consulted.
     */
    private static void failureLoadAsyncWithJSONObject(Context context, String url, final Callback callback, Throwable throwable) {
        if (callback != null) {
            callback.loadFail();
        }
        IFLogger.debug("failure in url: " + url);
        IFTestHelper.showRx();
    }

    /**
     * Passes the failure text through to the callback and does nothing else, so no dialogs are
     * shown for this callback type.
     */
    private static void failureLoadAsyncWithString(Context context, String responseString, final CallbackWithCancelFailString callback) {
        if (callback != null) {
            callback.loadFail(responseString);
        }
        IFTestHelper.showRx();
    }

    /**
     * Checks three server text markers in order, and the first match wins. Each match shows a
     * localised dialog whose button goes back, and the callback is not notified. Text matching
     * none of them gives callback.loadFail().
     */
    private static void failureLoadAsyncWithString(final Context context, String responseString, final Callback callback) {
        if (responseString.contains("系统并发数已满")) {
            String systemConcurrentFull = IFResourceUtil.getStringById(R.string.fr_system_concurrent_full);
            IFUIMessager.operation(context, systemConcurrentFull, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            });
        } else if (responseString.contains("该角色没有查看权限")) {
            String noPermission = context.getString(R.string.fr_no_permission_view);
            IFUIMessager.operation(context, noPermission, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            });
        } else if (responseString.contains("您没有权限访问任何业务包，请联系管理员。")) {
            String message = context.getString(R.string.fr_no_permission_view_package);
            IFUIMessager.operation(context, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((Activity) context).onBackPressed();
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.loadFail();
            }
        }
        IFTestHelper.showRx();
    }

    /**
     * Calls loadCancel on any non-null callback. The string argument is not consulted.
     */
    private static void cancelRequest(Context context, String response, final CallbackWithCancelFailString callback) {
        if (callback != null) {
            callback.loadCancel();
        }
        IFTestHelper.showRx();
    }

    /**
     * Only a CallbackWithCancel learns of the cancel. Any other callback gets no call, so its
     * caller sees neither load nor loadFail for this request.
     */
    private static void cancelRequest(Context context, String url, Callback callback) {
        if (callback instanceof CallbackWithCancel) {
            ((CallbackWithCancel) callback).loadCancel();
        }
        IFLogger.debug("fcancel request url: " + url);
        IFTestHelper.showRx();
    }

    /**
     * An empty URL is logged and no request is sent, so the callback is never called. There is no
     * waiting dialog and no dealException; server errors show up only as loadFail.
     */
    public static void loadJSONArrayAsync(String url, String op, String cmd, Map<String, String> others, final Callback<JSONArray> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
        } else {
            JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    if (callback != null) {
                        callback.load(response);
                    }
                    IFTestHelper.showRx();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A JSONObject body where an array was expected reports failure only when it
                    // has a non-empty exception field. Any other object reaches the callback
                    // through neither load nor loadFail.
                    if (callback != null && IFStringUtils.isNotEmpty(response.optString("exception"))) {
                        callback.loadFail();
                    }
                    IFTestHelper.showRx();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    if (callback != null) {
                        callback.loadFail();
                    }
                    IFLogger.debug("failure in url: " + url);
                    IFTestHelper.showRx();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (callback != null) {
                        callback.loadFail();
                    }
                    IFTestHelper.showRx();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // showRx runs again in onFinish, after the call already made in the success or
                    // failure handler.
                    IFTestHelper.showRx();
                }
            };
            IFContextManager.setResponseHandler(handler);
            handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
            HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
        }
    }

    /**
     * Uses the device context from IFContextManager. Returns true only when an active network
     * exists and reports itself available; the server itself is not contacted.
     */
    public static boolean isNetworkConnect() {
        ConnectivityManager connectivityManager = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    /**
     * Text request with no error parsing. Whatever body the server returns on success, including
     * an error page, goes to callback.load as is.
     */
    public static void loadTextString(String url, String op, String cmd, Map<String, String> others, final Callback<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
        } else {
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (callback != null) {
                        callback.load(s);
                    }
                    IFTestHelper.showRx();
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (callback != null) {
                        callback.loadFail();
                    }
                    IFLogger.debug("failure in url: " + url);
                    IFTestHelper.showRx();
                }
            };
            handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
            IFContextManager.setResponseHandler(handler);
            HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
        }
    }

    /**
     * Text request with a waiting dialog. A cancel reaches the callback only through
     * CallbackWithCancel, the same as the JSON variants.
     */
    public static void loadTextStringWithWaitDialog(final String url, String op, String cmd, Map<String, String> others, final Callback<String> callback, final Context context) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
        } else {
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                IFIOSWaitingDialog waitingDialog = null;

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (callback != null) {
                        callback.load(s);
                    }
                    IFTestHelper.showRx();
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (callback != null) {
                        callback.loadFail();
                    }
                    IFLogger.debug("failure in url: " + url);
                    IFTestHelper.showRx();
                }

                @Override
                public void onStart() {
                    waitingDialog = showWaitingDialog(context);
                }

                @Override
                public void onFinish() {
                    hideWaitingDialog(context, waitingDialog);
                    super.onFinish();
                    // The dialog is hidden and the superclass's finish handling runs before
                    // showRx.
                    IFTestHelper.showRx();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    cancelRequest(context, url, callback);
                }
            };
            handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
            IFContextManager.setResponseHandler(handler);
            HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
        }
    }

    /**
     * Raw byte download with a waiting dialog. An empty URL sends nothing and no dialog appears.
     */
    public static void loadBytesWithWaitDialog(final String url, String op, String cmd, Map<String, String> others, final Callback<byte[]> callback, final Context context) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
        } else {
            BinaryHttpResponseHandler handler = new BinaryHttpResponseHandler() {
                IFIOSWaitingDialog waitingDialog = null;

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    if (callback != null) {
                        callback.load(bytes);
                    }
                    IFTestHelper.showRx();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (callback != null) {
                        callback.loadFail();
                    }
                    IFLogger.debug("failure in url: " + url);
                    IFTestHelper.showRx();
                }

                @Override
                public void onStart() {
                    // The superclass's start handling runs before the dialog is shown; the text
                    // and JSON variants skip it.
                    super.onStart();
                    waitingDialog = showWaitingDialog(context);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    cancelRequest(context, url, callback);
                }

                @Override
                public void onFinish() {
                    hideWaitingDialog(context, waitingDialog);
                    super.onFinish();
                }
            };
            handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
            IFContextManager.setResponseHandler(handler);
            HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
        }
    }

    /**
     * Text request with no dialog. The FinishCallBack gets the failure body and the throwable
     * together, so the caller can tell a server message from a transport error.
     */
    public static void loadTextStringWithAjax(String url, String op, String cmd, Map<String, String> others, final FinishCallBack<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
        } else {
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (callback != null) {
                        callback.load(s);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (callback != null) {
                        callback.loadFail(s, throwable);
                    }
                }
            };
            handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
            IFContextManager.setResponseHandler(handler);
            HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
        }
    }

    /**
     * Same flow as loadTextStringWithWaitDialog, except that onFinish only hides the dialog. It
     * neither calls super.onFinish nor showRx there.
     */
    public static void loadTextStringWithWaitingDialog(final String url, String op, String cmd, Map<String, String> others, final Callback<String> callback, final Context context) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
        } else {
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                IFIOSWaitingDialog waitingDialog = null;

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (callback != null) {
                        callback.load(s);
                    }
                    IFTestHelper.showRx();
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (callback != null) {
                        callback.loadFail();
                    }
                    IFLogger.debug("failure in url: " + url);
                    IFTestHelper.showRx();
                }

                @Override
                public void onStart() {
                    waitingDialog = showWaitingDialog(context);
                }

                @Override
                public void onFinish() {
                    hideWaitingDialog(context, waitingDialog);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    cancelRequest(context, url, callback);
                }
            };
            handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
            IFContextManager.setResponseHandler(handler);
            HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), handler);
        }
    }

    /**
     * Same handling as loadTextString, but the parameters go through HttpUtil.get instead of a
     * post.
     */
    public static void getStringData(String url, String op, String cmd, Map<String, String> others, @Nullable final Callback<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
        } else {
            TextHttpResponseHandler handler = new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    if (callback != null) {
                        callback.load(s);
                    }
                    IFTestHelper.showRx();
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    if (callback != null) {
                        callback.loadFail();
                    }
                    IFLogger.debug("failure in url: " + url);
                    IFTestHelper.showRx();
                }
            };
            handler.setCharset(IFBaseFSConfig.SERVER_ENCODE);
            IFContextManager.setResponseHandler(handler);
            HttpUtil.get(url, opCmdToRequestParams(op, cmd, others), handler);
        }
    }

    /**
     * A new BitmapUtils is built on every call, with memory and disk caching on and a decoding cap
     * of 100 dp on each side. The URL is the uri, a "?", and the text form of the op, cmd and
     * extra parameters. The device parameters from opCmdToRequestParams are not included.
     */
    public static <T extends View> void loadBitmap(T container, String uri, String op, String cmd, Map<String, String> others, BitmapLoadCallBack<T> callBack, Context context) {
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        int coverSize = IFHelper.dip2px(context, 100);
        bitmapUtils.configDefaultBitmapMaxSize(coverSize, coverSize);
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        // With no op, cmd or extras, the parameter list is empty, so the URL ends in a bare "?".
        String endUrl = uri + "?" + addOpCmdOthersToParams(new RequestParams(), op, cmd, others).toString();
        bitmapUtils.display(container, endUrl, callBack);
    }

    /**
     * op and cmd are added raw and only when non-empty. Every extra key and value is first escaped
     * by replaceSpecialSymbol and then passed through cjkEncode, in that order. A null map adds
     * nothing.
     */
    private static RequestParams addOpCmdOthersToParams(RequestParams params, String op, String cmd, Map<String, String> others) {
        if (IFStringUtils.isNotEmpty(op)) {
            params.add("op", op);
        }
        if (IFStringUtils.isNotEmpty(cmd)) {
            params.add("cmd", cmd);

        }
        if (others != null) {
            for (String pName : others.keySet()) {
                String name = IFCodeUtils.cjkEncode(replaceSpecialSymbol(pName));
                String value = IFCodeUtils.cjkEncode(replaceSpecialSymbol(others.get(pName)));
                params.add(name, value);
            }
        }
        return params;
    }


    /**
     * '%' must be replaced first. Otherwise the '%' in the "%2B" that a '+' becomes would be
     * escaped again into "%252B". For example, "50%+1&nbsp;x" becomes "50%25%2B1 x".
     */
    public static String replaceSpecialSymbol(String value) {
        if (IFStringUtils.isNotEmpty(value)) {
            //  把'%' 置换为 '%25'.
            value = value.replace("%", "%25");
            //  把'+' 置换为 '%2B'.
            value = value.replace("+", "%2B");
            //  把"&nbsp;" 置换为 ' '.
            value = value.replace("&nbsp;", " ");
        }
        // Empty input is returned untouched, which also covers a null value passed in from the
        // extras map.
        return value;
    }

    /**
     * Reverses only the '%' and '+' escapes of replaceSpecialSymbol; a space that came from
     * "&nbsp;" stays a space. "%25" is turned back before "%2B", so "a%2Bb%25" becomes "a+b%".
     */
    public static String replaceBackSpecialSymbol(String value) {
        if (IFStringUtils.isNotEmpty(value)) {
            //  把'%25' 还原为 '%', '%2B' 还原为 '+'.
            value = value.replace("%25", "%");
            // Replacements run in the same fixed order as the escaping, '%' first.
            value = value.replace("%2B", "+");
        }
        return value;
    }

}
