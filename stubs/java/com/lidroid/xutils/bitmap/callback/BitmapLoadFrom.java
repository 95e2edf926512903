// Stand-in for the xUtils SDK, which no package registry serves: only the members this app calls.
package com.lidroid.xutils.bitmap.callback;

/**
 * Where a displayed bitmap came from.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE,
    DISK_CACHE,
    URI
}
