// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

/**
 * Describes an overlay; the map builds the overlay from it when the options are added.
 */
public abstract class OverlayOptions {

    abstract Overlay getOverlay();
}
