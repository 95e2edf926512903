/*
 * Heat-map version of the GIS strategy. It keeps the inherited region setup and lon/lat click
 * handling, but labels the regions as areas rather than points and allows only one target. The
 * lon/lat titles still depend on the mIs10000UseLonLat flag set by the inherited initRegions.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.stable.IFResourceUtil;

public class IFBIHeatMapSettingStrategy extends IFBIGisSettingStrategy {
    public IFBIHeatMapSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void addSubTitleItem() {
        if (mIs10000UseLonLat) {
            addTitleItem("10001",IFResourceUtil.getStringById(R.string.fr_bi_area_lon));
            addTitleItem("10002",IFResourceUtil.getStringById(R.string.fr_bi_area_lat));
        }
    }

    @Override
    protected void addDimension1Title() {
        // Picks "area name" when lon/lat sub-regions exist and plain "area" otherwise.
        addTitleItem("10000", IFResourceUtil.getStringById(mIs10000UseLonLat ? R.string.fr_bi_area_name : R.string.fr_bi_area));
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        // Targets allow one item here, where the GIS base allows several.
        singleSelect(item);
    }

    @Override
    protected void addTarget1Title() {
        addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_area_target));
    }
}
