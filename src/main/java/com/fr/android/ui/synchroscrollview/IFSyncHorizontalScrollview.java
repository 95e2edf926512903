package com.fr.android.ui.synchroscrollview;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroller that can be paired with another one: its own scrolling is reported to
 * notifySync, and notifyScroll moves it to a partner's offset without reporting back.
 */
public class IFSyncHorizontalScrollview extends HorizontalScrollView {

    private boolean syncing = false;

    public IFSyncHorizontalScrollview(Context context) {
        super(context);
    }

    /**
     * Called when this view scrolled by itself; override to move the partner view.
     */
    public void notifySync(int l, int t, int oldl, int oldt) {
    }

    /**
     * Scrolls to the partner's offset. This does not call notifySync, so a pair does not loop.
     */
    public void notifyScroll(int l, int t) {
        syncing = true;
        scrollTo(l, t);
        syncing = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!syncing) {
            notifySync(l, t, oldl, oldt);
        }
    }
}
