/*
 * Logs a user in to a report server and turns the reply into either a JSON object or a numbered
 * Handler message. login points IFBaseFSConfig at the server, builds the credential and device
 * parameters, and sends them through BaseApi's dialog request. LoginCallback.parseError then
 * reclassifies the result by inspecting the JSON body. onError maps the resulting codes to Handler
 * message numbers and leaves any other code to BaseCallback's default handling.
 */
package com.fr.android.platform.data.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.utils.IFVersionHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFCodeUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi extends BaseApi {

    private static final String CMD_LOGIN = "login";
    private static final String OP_MAIN = "fs_mobile_main";
    private Context context;

    public LoginApi(Context context) {
        this.context = context;
    }

    public void login(IFLoginInfo loginInfo, LoginCallback callback) {
        String url = loginInfo.getServerUrl();
        // Must come before the request, because BaseApi reads the current URL when sending;
        // otherwise the login would go to the previously set server.
        IFBaseFSConfig.setCurrentUrl(url);
        Map<String, String> params = getFSLoadParaMaps(context, loginInfo.getUsername(), loginInfo.getPassword(), loginInfo.isAutoLogin(), loginInfo.getFrextra());
        requestWithLoadingDialog(CMD_LOGIN, OP_MAIN, params, callback, context);
    }

    /**
     * Credentials are sent twice, under fs* and fr_* keys, with the remember flag as "true" or
     * "false". Extras are added last, so an extra whose key matches a fixed key such as fsusername
     * replaces it. Extras with null keys or values are skipped, and the rest are sent as their
     * toString text.
     */
    private Map<String, String> getFSLoadParaMaps(Context context, String userName, String password, boolean autoLogin, Bundle frextras) {
        Map<String, String> parameterValues = new HashMap<>();
        parameterValues.put("devname", IFCodeUtils.cjkEncode(IFDeviceUtils.getDeviceName()));
        parameterValues.put("macaddress", IFCodeUtils.cjkEncode(IFDeviceUtils.getDeviceID(context)));
        parameterValues.put("fsusername", userName);
        parameterValues.put("fspassword", password);
        parameterValues.put("fsremember", "" + autoLogin);
        parameterValues.put("fr_username", userName);
        parameterValues.put("fr_password", password);
        parameterValues.put("fr_remember", "" + autoLogin);
        if (frextras != null) {
            for (Iterator it = frextras.keySet().iterator(); it.hasNext(); ) {
                Object keyObj = it.next();
                if (keyObj != null) {
                    String key = keyObj.toString();
                    Object valueObj = frextras.get(key);
                    if (valueObj != null) {
                        String value = valueObj.toString();
                        parameterValues.put(key, value);
                    }
                }
            }
        }
        return parameterValues;
    }

    public static class LoginCallback extends BaseCallback {
        private Handler handler;

        public LoginCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSuccess(@NonNull String data) {
            // If the body is not a JSON object, the exception is only printed and
            // onSuccess(JSONObject) is never called.
            try {
                JSONObject loginInfo = new JSONObject(data);
                onSuccess(loginInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty hook for subclasses that want the parsed login reply.
         */
        public void onSuccess(JSONObject data) {

        }

        @Override
        protected
        @NonNull
        IFRequestError parseError(String data) {
            IFRequestError error = super.parseError(data);
            // -1 与成功时都需要进一步解析返回内容
            if (error.getErrorCode() == -1 || error.isSuccess()) {
                try {
                    JSONObject loginInfo = new JSONObject(data);
                    String msg = loginInfo.optString("message");
                    if (loginInfo.optBoolean("fail")) { // 本次登录失败
                        // A reported failure becomes 11300007 with the server's message, which
                        // onError turns into Handler message 1.
                        error = new IFRequestError(11300007, msg);
                    } else {
                        int errCode = 0;
                        // 没有返回支持状态，且跳转网址不为空，则不支持安卓端
                        if (!loginInfo.has("support") && IFStringUtils.isNotEmpty(loginInfo.optString("url"))) {
                            errCode = -15;
                        } else if (!isInUseVersion(loginInfo.optString("version"))) { // 强制检查FR版本是否在可用的版本范围
                            errCode = -15;
                        } else if (loginInfo.optBoolean("devunsupport")) {
                            errCode = 11305000;
                            msg = "设备未授权";
                        } else if (IFStringUtils.isNotEmpty(loginInfo.optString("errorMsg"))) { // 错误处理
                            errCode = -16;
                            msg = loginInfo.optString("errorMsg");
                        }
                        // The checks run in order and the first match wins; when none matches, the
                        // code stays 0.
                        error = new IFRequestError(errCode, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON falls back to code 0 with a login-succeeded message.
                    error = new IFRequestError(0, "登录成功");
                }
            }
            return error;
        }

        /**
         * Maps login codes to Handler message numbers: -3 to 5, -15 to 4, 11300007 to 1, 11305000
         * to 3, and -16 to 7 with the server's text in obj. Any other code, including -2 from a
         * failed request, falls through to BaseCallback.onError.
         */
        @Override
        public void onError(IFRequestError error) {
            int errorCode = error.getErrorCode();
            if (errorCode == -3) {
                handler.sendEmptyMessage(5);
            } else if (errorCode == -15) {
                handler.sendEmptyMessage(4);
            } else if (errorCode == 11300007) {
                handler.sendEmptyMessage(1);
            } else if (errorCode == 11305000) {
                handler.sendEmptyMessage(3);
            } else if (errorCode == -16) {
                Message msg = Message.obtain(handler, 7);
                msg.obj = error.getMessage();
                msg.sendToTarget();
            } else {
                super.onError(error);
            }
        }

        /**
         * 版本号逐段比较低于 7.1.1 时视为不可用，为空时视为可用
         */
        private static boolean isInUseVersion(String version) {
            if (IFStringUtils.isNotEmpty(version)) {
                try {
                    // Compared part by part, e.g. "7.0.1" is rejected and "9.0" is accepted.
                    if (IFComparatorUtils.compare(version, IFVersionHelper.NEED_LOWEST_VERSION) < 0) {
                        return false;
                    }
                } catch (Exception e) {
                    // A version that cannot be compared is logged and then accepted, because
                    // control falls through to return true.
                    IFLogger.error("Error low version");
                }
            }
            return true;
        }
    }
}
