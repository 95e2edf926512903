package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Force bubble chart: one category, one series and one target that sizes the bubbles.
 */
public class IFBIBubbleGroupSettingStrategy extends IFBISingleSelectSettingStrategy {
    public IFBIBubbleGroupSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_bubble_size));
    }
}
