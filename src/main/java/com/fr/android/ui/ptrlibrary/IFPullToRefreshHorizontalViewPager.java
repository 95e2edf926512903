/*
 * Wraps a horizontal form pager in the pull-to-refresh base so that a vertical pull can refresh
 * it, and forwards adapter and page selection to that pager. createRefreshableView builds the
 * pager, registers it with IFLinkManager and makes it fill its parent. The two readiness checks
 * tell the base when a pull may begin at the top or at the bottom.
 */
package com.fr.android.ui.ptrlibrary;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.ui.layout.core.IFFormViewPagerHorizontal;
import com.fr.android.utils.IFLinkManager;

public class IFPullToRefreshHorizontalViewPager extends PullToRefreshBase<IFFormViewPagerHorizontal> {
    public IFPullToRefreshHorizontalViewPager(Context context, String sessionID) {
        super(context, sessionID);
    }

    @Override
    protected IFFormViewPagerHorizontal createRefreshableView(Context context,
                                                      AttributeSet attrs) {
        IFFormViewPagerHorizontal pager = new IFFormViewPagerHorizontal(getContext());
        // Registers the new pager with IFLinkManager under this view's sessionID; the context
        // parameter is unused, and getContext() builds the pager instead.
        IFLinkManager.addViewPager(sessionID, pager);
        pager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Keeps one page on each side of the current page alive offscreen.
        pager.setOffscreenPageLimit(1);
        return pager;
    }

    @Override
    protected boolean isReadyForPullStart() {

        // A pull from the start is allowed only when the pager's own getScrollYInViewPager reports
        // 0, not when the view's scrollY does.
        return mRefreshableView == null ? false : mRefreshableView.getScrollYInViewPager() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        if (mRefreshableView != null) {
            View scrollViewChild = mRefreshableView.getChildAt(0);
            if (null != scrollViewChild) {
                // Ready once scrollY reaches the first child's height minus this view's height;
                // for a 1200 px child in an 800 px view, that means 400 or more.
                return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
            }
        }

        return false;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }


    /**
     * These forwarders silently do nothing while there is no refreshable view.
     */
    public void setAdapter(PagerAdapter adapter){
        if (mRefreshableView != null){
            mRefreshableView.setAdapter(adapter);
        }
    }

    public PagerAdapter getAdapter(){
        return mRefreshableView == null ? null : mRefreshableView.getAdapter();
    }

    public void setCurrentItem(int item){
        if (mRefreshableView != null){
            mRefreshableView.setCurrentItem(item);
        }
    }
}
