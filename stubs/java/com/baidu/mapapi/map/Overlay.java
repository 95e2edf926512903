// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Something drawn on the map at a point. Higher zIndex draws on top.
 */
abstract class Overlay {
    final LatLng position;
    final int zIndex;

    Overlay(LatLng position, int zIndex) {
        this.position = position;
        this.zIndex = zIndex;
    }
}
