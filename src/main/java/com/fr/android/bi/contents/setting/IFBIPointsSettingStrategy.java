package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Charts with one target per value region (compare axis and area charts, and the bubble chart
 * built on this): category and series keep one item each, and each target region keeps one
 * target.
 */
public class IFBIPointsSettingStrategy extends IFBISingleSelectSettingStrategy {
    public IFBIPointsSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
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
