package com.fr.android.core.server;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules the current server supports, as given at login.
 */
public class ServerInfoManager {

    private static final ServerInfoManager INSTANCE = new ServerInfoManager();

    private Map<String, ServerModel> supportedModule = new HashMap<>();

    private ServerInfoManager() {
    }

    public static ServerInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the module with this name, or null when the server does not support it
     */
    public ServerModel get(String module) {
        return supportedModule.get(module);
    }

    /**
     * @return never null; empty before the first login
     */
    public Map<String, ServerModel> getSupportedModule() {
        return supportedModule;
    }

    public void setSupportedModule(Map<String, ServerModel> supportedModule) {
        this.supportedModule = supportedModule == null ? new HashMap<String, ServerModel>() : supportedModule;
    }
}
