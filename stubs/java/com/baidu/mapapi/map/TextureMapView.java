// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A map view without tiles: a plain background with the map's markers and texts drawn at their
 * points. Points are projected equirectangularly around the map status target; at zoom 18 one dp
 * is one metre, and each zoom level less halves the scale. A tap near a marker reports a marker
 * click, a double tap a map double click at the tapped point. Once the view first has a size, the
 * map's loaded callback is called.
 */
public class TextureMapView extends View {
    private static final int BACKGROUND = Color.rgb(242, 239, 233);
    private static final int MARKER_COLOR = Color.rgb(230, 70, 60);
    private static final double METRES_PER_DEGREE = 111319.49; // one degree of latitude
    private static final float MARKER_RADIUS_DP = 8; // dot drawn for a marker without an icon

    private final BaiduMap map;
    private final GestureDetector gestureDetector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Bitmap> icons = new HashMap<Integer, Bitmap>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float density;
    private final int touchSlop;
    private boolean loaded = false;
    private boolean destroyed = false;

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        map = new BaiduMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null) {
                    map.onMarkerClick(marker);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                map.onMapDoubleClick(fromScreen(e.getX(), e.getY()));
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Nothing runs in the background, so there is nothing to pause.
     */
    public void onPause() {
    }

    /**
     * Drops the overlays and icons; the loaded callback no longer comes.
     */
    public void onDestroy() {
        destroyed = true;
        map.clear();
        icons.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && !destroyed && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        map.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : map.getOverlays()) {
            if (overlay.position == null) {
                continue;
            }
            float x = screenX(overlay.position);
            float y = screenY(overlay.position);
            if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay, x, y);
            } else if (overlay instanceof Text) {
                drawText(canvas, (Text) overlay, x, y);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void drawMarker(Canvas canvas, Marker marker, float x, float y) {
        Bitmap icon = markerBounds(marker, x, y, box);
        if (icon != null) {
            canvas.drawBitmap(icon, box.left, box.top, paint);
        } else {
            paint.setColor(MARKER_COLOR);
            canvas.drawCircle(box.centerX(), box.centerY(), box.width() / 2, paint);
        }
    }

    private void drawText(Canvas canvas, Text text, float x, float y) {
        if (text.text == null) {
            return;
        }
        paint.setTypeface(text.typeface);
        paint.setTextSize(text.fontSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float width = paint.measureText(text.text);
        float height = metrics.descent - metrics.ascent;
        box.set(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
        paint.setColor(text.bgColor);
        canvas.drawRect(box, paint);
        paint.setColor(text.fontColor);
        canvas.drawText(text.text, box.left, box.top - metrics.ascent, paint);
    }

    /**
     * Sets out to the marker's area on screen (the icon stands on its point) and returns its icon,
     * or null when it has none.
     */
    private Bitmap markerBounds(Marker marker, float x, float y, RectF out) {
        Bitmap icon = icon(marker.icon);
        if (icon != null) {
            out.set(x - icon.getWidth() / 2f, y - icon.getHeight(), x + icon.getWidth() / 2f, y);
        } else {
            float radius = MARKER_RADIUS_DP * density;
            out.set(x - radius, y - 2 * radius, x + radius, y);
        }
        return icon;
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        if (!icons.containsKey(descriptor.resourceId)) {
            icons.put(descriptor.resourceId, BitmapFactory.decodeResource(getResources(), descriptor.resourceId));
        }
        return icons.get(descriptor.resourceId);
    }

    /**
     * The topmost marker whose area, widened by the touch slop, holds the point.
     */
    private Marker markerAt(float x, float y) {
        RectF area = new RectF();
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && overlay.position != null) {
                markerBounds((Marker) overlay, screenX(overlay.position), screenY(overlay.position), area);
                area.inset(-touchSlop, -touchSlop);
                if (area.contains(x, y)) {
                    return (Marker) overlay;
                }
            }
        }
        return null;
    }

    private double pixelsPerMetre() {
        return density / Math.pow(2, 18 - map.getMapStatus().zoom);
    }

    private double pixelsPerDegreeLongitude() {
        return METRES_PER_DEGREE * Math.cos(Math.toRadians(map.getMapStatus().target.latitude)) * pixelsPerMetre();
    }

    private float screenX(LatLng point) {
        return (float) (getWidth() / 2.0 + (point.longitude - map.getMapStatus().target.longitude) * pixelsPerDegreeLongitude());
    }

    private float screenY(LatLng point) {
        return (float) (getHeight() / 2.0 - (point.latitude - map.getMapStatus().target.latitude) * METRES_PER_DEGREE * pixelsPerMetre());
    }

    private LatLng fromScreen(float x, float y) {
        LatLng target = map.getMapStatus().target;
        double latitude = target.latitude - (y - getHeight() / 2.0) / (METRES_PER_DEGREE * pixelsPerMetre());
        double longitude = target.longitude + (x - getWidth() / 2.0) / pixelsPerDegreeLongitude();
        return new LatLng(latitude, longitude);
    }
}
