/*
 * Holds one region of the settings list, keyed by a view string such as "30000", as an ordered
 * list of sub-regions. The constructor creates a default sub-region whose view equals the key, and
 * later sub-regions are appended with their own views. Calls that name a view go to the
 * sub-regions with that exact view, while counting, membership, clearing and removal walk every
 * sub-region. The expand flag is kept here for the strategy, which lists a region's rows only
 * while it is expanded.
 */
package com.fr.android.bi.contents.setting;

import android.support.annotation.Nullable;

import com.fr.android.bi.model.setting.IFBISettingItemModel;
import com.fr.android.bi.model.setting.IFBISettingTitleModel;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

public class IFBISettingRegion {
    /**
     * Regions start expanded, so their rows are listed as soon as the strategy flattens them.
     */
    private boolean mIsExpand = true;
    private List<IFBISettingSubRegion> mSubRegions = new ArrayList<>();
    private String mRegion;


    /*
     * 每个Region默认有一个子项
     */
    public IFBISettingRegion(String region) {
        mRegion = region;
        // Nothing here removes sub-regions, so index 0 always exists for getFirsttSubRegion,
        // getTitleModel and add(model).
        mSubRegions.add(new IFBISettingSubRegion(region));
    }

    /**
     * A model goes into every sub-region whose view matches; with no match it is dropped without
     * notice.
     */
    public void add(String view, IFBISettingItemModel model) {
        for (IFBISettingSubRegion subRegion: mSubRegions) {
            if (IFStringUtils.equals(subRegion.getView(), view)) {
                subRegion.add(model);
            }
        }
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    public List<IFBISettingSubRegion> values() {
        return mSubRegions;
    }

    @Nullable
    public IFBISettingSubRegion getSubRegion(int index) {
        // An index at or past the end yields null instead of throwing; a negative index still
        // throws.
        return mSubRegions.size() > index ? mSubRegions.get(index) : null;
    }

    public IFBISettingSubRegion getLastSubRegion() {
        return mSubRegions.get(mSubRegions.size() - 1);
    }

    public IFBISettingSubRegion getFirsttSubRegion() {
        return mSubRegions.get(0);
    }

    public void setSubTitleModel(String view, IFBISettingTitleModel model) {
        for (IFBISettingSubRegion subRegion: mSubRegions) {
            if (IFStringUtils.equals(subRegion.getView(), view)) {
                subRegion.setTitleModel(model);
            }
        }
    }

    public boolean isTarget() {
        // Only the three target keys count; the two dimension keys "10000" and "20000" return
        // false.
        return mRegion.equals("30000") || mRegion.equals("40000") || mRegion.equals("50000");
    }

    public int getSelectedCount() {
        int result = 0;
        for (IFBISettingSubRegion subRegion: mSubRegions) {
            result += subRegion.getSelectedCount();
        }
        return result;
    }

    public boolean has(IFBISettingItemModel model) {
        boolean result = false;
        for (IFBISettingSubRegion subRegion: mSubRegions) {
            if (subRegion.has(model)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The first sub-region in order that holds the model wins; null when none does.
     */
    public IFBISettingSubRegion getSubRegion(IFBISettingItemModel model) {
        IFBISettingSubRegion result = null;
        for (IFBISettingSubRegion subRegion: mSubRegions) {
            if (subRegion.has(model)) {
                result = subRegion;
                break;
            }
        }
        return result;
    }

    public IFBISettingTitleModel getTitleModel() {
        return mSubRegions.get(0).getTitleModel();
    }

    public String getRegion() {
        return mRegion;
    }

    public void clearSelected() {
        for (IFBISettingSubRegion subRegion: mSubRegions) {
            subRegion.clearSelected();
        }
    }

    public void setExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    public void remove(IFBISettingItemModel fromModel) {
        for (IFBISettingSubRegion subRegion: mSubRegions) {
            subRegion.remove(fromModel);
        }
    }

    /**
     * 往默认子分区添加元素
     * @param fromModel 列元素
     */
    public void add(IFBISettingItemModel fromModel) {
        mSubRegions.get(0).add(fromModel);
    }

    public void addSubRegion(String view) {
        mSubRegions.add(new IFBISettingSubRegion(view));
    }

    public int size() {
        return mSubRegions.size();
    }
}
