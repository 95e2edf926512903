package com.fr.android.plugin;

import android.content.Context;

import org.mozilla.javascript.Scriptable;

/**
 * 用来实现定位地图功能的插件
 */
public abstract class IFLocationPlugin implements IFPluggable {
    public static String TAG = "LOCATION";

    /**
     * Final, so every location plugin uses the "LOCATION" slot, and a second one is rejected by
     * IFPluginManager.
     */
    @Override
    public final String getTag() {
        return TAG;
    }

    /**
     * 定位
     *
     * @param context    上下文
     * @param rhino      上下文
     * @param scope      jsExcutor
     * @param methodName js中方法名
     */
    public abstract void location(Context context, org.mozilla.javascript.Context rhino, Scriptable scope, String methodName);

    /**
     * 退出
     */
    public abstract void exit();
}
