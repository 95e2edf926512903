/*
 * Parses a map widget with two regions, keyed "10000" and "20000", each of which can take extra
 * longitude and latitude dimensions. parse reads each region's useLonLat flag before delegating to
 * the base parse. parseDimensions reads those flags: after the base parse it files each region's
 * dimension under its region key, and when a flag is on it adds separately parsed longitude and
 * latitude groups. The getters then look groups up by those keys.
 */
package com.fr.android.bi.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.model.dimension.IFBIDimensionGroup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFBIGISMapWidgetModel extends IFBIBaseWidgetModel {

    /**
     * Keys of the longitude and latitude dimension arrays read from mView; they double as the
     * lookup keys in the region maps.
     */
    public static final String DIMENSION_ONE_LON = "10001";
    public static final String DIMENSION_ONE_LAT = "10002";
    public static final String DIMENSION_TWO_LON = "20001";
    public static final String DIMENSION_TWO_LAT = "20002";
    /**
     * Region one's map, keyed "10000" and, with longitude and latitude on, also "10001" and
     * "10002"; region two's mirrors it with the 2000x keys.
     */
    private Map<String, IFBIDimensionGroup> dimensions1Map;
    private Map<String, IFBIDimensionGroup> dimensions2Map;
    /**
     * Both stay false when "regions", the region object or its "useLonLat" key is missing, since
     * optBoolean defaults to false.
     */
    private boolean m10000UseLonLat, m20000UseLonLat;

    public IFBIGISMapWidgetModel(JSONObject viewObj) {
        super(viewObj);
    }

    @Override
    public void parse(@NonNull JSONObject widgetJSON) {
        // The flags are set first so they are in place for parseDimensions, which reads them.
        parseRegions(widgetJSON);
        super.parse(widgetJSON);
    }

    private void parseRegions(@NonNull JSONObject widgetJSON) {
        JSONObject regions = widgetJSON.optJSONObject("regions");
        if (regions == null) {
            return;
        }

        JSONObject region1 = regions.optJSONObject("10000");
        JSONObject region2 = regions.optJSONObject("20000");
        if (region1 != null) {
            m10000UseLonLat = region1.optBoolean("useLonLat");
        }
        if (region2 != null) {
            m20000UseLonLat = region2.optBoolean("useLonLat");
        }
    }

    @Override
    protected void parseDimensions(JSONObject dimensionsElementObj) {
        // The base parse runs first; the results of getDimension1 and getDimension2 are then filed
        // under their region keys.
        super.parseDimensions(dimensionsElementObj);

        dimensions1Map = new HashMap<String, IFBIDimensionGroup>();
        dimensions2Map = new HashMap<String, IFBIDimensionGroup>();

        dimensions1Map.put("10000", getDimension1());
        dimensions2Map.put("20000", getDimension2());

        // Each of the two arrays is parsed into its own new group, so longitude and latitude never
        // share a group.
        if (m10000UseLonLat) {
            IFBIDimensionGroup dimension1Lon = new IFBIDimensionGroup(),
                    dimension1Lat = new IFBIDimensionGroup();
            parseDimensionsToList(mView.optJSONArray(DIMENSION_ONE_LON), dimension1Lon);
            parseDimensionsToList(mView.optJSONArray(DIMENSION_ONE_LAT), dimension1Lat);
            dimensions1Map.put("10001", dimension1Lon);
            dimensions1Map.put("10002", dimension1Lat);
        }
        if (m20000UseLonLat) {
            IFBIDimensionGroup dimension2Lon = new IFBIDimensionGroup(),
                    dimension2Lat = new IFBIDimensionGroup();
            parseDimensionsToList(mView.optJSONArray(DIMENSION_TWO_LON), dimension2Lon);
            parseDimensionsToList(mView.optJSONArray(DIMENSION_TWO_LAT), dimension2Lat);
            dimensions2Map.put("20001", dimension2Lon);
            dimensions2Map.put("20002", dimension2Lat);
        }
    }

    /**
     * Returns null for an unknown key. The maps are created in parseDimensions, so this must not
     * be called before it has run.
     */
    @Nullable
    public IFBIDimensionGroup getDimensionOneByName(String name) {
        return dimensions1Map.get(name);
    }

    @Nullable
    public IFBIDimensionGroup getDimensionTwoByName(String name) {
        return dimensions2Map.get(name);
    }

    public boolean is10000UseLonLat() {
        return m10000UseLonLat;
    }

    public boolean is20000UseLonLat() {
        return m20000UseLonLat;
    }
}
