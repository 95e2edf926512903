/*
 * Builds a report toolbar: a one-pixel-high grey divider stacked above a white horizontal row of
 * buttons. The row holds a fixed-width page group with previous, select and next icons, then one
 * equal-weight cell each for filter, collect, share and zoom in and out. The constructor's call
 * order sets the left-to-right order of these cells. Callers attach click handlers through the
 * listener setters and switch groups on or off through the show and hide methods. Tags on the
 * views let other code find them.
 */
package com.fr.android.bi.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.platform.form.IFToolBar;
import com.fr.android.platform.utils.IFContextManager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * Turns itself into a vertical container; the constructor fills it, so the toolbar works without
 * an XML layout.
 */
public class IFReportToolbar extends LinearLayout implements IFToolBar {
    public static final int MAX_PAGE = 100;
    private LinearLayout root;
    private LinearLayout pageBaseLayout, pageClickLayout, zoomInLayout, zoomOutLayout, filterLayout, collectLayout;
    private ImageView getLast, getNext, getSelect, filter, zoomIn, zoomOut;
    private ImageView collect, annotate;

    public IFReportToolbar(Context context) {
        this(context, null);
    }

    public IFReportToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initLine must run first because every later init step appends to root, which is null until
     * then.
     */
    public IFReportToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initLine();
        initPage(context);
        initFilter(context);
        initCollect(context);
        initShare(context);
        initZoom(context);
    }

    /**
     * The divider height comes from dip2px, so it is one density-independent pixel, not one raw
     * pixel.
     */
    private void initLine() {
        this.setOrientation(LinearLayout.VERTICAL);
        ImageView line = new ImageView(getContext());
        line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
        this.addView(line);

        root = new LinearLayout(getContext());
        // Root fills the space left below the divider, and its children are laid out side by side.
        root.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(3, 0, 3, 0);
        root.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(root);
    }

    /**
     * The three icons share the page group's width equally. FIT_END pushes the previous icon
     * toward the right of its cell and FIT_START pushes the next icon toward the left, so both sit
     * close to the centred select icon.
     */
    private void initCurrentTotalPage(Context context) {
        getLast = new ImageView(context);
        getLast.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_last));
        getLast.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
        getLast.setScaleType(ImageView.ScaleType.FIT_END);

        getSelect = new ImageView(context);
        getSelect.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page));
        getSelect.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
        getSelect.setScaleType(ImageView.ScaleType.CENTER);

        getNext = new ImageView(context);
        getNext.setImageDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_icon_page_next));
        getNext.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
        getNext.setScaleType(ImageView.ScaleType.FIT_START);
    }

    /**
     * Nests the three page icons in a 135 by 30 dp box, inside a wrap-content click layout, inside
     * the fixed-width base layout. Hiding pageBaseLayout hides the whole group.
     */
    private void initPage(Context context) {
        initCurrentTotalPage(context);
        LinearLayout pageInfo = new LinearLayout(context);
        pageInfo.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 135), IFHelper.dip2px(context, 30)));
        pageInfo.setOrientation(LinearLayout.HORIZONTAL);
        pageInfo.setGravity(Gravity.CENTER_HORIZONTAL);
        pageInfo.addView(getLast);
        pageInfo.addView(getSelect);
        pageInfo.addView(getNext);

        pageClickLayout = new LinearLayout(context);
        pageClickLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        pageClickLayout.setGravity(Gravity.CENTER);
        pageClickLayout.addView(pageInfo);
        pageClickLayout.setTag("page_linearLayout");

        pageBaseLayout = new LinearLayout(context);
        addPageInLineLayout(context);
    }

    private void initFilter(Context context) {
        filterLayout = new LinearLayout(context);
        filter = new ImageView(context);
        addImageViewInLineLayout(filterLayout, context, filter,R.drawable.fr_icon_screen_normal);
        filter.setTag("filter_image_view");
    }

    /**
     * The collect cell is first added to root and then hidden if the platform context asks for no
     * collect button. It keeps its place in the row but takes no space.
     */
    private void initCollect(Context context) {
        collectLayout = new LinearLayout(context);
        collect = new ImageView(context);
        addImageViewInLineLayout(collectLayout, context, collect, R.drawable.fr_icon_collect_normal);
        if (IFContextManager.isNoShowCollectButton()) {
            this.hideCollect();
        }
        collect.setTag("collection_image_view");
    }

    /**
     * The share icon's wrapper is kept only in a local variable, so no method of this class can
     * hide it later.
     */
    private void initShare(Context context) {
        annotate = new ImageView(context);
        LinearLayout lineLayout = new LinearLayout(context);
        addImageViewInLineLayout(lineLayout, context, annotate, R.drawable.fr_icon_at_normal);
        annotate.setTag("share_image_view");
    }

    /**
     * Both zoom cells start hidden and stay that way until showZoom is called.
     */
    public void initZoom(Context context) {
        zoomIn = new ImageView(context);
        zoomOut = new ImageView(context);
        zoomInLayout = new LinearLayout(context);
        zoomOutLayout = new LinearLayout(context);
        addImageViewInLineLayout(zoomInLayout, context, zoomIn, android.R.drawable.ic_menu_add);
        addImageViewInLineLayout(zoomOutLayout, context, zoomOut, android.R.drawable.btn_minus);
        hideZoom();
    }

    /**
     * The page group is the only cell with a fixed width of 135 dp. Weighted cells divide whatever
     * width is left.
     */
    private void addPageInLineLayout(Context context) {
        pageBaseLayout = new LinearLayout(context);
        pageBaseLayout.setOrientation(HORIZONTAL);
        pageBaseLayout.setGravity(Gravity.CENTER);
        pageBaseLayout.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 135), LayoutParams.FILL_PARENT));
        pageBaseLayout.addView(pageClickLayout);

        root.addView(pageBaseLayout);
    }

    /**
     * Wraps an icon in a zero-width, weight-1 cell and appends it to root, so all such cells share
     * the spare width equally.
     */
    private void addImageViewInLineLayout(LinearLayout lineLayout, Context context, ImageView imageView, int imageSrc) {
        lineLayout.setOrientation(HORIZONTAL);
        lineLayout.setGravity(Gravity.CENTER);
        lineLayout.setLayoutParams(new LayoutParams(0, LayoutParams.FILL_PARENT, 1));
        lineLayout.addView(imageView);

        Drawable drawable = context.getResources().getDrawable(imageSrc);
        imageView.setImageResource(imageSrc);
        LinearLayout.LayoutParams imageViewPara = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(imageViewPara);
        // Horizontal padding is half the drawable's minimum width on each side. For example, a 48
        // px wide icon gets 24 px left and right, widening its touch area to about twice the icon.
        // A null drawable gives no padding.
        int padding = drawable == null ? 0 : (drawable.getMinimumWidth() / 2);
        imageView.setPadding(padding, 0, padding, 0);

        root.addView(lineLayout);
    }

    /**
     * Any of the three listeners may be null; setOnClickListener then clears that icon's handler.
     */
    public void setOnPageListener(OnClickListener lastListener, OnClickListener selectListener,
            OnClickListener nextListener) {
        getLast.setOnClickListener(lastListener);
        getSelect.setOnClickListener(selectListener);
        getNext.setOnClickListener(nextListener);
    }

    public void setOnFilterListener(OnClickListener filterListener) {
        filter.setOnClickListener(filterListener);
    }

    public void setOnCollectListener(OnClickListener onCollectListener) {
        collect.setOnClickListener(onCollectListener);
    }

    public void setOnShareListener(OnClickListener onShareListener) {
        annotate.setOnClickListener(onShareListener);
    }

    /**
     * Unlike showPage, this has no null check, but the constructor always creates pageBaseLayout.
     */
    public void hidePage() {
        pageBaseLayout.setVisibility(View.GONE);
    }

    public void showPage() {
        if (pageBaseLayout != null) {
            pageBaseLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCollectIcon(int resid) {
        if(collect != null) {
            collect.setImageResource(resid);
        }
    }

    @Override
    public void hideFilter(boolean hide) {
        if (hide) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSubmit() {

    }

    @Override
    public void hideCollect() {
        collectLayout.setVisibility(View.GONE);
    }

    public void showCollect() {
        collectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps only the collect icon image between the liked and normal states. The cell's visibility
     * is not changed.
     */
    public void showCollect(boolean like) {
        if (like) {
            collect.setImageResource(R.drawable.fr_icon_like_press);
        } else {
            collect.setImageResource(R.drawable.fr_icon_collect_normal);
        }
    }

    public void showZoom() {
        zoomInLayout.setVisibility(View.VISIBLE);
        zoomOutLayout.setVisibility(View.VISIBLE);
    }

    public void hideZoom() {
        zoomInLayout.setVisibility(View.GONE);
        zoomOutLayout.setVisibility(View.GONE);
    }

}
