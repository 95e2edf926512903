/*
 * Group table setting strategy: both the dimension region and the target region use multiSelect,
 * so neither limits how many items are selected. The regions are titled dimension ("10000") and
 * target ("30000"), and unlike the cross table no second dimension title is added.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Group table: any number of row dimensions and targets may be shown.
 */
public class IFBIGroupTableSettingStrategy extends IFBISettingStrategy {
    public IFBIGroupTableSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        multiSelect(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        multiSelect(item);
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000", IFResourceUtil.getStringById(R.string.fr_bi_dimension));
    }

    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_target));
    }
}
