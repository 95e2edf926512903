/*
 * Sets the rules for region maps. Region name "10000" allows several items. The target region
 * "30000" and the floating target region "40000" limit each other: several targets are allowed
 * only while no floating target is selected.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

public class IFBIMapSettingStrategy extends IFBISettingStrategy{
    public IFBIMapSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        multiSelect(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        // A click inside region3 multi-selects while region4 is empty, and single-selects
        // otherwise. For example, once a floating target is chosen, a further target click keeps
        // just one. A click elsewhere first passes region3 to singleSelectRegion and then
        // single-selects the item.
        if (this.region3.has(item)) {
            if (this.region4.getSelectedCount() == 0) {
                multiSelect(item);
            } else {
                singleSelect(item);
            }
        } else {
            singleSelectRegion(region3);
            singleSelect(item);
        }
    }

    @Override
    protected void onMoveToYTarget(IFBISettingItemModel fromModel) {
        checkSingleSelect(fromModel);
    }

    @Override
    protected void onMoveToXTarget(IFBISettingItemModel fromModel) {
        // Moves into the X target region are checked only while a floating target is selected.
        // With none selected, several targets may stay, matching onClickTargets.
        if (this.region4.getSelectedCount() > 0) {
            checkSingleSelect(fromModel);
        }
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000", IFResourceUtil.getStringById(R.string.fr_bi_region_name));
    }


    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_target));

    }

    @Override
    protected void addTarget2Title() {
        addTitleItem("40000", IFResourceUtil.getStringById(R.string.fr_bi_area_floating_target));
    }
}
