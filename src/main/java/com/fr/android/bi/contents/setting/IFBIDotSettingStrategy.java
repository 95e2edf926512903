package com.fr.android.bi.contents.setting;

import com.fr.android.bi.model.IFBIBaseWidgetModel;

/**
 * Dot chart: one category and one series; one target each for the Y value ("30000") and the X
 * value ("40000").
 */
public class IFBIDotSettingStrategy extends IFBIScatterSettingStrategy {
    public IFBIDotSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }
}
