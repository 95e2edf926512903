/*
 * Builds a fixed 44dp toolbar in code and exposes setters that attach click listeners, set text or
 * hide parts. The constructor runs initUI, which calls initLayout and initButton to create the
 * child views before stacking four layers in this FrameLayout: a hidden home icon, the title with
 * a divider line under it, the back arrow area, and a right-aligned row of submit, page counter,
 * filter, collect and share controls. Because the layers overlap, each later layer is drawn above
 * the earlier ones. Every setter relies on the constructor having already created all the views.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.form.IFToolBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFToolbarRight extends FrameLayout implements IFToolBar {

    private TextView title;
    /**
     * Page counter holding "current/total" text; it sits between submit and filter in the
     * right-hand row.
     */
    private TextView page;
    /**
     * Holds the back arrow; the back listener goes on this layout rather than on the arrow image,
     * so the whole region takes the tap.
     */
    private LinearLayout backLayout;
    private ImageView submit;
    private ImageView filter;
    private ImageView collect;
    private ImageView share;
    /**
     * Home icon, created GONE in initLayout and made visible only through activeToMain.
     */
    private ImageView toMain;

    public IFToolbarRight(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context ctx) {

        // The bar is 44dp tall, and the 43dp title plus the 1dp divider added below fill exactly
        // that height.
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(ctx, 44)
        ));

        LinearLayout titleLayout = new LinearLayout(ctx);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        titleLayout.setOrientation(LinearLayout.VERTICAL);

        // initLayout must run before the title and backLayout are used here because it creates
        // both; it also adds the home-icon layer as the first child.
        initLayout(ctx);
        titleLayout.addView(title);

        ImageView line = new ImageView(ctx);
        line.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(ctx, 1)
        ));
        line.setBackgroundColor(Color.GRAY);
        titleLayout.addView(line);
        addView(titleLayout);

        // Added after the title layer so the back arrow is drawn over the left side of the title.
        addView(backLayout);

        ImageView left = new ImageView(ctx);
        left.setLayoutParams(new LinearLayout.LayoutParams(
                IFHelper.dip2px(ctx, 44),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The 44dp width minus 19dp left and 7dp right padding leaves 18dp for the arrow image.
        left.setPadding(IFHelper.dip2px(ctx, 19), IFHelper.dip2px(ctx, 9), IFHelper.dip2px(ctx, 7), IFHelper.dip2px(ctx, 9));
        left.setImageResource(IFResourceUtil.getDrawableId(ctx, "icon_leftblue_normal"));
        backLayout.addView(left);

        LinearLayout toolsLayout = new LinearLayout(ctx);
        toolsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        toolsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row spans the whole bar, and this gravity pushes its controls to the right edge.
        toolsLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        addView(toolsLayout);

        // initButton must come before these addView calls, which would otherwise get null views;
        // the add order fixes the left-to-right order of the controls.
        initButton(ctx);
        toolsLayout.addView(submit);
        toolsLayout.addView(page);
        toolsLayout.addView(filter);
        toolsLayout.addView(collect);
        toolsLayout.addView(share);
    }

    private void initLayout(Context ctx) {

        LinearLayout mainLayout = new LinearLayout(ctx);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));

        toMain = new ImageView(ctx);
        toMain.setLayoutParams(new LinearLayout.LayoutParams(
                IFHelper.dip2px(ctx, 40),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.setGravity(Gravity.CENTER);
        toMain.setImageResource(IFResourceUtil.getDrawableId(ctx, "icon_contents_normal"));
        // Starts GONE so it takes no space until activeToMain shows it.
        toMain.setVisibility(GONE);
        mainLayout.addView(toMain);
        addView(mainLayout);

        title = new TextView(ctx);
        title.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(ctx, 43)));
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);

        backLayout = new LinearLayout(ctx);
        backLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initButton(Context ctx) {
        submit = new ImageView(ctx);
        submit.setLayoutParams(new LinearLayout.LayoutParams(
                IFHelper.dip2px(ctx, 30),
                LinearLayout.LayoutParams.WRAP_CONTENT)
        );
        // The 7dp right padding spaces the submit icon from the page counter that follows it.
        submit.setPadding(0, 0, IFHelper.dip2px(ctx, 7), 0);
        submit.setImageResource(IFResourceUtil.getDrawableId(ctx, "icon_only_press"));

        page = new TextView(ctx);
        page.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        page.setGravity(Gravity.CENTER_VERTICAL);
        page.setPadding(IFHelper.dip2px(ctx, 5), 0, IFHelper.dip2px(ctx, 5), 0);
        page.setTextSize(17);
        page.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        // Not clickable at first; Android makes a view clickable when setOnPageChooserListener
        // gives it a listener.
        page.setClickable(false);

        filter = new ImageView(ctx);
        filter.setLayoutParams(new LinearLayout.LayoutParams(
                IFHelper.dip2px(ctx, 30) * 2,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        filter.setImageResource(IFResourceUtil.getDrawableId(ctx, "iocn_screen_normal"));
        // Of the 60dp width, 22dp plus 19dp of horizontal padding leave 19dp for the icon; by the
        // same sum collect keeps 22dp and share 20dp.
        filter.setPadding(IFHelper.dip2px(ctx, 22), IFHelper.dip2px(ctx, 5),
                IFHelper.dip2px(ctx, 19), IFHelper.dip2px(ctx, 5));

        collect = new ImageView(ctx);
        collect.setLayoutParams(new LinearLayout.LayoutParams(
                IFHelper.dip2px(ctx, 30) * 2,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        collect.setImageResource(IFResourceUtil.getDrawableId(ctx, "iocn_like_normal_pad"));
        collect.setPadding(IFHelper.dip2px(ctx, 19), IFHelper.dip2px(ctx, 5),
                IFHelper.dip2px(ctx, 19), IFHelper.dip2px(ctx, 5));

        share = new ImageView(ctx);
        share.setLayoutParams(new LinearLayout.LayoutParams(
                IFHelper.dip2px(ctx, 30) * 2,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        share.setImageResource(IFResourceUtil.getDrawableId(ctx, "iocn_at_normal_pad"));
        share.setPadding(IFHelper.dip2px(ctx, 19), IFHelper.dip2px(ctx, 5),
                IFHelper.dip2px(ctx, 21), IFHelper.dip2px(ctx, 5));
    }

    public void setOnBackListener(OnClickListener onBackListener) {
        backLayout.setOnClickListener(onBackListener);
    }

    public void setTitle(String t) {
        title.setText(t);
    }

    public void setOnSubmitListener(OnClickListener onSubmitListener) {
        submit.setOnClickListener(onSubmitListener);
    }

    public void setPageStatus(int currentPage, int totalPages) {
        // No range check is made: setPageStatus(3, 10) shows "3/10", and the numbers are shown as
        // given even if current exceeds total.
        page.setText(currentPage + "/" + totalPages);
    }

    public void setOnPageChooserListener(OnClickListener onPageChooserListener) {
        page.setOnClickListener(onPageChooserListener);
    }

    public void setOnFilterListener(OnClickListener onFilterListener) {
        filter.setOnClickListener(onFilterListener);
    }

    public void setOnCollectListener(OnClickListener onCollectListener) {
        collect.setOnClickListener(onCollectListener);
    }

    public void setOnShareListener(OnClickListener onShareListener) {
        share.setOnClickListener(onShareListener);
    }

    /**
     * Hands out the view itself, so callers can change it beyond what setCollectIcon does.
     */
    public ImageView getCollect() {
        return collect;
    }

    @Override
    public void setCollectIcon(int resid) {
        // Replaces the icon set in initButton with the given drawable resource id.
        collect.setImageResource(resid);
    }

    @Override
    public void hideFilter(boolean hideFilter) {
        // The only method here that can also show its view again; the other hide methods have no
        // way back within this class.
        if (hideFilter) {
            filter.setVisibility(GONE);
        } else {
            filter.setVisibility(VISIBLE);
        }
    }

    public void hideCollect() {
        collect.setVisibility(GONE);
    }

    public void hideBack() {
        backLayout.setVisibility(GONE);
    }

    public void hidePage() {
        page.setVisibility(GONE);
    }

    public void hideSubmit() {
        submit.setVisibility(GONE);
    }

    public void activeToMain() {
        toMain.setVisibility(VISIBLE);
    }

    public void setOnToMainListener(OnClickListener onToMainListener) {
        toMain.setOnClickListener(onToMainListener);
    }

    public void setPageViewDisabled() {
        // A disabled view does not deliver clicks, so the page chooser listener stops firing while
        // the counter text stays visible.
        page.setEnabled(false);
    }
}
