// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The stand-in map needs no key, native library or network, so there is nothing to set up.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
