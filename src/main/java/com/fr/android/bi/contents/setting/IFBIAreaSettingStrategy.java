/*
 * Sets the field-picker rules for area charts. Category "10000" allows one item, series "20000"
 * clicks go through targetRelated, and targets allow several items with a check. Moving an item
 * into the category or series region clears its used flag when a limit is passed.
 * checkTargetRelate clears the series selection once two or more targets are chosen, so several
 * targets and a series are never kept together. The four region keys are labelled category,
 * series, left value axis and right value axis.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

public class IFBIAreaSettingStrategy extends IFBISettingStrategy {
    public IFBIAreaSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void onClickYDimension(IFBISettingItemModel item) {
        targetRelated(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        multiSelectWithCheck(item);
    }

    @Override
    protected void onMoveToYDimension(IFBISettingItemModel fromModel) {
        // && binds tighter than ||, so this reads (used and more than one series) or at least two
        // targets. With two targets selected, the moved item is marked unused whatever its own
        // state.
        if (fromModel.isUsed() && getSeriesSelectedCount() > 1 || getTargetSelectedCount() >= 2) {
            fromModel.setUsed(false);
        }
    }

    @Override
    protected void onMoveToXDimension(IFBISettingItemModel fromModel) {
        if (fromModel.isUsed() && getCategorySelectedCount() > 1) {
            fromModel.setUsed(false);
        }
    }

    @Override
    protected void checkTargetRelate() {
        // For example, one selected target leaves the series alone, while two clear every series
        // selection.
        if (getTargetSelectedCount() >= 2) {
            IFBISettingSubRegion settingSubModel = getRegion("20000");
            if (settingSubModel != null) {
                settingSubModel.clearSelected();
            }
        }
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000", IFResourceUtil.getStringById(R.string.fr_bi_category));

    }

    @Override
    protected void addDimension2Title() {
        addTitleItem("20000", IFResourceUtil.getStringById(R.string.fr_bi_series));
    }

    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_left_value_axis));

    }

    @Override
    protected void addTarget2Title() {
        addTitleItem("40000", IFResourceUtil.getStringById(R.string.fr_bi_right_value_axis));
    }
}
