package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Combined chart with three value axes: "30000" left, "40000" right and "50000" a second right
 * axis. Series follow the same rule as the other axis charts.
 */
public class IFBIMultiAxisChartSettingStrategy extends IFBISettingStrategy {
    public IFBIMultiAxisChartSettingStrategy(IFBIBaseWidgetModel widgetModel) {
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

    @Override
    protected void addTarget3Title() {
        addTitleItem("50000", IFResourceUtil.getStringById(R.string.fr_bi_right_value_axis_second));
    }
}
