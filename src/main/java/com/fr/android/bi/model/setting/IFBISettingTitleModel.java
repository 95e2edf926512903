package com.fr.android.bi.model.setting;

import com.fr.android.bi.contents.setting.helper.IFBISettingItem;

/**
 * Section title row of the settings list. view is the region key as a number (10000, 20001, ...);
 * the title text may carry a styled item count while the section is collapsed.
 */
public class IFBISettingTitleModel implements IFBISettingItem {

    private int mView;
    private String mName;
    private CharSequence mTitleText;
    private boolean mIsTarget;

    public IFBISettingTitleModel(int view) {
        mView = view;
    }

    public int getView() {
        return mView;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public CharSequence getTitleText() {
        return mTitleText;
    }

    public void setTitleText(CharSequence titleText) {
        mTitleText = titleText;
    }

    public void setTarget(boolean isTarget) {
        mIsTarget = isTarget;
    }

    @Override
    public boolean isTarget() {
        return mIsTarget;
    }

    @Override
    public boolean isDimension() {
        return false;
    }
}
