/*
 * Push plugin under the tag "XG_PUSH". It registers for push under an account identifier and
 * unregisters, and each call takes an Android Context.
 */
package com.fr.android.plugin;

import android.content.Context;

/**
 * 提供信鸽功能的插件
 * 通过标记注册和反注册信鸽
 */
public abstract class IFXGPushPlugin implements IFPluggable {
    public static String TAG = "XG_PUSH";

    @Override
    public final String getTag() {
        return TAG;
    }

    /**
     * ActivityStack-顶层Activity
     *
     * @param account  标识
     */
    public abstract void registerPush(Context activity, String account);

    /**
     * 反注册
     * ActivityStack-顶层Activity
     */
    public abstract void unregisterPush(Context activity);
}
