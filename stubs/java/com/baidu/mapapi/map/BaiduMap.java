// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The map behind a map view: its overlays, where it looks (map status) and its listeners. Every
 * change redraws the view.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;
    // A new map looks at the centre of Beijing at city zoom.
    private static final MapStatus DEFAULT_STATUS = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private static final Comparator<Overlay> BY_Z_INDEX = new Comparator<Overlay>() {
        @Override
        public int compare(Overlay a, Overlay b) {
            return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
        }
    };

    private final TextureMapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus = DEFAULT_STATUS;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapDoubleClickListener mapDoubleClickListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    /**
     * Removes every overlay.
     */
    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    /**
     * The stand-in draws the same plain background for every map type.
     */
    public void setMapType(int type) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus next = update.applyTo(mapStatus);
        mapStatus = new MapStatus(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        view.invalidate();
    }

    /**
     * Adds one overlay per options, in list order; overlays of a higher zIndex stay on top.
     */
    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions option : options) {
            overlays.add(option.getOverlay());
        }
        // The sort is stable, so overlays of the same zIndex keep the order they were added in.
        Collections.sort(overlays, BY_Z_INDEX);
        view.invalidate();
    }

    /**
     * The stand-in shows no info windows, so there is nothing to hide.
     */
    public void hideInfoWindow() {
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        this.mapDoubleClickListener = listener;
    }

    MapStatus getMapStatus() {
        return mapStatus;
    }

    List<Overlay> getOverlays() {
        return overlays;
    }

    void onMapLoaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    void onMarkerClick(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    void onMapDoubleClick(LatLng point) {
        if (mapDoubleClickListener != null) {
            mapDoubleClickListener.onMapDoubleClick(point);
        }
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /**
         * @return true when the click is consumed
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }
}
