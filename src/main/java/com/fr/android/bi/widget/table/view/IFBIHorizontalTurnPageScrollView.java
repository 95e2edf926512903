/*
 * Turns horizontal pulls past either edge of a table's scrolling content into page-turn requests.
 * It wraps an IFSyncHorizontalScrollview in the pull-to-refresh base in horizontal mode. A pull at
 * the left edge calls doLoadPrevious on the registered TurnPageListener, and a pull at the right
 * edge calls doLoadNext. Each pull is allowed only when the listener reports that such a page
 * exists and the content cannot scroll further that way. The inner view gives up touch
 * interception once it cannot scroll in the drag direction, so the outer pull logic can take over.
 */
package com.fr.android.bi.widget.table.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.R;
import com.fr.android.ui.ptrlibrary.ILoadingLayout;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;
import com.fr.android.ui.ptrlibrary.internal.LoadingLayout;
import com.fr.android.ui.synchroscrollview.IFSyncHorizontalScrollview;

public class IFBIHorizontalTurnPageScrollView extends PullToRefreshBase<IFSyncHorizontalScrollview> {

    private IFSyncHorizontalScrollview contentHScrollview;
    /**
     * While this is null, both readiness checks return false, so no pull starts and the refresh
     * callbacks do nothing.
     */
    private TurnPageListener mTurnPageListener;

    public IFBIHorizontalTurnPageScrollView(Context context) {
        super(context);
        init();
    }

    public IFBIHorizontalTurnPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // BOTH enables pulls at both ends: a start-side pull maps to the previous page and an
        // end-side pull maps to the next page.
        setMode(Mode.BOTH);
        // Lets the content keep scrolling while a page load is still in progress.
        setScrollingWhileRefreshingEnabled(true);
        setOnRefreshListener(new OnRefreshListener2<IFSyncHorizontalScrollview>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<IFSyncHorizontalScrollview> refreshView) {
                if (mTurnPageListener != null)
                {
                    mTurnPageListener.doLoadPrevious();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<IFSyncHorizontalScrollview> refreshView) {
                if (mTurnPageListener != null)
                {
                    mTurnPageListener.doLoadNext();
                }
            }
        });

        // The (true, false) proxy addresses only the start-side layout and (false, true) only the
        // end-side one, so each side gets its own pull text.
        final ILoadingLayout startLabels = getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(R.string.fr_load_previous_horizontal_page);
        startLabels.setRefreshingLabel(R.string.fr_loading);
        startLabels.setReleaseLabel(R.string.fr_release_load);

        final ILoadingLayout endLabels = getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(R.string.fr_load_next_horizontal_page);
        endLabels.setRefreshingLabel(R.string.fr_loading);
        endLabels.setReleaseLabel(R.string.fr_release_load);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {

        return Orientation.HORIZONTAL;

    }

    @Override
    protected IFSyncHorizontalScrollview createRefreshableView(Context context, AttributeSet attrs) {
        // Keeps its own intercept logic so that a drag at an edge reaches the parent instead of
        // being swallowed.
        contentHScrollview = new IFSyncHorizontalScrollview(getContext()){
            private int mLastX;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                int action = ev.getActionMasked();
                int currentX = (int) ev.getX();
                boolean result = false;
                // Only ACTION_DOWN records the anchor; each later event compares its x against
                // that stored value.
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        mLastX = currentX;
                        break;
                }
                result = super.onInterceptTouchEvent(ev);
                if(result){
                    // The sign of mLastX - currentX is the drag direction. For a down at 200 and a
                    // move to 150, the value is 50, so this asks whether the content can scroll
                    // right.
                    if(ViewCompat.canScrollHorizontally(this, mLastX - currentX)){
                        result = true;
                    } else {
                        // At the edge, the parent is allowed to intercept again and this view
                        // declines the gesture, so the pull handling can start.
                        if(getParent() != null){
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        result = false;
                    }
                }
                return result;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return super.onTouchEvent(ev);
            }
        };
        contentHScrollview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Overscroll effects are turned off because movement past the edges is shown by the pull
        // instead.
        contentHScrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return contentHScrollview;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // A pull at the end is allowed only when a next page exists and the content is already at
        // its right edge (direction 1).
        return mTurnPageListener != null && mTurnPageListener.hasNext() && !ViewCompat.canScrollHorizontally(contentHScrollview, 1);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mTurnPageListener != null && mTurnPageListener.hasPrevious() && !ViewCompat.canScrollHorizontally(contentHScrollview, -1);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        TurnPageLayout layout = new TurnPageLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        // The layout starts invisible; its empty hooks below never change that.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    public void setTurnPageListener(TurnPageListener turnPageListener) {
        mTurnPageListener = turnPageListener;
    }

    public interface TurnPageListener
    {
        boolean hasNext();
        boolean hasPrevious();
        void doLoadNext();
        void doLoadPrevious();
    }

    /**
     * Every state hook is empty, so this layout only supplies the header view and changes nothing
     * as the pull progresses.
     */
    public class TurnPageLayout extends LoadingLayout
    {
        public TurnPageLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs)
        {
            super(context, mode, scrollDirection, attrs);
        }

        @Override
        protected void onLoadingDrawableSet(Drawable imageDrawable)
        {

        }

        @Override
        protected void onPullImpl(float scaleOfLayout)
        {

        }

        @Override
        protected void pullToRefreshImpl()
        {

        }

        @Override
        protected void refreshingImpl()
        {

        }

        @Override
        protected void releaseToRefreshImpl()
        {

        }

        @Override
        protected void resetImpl()
        {

        }

        @Override
        protected int getHorizontalLayout() {
            return R.layout.fr_bi_table_turn_page_view_header;
        }

        @Override
        protected int getDefaultDrawableResId()
        {
            return 0;
        }
    }
}
