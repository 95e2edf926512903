/*
 * Sends text requests to the server URL held in IFBaseFSConfig and routes each outcome into a
 * BaseCallback. A loaded response first goes through the callback's parseError, and only a result
 * that reports success reaches onSuccess. Anything else, and every transport failure, goes to
 * onError. BaseCallback supplies defaults that subclasses override: parsing through
 * IFRequestErrorParser, and an onError that logs the code and, when an activity is on top, shows a
 * message for a few known codes.
 */
package com.fr.android.platform.data.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.core.data.api.IFRequestError;
import com.fr.android.core.data.api.IFRequestErrorParser;
import com.fr.android.core.utils.AppManager;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.utils.IFOnlineManager;
import com.fr.android.platform.utils.http.Callback;
import com.fr.android.platform.utils.http.IFNetworkHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.Map;

public abstract class BaseApi {

    /**
     * Reads the current URL at call time, so a caller that switches servers must set it before
     * calling.
     */
    protected void request(String op, String cmd, Map<String, String> params, final BaseCallback callback) {
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), op, cmd, params,
                new Callback<String>() {
                    @Override
                    public void load(String data) {
                        handleSuccess(data, callback);
                    }

                    @Override
                    public void loadFail() {
                        handleFail(callback);
                    }
                });
    }

    /**
     * Uses the same routing as request, but the helper also shows a wait dialog tied to the given
     * context.
     */
    protected void requestWithLoadingDialog(String op, String cmd, Map<String, String> params, final BaseCallback callback, Context context) {
        IFNetworkHelper.loadTextStringWithWaitDialog(IFBaseFSConfig.getCurrentUrl(), op, cmd, params,
                new Callback<String>() {
                    @Override
                    public void load(String data) {
                        handleSuccess(data, callback);
                    }

                    @Override
                    public void loadFail() {
                        handleFail(callback);
                    }
                }, context);
    }

    /**
     * A null callback drops the response. A null body is still passed to parseError, but onSuccess
     * then receives an empty string, which keeps its non-null contract.
     */
    private void handleSuccess(String data, BaseCallback callback) {
        if (callback != null) {
            IFRequestError error = callback.parseError(data);
            if (error.isSuccess()) {
                callback.onSuccess(data == null ? "" : data);
            } else {
                callback.onError(error);
            }
        }
    }

    /**
     * Transport failures carry no server body, so they are reported as code -2 with an empty
     * message.
     */
    private void handleFail(BaseCallback callback) {
        if (callback != null) {
            callback.onError(new IFRequestError(-2, ""));
        }
    }

    public static abstract class BaseCallback {

        public void onSuccess(@NonNull String data) {
        }

        @NonNull
        protected IFRequestError parseError(String data) {
            return IFRequestErrorParser.parse(data);
        }

        /**
         * Logs every non-success code. Only when an activity is on top does it show a message: for
         * -11 or 11300008 its button closes that activity, for -13 it logs out and closes it, and
         * for -1 the error is only logged again. Other codes get no UI.
         */
        public void onError(IFRequestError error) {
            if (!error.isSuccess()) {
                int code = error.getErrorCode();
                IFLogger.info("code = " + code + "; msg = " + error.getMessage());
                Context context = AppManager.getInstance().getTopActivity();
                if (context != null) {
                    if (code == -11 || code == 11300008) {
                        String error_msg = IFResourceUtil.getStringById(R.string.fr_exceed_limit);
                        IFUIMessager.operation(context, error_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The top activity is looked up again at click time, since it may
                                // differ from the one that showed the message.
                                Activity activity = AppManager.getInstance().getTopActivity();
                                activity.finish();
                            }
                        });
                    } else if (code == -13) {
                        String error_msg = IFResourceUtil.getStringById(R.string.fr_login_timeout_return);
                        IFUIMessager.operation(context, error_msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Activity activity = AppManager.getInstance().getTopActivity();
                                // Tells the server about the logout before the top activity is
                                // closed.
                                IFOnlineManager.logoutToServer(activity);
                                activity.finish();
                            }
                        });
                    } else if (code == -1) {
                        IFLogger.error("未知错误:msg = " + error.getMessage());
                    }
                }
            }
        }
    }
}
