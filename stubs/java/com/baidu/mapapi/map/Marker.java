// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * An image pinned to a point: its bottom centre sits on the point.
 */
public final class Marker extends Overlay {
    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        super(position, zIndex);
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
