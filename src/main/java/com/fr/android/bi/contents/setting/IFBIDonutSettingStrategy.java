package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

public class IFBIDonutSettingStrategy extends IFBISettingStrategy {
    public IFBIDonutSettingStrategy(IFBIBaseWidgetModel widgetModel) {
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
        // && binds tighter than ||. With two or more targets selected, the moved item is always
        // unset. Otherwise only a used item is unset, and only when more than one series is
        // selected.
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
        // Two or more targets clear the series region "20000". A missing region is skipped.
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
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_target));
    }
}
