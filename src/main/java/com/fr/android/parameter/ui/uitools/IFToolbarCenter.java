/*
 * Draws a bottom bar for a report view: a 1dp grey divider above a white row of three icon buttons
 * for filter, collect and share. The row is created in initLayout, which must run before
 * initButton adds the icons into it. Each icon has weight 1, so the visible icons split the row
 * width equally. Click listeners are attached per icon, and the IFToolBar methods swap the collect
 * icon or hide the filter and collect icons.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.report.R;
import com.fr.android.platform.form.IFToolBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFToolbarCenter extends LinearLayout implements IFToolBar {
    private ImageView filter;
    private ImageView collect;
    private ImageView share;
    private LinearLayout btnLayout;

    public IFToolbarCenter(Context context) {
        super(context);
        initLayout();
        initButton(context);
    }

    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);

        ImageView line = new ImageView(getContext());
        line.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);

        this.addView(line);

        btnLayout = new LinearLayout(getContext());
        btnLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        btnLayout.setBackgroundColor(Color.WHITE);

        // The 12dp top and bottom padding sets the vertical space around the icons, which fill the
        // remaining height.
        btnLayout.setPadding(0, IFHelper.dip2px(getContext(), 12), 0, IFHelper.dip2px(getContext(), 12));
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setGravity(Gravity.CENTER_VERTICAL);

        this.addView(btnLayout);
    }

    private void initButton(Context context) {
        filter = new ImageView(context);
        // With width WRAP_CONTENT and weight 1, leftover width is shared equally among the visible
        // icons, so hiding one lets the others spread out.
        filter.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        int id_filter = R.drawable.fr_icon_screen_normal;

        filter.setImageResource(id_filter);
        btnLayout.addView(filter);

        // Fixed ids let other code find each icon with findViewById.
        filter.setId(R.id.fr_view_filter);

        collect = new ImageView(context);
        collect.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        int id_collect = R.drawable.fr_icon_collect_normal;
        collect.setImageResource(id_collect);
        btnLayout.addView(collect);

        collect.setId(R.id.fr_view_collection);

        share = new ImageView(context);
        share.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        int id_share = R.drawable.fr_icon_at_normal;
        share.setImageResource(id_share);
        btnLayout.addView(share);

        share.setId(R.id.fr_view_share);

    }

    public void setOnFilterListener(View.OnClickListener onFilterListener) {
        filter.setOnClickListener(onFilterListener);
    }

    public void setOnCollectListener(View.OnClickListener onCollectListener) {
        collect.setOnClickListener(onCollectListener);
    }

    public void setOnShareListener(View.OnClickListener onShareListener) {
        share.setOnClickListener(onShareListener);
    }

    @Override
    public void setCollectIcon(int resid) {
        collect.setImageResource(resid);
    }

    /**
     * GONE removes the filter from the weighted row, so collect and share then take half the width
     * each; passing false restores it.
     */
    @Override
    public void hideFilter(boolean hide) {
        if (hide) {
            filter.setVisibility(View.GONE);
        } else {
            filter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSubmit() {

    }

    /**
     * Only an icon that is currently visible is changed, and nothing in this class shows the
     * collect icon again.
     */
    @Override
    public void hideCollect() {
        if (collect != null && collect.getVisibility() == View.VISIBLE) {
            collect.setVisibility(View.GONE);
        }
    }

    public ImageView getFilter() {
        return filter;
    }
}
