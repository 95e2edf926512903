// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * A marker image, named by its drawable resource. The map view decodes it when it draws.
 */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
