/*
 * Sets the rules for pie charts, which use only category "10000" and target "30000". Category
 * clicks go through targetRelated, and targets allow several items with a check. Once two or more
 * targets are selected, checkTargetRelate clears the category region, so several targets and a
 * category selection are not kept together.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

public class IFBIPieSettingStrategy extends IFBISettingStrategy {
    public IFBIPieSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        targetRelated(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        multiSelectWithCheck(item);
    }

    @Override
    protected void checkTargetRelate() {
        // For example, one target keeps the category selection, while adding a second target
        // clears it.
        if (getTargetSelectedCount() >= 2) {
            IFBISettingSubRegion settingSubModel = getRegion("10000");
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
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_target));
    }
}
