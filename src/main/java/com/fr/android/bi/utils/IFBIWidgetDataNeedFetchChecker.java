/*
 * Decides whether a BI widget has enough dimensions and targets in use for its data to be fetched.
 * check picks a checker from the widget type, with a GIS variant for types 24, 65 and 69, then
 * applies the rule its type code selects; types with no case keep the default of fetching. Each
 * checker reads the model's groups once when built, and the GIS variant re-answers two rules using
 * its model's latitude and longitude groups.
 */
package com.fr.android.bi.utils;

import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIGISMapWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFBIWidgetDataNeedFetchChecker {

    private IFBIWidgetDataNeedFetchChecker() {
    }

    public static boolean check(IFBIBaseWidgetModel model) {
        int widgetType = model.getType();
        // Read on every call; it only changes the rule for types 13 to 18.
        boolean isLowerThan410 = IFBIVersionHelper.isLowerThan(410);
        // Types without a case, such as controls and buttons, return this default and fetch.
        boolean needFetch = true;
        DimensionsAndTargetChecker checker = isGISMap(widgetType) ? new GISMapDimensionsAndTargetChecker(model)
                : new DimensionsAndTargetChecker(model);
        switch (widgetType) {
            case 1:
            case 2:
            case 3:
                // A table with one used first-dimension field fetches, since this rule fails only
                // when all five groups have nothing used.
                needFetch = !checker.isNoneUsedDimensionAndTarget();
                break;
            case 4:
                needFetch = !checker.isNoneUsedDimension1();
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 21:
            case 22:
            case 25:
            case 31:
            case 39:
            case 40:
                needFetch = !checker.isNoneUsedTarget();
                break;
            case 9:
            case 23:
            case 29:
            case 30:
                needFetch = !checker.isNoneUsedTarget() && !checker.isNoneUsedDimension1();
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                // On servers below version code 410, or with no BIPlate server model, these types
                // also need a used first dimension.
                if (isLowerThan410) {
                    needFetch = !checker.isNoneUsedTarget() && !checker.isNoneUsedDimension1();
                } else {
                    needFetch = !checker.isNoneUsedTarget();
                }
                break;
            case 20:
            case 19:
                // Types 19 and 20 are judged by the view's grouped targets rather than target1 to
                // target3.
                needFetch = !checker.isNoneGroupedTargetUsed();
                break;
            case 24:
            case 65:
                // The base checker answers false here, so the result comes from the GIS override,
                // which these types always get.
                needFetch = !checker.hasNoneUsedDimension1OrTarget();
                break;
            case 26:
            case 28:
                needFetch = !checker.hasNoneUsedDimensionOrTarget();
                break;
            case 27:
            case 68:
                // Fetching is skipped when the first dimension or first target group is empty, or
                // when any non-empty group has nothing used.
                needFetch = !(checker.hasEmptyDimensionOrTarget(checker.dimensionGroup1, checker.target1) || checker.hasNoneUsedDimensionOrTarget());
                break;
            case 67:
                // Skipped when either the first or the second target group has nothing used.
                needFetch = !checker.hasNoneUsedTarget1AndTarget2();
                break;
            case 69:
                needFetch = !checker.hasNoneUsedDimensionOrTarget();
                break;
        }
        return needFetch;
    }

    private static boolean isGISMap(int widgetType) {
        return widgetType == 24
                || widgetType == 69
                || widgetType == 65;
    }

    /**
     * Base rules over the five groups read from the model; each group must be non-null because the
     * rules call into them unchecked.
     */
    private static class DimensionsAndTargetChecker {
        final IFBIBaseWidgetModel model;
        final IFBIDimensionGroup dimensionGroup1,
                dimensionGroup2,
                target1,
                target2,
                target3;

        DimensionsAndTargetChecker(IFBIBaseWidgetModel model) {
            this.model = model;
            // 获取所有的维度和指标
            dimensionGroup1 = model.getDimension1();
            dimensionGroup2 = model.getDimension2();
            target1 = model.getTarget1();
            target2 = model.getTarget2();
            target3 = model.getTarget3();
        }

        boolean isNoneUsedDimensionAndTarget() {
            return dimensionGroup1.getAllUsed().isEmpty()
                    && dimensionGroup2.getAllUsed().isEmpty()
                    && target1.getAllUsed().isEmpty()
                    && target2.getAllUsed().isEmpty()
                    && target3.getAllUsed().isEmpty();
        }

        boolean isNoneUsedTarget() {
            return target1.getAllUsed().isEmpty()
                    && target2.getAllUsed().isEmpty()
                    && target3.getAllUsed().isEmpty();
        }

        boolean isNoneGroupedTargetUsed() {
            return isNoneSubGroupTargetUsed("30000")
                    && isNoneSubGroupTargetUsed("40000")
                    && isNoneSubGroupTargetUsed("50000");
        }

        /**
         * Walks the view object's keys whose first character matches the given key's, looking each
         * listed ID up in the dimension map; the first used one ends the search with false.
         */
        private boolean isNoneSubGroupTargetUsed(String target) {
            Map<String, IFBIDimensionModel> allDimensionModels = model.getAllDimensionMap();
            JSONObject viewJO = model.getView();
            // view 中的所有分组名，按首字符匹配目标分组
            Iterator<String> viewGroupNameIterator = viewJO.keys();
            while (viewGroupNameIterator.hasNext()) {
                String groupName = viewGroupNameIterator.next();
                // Only the first character is compared, so "30000" matches any view key starting
                // with 3, such as "30001".
                if (groupName.startsWith(String.valueOf(target.charAt(0)))) {
                    JSONArray viewJA = viewJO.optJSONArray(groupName);
                    int indicatorCount = viewJA.length();
                    for (int i = 0; i < indicatorCount; i++) {
                        String indicator = viewJA.optString(i);
                        IFBIDimensionModel dimensionModel = allDimensionModels.get(indicator);
                        // IDs missing from the dimension map count as unused.
                        if (null != dimensionModel && dimensionModel.isUsed()) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        boolean isNoneUsedDimension1() {
            return dimensionGroup1.getAllUsed().isEmpty();
        }

        boolean hasNoneUsedTarget1AndTarget2() {
            return target1.getAllUsed().isEmpty() || target2.getAllUsed().isEmpty();
        }

        /**
         * && binds tighter than ||, so each line tests one group that is non-empty yet has nothing
         * used; an empty group never makes this true.
         */
        boolean hasNoneUsedDimensionOrTarget() {
            return !dimensionGroup1.isEmpty() && dimensionGroup1.getAllUsed().isEmpty()
                    || !dimensionGroup2.isEmpty() && dimensionGroup2.getAllUsed().isEmpty()
                    || !target1.isEmpty() && target1.getAllUsed().isEmpty()
                    || !target2.isEmpty() && target2.getAllUsed().isEmpty()
                    || !target3.isEmpty() && target3.getAllUsed().isEmpty();
        }

        /**
         * Returns true at the first group whose isEmpty reports true.
         */
        boolean hasEmptyDimensionOrTarget(IFBIDimensionGroup ...dimensionAndTargetGroups) {
            for (IFBIDimensionGroup group : dimensionAndTargetGroups) {
                if (group.isEmpty()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Only the GIS checker gives this rule a real answer.
         */
        boolean hasNoneUsedDimension1OrTarget() {
            return false;
        }
    }

    /**
     * Replaces two rules with versions that, when a dimension is set to use longitude and
     * latitude, look at the 10001/10002 or 20001/20002 groups instead of the whole dimension
     * group.
     */
    private static class GISMapDimensionsAndTargetChecker extends DimensionsAndTargetChecker {

        private IFBIGISMapWidgetModel model;
        private boolean isDimension1UseLonLat;
        private boolean isDimension2UseLonLat;
        private IFBIDimensionGroup dimensionOneLat, dimensionOneLon, dimensionTwoLat, dimensionTwoLon;

        GISMapDimensionsAndTargetChecker(IFBIBaseWidgetModel model) {
            super(model);
            // For any other model type the flags stay false and the lat/lon groups stay null, so
            // both overrides fall back to dimensionGroup1 and dimensionGroup2.
            if (model instanceof IFBIGISMapWidgetModel) {
                this.model = (IFBIGISMapWidgetModel) model;
                isDimension1UseLonLat = this.model.is10000UseLonLat();
                isDimension2UseLonLat = this.model.is20000UseLonLat();
                dimensionOneLat = this.model.getDimensionOneByName("10002");
                dimensionOneLon = this.model.getDimensionOneByName("10001");
                dimensionTwoLat = this.model.getDimensionTwoByName("20002");
                dimensionTwoLon = this.model.getDimensionTwoByName("20001");
            }
        }

        @Override
        boolean hasNoneUsedDimension1OrTarget() {
            // With lon/lat on, a missing lat or lon group does not count as unused; a present one
            // with nothing used makes hasNoDim true.
            boolean hasNoDim = isDimension1UseLonLat ? (dimensionOneLat != null && dimensionOneLat.getAllUsed().isEmpty()) || (dimensionOneLon != null && dimensionOneLon.getAllUsed().isEmpty()) : dimensionGroup1.getAllUsed().isEmpty();
            return hasNoDim || target1.getAllUsed().isEmpty();
        }

        @Override
        boolean hasNoneUsedDimensionOrTarget() {
            boolean hasNoDim = isDimension1UseLonLat ? (dimensionOneLat != null && dimensionOneLat.getAllUsed().isEmpty()) || (dimensionOneLon != null && dimensionOneLon.getAllUsed().isEmpty()) : dimensionGroup1.getAllUsed().isEmpty();
            // Group emptiness is not considered here and target2 and target3 are not checked; any
            // unused dimension or an unused first target is enough.
            hasNoDim = isDimension2UseLonLat ? (hasNoDim || (dimensionTwoLat != null && dimensionTwoLat.getAllUsed().isEmpty()) || (dimensionTwoLon != null && dimensionTwoLon.getAllUsed().isEmpty())) : (hasNoDim || dimensionGroup2.getAllUsed().isEmpty());
            hasNoDim = hasNoDim || target1.getAllUsed().isEmpty();
            return hasNoDim;
        }
    }
}
