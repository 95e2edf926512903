/*
 * Wraps a plain LinearLayout that fills its parent in the pull-to-refresh base and supports
 * vertical pulls only. A pull may begin once the layout is scrolled to its top, and may end once
 * the first child has been scrolled past.
 */
package com.fr.android.ui.ptrlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class IFPullToRefreshLinearLayout extends PullToRefreshBase<LinearLayout> {


    public IFPullToRefreshLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected LinearLayout createRefreshableView(Context context,
                                                 AttributeSet attrs) {
        LinearLayout contentLayout = new LinearLayout(context);

        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return contentLayout;
    }

    @Override
    protected boolean isReadyForPullStart() {

        // The start check depends only on the layout's scrollY being 0, so a layout that is never
        // scrolled always allows a pull.
        return mRefreshableView == null ? false : mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        if (mRefreshableView != null) {
            View scrollViewChild = mRefreshableView.getChildAt(0);
            if (null != scrollViewChild) {
                // End check: scrollY must reach the first child's height minus this view's height,
                // so a 600 px child in a 600 px view needs only 0; without a child it returns
                // false.
                return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
            }
        }

        return false;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}
