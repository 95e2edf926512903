/*
 * Bubble-chart version of the points strategy that only relabels its three target regions. "30000"
 * is the Y value, "40000" the X value and "50000" the bubble size. All selection behaviour is
 * inherited unchanged.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.stable.IFResourceUtil;

public class IFBIBubbleSettingStrategy extends IFBIPointsSettingStrategy {
    public IFBIBubbleSettingStrategy(IFBIBaseWidgetModel widgetModel) {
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

    @Override
    protected void addTarget3Title() {
        addTitleItem("50000", IFResourceUtil.getStringById(R.string.fr_bi_bubble_size));
    }
}
