/*
 * Lays out a table with a frozen corner, a frozen header row and a frozen left column around
 * content that scrolls both ways. The header row holds the corner and a horizontal scroller for
 * the top view. The body row holds a vertical scroller for the left column and a horizontal
 * scroller wrapping a vertical one for the content. Each horizontal scroller passes its offset to
 * the other through notifyScroll, and the vertical pair copy offsets with scrollTo, so each frozen
 * part follows the content on its own axis. addViews fills and attaches both rows, and removeViews
 * empties them again.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.ui.synchroscrollview.IFSyncHorizontalScrollview;

public class IFBIFrozenGrid extends LinearLayout{
    protected IFSyncHorizontalScrollview topScrollview;
    protected LinearLayout headLayout;
    protected IFSyncHorizontalScrollview contentHScrollview;
    protected LinearLayout bodyLayout;
    protected LinearLayout cornerContainer;
    private NestedScrollView verticalScrollview;
    private NestedScrollView contentVScrollview;

    public IFBIFrozenGrid(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Runs from the constructor, so a subclass override runs before that subclass's own field
     * initializers.
     */
    protected void initLayout(){
        setOrientation(VERTICAL);

        headLayout = new LinearLayout(getContext());
        LayoutParams headLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headLayout.setLayoutParams(headLayoutParams);

        cornerContainer = new LinearLayout(getContext());
        cornerContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        headLayout.addView(cornerContainer);

        // contentHScrollview is created further down in this method, so it must exist before this
        // scroller reports any scroll.
        topScrollview = new IFSyncHorizontalScrollview(getContext()){
            @Override
            public void notifySync(int l, int t, int oldl, int oldt) {
                contentHScrollview.notifyScroll(l, t);
            }
        };
        topScrollview.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topScrollview.setHorizontalScrollBarEnabled(false);
        topScrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        headLayout.addView(topScrollview);

        // head 下方的整个排版
        bodyLayout = new LinearLayout(getContext());
        LayoutParams bodyLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bodyLayout.setLayoutParams(bodyLayoutParams);

        verticalScrollview = new NestedScrollView(getContext());
        // Moves the content to the left column's offset; contentVScrollview's listener does the
        // reverse, and the echo asks for the offset already reached, so the pair does not keep
        // scrolling each other.
        verticalScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                contentVScrollview.scrollTo(scrollX, scrollY);
            }
        });
        // The left column keeps its own width and the full body height, leaving the rest of the
        // row to the content scroller.
        verticalScrollview.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        verticalScrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        verticalScrollview.setVerticalScrollBarEnabled(false);
        bodyLayout.addView(verticalScrollview);

        contentHScrollview = new IFSyncHorizontalScrollview(getContext()){
            @Override
            public void notifySync(int l, int t, int oldl, int oldt) {
                topScrollview.notifyScroll(l, t);
            }
        };
        contentHScrollview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentHScrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bodyLayout.addView(contentHScrollview);

        // Placing a vertical scroller inside the horizontal one lets the content scroll on both
        // axes.
        contentVScrollview = new NestedScrollView(getContext());
        contentVScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                verticalScrollview.scrollTo(scrollX, scrollY);
            }
        });

        contentVScrollview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentVScrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        contentHScrollview.addView(contentVScrollview);
    }

    /**
     * Each scroller takes exactly one child, and the two rows are attached here. Call removeViews
     * before calling this again, because a view that already has a parent cannot be added to
     * another.
     */
    public void addViews(View cornerView, View top, View vertical, View content) {
        cornerContainer.addView(cornerView);
        topScrollview.addView(top);
        verticalScrollview.addView(vertical);
        contentVScrollview.addView(content);
        addView(headLayout);
        addView(bodyLayout);
    }

    /**
     * Detaches the four supplied views and both rows, leaving the scrollers empty for another
     * addViews.
     */
    public void removeViews() {
        cornerContainer.removeAllViews();
        topScrollview.removeAllViews();
        verticalScrollview.removeAllViews();
        contentVScrollview.removeAllViews();
        removeAllViews();
    }
}
