/*
 * Sets the GIS rules for the layout without lon/lat sub-regions. Location "10000" and name "20000"
 * each allow one item, and area target "30000" allows several. Moving an item into either
 * dimension region goes through checkSingleSelect so the one-item limit still holds afterwards.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

public class IFBIGisSettingStrategyLowerThan410 extends IFBISettingStrategy {
    public IFBIGisSettingStrategyLowerThan410(IFBIBaseWidgetModel widgetModel) {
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
        multiSelect(item);
    }

    @Override
    protected void onMoveToXDimension(IFBISettingItemModel fromModel) {
        // A plain click already allows only one item, and this check keeps that limit when an item
        // arrives by moving.
        checkSingleSelect(fromModel);
    }

    @Override
    protected void onMoveToYDimension(IFBISettingItemModel fromModel) {
        checkSingleSelect(fromModel);
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000", IFResourceUtil.getStringById(R.string.fr_bi_location));

    }

    @Override
    protected void addDimension2Title() {
        addTitleItem("20000", IFResourceUtil.getStringById(R.string.fr_bi_name));
    }

    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_area_target));
    }
}
