package com.fr.android.bi.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;
import com.fr.android.bi.model.dimension.IFBINumberDimensionModel;
import com.fr.android.bi.model.drill.IFBIDrillHistory;
import com.fr.android.bi.model.relate.IFBIRelation;
import com.fr.android.bi.model.style.BgItem;
import com.fr.android.bi.utils.IFJSONHelper4BI;
import com.fr.android.bi.utils.TemplateParser;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of one widget, read from its options JSON (one entry of popConfig.widgets with
 * "widgetName" added). The view regions "10000" and "20000" hold dimensions, "30000" to "50000"
 * hold targets. toJSON writes the options back with the current dimensions, view order, drill
 * history and clicked state.
 */
public class IFBIBaseWidgetModel {

    public static final String DIMENSION_ONE = "10000";
    public static final String DIMENSION_TWO = "20000";
    public static final String TARGET_ONE = "30000";
    public static final String TARGET_TWO = "40000";
    public static final String TARGET_THREE = "50000";

    /**
     * Set here, before the constructor calls parse, because subclasses read it in their parse.
     */
    protected KeyCompat keyCompat = KeyCompat.get();

    protected JSONObject mView = new JSONObject();

    private JSONObject mOptions = new JSONObject();
    private int mType;
    private String mWidgetID;
    private String mWidgetTitle;
    private boolean mRealTime;
    private IFChartRect mBounds = new IFChartRect();
    private JSONArray mLinkages;
    private Settings mSettings = new Settings(null, KeyCompat.get());

    private Map<String, IFBIDimensionModel> mAllDimensionMap = new LinkedHashMap<String, IFBIDimensionModel>();
    private IFBIDimensionGroup mDimension1 = new IFBIDimensionGroup();
    private IFBIDimensionGroup mDimension2 = new IFBIDimensionGroup();
    private IFBIDimensionGroup mTarget1 = new IFBIDimensionGroup();
    private IFBIDimensionGroup mTarget2 = new IFBIDimensionGroup();
    private IFBIDimensionGroup mTarget3 = new IFBIDimensionGroup();

    private Set<String> mDBTableIDs = new HashSet<String>();
    private IFBIDrillHistory mDrillHistory = new IFBIDrillHistory();
    /**
     * Kept across parse calls: the relation pool is set once after the template loads.
     */
    private final IFBIRelation mRelation = new IFBIRelation();

    private JSONObject mFilter;
    private JSONObject mFilterValue;
    private int mPage;

    private TemplateModel mTemplateModel;
    private int mGroupIndex;
    private String mUniqueId;

    public IFBIBaseWidgetModel(JSONObject options) {
        parse(options == null ? new JSONObject() : options);
    }

    /**
     * Reads (or re-reads, after a settings change) the whole options JSON. The relation, template
     * and group index are kept.
     */
    public void parse(@NonNull JSONObject widgetJSON) {
        keyCompat = KeyCompat.get();
        mOptions = widgetJSON;
        mType = widgetJSON.optInt("type");
        mWidgetID = widgetJSON.optString("widgetName");
        // The older template path copies "title" into "widget_title"; newer widgets carry "name".
        mWidgetTitle = widgetJSON.has("widget_title") ? widgetJSON.optString("widget_title") : widgetJSON.optString("name");
        mRealTime = widgetJSON.optBoolean("isRealTime");
        mLinkages = widgetJSON.optJSONArray("linkages");
        mSettings = new Settings(widgetJSON.optJSONObject("settings"), keyCompat);
        JSONObject filter = widgetJSON.optJSONObject("filter");
        if (filter != null) {
            mFilter = filter;
        }
        mPage = widgetJSON.optInt("page", mPage);

        JSONObject bounds = widgetJSON.optJSONObject("bounds");
        if (bounds != null) {
            mBounds = new IFChartRect(bounds.optDouble("left", 0), bounds.optDouble("top", 0),
                    bounds.optDouble("width", 0), bounds.optDouble("height", 0));
        }

        JSONObject view = widgetJSON.optJSONObject("view");
        mView = view == null ? new JSONObject() : view;
        JSONObject dimensions = widgetJSON.optJSONObject("dimensions");
        parseDimensions(dimensions == null ? new JSONObject() : dimensions);

        mDBTableIDs = IFJSONHelper4BI.getTableId(mAllDimensionMap);
        mDrillHistory = IFBIDrillHistory.parse(this, widgetJSON.optJSONObject("clicked"));
    }

    /**
     * Builds every dimension of the "dimensions" object, then the five region groups from the view.
     */
    protected void parseDimensions(JSONObject dimensionsElementObj) {
        mAllDimensionMap = new LinkedHashMap<String, IFBIDimensionModel>();
        Set<String> dimensionIds = getRegionIds();
        Iterator<String> keys = dimensionsElementObj.keys();
        while (keys.hasNext()) {
            String id = keys.next();
            JSONObject json = dimensionsElementObj.optJSONObject(id);
            if (json == null) {
                continue;
            }
            IFBIDimensionModel dimension;
            // Number dimensions (type 2) of the dimension regions fetch their value range when
            // they have no group.
            if (json.optInt("type") == 2 && dimensionIds.contains(id)) {
                dimension = new IFBINumberDimensionModel(id, json);
            } else {
                dimension = new IFBIDimensionModel(id, json);
            }
            mAllDimensionMap.put(id, dimension);
        }

        mDimension1 = new IFBIDimensionGroup();
        mDimension2 = new IFBIDimensionGroup();
        mTarget1 = new IFBIDimensionGroup();
        mTarget2 = new IFBIDimensionGroup();
        mTarget3 = new IFBIDimensionGroup();
        parseDimensionsToList(mView.optJSONArray(DIMENSION_ONE), mDimension1);
        parseDimensionsToList(mView.optJSONArray(DIMENSION_TWO), mDimension2);
        parseDimensionsToList(mView.optJSONArray(TARGET_ONE), mTarget1);
        parseDimensionsToList(mView.optJSONArray(TARGET_TWO), mTarget2);
        parseDimensionsToList(mView.optJSONArray(TARGET_THREE), mTarget3);
    }

    /**
     * The ids of the two dimension regions in the view.
     */
    private Set<String> getRegionIds() {
        Set<String> ids = new HashSet<String>();
        String[] regions = {DIMENSION_ONE, DIMENSION_TWO};
        for (String region : regions) {
            JSONArray array = mView.optJSONArray(region);
            int length = array == null ? 0 : array.length();
            for (int i = 0; i < length; i++) {
                ids.add(array.optString(i));
            }
        }
        return ids;
    }

    /**
     * Adds the dimensions named in ids, in order, to the group. Ids without a dimension are
     * skipped.
     */
    protected void parseDimensionsToList(JSONArray ids, IFBIDimensionGroup group) {
        if (ids == null) {
            return;
        }
        for (int i = 0; i < ids.length(); i++) {
            IFBIDimensionModel dimension = mAllDimensionMap.get(ids.optString(i));
            if (dimension != null) {
                group.addOriginal(dimension);
            }
        }
    }

    /**
     * A new top-level object each call, so callers may add keys without changing the model.
     */
    @NonNull
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            Iterator<String> keys = mOptions.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                json.put(key, mOptions.opt(key));
            }

            JSONObject dimensions = new JSONObject();
            for (Map.Entry<String, IFBIDimensionModel> entry : mAllDimensionMap.entrySet()) {
                dimensions.put(entry.getKey(), entry.getValue().toJSON());
            }
            json.put("dimensions", dimensions);

            JSONObject view = new JSONObject();
            Iterator<String> viewKeys = mView.keys();
            while (viewKeys.hasNext()) {
                String key = viewKeys.next();
                view.put(key, mView.opt(key));
            }
            putViewGroup(view, DIMENSION_ONE, mDimension1);
            putViewGroup(view, DIMENSION_TWO, mDimension2);
            putViewGroup(view, TARGET_ONE, mTarget1);
            putViewGroup(view, TARGET_TWO, mTarget2);
            putViewGroup(view, TARGET_THREE, mTarget3);
            json.put("view", view);

            JSONObject clicked = mDrillHistory.toClickedJSON();
            mergeInto(clicked, mRelation.toJson());
            mergeInto(clicked, mRelation.toPoolJson());
            json.put("clicked", clicked);
            json.put("drillSequence", mDrillHistory.toDrillSequence());

            json.put("page", mPage);
            if (mFilter != null) {
                json.put("filter", mFilter);
            }
            if (mFilterValue != null) {
                json.put(keyCompat.filterValue, mFilterValue);
            }
        } catch (JSONException e) {
            IFLogger.error("Error in widget model toJSON", e);
        }
        return json;
    }

    /**
     * A region is written only when it is in the view or holds dimensions.
     */
    private static void putViewGroup(JSONObject view, String key, IFBIDimensionGroup group) throws JSONException {
        if (!view.has(key) && group.isEmpty()) {
            return;
        }
        JSONArray ids = new JSONArray();
        for (IFBIDimensionModel dimension : group.values()) {
            ids.put(dimension.getID());
        }
        view.put(key, ids);
    }

    private static void mergeInto(JSONObject target, JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!target.has(key)) {
                target.put(key, source.opt(key));
            }
        }
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    public int getType() {
        return mType;
    }

    public String getWidgetID() {
        return mWidgetID;
    }

    public String getWidgetTitle() {
        return mWidgetTitle;
    }

    /**
     * The session of the template the widget belongs to, null before the template is set.
     */
    public String getSessionId() {
        return mTemplateModel == null ? null : mTemplateModel.getSessionID();
    }

    public boolean isRealTime() {
        return mRealTime;
    }

    public TemplateModel getTemplateModel() {
        return mTemplateModel;
    }

    public void setTemplateModel(TemplateModel templateModel) {
        mTemplateModel = templateModel;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        mGroupIndex = groupIndex;
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    public IFBIDimensionGroup getDimension1() {
        return mDimension1;
    }

    public IFBIDimensionGroup getDimension2() {
        return mDimension2;
    }

    public IFBIDimensionGroup getTarget1() {
        return mTarget1;
    }

    public IFBIDimensionGroup getTarget2() {
        return mTarget2;
    }

    public IFBIDimensionGroup getTarget3() {
        return mTarget3;
    }

    /**
     * Every dimension and target of the widget by id, in the order of the "dimensions" object.
     */
    public Map<String, IFBIDimensionModel> getAllDimensionMap() {
        return mAllDimensionMap;
    }

    public Set<String> getDBTableIDs() {
        return mDBTableIDs;
    }

    public void setDBTableID(Set<String> tableIDs) {
        mDBTableIDs = tableIDs;
    }

    @NonNull
    public IFBIDrillHistory getDrillHistory() {
        return mDrillHistory;
    }

    @NonNull
    public IFBIRelation getRelation() {
        return mRelation;
    }

    /**
     * The drill and linkage filter last applied to the widget.
     */
    public JSONObject getFilter() {
        return mFilter;
    }

    public void setFilter(JSONObject filter) {
        mFilter = filter;
    }

    /**
     * The converted table filter, written back under the filterValue key.
     */
    public void setFilterValue(JSONObject filterValue) {
        mFilterValue = filterValue;
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Nullable
    public JSONArray getLinkages() {
        return mLinkages;
    }

    @NonNull
    public JSONObject getView() {
        return mView;
    }

    /**
     * The widget's "bounds" (left, top, width, height) as laid out on the server.
     */
    public IFChartRect getBounds() {
        return mBounds;
    }

    /**
     * Real-time (direct) data is not counted in full, so no total page number is shown for it.
     */
    public boolean showTotalPage() {
        return !mRealTime;
    }

    @NonNull
    public Settings getSettings() {
        return mSettings;
    }

    /**
     * The widget's own "settings" that the client reads.
     */
    public static class Settings {
        private BgItem mWidgetBg;
        private boolean mShowTitle = true;
        private boolean mShowDataTable;
        private int mTitleAlign;
        private boolean mTransferFilter = true;

        Settings(@Nullable JSONObject settings, KeyCompat keyCompat) {
            if (settings == null) {
                return;
            }
            mWidgetBg = TemplateParser.parseBackground(settings.optJSONObject("widgetBackground"));
            mShowTitle = settings.optBoolean(keyCompat.showName, true);
            mShowDataTable = settings.optBoolean(keyCompat.showDataTable, false);
            mTitleAlign = settings.optInt(keyCompat.namePos, 0);
            mTransferFilter = settings.optBoolean(keyCompat.transferFilter, true);
        }

        public BgItem getWidgetBg() {
            return mWidgetBg;
        }

        public boolean isShowTitle() {
            return mShowTitle;
        }

        public boolean isShowDataTable() {
            return mShowDataTable;
        }

        /**
         * 0 follows the title font, 1 aligns to the start, 2 centres.
         */
        public int getTitleAlign() {
            return mTitleAlign;
        }

        public boolean isTransferFilter() {
            return mTransferFilter;
        }
    }
}
