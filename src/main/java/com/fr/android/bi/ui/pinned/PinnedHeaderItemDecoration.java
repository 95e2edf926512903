/*
 * Shows a PinnedHeaderContainer over the top of a RecyclerView on every draw, for the nearest
 * header item at or above the first visible position. The adapter must implement
 * PinnedHeaderAdapter; its isPinnedHeaderType answers are cached per view type. The cache and the
 * header position are cleared when the adapter is swapped, and the header position is also cleared
 * through a registered observer whenever the data changes. When the next header's top comes within
 * the container child's height, the child is shifted up so the incoming header pushes it out, and
 * the band it covers is clipped out of the canvas so list items are not drawn beneath it. The
 * container is set GONE when no header lies at or above the first visible item.
 */
package com.fr.android.bi.ui.pinned;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

/*
 * recyclerview pinnedheader 的 ItemDecoration
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = PinnedHeaderItemDecoration.class.getSimpleName();

    public static final int TYPE_PINNED_HEADER = 1;
    public static final int TYPE_NORMAL_ITEM = 2;

    /**
     * Refreshed on each draw by getPinnedHeaderPosition.
     */
    private int mFirstVisibleItemPosition;
    private RecyclerView.Adapter mAdapter;

    private RecyclerView.AdapterDataObserver mObserver;
    /**
     * NO_POSITION (-1) means no header is known; it is only replaced by a search result of 0 or
     * more.
     */
    private int mHeaderPosition = -1;
    /**
     * Maps a view type to the adapter's isPinnedHeaderType answer, so each type is asked once per
     * adapter.
     */
    private Map<Integer, Boolean> mPinnedViewTypesArray = new HashMap<>();
    private boolean mEnablePinnedHeader = true;
    private final PinnedHeaderContainer mPinnedHeaderContainer;

    /**
     * @param container Pinned header container with single child.
     */
    public PinnedHeaderItemDecoration(@NonNull PinnedHeaderContainer container) {
        mPinnedHeaderContainer = container;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Pre-layout positions are temporary, so no header work is done in that pass.
        if (state.isPreLayout()) {
            return;
        }
        if (!mEnablePinnedHeader) {
            return;
        }
        checkRecyclerView(parent);
        // Must run before any mAdapter use, because isPinnedHeader and findPinnedHeaderPosition
        // read mAdapter.
        checkCache(parent);
        final Rect clipBounds = c.getClipBounds();
        // A clip region that starts below the header's height cannot overlap the header band, so
        // nothing needs updating.
        if (clipBounds.top > mPinnedHeaderContainer.getChildHeight()) {
            return;
        }
        getPinnedHeaderPosition(parent);
        // mHeaderPosition keeps its old value when the search finds nothing; with 5 kept and the
        // first visible item at 2 with no header above it, 2 < 5 hides the container.
        if (mFirstVisibleItemPosition < mHeaderPosition || mHeaderPosition == -1) {
            mPinnedHeaderContainer.resetPinnedHeaderPosition();
            mPinnedHeaderContainer.setVisibility(View.GONE);
            return;
        }
        //isPinnedHeaderType函数是PinnedHeaderAdapter中自己定义的用于判断当期viewType是否是Header
        final View viewUnder = parent.findChildViewUnder(mPinnedHeaderContainer.getWidth() / 2, mPinnedHeaderContainer.getChildHeight() + 0.01f);
        final int containerOffset;
        final int pinnedHeaderBottom;
        // If that row is itself a header still below the top, it pushes the pinned one up: with a
        // child height of 48 and the next header's top at 30, the offset is -18 and the clip ends
        // at 30.
        if (isPinnedHeader(parent, viewUnder) && viewUnder.getTop() > 0) {
            containerOffset = viewUnder.getTop() - mPinnedHeaderContainer.getChildHeight();
            pinnedHeaderBottom = viewUnder.getTop();
        } else {
            containerOffset = 0;
            pinnedHeaderBottom = mPinnedHeaderContainer.getChildHeight();
        }
        // The container notifies its listener only when this position differs from the last one it
        // saw.
        mPinnedHeaderContainer.onPinnedHeaderDataChange(mHeaderPosition);
        mPinnedHeaderContainer.offsetChildTo(containerOffset);
        mPinnedHeaderContainer.setVisibility(View.VISIBLE);
        // The band from 0 to pinnedHeaderBottom is removed from the clip, so list items do not draw under the
        // header.
        clipBounds.top = 0;
        clipBounds.bottom = pinnedHeaderBottom;
        // Clip out the area covered by the pinned header.
        c.clipRect(clipBounds, Region.Op.DIFFERENCE);
    }

    /**
     * A view with no adapter position, such as one being removed, counts as not a header.
     */
    private boolean isPinnedHeader(RecyclerView parent, View viewUnder) {
        if (parent == null || viewUnder == null) {
            return false;
        }
        final int adapterPosition = parent.getChildAdapterPosition(viewUnder);
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }
        final int viewType = mAdapter.getItemViewType(adapterPosition);
        return isPinnedViewType(viewType);
    }

    private void getPinnedHeaderPosition(RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        mFirstVisibleItemPosition = getFirstVisibleItemPosition(layoutManager);
        final int headerPosition = findPinnedHeaderPosition(mFirstVisibleItemPosition);
        // A negative result leaves the previous header position in place.
        if (headerPosition >= 0 && headerPosition != mHeaderPosition) {
            mHeaderPosition = headerPosition;
        }
    }

    /**
     * Walks backwards from the given position: if items 7 and 6 are normal and 5 is a header,
     * starting at 7 returns 5. With no header, or a start of NO_POSITION for an empty list, it
     * returns NO_POSITION.
     */
    private int findPinnedHeaderPosition(int fromPosition) {
        int currentPosition = fromPosition;
        while (currentPosition >= 0) {
            final int viewType = mAdapter.getItemViewType(currentPosition);
            if (isPinnedViewType(viewType)) {
                return currentPosition;
            } else {
                currentPosition--;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * The cast holds because checkRecyclerView has already run in onDraw.
     */
    private boolean isPinnedViewType(int viewType) {
        if (!mPinnedViewTypesArray.containsKey(viewType)) {
            mPinnedViewTypesArray.put(viewType, ((PinnedHeaderItemDecoration.PinnedHeaderAdapter) mAdapter).isPinnedHeaderType(viewType));
        }
        return mPinnedViewTypesArray.get(viewType);
    }


    /**
     * Returns the first visible item position of the RecyclerView.
     *
     * @param layoutManager The layout manager used by the RecyclerView.
     * @return The first visible item position.
     */
    private int getFirstVisibleItemPosition(@NonNull RecyclerView.LayoutManager layoutManager) {
        // Layout managers other than these three give NO_POSITION, and the header search then
        // finds nothing.
        int firstVisibleItemPosition = RecyclerView.NO_POSITION;
        if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            final int spanCount = staggeredGridLayoutManager.getSpanCount();
            final int[] firstItemPositions = new int[spanCount];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(firstItemPositions);

            // Takes the smallest position across spans: spans reporting 4, 2 and 3 give 2.
            firstVisibleItemPosition = Integer.MAX_VALUE;
            for (int value : firstItemPositions) {
                firstVisibleItemPosition = Math.min(firstVisibleItemPosition, value);
            }
        }
        return firstVisibleItemPosition;
    }

    /**
     * Check the RecyclerView's adapter is satisfied.
     */
    private void checkRecyclerView(RecyclerView parent) {
        // Checked on every draw, so an adapter swapped in later is validated too.
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            throw new NullPointerException("The Adapter of RecyclerView can't be null.");
        }
        if (!(adapter instanceof PinnedHeaderAdapter)) {
            throw new RuntimeException("The Adapter of RecyclerView must implement PinnedHeaderAdapter interface.");
        }
    }

    private void checkCache(RecyclerView parent) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        // Runs on the first draw, when mAdapter is null, and after each adapter swap.
        if (mAdapter != adapter) {
            if (mAdapter != null && mObserver != null) {
                try {
                    // An observer that was never registered is only logged, so the swap still goes
                    // ahead.
                    mAdapter.unregisterAdapterDataObserver(mObserver);
                } catch (IllegalStateException e) {
                    IFLogger.e(TAG, "The observer was not registered on the previous adapter. " + e.getLocalizedMessage());
                }
            }
            mAdapter = adapter;
            // Header positions and cached type answers belong to the old adapter.
            mHeaderPosition = RecyclerView.NO_POSITION;
            mPinnedViewTypesArray.clear();
            // A single observer instance is reused across adapters.
            if (mObserver == null) {
                mObserver = new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        reset();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount) {
                        reset();
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                        reset();
                    }

                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        reset();
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        reset();
                    }

                    @Override
                    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                        reset();
                    }
                };
            }
            try {
                //observer may be registered by others somewhere.
                mAdapter.registerAdapterDataObserver(mObserver);
            } catch (IllegalStateException e) {
                IFLogger.e(TAG, "The adapter of RecyclerView has already register the observer. " + e.getLocalizedMessage());
            }
        }
    }

    private void reset() {
        // Clears the container's last position so that the next draw notifies again.
        // mHeaderPosition is cleared as well.
        mHeaderPosition = RecyclerView.NO_POSITION;
        mPinnedHeaderContainer.resetPinnedHeaderPosition();
    }


    public interface PinnedHeaderAdapter {
        boolean isPinnedHeaderType(int viewType);
    }

    /**
     * Anytime you can invoke this method to enable or disable the pinned header.
     */
    public void enablePinnedHeader(boolean enable) {
        // When disabled, onDraw returns early and leaves the container's visibility and offset as
        // they were.
        this.mEnablePinnedHeader = enable;
    }

}
