// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * A change of the map status; the parts left unset keep the current values.
 */
public final class MapStatusUpdate {
    private final MapStatus change;

    MapStatusUpdate(MapStatus change) {
        this.change = change;
    }

    MapStatus applyTo(MapStatus current) {
        return new MapStatus(change.target != null ? change.target : current.target,
                Float.isNaN(change.zoom) ? current.zoom : change.zoom);
    }
}
