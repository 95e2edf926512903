/*
 * Hosts fit widgets on a pad. A pull-to-refresh layout wraps a scroll view, which wraps an
 * IFAbsoluteLayout4Pad sized to the given show width and height. Added widgets go straight into
 * that absolute layout with no spacer, so their placement is left to it. Pulling to refresh sends
 * a broadcast keyed by the context and stops the spinner. Selecting a widget and setting a scroll
 * listener do nothing here.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.ui.IFGridScrollView;
import com.fr.android.ui.IFSwipeRefreshLayout;
import com.fr.android.ui.layout.LayoutScrollListener;
import com.fr.android.utils.IFBroadCastManager;

public class CoreFitLayoutAutoPad extends FrameLayout implements CoreFitInterface {

    private IFAbsoluteLayout4Pad base;

    private int showWidth;

    private int showHeight;

    private String sessionID;

    public CoreFitLayoutAutoPad(Context context, String sessionID, int showWidth, int showHeight) {
        super(context);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.sessionID = sessionID;
        // showWidth and showHeight must be set before the addView below, because
        // createAbsoluteLayout reads them.
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        this.addView(createNestedScrollLayout());
        this.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
    }


    private View createNestedScrollLayout() {
        // This call also assigns base, which addFitWidget checks before adding.
        final IFAbsoluteLayout4Pad absoluteLayout = createAbsoluteLayout();
        final IFSwipeRefreshLayout refreshLayout = new IFSwipeRefreshLayout(getContext());
        final IFGridScrollView nestedScrollView = new IFGridScrollView(getContext());

        nestedScrollView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        nestedScrollView.addView(absoluteLayout);

        refreshLayout.setBackgroundColor(Color.TRANSPARENT);
        refreshLayout.addView(nestedScrollView);

        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the same "refresh_view" plus context string as CoreFitLayoutAutoLine, so
                // one receiver for that context hears both.
                IFBroadCastManager.sendBroadCast(CoreFitLayoutAutoPad.this.getContext(), "refresh_view" + CoreFitLayoutAutoPad.this.getContext().toString());
                refreshLayout.setRefreshing(false);
            }
        });

        return refreshLayout;
    }

    private IFAbsoluteLayout4Pad createAbsoluteLayout() {
        base = new IFAbsoluteLayout4Pad(getContext(), showWidth, showHeight);
        base.setBackgroundColor(Color.TRANSPARENT);
        return base;
    }

    @Override
    public void changeChosenID(int i) {

    }

    @Override
    public void setScrollListener(LayoutScrollListener scrollListener) {

    }

    @Override
    public void addFitWidget(Object child) {
        // Non-View children are dropped without notice.
        if (child instanceof View && base != null) {
            base.addView((View) child);
        }

    }

}
