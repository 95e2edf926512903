/*
 * Stacks fit widgets vertically inside a padded frame, nested as pull-to-refresh layout, then
 * scroll view, then a vertical LinearLayout. Each added widget is followed by a transparent spacer
 * one border padding tall. A soft reference to each widget is kept so that changeChosenID can sum
 * the heights above a chosen widget and scroll there. Pulling to refresh sends a broadcast keyed
 * by the context and stops the spinner at once.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.report.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.ui.IFGridScrollView;
import com.fr.android.ui.layout.LayoutScrollListener;
import com.fr.android.utils.IFBroadCastManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CoreFitLayoutAutoLine extends FrameLayout implements CoreFitInterface {

    private LinearLayout base;

    private List<SoftReference<View>> views = new ArrayList<SoftReference<View>>();

    private IFGridScrollView nestedScrollView;

    private String sessionID;

    public CoreFitLayoutAutoLine(Context context, String sessionID) {
        super(context);

        // The same padding value is used for the frame border, for each spacer and for the
        // per-widget step in changeChosenID.
        final int  PADDING = IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding);

        this.setPadding(PADDING, PADDING, PADDING, PADDING);
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.sessionID = sessionID;
        views.clear();

        this.addView(createNestedScrollLayout());

        this.setDescendantFocusability(FrameLayout.FOCUS_BLOCK_DESCENDANTS);
    }


    private View createNestedScrollLayout() {
        final SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(getContext());

        nestedScrollView = new IFGridScrollView(getContext());

        nestedScrollView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        nestedScrollView.addView(createLinearLayout());

        refreshLayout.setBackgroundColor(Color.TRANSPARENT);
        refreshLayout.addView(nestedScrollView);
        refreshLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The action is "refresh_view" plus the context's toString(), so only receivers
                // listening for that exact string get it.
                IFBroadCastManager.sendBroadCast(CoreFitLayoutAutoLine.this.getContext(), "refresh_view" + CoreFitLayoutAutoLine.this.getContext().toString());
                refreshLayout.setRefreshing(false);
            }
        });

        return refreshLayout;
    }


    private LinearLayout createLinearLayout() {
        base = new LinearLayout(getContext());
        base.setOrientation(LinearLayout.VERTICAL);
        base.setBackgroundColor(Color.TRANSPARENT);
        return base;
    }

    @Override
    public void changeChosenID(final int i) {
        int scrollY = 0;
        // Example: heights 300 and 200 with 10px padding and i = 2 give 310 + 210 = 520. A cleared
        // reference adds nothing, and i must not exceed the number of added widgets.
        for (int index = 0; index < i; index++) {
            View view = views.get(index).get();
            if (view != null) {
                scrollY += view.getHeight() + IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding);
            }
        }

        // The x offset is taken from this frame and the y from the sum. Only the inner scroll view
        // moves.
        nestedScrollView.scrollTo(getScrollX(), scrollY);
    }

    @Override
    public void setScrollListener(LayoutScrollListener scrollListener) {

    }

    @Override
    public void addFitWidget(Object child) {
        // Anything that is not a View is ignored, and base is assigned during construction.
        if (child instanceof View && base != null) {
            base.addView((View) child);
            SoftReference<View> view = new SoftReference<View>((View) child);
            views.add(view);
            // The spacer keeps the gap between widgets equal to the padding that changeChosenID
            // adds for each one.
            LinearLayout div = new LinearLayout(getContext());
            div.setBackgroundColor(Color.TRANSPARENT);
            div.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFDeviceUtils.getDimensionPx(getContext(), R.dimen.layout_border_padding)));
            base.addView(div);

        }

    }

}
