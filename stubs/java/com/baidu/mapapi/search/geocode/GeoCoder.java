// Stand-in for the Baidu Map SDK, which no package registry serves: only the members this app calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Geocodes without a network: names are looked up in a small table of city centres. The answer
 * reaches the listener later on the main thread, as a search service's would.
 */
public class GeoCoder {
    private static final Map<String, LatLng> PLACES = new HashMap<String, LatLng>();

    static {
        put(39.9042, 116.4074, "Beijing", "北京", "Peking");
        put(31.2304, 121.4737, "Shanghai", "上海");
        put(23.1291, 113.2644, "Guangzhou", "广州", "Canton");
        put(22.5431, 114.0579, "Shenzhen", "深圳");
        put(30.2741, 120.1551, "Hangzhou", "杭州");
        put(32.0603, 118.7969, "Nanjing", "南京");
        put(30.5928, 114.3055, "Wuhan", "武汉");
        put(30.5728, 104.0668, "Chengdu", "成都");
        put(34.3416, 108.9398, "Xi'an", "Xian", "西安");
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the address, then the city. A name nobody knows gives RESULT_NOT_FOUND.
     */
    public boolean geocode(GeoCodeOption option) {
        final String address = option.address;
        LatLng location = lookup(address);
        if (location == null) {
            location = lookup(option.city);
        }
        final GeoCodeResult result = location == null
                ? new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, address)
                : new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location, address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Answers still on their way are dropped. */
    public void destroy() {
        listener = null;
    }

    private static void put(double latitude, double longitude, String... names) {
        LatLng point = new LatLng(latitude, longitude);
        for (String name : names) {
            PLACES.put(normalize(name), point);
        }
    }

    private static LatLng lookup(String name) {
        return name == null ? null : PLACES.get(normalize(name));
    }

    // Case and surrounding blanks don't count, and "北京市" is the same place as "北京".
    private static String normalize(String name) {
        String key = name.trim().toLowerCase(Locale.ROOT);
        if (key.endsWith("市")) {
            key = key.substring(0, key.length() - 1);
        }
        return key;
    }
}
