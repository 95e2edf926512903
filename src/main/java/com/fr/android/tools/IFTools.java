package com.fr.android.tools;

import android.os.Environment;

/**
 * Small device checks.
 */
public class IFTools {

    private IFTools() {
    }

    /**
     * @return true when external storage is mounted and writable
     */
    public static boolean isHasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
