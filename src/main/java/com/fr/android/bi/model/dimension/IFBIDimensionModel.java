/*
 * Builds an editable dimension from its JSON entry, with read-only nested views for the field
 * source, grouping, sort and hyperlink, and serializes it back. parse stores the given JSONObject
 * itself, not a copy, so toJSON writes into that object and returns it. Anyone holding getRawData
 * sees those writes. Keys whose names vary are read through KeyCompat.get() on every parse and
 * toJSON. Except for Sort, the nested types have no setters, so their state changes only by
 * parsing again. A model built from an id alone has empty raw data and map, empty Src, Group and
 * Hyperlink, and null sort and filters.
 */
package com.fr.android.bi.model.dimension;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fr.android.bi.model.KeyCompat;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One dimension or target of a widget, read from an entry of the widget's "dimensions" object.
 * The JSON given to parse is kept as the raw data and written back, with the changed used flag,
 * sort and filter, by toJSON.
 */
public class IFBIDimensionModel {

    private String mId;
    /**
     * Starts as an empty object so toJSON still has something to write into when parse was never
     * called.
     */
    private JSONObject mRawData = new JSONObject();
    private String mName;
    private boolean mUsed;
    private int mDimensionType;
    private JSONObject mOriginalFilterValue;
    private JSONObject mFilterValue;
    private JSONObject mDimensionMap = new JSONObject();
    private Src mSrc = new Src(null);
    private Group mGroup = new Group(null);
    private Sort mSort;
    private Hyperlink mHyperlink = new Hyperlink(null);

    public IFBIDimensionModel(String id) {
        mId = id;
    }

    public IFBIDimensionModel(String id, @NonNull JSONObject json) {
        mId = id;
        parse(json);
    }

    /**
     * Replaces every field each time it runs; missing "used" reads as false and missing "type" as
     * 0.
     */
    public void parse(@NonNull JSONObject json) {
        KeyCompat keyCompat = KeyCompat.get();
        // Kept by reference, so toJSON later changes this caller-owned object in place.
        mRawData = json;
        mName = json.optString("name");
        mUsed = json.optBoolean("used");
        mDimensionType = json.optInt("type");
        mOriginalFilterValue = json.optJSONObject(keyCompat.filterValue);
        // The working copy receives converted values (relative dates and so on) before each
        // request, so the original stays untouched.
        mFilterValue = copy(mOriginalFilterValue);
        JSONObject dimensionMap = json.optJSONObject(keyCompat.dimensionMap);
        // The empty-object fallback keeps getDimensionMap non-null even when the key is absent.
        mDimensionMap = dimensionMap == null ? new JSONObject() : dimensionMap;
        mSrc = new Src(json.optJSONObject("_src"));
        mGroup = new Group(json.optJSONObject("group"));
        // Sort.parse gives null when the entry has no "sort" object, which leaves the dimension
        // unsorted.
        mSort = Sort.parse(json.optJSONObject("sort"));
        mHyperlink = new Hyperlink(json.optJSONObject("hyperlink"));
    }

    /**
     * Makes a deep copy by serializing to text and parsing it again. Null input gives null. A
     * parse failure is logged and also gives null, which leaves the working filter null.
     */
    @Nullable
    private static JSONObject copy(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
            return null;
        }
    }

    /**
     * The raw JSON with the current used flag, sort and working filter.
     */
    @NonNull
    public JSONObject toJSON() {
        KeyCompat keyCompat = KeyCompat.get();
        // Each put overwrites a key. When mSort or mFilterValue is null, the existing "sort" or
        // filter entry in the raw data is left as it was, not removed. A JSONException is logged,
        // and the object is returned with the keys put before the failure.
        try {
            mRawData.put("used", mUsed);
            if (mSort != null) {
                mRawData.put("sort", mSort.toJSON());
            }
            if (mFilterValue != null) {
                mRawData.put(keyCompat.filterValue, mFilterValue);
            }
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        // The same instance as getRawData, not a copy.
        return mRawData;
    }

    public String getID() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public boolean isUsed() {
        return mUsed;
    }

    public void setUsed(boolean used) {
        // Reaches the JSON only on the next toJSON call.
        mUsed = used;
    }

    /**
     * 1 string, 2 number, 3 date.
     */
    public int getDimensionType() {
        return mDimensionType;
    }

    public JSONObject getFilterValue() {
        // The mutable working copy; edits made to it are what toJSON writes back.
        return mFilterValue;
    }

    public JSONObject getOriginalFilterValue() {
        // Null when the entry had no filter object; it is never written back.
        return mOriginalFilterValue;
    }

    @NonNull
    public JSONObject getDimensionMap() {
        return mDimensionMap;
    }

    public JSONObject getRawData() {
        return mRawData;
    }

    @NonNull
    public Src getSrc() {
        return mSrc;
    }

    @NonNull
    public Group getGroup() {
        return mGroup;
    }

    @Nullable
    public Sort getSort() {
        return mSort;
    }

    public void setSort(Sort sort) {
        // Passing null makes toJSON skip the sort, so an earlier "sort" in the raw data survives.
        mSort = sort;
    }

    @NonNull
    public Hyperlink getHyperlink() {
        return mHyperlink;
    }

    /**
     * The field a dimension is built on ("_src"). A calculated target has an expression over other
     * dimension ids instead of a table.
     */
    public static class Src {
        private JSONObject mJSON;
        private String mFieldId;
        private String mTableId;
        private Expression mExpression;

        Src(@Nullable JSONObject json) {
            // A missing "_src" gives an empty object, so the field id reads as an empty string
            // while the table id reads as null.
            mJSON = json == null ? new JSONObject() : json;
            KeyCompat keyCompat = KeyCompat.get();
            mFieldId = mJSON.optString(keyCompat.fieldId);
            // The has check keeps an absent key as null; optString alone would return "".
            mTableId = mJSON.has(keyCompat.tableId) ? mJSON.optString(keyCompat.tableId) : null;
            JSONObject expression = mJSON.optJSONObject("expression");
            // Only an object under "expression" makes an Expression; any other value leaves it
            // null.
            mExpression = expression == null ? null : new Expression(expression);
        }

        public JSONObject toJSON() {
            return mJSON;
        }

        public String getFieldId() {
            return mFieldId;
        }

        /**
         * Null when the source names no table, as for calculated targets.
         */
        public String getTableId() {
            return mTableId;
        }

        @Nullable
        public Expression getExpression() {
            return mExpression;
        }

        public static class Expression {
            private List<String> mIds = new ArrayList<String>();

            Expression(@NonNull JSONObject json) {
                // A missing "ids" array leaves the list empty; each element is read with
                // optString.
                JSONArray ids = json.optJSONArray("ids");
                if (ids != null) {
                    for (int i = 0; i < ids.length(); i++) {
                        mIds.add(ids.optString(i));
                    }
                }
            }

            public List<String> getIds() {
                return mIds;
            }
        }
    }

    /**
     * Grouping of the dimension values ("group"): type 4 groups strings into named details, type 5
     * groups numbers into custom ranges (group nodes).
     */
    public static class Group {
        private int mType;
        private List<DetailEntry> mDetails = new ArrayList<DetailEntry>();
        private GroupValue mGroupValue;
        private int mUnGroup2Other;
        private String mUnGroup2OtherName;

        Group(@Nullable JSONObject json) {
            // Null JSON leaves type 0, no details, a null group value, ungroup flag 0 and a null
            // other-name. With an object present, a missing name reads as "" instead.
            if (json == null) {
                return;
            }
            KeyCompat keyCompat = KeyCompat.get();
            mType = json.optInt("type");
            JSONArray details = json.optJSONArray("details");
            if (details != null) {
                for (int i = 0; i < details.length(); i++) {
                    // Entries that are not objects are skipped, so positions in getDetails can
                    // differ from the JSON array.
                    JSONObject detail = details.optJSONObject(i);
                    if (detail != null) {
                        mDetails.add(new DetailEntry(detail));
                    }
                }
            }
            JSONObject groupValue = json.optJSONObject(keyCompat.groupValue);
            mGroupValue = groupValue == null ? null : new GroupValue(groupValue);
            // Reads as 0 when the key is absent.
            mUnGroup2Other = json.optInt("ungroup2Other");
            mUnGroup2OtherName = json.optString("ungroup2OtherName");
        }

        public int getType() {
            return mType;
        }

        public List<DetailEntry> getDetails() {
            return mDetails;
        }

        /**
         * Null when the group has no group value.
         */
        public GroupValue getGroupValue() {
            return mGroupValue;
        }

        /**
         * Non-zero when the values in no detail are gathered under getUnGroup2OtherName().
         */
        public int getUnGroup2Other() {
            return mUnGroup2Other;
        }

        public String getUnGroup2OtherName() {
            return mUnGroup2OtherName;
        }

        public static class GroupValue {
            private List<GroupNode> mGroupNodes = new ArrayList<GroupNode>();
            private String mUseOther;

            GroupValue(@NonNull JSONObject json) {
                KeyCompat keyCompat = KeyCompat.get();
                // A missing nodes array leaves the list empty; non-object nodes are skipped.
                JSONArray nodes = json.optJSONArray(keyCompat.groupNodes);
                if (nodes != null) {
                    for (int i = 0; i < nodes.length(); i++) {
                        JSONObject node = nodes.optJSONObject(i);
                        if (node != null) {
                            mGroupNodes.add(new GroupNode(node));
                        }
                    }
                }
                // Empty string when the key is absent.
                mUseOther = json.optString(keyCompat.useOther);
            }

            public List<GroupNode> getGroupNodes() {
                return mGroupNodes;
            }

            /**
             * The name of the bucket for values outside every node, empty when there is none.
             */
            public String getUseOther() {
                return mUseOther;
            }
        }

        /**
         * One custom number range. A missing bound reads as the matching fallback, meaning that
         * side is open.
         */
        public static class GroupNode {
            /**
             * The int fallbacks are widened to double in optDouble. For example, {"min":10} gives
             * min 10.0 and max 2147483647.0.
             */
            public static int MIN_FALLBACK = Integer.MIN_VALUE;
            public static int MAX_FALLBACK = Integer.MAX_VALUE;

            private String mId;
            private String mGroupName;
            private double mMin;
            private double mMax;
            private boolean mCloseMin;
            private boolean mCloseMax;

            GroupNode(@NonNull JSONObject json) {
                KeyCompat keyCompat = KeyCompat.get();
                mId = json.optString("id");
                mGroupName = json.optString(keyCompat.groupName);
                mMin = json.optDouble("min", MIN_FALLBACK);
                mMax = json.optDouble("max", MAX_FALLBACK);
                // Both flags read as false when their keys are absent.
                mCloseMin = json.optBoolean("closemin");
                mCloseMax = json.optBoolean("closemax");
            }

            public String getID() {
                return mId;
            }

            public String getGroupName() {
                return mGroupName;
            }

            public double getMin() {
                return mMin;
            }

            public double getMax() {
                return mMax;
            }

            public boolean isCloseMin() {
                return mCloseMin;
            }

            public boolean isCloseMax() {
                return mCloseMax;
            }
        }

        /**
         * One named string group: its label (value) and the original values it holds (content).
         */
        public static class DetailEntry {
            private String mId;
            private String mValue;
            private List<String> mContent = new ArrayList<String>();

            DetailEntry(@NonNull JSONObject json) {
                mId = json.optString("id");
                mValue = json.optString("value");
                // A missing "content" array leaves the list empty; each element is read with
                // optString.
                JSONArray content = json.optJSONArray("content");
                if (content != null) {
                    for (int i = 0; i < content.length(); i++) {
                        mContent.add(content.optString(i));
                    }
                }
            }

            public String getID() {
                return mId;
            }

            public String getValue() {
                return mValue;
            }

            public List<String> getContent() {
                return mContent;
            }
        }
    }

    /**
     * Sort setting ("sort"): type 0 ascending, 1 descending, other values no sort; sortTarget is
     * the target the dimension is sorted by.
     */
    public static class Sort {
        private int mType;
        private String mSortTarget;

        /**
         * Private, so instances come only from parse, which returns null for missing JSON.
         */
        private Sort() {
        }

        @Nullable
        public static Sort parse(@Nullable JSONObject json) {
            if (json == null) {
                return null;
            }
            Sort sort = new Sort();
            // A sort object without "type" reads as 0, which is ascending.
            sort.mType = json.optInt("type");
            String key = KeyCompat.get().sortTarget;
            // An absent key stays null, so toJSON leaves it out instead of writing "".
            sort.mSortTarget = json.has(key) ? json.optString(key) : null;
            return sort;
        }

        public int getType() {
            return mType;
        }

        public String getSortTarget() {
            return mSortTarget;
        }

        public JSONObject toJSON() {
            // Builds a new object on each call. For example, a parsed {} has type 0 and no target,
            // so it serializes to {"type":0}.
            JSONObject json = new JSONObject();
            try {
                json.put("type", mType);
                if (mSortTarget != null) {
                    json.put(KeyCompat.get().sortTarget, mSortTarget);
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            return json;
        }
    }

    /**
     * Cell hyperlink of a dimension: a URL expression in which ${dimension name} is replaced by
     * the clicked value.
     */
    public static class Hyperlink {
        private boolean mUsed;
        private String mExpression;

        Hyperlink(@Nullable JSONObject json) {
            // Null JSON leaves the hyperlink unused, with a null expression.
            if (json != null) {
                mUsed = json.optBoolean("used");
                // Missing keys read as false and "" when the object exists.
                mExpression = json.optString("expression");
            }
        }

        public boolean isUsed() {
            return mUsed;
        }

        public String getExpression() {
            return mExpression;
        }
    }
}
