package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * Combined chart with three value axes: "30000" left, "40000" right and "50000" a second right
 * axis. Otherwise it follows the area chart's rules.
 */
public class IFBIMultiAxisChartSettingStrategy extends IFBIAreaSettingStrategy {
    public IFBIMultiAxisChartSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void addTarget3Title() {
        addTitleItem("50000", IFResourceUtil.getStringById(R.string.fr_bi_right_value_axis_second));
    }
}
