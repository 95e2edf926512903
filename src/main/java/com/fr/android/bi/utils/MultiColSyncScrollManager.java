/*
 * Keeps several RecyclerViews scrolling vertically together by giving each the same scroll
 * listener and the same item-touch listener. The first view to report a scroll becomes the source,
 * and its vertical delta is replayed on every other view. Touch down, up and cancel clear the
 * source, so a new gesture or a fling after release can establish a new one.
 */
package com.fr.android.bi.utils;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 用于多列表格纵向同步滚动的管理器
 *
 */
public class MultiColSyncScrollManager {
    private List<RecyclerView> syncScrollingList = new ArrayList<>();

    private RecyclerView scrollSource = null;

    public MultiColSyncScrollManager(List<RecyclerView> syncScrollList) {
        // Keeps the given list itself rather than a copy; listeners are attached only to the views
        // present when init runs.
        syncScrollingList = syncScrollList;
        init();
    }

    public MultiColSyncScrollManager(RecyclerView... syncScrollViews) {
        this(Arrays.asList(syncScrollViews));
    }

    private void init() {
        final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                // The scrollBy calls below also fire this listener on the other views, but those
                // views are not the source, so nothing is re-broadcast and no loop forms.
                scrollSource = scrollSource == null ? recyclerView : scrollSource;
                //记录开始滚动的RecyclerView，其他列跟随它滚动
                if (scrollSource == recyclerView) {
                    for (RecyclerView view : syncScrollingList) {
                        if (view != recyclerView) {
                            view.scrollBy(0, dy);
                        }
                    }
                }
            }
        };

        final RecyclerView.SimpleOnItemTouchListener onItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        resetScrollSource();
                        break;
                    default:
                        break;
                }
                // Returning true hands the gesture to this listener, whose inherited onTouchEvent
                // does nothing, so a non-source column does not scroll under the finger while
                // another column leads.
                return scrollSource != rv && scrollSource != null;
            }
        };

        for (RecyclerView view : syncScrollingList) {
            view.addOnItemTouchListener(onItemTouchListener);
            view.addOnScrollListener(onScrollListener);
        }
    }

    private void resetScrollSource() {
        scrollSource = null;
    }

}
