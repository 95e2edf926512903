package com.fr.android.stable;

import com.fr.android.core.BuildConfig;

/**
 * Version information from the core BuildConfig, plus two switches kept for the running process:
 * the developer option (monitoring and crash reports) and whether the app serves BI.
 */
public class IFVersionInfo {

    public static final boolean IS_DEV = Boolean.parseBoolean(BuildConfig.IS_DEV);

    private static boolean devOption = Boolean.parseBoolean(BuildConfig.DEVOPTION);

    private static boolean useInBI = Boolean.parseBoolean(BuildConfig.IS_USE_IN_BI);

    /**
     * "BI_Android" when used in BI, else the version name; a dev build adds its dev number, as in
     * "8.5.21_00", the form the update check splits on "_".
     */
    public static String getVersionInfo() {
        if (useInBI) {
            return "BI_Android";
        }
        return IS_DEV ? BuildConfig.VERSION_NAME + "_" + BuildConfig.DEV_VERSION : BuildConfig.VERSION_NAME;
    }

    public static boolean isDevOption() {
        return devOption;
    }

    public static void setDevOption(boolean option) {
        devOption = option;
    }

    public static boolean isUseInBI() {
        return useInBI;
    }

    public static void setUseInBI(boolean inBI) {
        useInBI = inBI;
    }
}
