package com.fr.android.bi.model.dimension;

import android.support.annotation.Nullable;

import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ordered dimensions of one view region of a widget ("10000", "30000", ...). Drilling and the
 * settings page move dimensions between groups; isBelongTo still tells where the widget JSON put
 * a dimension.
 */
public class IFBIDimensionGroup {

    private final List<IFBIDimensionModel> mDimensions = new ArrayList<IFBIDimensionModel>();

    private final Set<String> mOriginalIds = new HashSet<String>();

    public IFBIDimensionGroup() {
    }

    /**
     * Adds a dimension that the widget's view lists in this region.
     */
    public void addOriginal(IFBIDimensionModel dimension) {
        mOriginalIds.add(dimension.getID());
        mDimensions.add(dimension);
    }

    /**
     * The live list, in view order.
     */
    public List<IFBIDimensionModel> values() {
        return mDimensions;
    }

    public List<IFBIDimensionModel> getAllUsed() {
        List<IFBIDimensionModel> used = new ArrayList<IFBIDimensionModel>();
        for (IFBIDimensionModel dimension : mDimensions) {
            if (dimension.isUsed()) {
                used.add(dimension);
            }
        }
        return used;
    }

    @Nullable
    public IFBIDimensionModel find(String id) {
        for (IFBIDimensionModel dimension : mDimensions) {
            if (IFStringUtils.equals(dimension.getID(), id)) {
                return dimension;
            }
        }
        return null;
    }

    public boolean contains(IFBIDimensionModel dimension) {
        return dimension != null && contains(dimension.getID());
    }

    public boolean contains(String id) {
        return find(id) != null;
    }

    public void add(IFBIDimensionModel dimension) {
        mDimensions.add(dimension);
    }

    /**
     * An index past the end appends.
     */
    public void add(int index, IFBIDimensionModel dimension) {
        if (index < 0 || index > mDimensions.size()) {
            mDimensions.add(dimension);
        } else {
            mDimensions.add(index, dimension);
        }
    }

    public void remove(IFBIDimensionModel dimension) {
        if (dimension != null) {
            remove(dimension.getID());
        }
    }

    public void remove(String id) {
        IFBIDimensionModel dimension = find(id);
        if (dimension != null) {
            mDimensions.remove(dimension);
        }
    }

    public boolean isEmpty() {
        return mDimensions.isEmpty();
    }

    /**
     * True when the widget JSON placed the dimension in this region, wherever it sits now.
     */
    public boolean isBelongTo(IFBIDimensionModel dimension) {
        return dimension != null && mOriginalIds.contains(dimension.getID());
    }

    /**
     * Position among the used dimensions, or -1 when the dimension is not used here.
     */
    public int getUsedIndexOf(IFBIDimensionModel dimension) {
        return getAllUsed().indexOf(dimension);
    }
}
