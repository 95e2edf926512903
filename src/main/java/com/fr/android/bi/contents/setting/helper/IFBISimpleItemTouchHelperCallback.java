/*
 * Drives drag-to-reorder for the settings RecyclerView through ItemTouchHelper. onSelectedChanged
 * marks the drag start, onMove runs once per position swap, and clearView finishes the drag. The
 * adapter both vetoes and performs each move and finalises the dropped item, while the optional
 * item callback is only notified.
 */
package com.fr.android.bi.contents.setting.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag (up and down only, no swipe) for the settings list. Each step is checked with
 * the adapter's canMove before it moves; the item callback hears the start, every step and the
 * end of a drag.
 */
public class IFBISimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final IFBIItemTouchHelperAdapter mAdapter;
    private IFBISettingItemCallback mItemCallback;
    /**
     * Set in onSelectedChanged when a drag starts and cleared in clearView, so the end-of-drag
     * work runs only for a drag that actually began.
     */
    private boolean mDragging;

    public IFBISimpleItemTouchHelperCallback(IFBIItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    public void setItemCallback(IFBISettingItemCallback itemCallback) {
        mItemCallback = itemCallback;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Adapter positions are NO_POSITION while a holder is being removed or a layout is
        // pending; returning false leaves the dragged row where it is.
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || !mAdapter.canMove(from, to)) {
            return false;
        }
        boolean moved = mAdapter.onItemMove(from, to);
        if (moved && mItemCallback != null) {
            // The destination comes first and the origin second: dragging row 2 over row 3 calls
            // onItemDrag(3, 2).
            mItemCallback.onItemDrag(to, from);
        }
        return moved;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // viewHolder is null when the selection returns to idle, so only a real drag start is
        // reported.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            mDragging = true;
            if (mItemCallback != null) {
                mItemCallback.beforeItemDrag(viewHolder.getAdapterPosition());
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (!mDragging) {
            return;
        }
        mDragging = false;
        // This is where the item ended up after all the onMove swaps, which is why afterItemMove
        // gets it.
        int position = viewHolder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            mAdapter.afterItemMove(position);
        }
        if (mItemCallback != null) {
            mItemCallback.afterItemDrag();
        }
        // afterItemMove may expand a collapsed section, which rebuilds the list.
        mAdapter.notifyDataChange();
    }
}
