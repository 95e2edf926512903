package com.fr.android.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * Pager that shows the widgets of a landscape phone form one per page.
 */
public class IFViewPager extends ViewPager {

    public IFViewPager(Context context) {
        super(context);
    }
}
