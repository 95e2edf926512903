/*
 * Wraps a report main page in the pull-to-refresh base and redirects child views and the
 * background into that page. Before a pull starts, a registered chart view and a registered scroll
 * report view must each sit at their top, and the page itself must be at scrollY 0. Both
 * registrations are cleared whenever a gesture ends with up or cancel, so they have to be set
 * again during each gesture. The wrapper itself, not the inner page, is registered with
 * IFLinkManager under the session ID.
 */
package com.fr.android.ui.ptrlibrary;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.chart.IFChartWebEvent;
import com.fr.android.report.IFReportMainBasePage;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFScrollView;
import com.fr.android.utils.IFLinkManager;

public class IFPullToRefreshMainPage extends PullToRefreshBase<IFReportMainBasePage> {
    /**
     * Views set for the current gesture only; either may be null, and a null view imposes no
     * check.
     */
    private IFScrollView scrollReportView;
    private IFChartWebEvent chartView;
    private IFReportMainBasePage mainBasePage;

    public IFPullToRefreshMainPage(Context context, String sessionID) {
        super(context, sessionID);
    }

    @Override
    protected IFReportMainBasePage createRefreshableView(Context context,
                                                         AttributeSet attrs) {
        // Kept in mainBasePage as well, so addView and setBackgroundDrawable can target it; both
        // do nothing before this method has run.
        mainBasePage = new IFReportMainBasePage(context);
        // 2 dp of padding on every side, converted to pixels.
        int padding = IFHelper.dip2px(context, 2);
        mainBasePage.setPadding(padding, padding, padding, padding);
        mainBasePage.setOrientation(LinearLayout.HORIZONTAL);
        mainBasePage.setGravity(Gravity.LEFT | Gravity.TOP);
        mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        IFLinkManager.addMainPageLayout(sessionID, this);
        return mainBasePage;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The clearing happens before the event is passed on, so while the final up or cancel is
        // being handled the start check no longer sees any registered view.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            resetScrollCurrent();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void addView(View child) {
        // Children go into the report page instead of this wrapper, and calls made before the page
        // exists are dropped.
        if (mainBasePage != null) {
            mainBasePage.addView(child);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (mainBasePage != null) {
            mainBasePage.setBackgroundDrawable(background);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Each registered view vetoes a pull while it is scrolled away from its top. The scroll
        // report view check is the same in both branches, so the outcome does not depend on
        // whether a chart is set. Only when neither view vetoes does the page's own scrollY
        // decide.
        if (chartView != null) {
            int top = chartView.getScrollInY();
            if (top != 0) {
                return false;
            }

            if (scrollReportView != null) {
                top = scrollReportView.getScrollY();
                if (top != 0) {
                    return false;
                }
            }
        } else if (scrollReportView != null) {
            int top = scrollReportView.getScrollY();
            if (top != 0) {
                return false;
            }
        }
        return  mRefreshableView == null ? false : mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        if (mRefreshableView != null) {
            View scrollViewChild = mRefreshableView.getChildAt(0);
            if (null != scrollViewChild) {
                // Ready at the end once scrollY reaches the first child's height minus this view's
                // height; without a child it returns false.
                return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
            }
        }

        return false;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public void setScrollReportView(IFScrollView scrollReportView) {
        this.scrollReportView = scrollReportView;
    }

    public void setScrollChartView(IFChartWebEvent chartView) {
       this.chartView = chartView;
    }

    public IFChartWebEvent getChartView() {
        return chartView;
    }

    /**
     * Called at the end of every gesture by dispatchTouchEvent.
     */
    public void resetScrollCurrent() {
        chartView = null;
        scrollReportView = null;
    }
}
