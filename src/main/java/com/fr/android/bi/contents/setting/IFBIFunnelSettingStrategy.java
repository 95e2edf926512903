/*
 * Funnel setting strategy. Category clicks go through targetRelated and target clicks through
 * multiSelectWithCheck. The overridden checkTargetRelate keeps the category and several targets
 * from being selected together.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Funnel chart: like the pie, several targets leave no room for a category.
 */
public class IFBIFunnelSettingStrategy extends IFBISettingStrategy {
    public IFBIFunnelSettingStrategy(IFBIBaseWidgetModel widgetModel) {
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
        // With two or more targets selected, for example right after a second target is added,
        // every selection in the category region "10000" is cleared; with one target or none it is
        // left alone.
        if (getTargetSelectedCount() >= 2) {
            IFBISettingSubRegion settingSubModel = getRegion("10000");
            // A null region is skipped rather than dereferenced.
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
