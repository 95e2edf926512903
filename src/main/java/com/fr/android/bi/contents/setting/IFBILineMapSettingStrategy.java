/*
 * Sets the rules for maps with a starting and a finishing point. On top of the GIS base, it splits
 * region2 into sub-regions "20001" and "20002" when the model reports lon/lat use for "20000", and
 * the inherited click handling already sends those keys to single selection. Both dimension
 * regions and the targets allow one item each, and moves into either dimension are checked to keep
 * that limit. The titles switch to "name" labels when lon/lat sub-regions exist.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.IFBIGISMapWidgetModel;
import com.fr.android.bi.model.dimension.IFBIDimensionGroup;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

public class IFBILineMapSettingStrategy extends IFBIGisSettingStrategy {
    /**
     * Set only in initRegions, and read by addSubTitleItem and addDimension2Title.
     */
    private boolean mIs20000UseLonLat;

    public IFBILineMapSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void initRegions() {
        // The base call runs first, so region1's sub-regions and mIs10000UseLonLat are settled
        // before region2 is checked.
        super.initRegions();
        if (mWidgetModel instanceof IFBIGISMapWidgetModel && ((IFBIGISMapWidgetModel) mWidgetModel).is20000UseLonLat()) {
            mIs20000UseLonLat = true;
            IFBIDimensionGroup Lon2 = ((IFBIGISMapWidgetModel) mWidgetModel).getDimensionTwoByName("20001");
            IFBIDimensionGroup Lat2 = ((IFBIGISMapWidgetModel) mWidgetModel).getDimensionTwoByName("20002");
            createSubRegion(Lon2, "20001", region2);
            createSubRegion(Lat2, "20002", region2);
        }
    }


    @Override
    protected void addSubTitleItem() {
        // Starting-point titles come before finishing-point titles, giving the order 10001, 10002,
        // 20001, 20002.
        if (mIs10000UseLonLat) {
            addTitleItem("10001",IFResourceUtil.getStringById(R.string.fr_bi_starting_point_lon));
            addTitleItem("10002",IFResourceUtil.getStringById(R.string.fr_bi_starting_point_lat));        }
        if (mIs20000UseLonLat) {
            addTitleItem("20001",IFResourceUtil.getStringById(R.string.fr_bi_finishing_point_lon));
            addTitleItem("20002",IFResourceUtil.getStringById(R.string.fr_bi_finishing_point_lat));
        }
    }

    @Override
    protected void onMoveToYDimension(IFBISettingItemModel fromModel) {
        checkSingleSelect(fromModel);
    }

    @Override
    protected void onMoveToXDimension(IFBISettingItemModel fromModel) {
        checkSingleSelect(fromModel);
    }

    @Override
    protected void onClickYDimension(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        // Only one target can be chosen, where the GIS base allows several.
        singleSelect(item);
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000", IFResourceUtil.getStringById(mIs10000UseLonLat ? R.string.fr_bi_starting_point_name : R.string.fr_bi_starting_point));

    }

    @Override
    protected void addDimension2Title() {
        // Picks the "finishing point name" label when region2 has lon/lat sub-regions, and plain
        // "finishing point" otherwise.
        addTitleItem("20000", IFResourceUtil.getStringById(mIs20000UseLonLat ? R.string.fr_bi_finishing_point_name : R.string.fr_bi_finishing_point));
    }
}
