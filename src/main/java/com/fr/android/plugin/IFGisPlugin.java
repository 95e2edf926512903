/*
 * Plugin slot under the tag "GIS" whose implementation builds the map view for a chart. It
 * receives the Android and Rhino contexts, a script scope, a JSON config, the map type, URL and
 * key, and the pixel position and size.
 */
package com.fr.android.plugin;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fr.android.chart.IFBaseGisMap;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFGisPlugin implements IFPluggable {
    /**
     * Public and not final, so assigning it changes the key that every GIS plugin registers under
     * from then on.
     */
    public static String TAG = "GIS";

    @Override
    public final String getTag() {
        return TAG;
    }

    /**
     * 创建GIS地图
     *
     * @return GIS地图
     */
    @NonNull
    public abstract IFBaseGisMap getGisMap(Context context, org.mozilla.javascript.Context rhino,
                                           Scriptable scope, JSONObject jsonObject,
                                           String mapType, String url, String key,
                                           int x, int y, int width, int height);

}
