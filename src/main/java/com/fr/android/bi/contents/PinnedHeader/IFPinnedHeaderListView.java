/*
 * Keeps a pinned header container drawn over the top of the list and a pinned footer container
 * over its bottom, each a LinearLayout whose children are section views indexed by level.
 * onMeasure sizes both containers with the list's own specs. onLayout places them at the top and
 * bottom edges, then calls configureHeaderView and configureFooterView for the first and last
 * visible positions. Those methods ask the adapter for a state and route it to the gone, visible
 * or push handlers, which set the visibility flags that dispatchDraw reads. Until setLevel gives a
 * level of 0 or more, the push handlers do nothing.
 */
package com.fr.android.bi.contents.PinnedHeader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IFPinnedHeaderListView extends ListView {

    /**
     * Laid out and drawn by this view itself rather than as list rows; null means there is no
     * pinned header.
     */
    private LinearLayout headerViewContainer;
    private LinearLayout footerViewContainer;
    /**
     * Cached in onMeasure and read by onLayout to place the containers.
     */
    private int mHeaderViewWidth, mHeaderViewHeight, mFooterViewWidth, mFooterViewHeight;
    /**
     * Set by the state handlers. dispatchDraw draws a container only while its flag is true, so a
     * gone state at any one level stops the whole container from being drawn.
     */
    private boolean mHeaderViewVisible, mFooterViewVisible;
    private IFPinnedHeaderAdapter mAdapter;
    /**
     * Used as the child index inside each container and as the offset between visible and real
     * positions; stays -1 until setLevel is called.
     */
    private int level = -1;

    public IFPinnedHeaderListView(final Context context) {
        super(context);
    }

    public IFPinnedHeaderListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public IFPinnedHeaderListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(LinearLayout view) {
        headerViewContainer = view;
        if (headerViewContainer != null) setFadingEdgeLength(0);
        // Triggers onMeasure and onLayout, so the new container is sized, placed and configured.
        requestLayout();
    }

    public void setPinnedFooterView(LinearLayout view) {
        footerViewContainer = view;
        if (footerViewContainer != null) setFadingEdgeLength(0);
        requestLayout();
    }

    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Fails with ClassCastException for an adapter that does not implement
        // IFPinnedHeaderAdapter; every state and configure call goes through mAdapter.
        mAdapter = (IFPinnedHeaderAdapter) adapter;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measured after the list, so each container gets the same width and height specs the list
        // received.
        if (footerViewContainer != null) {
            measureChild(footerViewContainer, widthMeasureSpec, heightMeasureSpec);
            mFooterViewWidth = footerViewContainer.getMeasuredWidth();
            mFooterViewHeight = footerViewContainer.getMeasuredHeight();
        }
        if (headerViewContainer != null) {
            measureChild(headerViewContainer, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = headerViewContainer.getMeasuredWidth();
            mHeaderViewHeight = headerViewContainer.getMeasuredHeight();
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerViewContainer != null) {
            headerViewContainer.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Re-evaluated after each layout so the header matches the current first visible row.
            configureHeaderView(getFirstVisiblePosition());
        }
        if (footerViewContainer != null) {
            // Example: a list 800 high with a footer 60 high lays the footer from y 740 to 800.
            int parentHeight = getHeight();
            footerViewContainer.layout(0, parentHeight - mFooterViewHeight, mFooterViewWidth, parentHeight);
            configureFooterView(getLastVisiblePosition());
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void configureHeaderView(int position) {
        // deep is a snapshot of level taken before the adapter and handlers run. Example: level 1
        // and first visible position 10 give realPosition 12, the position passed to the adapter.
        int deep = level;
        int realPosition = position + deep + 1;
        if(headerViewContainer != null) {
            int state = mAdapter.getPinnedHeaderState(realPosition, deep);
            // 0: gone, 1: visible, 2: pushed up
            switch (state) {
                case 0: {
                    onPinnedHeaderGone(deep, realPosition);
                    break;
                }
                case 1: {
                    onPinnedHeaderVisible(deep, realPosition);
                    break;
                }
                case 2: {
                    if (deep >= 0) {
                        onPinnedHeaderPushUp(deep, realPosition);
                    }
                }
            }
            // These branches run only if level changed during the calls above. A rise re-runs with
            // the same position; a drop hides the section views above the new level and retries
            // further down. Example: level falling from 2 to 0 hides children 1 and 2 and retries
            // with position + 1.
            if (deep < level) {
                configureHeaderView(position);
            } else if (deep > level) {
                for (int i = level + 1; i <= deep; i++) {
                    View sectionView = headerViewContainer.getChildAt(i);
                    if (sectionView != null) {
                        sectionView.setVisibility(GONE);
                    }
                }
                //设置完前deep个，再从剩下的里面找
                configureHeaderView(position + deep - level - 1);
            }
        }
    }

    public void configureFooterView(int position) {
        int deep = level;
        // Counts back from the last visible row: level 1 and last visible position 20 give
        // realPosition 18.
        int realPosition = position - deep - 1;
        if(footerViewContainer != null) {
            int state = mAdapter.getPinnedFooterState(realPosition, deep);
            // 3: gone, 4: visible, 5: pushed down
            switch (state) {
                case 3: {
                    onPinnedFooterGone(deep, realPosition);
                    break;
                }
                case 4: {
                    onPinnedFooterVisible(deep, realPosition);
                    break;
                }
                case 5: {
                    if (deep >= 0) {
                        onPinnedFooterPushDown(deep, realPosition);
                    }
                }
            }
            // Same level-change handling as the header, here hiding footer children above the new
            // level.
            if (deep < level) {
                configureFooterView(position);
            } else if (deep > level) {
                for (int i = level + 1; i <= deep; i++) {
                    View sectionView = footerViewContainer.getChildAt(i);
                    if (sectionView != null) {
                        sectionView.setVisibility(GONE);
                    }
                }
                //设置完前deep个，再从剩下的里面找
                configureFooterView(position + deep - level - 1);
            }
        }
    }

    /**
     * Hides only the section at index deep, but clears the flag for the whole container.
     */
    protected void onPinnedHeaderGone(int deep, int firstVisiblePosition) {
        mHeaderViewVisible = false;
        View sectionView = headerViewContainer.getChildAt(deep);
        if (sectionView != null) {
            sectionView.setVisibility(GONE);
        }
    }

    protected void onPinnedFooterGone(int deep, int lastVisiblePosition) {
        mFooterViewVisible = false;
        View sectionView = footerViewContainer.getChildAt(deep);
        if (sectionView != null) {
            sectionView.setVisibility(GONE);
        }
    }

    protected void onPinnedHeaderVisible(int deep, int firstVisiblePosition) {
        mAdapter.configurePinnedHeader(headerViewContainer, firstVisiblePosition, deep);
        // Offset 0 leaves the section at its unshifted place.
        mAdapter.setHeaderOffset(headerViewContainer, 0, 0, deep);
        mHeaderViewVisible = true;
    }

    protected void onPinnedFooterVisible(int deep, int lastVisiblePosition) {
        mAdapter.configurePinnedFooter(footerViewContainer, lastVisiblePosition, deep);
        // Passes the list's bottom edge as the reference y for the footer.
        mAdapter.setFooterOffset(footerViewContainer, 0, getBottom(), deep);
        mFooterViewVisible = true;
    }

    protected void onPinnedHeaderPushUp(int deep, int firstVisiblePosition) {
        if (deep >= 0) {
            // Index deep among the on-screen rows, not an adapter position.
            View firstVisibleView = getChildAt(deep);
            if (firstVisibleView != null) {
                int firstViewBottom = firstVisibleView.getBottom();
                View sectionView = headerViewContainer.getChildAt(deep);
                if (sectionView != null) {
                    int sectionViewBottom = sectionView.getHeight() + mAdapter.getHeaderInitialTop(deep);
                    int offset;

                    // Example: row bottom 30, section height 40 and initial top 0 give offset -10,
                    // lifting the section 10 pixels as the row pushes it up. Once the row bottom
                    // reaches 40, the offset is 0.
                    if (firstViewBottom < sectionViewBottom)
                        offset = firstViewBottom - sectionViewBottom;
                    else offset = 0;
                    mAdapter.configurePinnedHeader(headerViewContainer, firstVisiblePosition, deep);
                    int top = mAdapter.getHeaderInitialTop(deep) + offset;
                    // The offset is applied only when the section is not already at the target
                    // top, which skips redundant updates.
                    if (sectionView.getTop() != top)
                        mAdapter.setHeaderOffset(headerViewContainer, offset, 0, deep);
                    mHeaderViewVisible = true;
                }
            }
        }
    }

    protected void onPinnedFooterPushDown(int deep, int lastVisiblePosition) {
        if (deep >= 0) {
            // Rows and sections are both counted back from the last child here, by deep.
            View lastVisibleView = getChildAt(getChildCount() - deep - 1);
            if (lastVisibleView != null) {
                int lastViewBottom = lastVisibleView.getBottom();
                View sectionView = footerViewContainer.getChildAt(footerViewContainer.getChildCount() - deep - 1);
                if (sectionView != null) {
                    int sectionViewBottom = mAdapter.getFooterInitialBottom(deep, getHeight());
                    int offset;

                    // Example: initial bottom 800 and last row bottom 820 give offset 20, moving
                    // the section down 20 pixels.
                    if (lastViewBottom > sectionViewBottom)
                        offset = lastViewBottom - sectionViewBottom;
                    else offset = 0;
                    mAdapter.configurePinnedFooter(footerViewContainer, lastVisiblePosition, deep);
                    int bottom = mAdapter.getFooterInitialBottom(deep, getHeight()) + offset;
                    if (sectionView.getBottom() != bottom)
                        mAdapter.setFooterOffset(footerViewContainer, offset, sectionViewBottom, deep);
                    mFooterViewVisible = true;
                }
            }
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the pinned containers appear over them, at the positions set in
        // onLayout.
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible && headerViewContainer != null) {
            drawChild(canvas, headerViewContainer, getDrawingTime());
        }
        if (mFooterViewVisible) {
            drawChild(canvas, footerViewContainer, getDrawingTime());
        }
    }
}
