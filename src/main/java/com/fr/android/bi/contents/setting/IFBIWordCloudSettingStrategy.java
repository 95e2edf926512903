/*
 * Configures the settings list for one widget kind: the x-dimension and target sections each allow
 * only one selected item, and each section gets a title built from a fixed id and a localized
 * label.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

/**
 * 词云样式设置
 */
public class IFBIWordCloudSettingStrategy extends IFBISettingStrategy {
    public IFBIWordCloudSettingStrategy(IFBIBaseWidgetModel mBaseWidgetModel) {
        super(mBaseWidgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel itemModel) {
        // A click replaces the current selection rather than adding to it.
        singleSelect(itemModel);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel itemModel) {
        singleSelect(itemModel);
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000",
                IFResourceUtil.getStringById(R.string.fr_bi_word_name));
    }

    @Override
    protected void addTarget1Title() {
        addTitleItem("30000",
                IFResourceUtil.getStringById(R.string.fr_bi_target));
    }
}
