/*
 * Process-wide registry holding at most one plugin per tag, stored in a ConcurrentHashMap on a
 * lazily created singleton. startPlugins sends the start broadcast to this app's own package, for
 * its plugin receivers. addPlugin rejects an empty tag and leaves an occupied tag with its current
 * plugin. Removal works by plugin instance or by tag. getPlugin returns null when the tag has no
 * plugin.
 */
package com.fr.android.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插件管理者
 */
public class IFPluginManager {

    private static final String TAG = "IFPluginManager";
    private Map<String, IFPluggable> plugins = new ConcurrentHashMap<>();

    private IFPluginManager() {
    }

    /**
     * The holder class is initialised on first call, so the instance is created lazily and only
     * once.
     */
    public static IFPluginManager getInstance() {
        return IFPluginManagerHolder.INSTANCE;
    }

    //发送广播，用来启动需要的插件
    public static void startPlugins(Context context) {
        // Explicit to this app: receivers declared in the manifest get no implicit broadcasts.
        Intent intent = new Intent(IFPluginOnStartReceiver.ACTION).setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 挂载插件
     */
    public static void addPlugin(@NonNull IFPluggable plugin) {
        IFPluginManager manager = IFPluginManager.getInstance();
        // The tag is read again on each use below, so a plugin whose getTag changes between calls
        // could be checked under one key and stored under another.
        if (IFStringUtils.isEmpty(plugin.getTag())) {
            IFLogger.d(TAG, "addPlugin: 未定义插件" + plugin.getClass().getName() + "的接口标记TAG");
        } else if (manager.plugins.containsKey(plugin.getTag())) {
            IFLogger.d(TAG, "addPlugin: 接口" + plugin.getTag() + "已被占用， 无法装载" + plugin.getClass().getName());
        } else {
            manager.plugins.put(plugin.getTag(), plugin);
            IFLogger.d(TAG, "addPlugin: 插件" + plugin.getClass().getName() + "成功安装到" + plugin.getTag() + "接口上");
        }
    }

    /**
     * 移除对应插件
     * 由于接口是唯一的，故移除对应插件意味着移除对应接口
     */
    public static void removePlugin(@NonNull IFPluggable plugin) {
        IFPluginManager manager = IFPluginManager.getInstance();
        // The match uses equals across all values, but the removal goes by the plugin's current
        // tag.
        if (!manager.plugins.containsValue(plugin)) {
            IFLogger.d(TAG, "removePlugin: " + plugin.getClass().getSimpleName() + "插件未装载，卸载失败");
        } else {
            manager.plugins.remove(plugin.getTag());
        }
    }

    /**
     * 移除对应接口
     *
     * @param name 用来标识接口
     */
    public static void remogePlugin(@NonNull String name) {
        // Removes whatever plugin currently holds that tag, regardless of its class.
        IFPluginManager manager = IFPluginManager.getInstance();
        if (!manager.plugins.containsKey(name)) {
            IFLogger.d(TAG, "removePlugin: 接口上无插件，卸载失败");
        } else {
            manager.plugins.remove(name);
        }
    }

    /**
     * 取得插件实例
     *
     * @param name 接口的唯一标识
     */
    public static IFPluggable getPlugin(String name) {
        IFPluginManager manager = getInstance();
        // Checking and then reading are two separate steps, so a concurrent removal can still make
        // get return null; callers should treat null as "no plugin" either way.
        if (!manager.plugins.containsKey(name)) {
            IFLogger.d(TAG, "getPlugin: 接口" + name + "上无插件，获取失败");
            return null;
        }
        return manager.plugins.get(name);
    }

    private static class IFPluginManagerHolder {
        private static IFPluginManager INSTANCE = new IFPluginManager();
    }
}
