/*
 * Supplies a ScrollView as the refreshable view of PullToRefreshBase and tells the base when that
 * ScrollView sits at its top or bottom edge, which decides whether a pull from either end may
 * begin. Content added with the one-argument addView lands inside the ScrollView, and
 * setEnableRefresh switches between pulling from the top and no pulling at all.
 */
package com.fr.android.ui.ptrlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView; the content added with addView goes into the ScrollView.
 */
public class IFPullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public IFPullToRefreshScrollView(Context context) {
        super(context);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return scrollView;
    }

    @Override
    public void addView(View child) {
        mRefreshableView.addView(child);
    }

    /**
     * Turns the pull from the top on or off, e.g. off while a search is shown.
     */
    public void setEnableRefresh(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // At the end once the offset reaches the child's height less this container's height;
            // e.g. a 1500 px child in a 600 px container is at the end from scrollY 900.
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }
}
