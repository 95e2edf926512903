/*
 * Multi-layer pie setting strategy: category clicks use multiSelect so that several categories can
 * be chosen, and target clicks use singleSelect. Regions are titled category ("10000") and target
 * ("30000").
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Multi-layer pie: every selected category is one ring, and one target sizes the slices.
 */
public class IFBIMultiLayerPieSettingStrategy extends IFBISettingStrategy {
    public IFBIMultiLayerPieSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        multiSelect(item);
    }

    /**
     * singleSelect keeps one target however many rings the selected categories make.
     */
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
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_target));
    }
}
