/*
 * Waterfall setting strategy: category clicks and target clicks both go through singleSelect, and
 * only the category ("10000") and value axis ("30000") regions get titles. There is no Y-dimension
 * click override or second dimension title, so the series region is left to the base class.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Waterfall chart: one category and one target, no series.
 */
public class IFBIFallAxisSettingStrategy extends IFBISettingStrategy {
    public IFBIFallAxisSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000", IFResourceUtil.getStringById(R.string.fr_bi_category));
    }

    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_value_axis));
    }
}
