/*
 * Reads the version code of the server model registered under "BIPlate"; with no such model the
 * code is 0 and isLowerThan returns true.
 */
package com.fr.android.bi.utils;

import com.fr.android.core.server.ServerInfoManager;
import com.fr.android.core.server.ServerModel;

public class IFBIVersionHelper {
    public static boolean isLowerThan(int version) {
        ServerModel serverModel = ServerInfoManager.getInstance().get("BIPlate");
        return null == serverModel || serverModel.getVersionCode() < version;
    }

    public static int getVersionCode() {
        ServerModel serverModel = ServerInfoManager.getInstance().get("BIPlate");
        return null == serverModel ? 0 : serverModel.getVersionCode();
    }
}
