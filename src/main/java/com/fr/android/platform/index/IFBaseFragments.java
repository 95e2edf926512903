/*
 * Base fragment that gives subclasses a helper for reading the theme's action bar height.
 */
package com.fr.android.platform.index;

import android.content.res.TypedArray;

import com.fr.android.core.base.BaseFragment;
import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;

public class IFBaseFragments extends BaseFragment {

    /**
     * Starts from IFHelper.dip2px(activity, 50) and replaces it with the theme's actionBarSize
     * dimension; if reading the theme throws, the error is logged and that first value is
     * returned.
     */
    protected int getActionBarSize() {
        int size = IFHelper.dip2px(getActivity(), 50);
        TypedArray array = null;
        try {
            array = getActivity().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
            size = (int)array.getDimension(0, 0);
        } catch (Exception e) {
            IFLogger.error("Error in getting size of actionBar: " + e.getMessage());
        } finally {
            // The TypedArray is recycled once read, and only when obtaining it succeeded.
            if (array != null) {
                array.recycle();
            }
        }
        return size;
    }

}
