/*
 * Settings strategy for the cross table. It routes clicks in both dimension regions and in the
 * target region to multiSelect, and it supplies three region titles from string resources. Move
 * hooks are not overridden, so drops follow the base class.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Cross table: row header ("10000"), column header ("20000") and targets, each with any number
 * of selected items.
 */
public class IFBICrossTableSettingStrategy extends IFBISettingStrategy {
    public IFBICrossTableSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        multiSelect(item);
    }

    @Override
    protected void onClickYDimension(IFBISettingItemModel item) {
        multiSelect(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        multiSelect(item);
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000", IFResourceUtil.getStringById(R.string.fr_bi_row_header));
    }

    @Override
    protected void addDimension2Title() {
        addTitleItem("20000", IFResourceUtil.getStringById(R.string.fr_bi_column_header));
    }

    /**
     * Only the first target region gets a title here; there is no addTarget2Title override.
     */
    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_target));
    }
}
