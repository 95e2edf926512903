package com.fr.android.app.push;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.plugin.IFPluggable;
import com.fr.android.plugin.IFPluginManager;
import com.fr.android.plugin.IFXGPushPlugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Push registration and the red-dot state of updated entries.
 * Registration goes through the XG push plugin slot; without a registered plugin nothing is
 * registered and the main page polls the server for updates instead.
 */
public class IFPushManager {

    private static boolean registered = false;

    /**
     * The push account: user name and server MAC address, joined with "-".
     */
    private static String currentUserStr;

    /**
     * Ids (as strings) of the entries updated since the user last opened them.
     */
    private static final Set<String> updates = Collections.synchronizedSet(new HashSet<String>());

    public static void registerPush(Context context) {
        IFXGPushPlugin plugin = getPushPlugin();
        if (plugin != null && IFStringUtils.isNotEmpty(currentUserStr)) {
            plugin.registerPush(context, currentUserStr);
            registered = true;
        }
    }

    public static void unRegisterPush(Context context) {
        IFXGPushPlugin plugin = getPushPlugin();
        if (registered && plugin != null) {
            plugin.unregisterPush(context);
        }
        registered = false;
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static void setCurrentUserStr(String userStr) {
        currentUserStr = userStr;
    }

    public static Set<String> getUpdates() {
        return updates;
    }

    /**
     * Replaces the stored updates with the server's list.
     */
    public static void setUpdates(List<String> list) {
        synchronized (updates) {
            updates.clear();
            updates.addAll(list);
        }
    }

    public static void clearUpdates() {
        updates.clear();
    }

    public static boolean hasPushUpdate(String id) {
        return updates.contains(id);
    }

    public static void removeUpdate(String id) {
        updates.remove(id);
    }

    private static IFXGPushPlugin getPushPlugin() {
        IFPluggable plugin = IFPluginManager.getPlugin(IFXGPushPlugin.TAG);
        return plugin instanceof IFXGPushPlugin ? (IFXGPushPlugin) plugin : null;
    }
}
