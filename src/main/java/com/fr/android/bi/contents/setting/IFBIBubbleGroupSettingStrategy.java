package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Force bubble chart: one category, one series and one target that sizes the bubbles.
 */
public class IFBIBubbleGroupSettingStrategy extends IFBISettingStrategy {
    public IFBIBubbleGroupSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void onClickYDimension(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void onMoveToXDimension(IFBISettingItemModel fromModel) {
        checkSingleSelect(fromModel);
    }

    @Override
    protected void onMoveToYDimension(IFBISettingItemModel fromModel) {
        checkSingleSelect(fromModel);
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
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_bubble_size));
    }
}
