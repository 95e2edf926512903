/*
 * Sets the rules for detail tables: one data region "10000" where items are multi-selected, while
 * clicks on targets change nothing. A sort change is recorded by the base strategy and is also
 * written into the widget model's sort sequence when the model is a detail-table model.
 */
package com.fr.android.bi.contents.setting;

import com.fr.android.bi.R;
import com.fr.android.bi.model.IFBIBaseWidgetModel;
import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.bi.widget.table.model.IFBIDetailTableWidgetModel;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;

public class IFBIDetailTableSettingStrategy extends IFBISettingStrategy {
    /**
     * Stays null when the strategy is built with another model type; setSort checks for this
     * before using it.
     */
    private IFBIDetailTableWidgetModel mDetailWidgetModel;

    public IFBIDetailTableSettingStrategy(IFBIBaseWidgetModel widgetModel) {
        super(widgetModel);
        if (widgetModel instanceof IFBIDetailTableWidgetModel) {
            this.mDetailWidgetModel = (IFBIDetailTableWidgetModel) widgetModel;
        }
    }

    @Override
    protected void onClickXDimension(IFBISettingItemModel item) {
        multiSelect(item);
    }

    /**
     * The empty body ignores target clicks, leaving selection state as it was.
     */
    @Override
    protected void onClickTargets(IFBISettingItemModel item) {
    }

    @Override
    protected void addDimension1Title() {
        addTitleItem("10000", IFResourceUtil.getStringById(R.string.fr_bi_table_data));
    }

    @Override
    public void setSort(String sectionName, JSONObject sort) {
        // The base class records the sort first, then the same section name and sort object are
        // stored in the detail model.
        super.setSort(sectionName, sort);
        if (mDetailWidgetModel != null) {
            mDetailWidgetModel.putValueToSortSequence(sectionName, sort);
        }
    }
}
