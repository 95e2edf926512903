/*
 * Sets up the settings list of a rectangle-tree chart on top of the shared strategy. Every click
 * on a category, series or target item goes through singleSelect, so each of those sub-regions
 * keeps at most one selected item. An item dropped by drag into either dimension region is
 * unselected by checkSingleSelect if its sub-region would then hold more than one selected item.
 * Titles are attached for the category, series and first target regions.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.bi.utils.IFBIVersionHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFBIRectangleTreeSettingStrategy extends IFBISettingStrategy {

    public IFBIRectangleTreeSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        singleSelect(item);
    }

    @Override
    protected void onClickYDimension(IFBISettingItemModel item) {
     /*
     * 矩形树维度2只能选一个
     */
        singleSelect(item);
    }

    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
        /*
         * 矩形树指标只可选一个，若有过选择则将以前选择的取消
         */
        singleSelect(item);
    }

    @Override
    protected void onMoveToXDimension(IFBISettingItemModel fromModel) {
        checkSingleSelect(fromModel);
    }

    @Override
    protected void onMoveToYDimension(IFBISettingItemModel fromModel) {
        checkSingleSelect(fromModel);
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000", IFResourceUtil.getStringById(R.string.fr_bi_category));
    }

    @Override
    protected void addDimension2Title() {
        addTitleItem("20000", IFResourceUtil.getStringById(R.string.fr_bi_series));
    }

    @Override
    protected void addTarget1Title() {
        // Below version 410 the first target region is labelled as the left value axis; from 410
        // on it uses the plain target label.
        if (IFBIVersionHelper.isLowerThan(410)) {
            addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_left_value_axis));
        } else {
            addTitleItem("30000", IFResourceUtil.getStringById(R.string.fr_bi_target));
        }
    }


}
