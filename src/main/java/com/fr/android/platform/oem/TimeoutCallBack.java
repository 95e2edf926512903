/*
 * Login timeout callback, stored by loginTimeout; takes a Context and returns a boolean.
 */
package com.fr.android.platform.oem;

import android.content.Context;

public interface TimeoutCallBack {
    /**
     * 登录超时
     *
     * @param context
     */
    boolean onLoginTimeOut(Context context);
}
