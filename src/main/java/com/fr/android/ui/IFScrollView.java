package com.fr.android.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;

/**
 * Vertical scroll view of a report page. As a NestedScrollView its scroll offset, extent and range
 * are public, so the form containers (IFRelativeLayout4Pad, IFFormViewPagerHorizontal,
 * IFFormNestedScrollLayout) can tell whether the report inside can still scroll.
 */
public class IFScrollView extends NestedScrollView {

    public IFScrollView(Context context) {
        super(context);
    }
}
