/*
 * Horizontal scroller with no fading edges and no scroll bars. It flings three times faster than
 * asked and passes every scroll change to one optional listener.
 */
package com.fr.android.ui;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class IFGridHorizontalScrollView extends HorizontalScrollView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public IFGridHorizontalScrollView(Context context) {
        super(context);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public void fling(int velocityX) {
        // Triples the fling speed, so 1000 px/s becomes 3000 px/s and the content travels farther
        // after a swipe.
        super.fling(velocityX * 3);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        // Replaces any earlier listener; null stops the callbacks.
        mOnScrollChangeListener = l;
    }

    public interface OnScrollChangeListener {

        void onScrollChange(IFGridHorizontalScrollView horizontalScrollView, int l, int t, int oldl, int oldt);
    }
}
