package com.fr.android.bi.contents.setting;

import com.fr.android.bi.model.IFBIBaseWidgetModel;

/**
 * Compare bar chart: bars of the left and right value regions grow in opposite directions. Its
 * selection rules and regions are those of the area chart: one category, a series only while fewer
 * than two targets are selected, value axes "30000" (left) and "40000" (right).
 */
public class IFBICompareBarSettingStrategy extends IFBIAreaSettingStrategy {
    public IFBICompareBarSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }
}
