package com.fr.android.bi.model.setting;

import com.fr.android.bi.contents.setting.helper.IFBISettingItem;
import com.fr.android.bi.model.dimension.IFBIDimensionModel;

import org.json.JSONObject;

/**
 * One dimension or target row of the settings list. The used flag and the sort are those of the
 * wrapped dimension, so changes reach the widget model that is sent back.
 */
public class IFBISettingItemModel implements IFBISettingItem {

    private IFBIDimensionModel mDimensionModel;
    private boolean mIsDimension;
    private boolean mIsTarget;

    public IFBISettingItemModel(IFBIDimensionModel dimensionModel, boolean isDimension, boolean isTarget) {
        mDimensionModel = dimensionModel;
        mIsDimension = isDimension;
        mIsTarget = isTarget;
    }

    public IFBIDimensionModel getDimensionModel() {
        return mDimensionModel;
    }

    public String getID() {
        return mDimensionModel.getID();
    }

    public String getName() {
        return mDimensionModel.getName();
    }

    public boolean isUsed() {
        return mDimensionModel.isUsed();
    }

    public void setUsed(boolean used) {
        mDimensionModel.setUsed(used);
    }

    /**
     * The sort as JSON ("type" 0 ascending, 1 descending), or null when the dimension has none.
     */
    public JSONObject getSort() {
        IFBIDimensionModel.Sort sort = mDimensionModel.getSort();
        return sort == null ? null : sort.toJSON();
    }

    public void setSort(IFBIDimensionModel.Sort sort) {
        mDimensionModel.setSort(sort);
    }

    @Override
    public boolean isTarget() {
        return mIsTarget;
    }

    @Override
    public boolean isDimension() {
        return mIsDimension;
    }
}
