/*
 * Turns a raw response string into an IFRequestError. Empty input or "{}" gives EMPTY_DATA. A JSON
 * object with an errorCode key passes that code and its errorMsg through unchanged. Any other
 * object goes to parseWithNoErrorCodeCompat, which looks for an exception or error string and, if
 * one is found, maps the message text onto a fixed code.
 */
package com.fr.android.core.data.api;

import android.text.TextUtils;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对返回数据进行解析
 */
public class IFRequestErrorParser {

    private IFRequestErrorParser() {
    }

    public static IFRequestError parse(String data) {

        IFRequestError e;

        try {

            if (IFStringUtils.isEmpty(data) || TextUtils.equals(data, "{}")) {
                e = new IFRequestError(ErrorCode.EMPTY_DATA, "");
            } else {

                JSONObject response = new JSONObject(data);
                if (response.has(ErrorCode.KEY_ERROR_CODE)) {
                    // optInt yields 0 when the value cannot be read as an int, so a non-numeric
                    // errorCode becomes SUCCESS.
                    int errorCode = response.optInt(ErrorCode.KEY_ERROR_CODE);
                    String msg = response.optString("errorMsg");

                    IFLogger.info("后台返回的错误码 : errorCode = " + errorCode + ", msg = " + msg);

                    e = new IFRequestError(errorCode, msg);
                } else {
                    e = parseWithNoErrorCodeCompat(response);
                }
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
            // Input that is not a valid JSON object yields SUCCESS rather than an error code.
            e = new IFRequestError(ErrorCode.SUCCESS, "success");
        }

        return e;
    }


    private static IFRequestError parseWithNoErrorCodeCompat(JSONObject response) {
        String exception = response.optString("exception");
        // The exception field takes precedence; error is read only when exception is missing or
        // empty.
        if (IFStringUtils.isEmpty(exception)) {
            exception = response.optString("error");
        }

        IFRequestError e;

        if (IFStringUtils.isEmpty(exception)) {
            // A response with neither field is treated as a success.
            e = new IFRequestError(ErrorCode.SUCCESS, "success");
        } else {
            String msg = response.optString("message");
            int errorCode;
            // The checks run in order and the first match wins. For example, message "session"
            // with any exception other than exactly "session is timeout" falls through to the
            // later checks and normally ends at UNKNOWN.
            if (IFStringUtils.contains(msg, "注册码")) {
                errorCode = ErrorCode.EXCEED_LIMIT;
            } else if (IFStringUtils.equals("session", msg) && IFStringUtils.equals("session is timeout", exception)) {
                errorCode = ErrorCode.Report.SESSION_TIMEOUT;
            } else if (IFStringUtils.equals("Auth_error", msg)) {
                errorCode = ErrorCode.AUTH_TIMEOUT;
            } else if (IFStringUtils.contains(exception, "java.lang.NullPointerException")
                    && IFStringUtils.contains(exception, "at com.fr.bi.cal.analyze.report.report.widget.BIAbstractWidget.createFilterGVI")) {  // 删除报表或者数据插件会抛这个错误
                errorCode = ErrorCode.DATA_DELETED;
            } else {
                errorCode = ErrorCode.UNKNOWN;
            }

            e = new IFRequestError(errorCode, msg);
        }

        return e;
    }
 }
