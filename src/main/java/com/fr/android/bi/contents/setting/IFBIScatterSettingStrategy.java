package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Scatter chart: one category, one series, and one target each for the Y value ("30000") and the
 * X value ("40000").
 */
public class IFBIScatterSettingStrategy extends IFBISingleSelectSettingStrategy {
    public IFBIScatterSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_y_value));
    }

    @Override
    protected void addTarget2Title() {
        addTitleItem("40000", IFResourceUtil.getStringById(R.string.fr_bi_x_value));
    }
}
