/*
 * Base for scrolling fit containers. It holds shared touch state (last positions, press origin and
 * a long-press flag), a Scroller, and a GestureDetector that uses the layout itself as its
 * listener. This class only records press coordinates and long presses, resets horizontal scroll
 * and declines double taps, leaving the rest to subclasses.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.fr.android.utils.IFTouchEventManager;

public abstract class CoreFitLayoutAbstract extends ViewGroup implements IFTouchEventManager {

    protected final static double SCROLL_END_TIME = 1500;
    protected final static double SCALE_VELOCITY = 1.5;
    protected final static int HEIGHT_SHIFT = 100;

    protected int mLastY;

    protected int mLastX;

    protected int mNestedOffsetY;

    protected boolean canScroll = true;

    protected boolean isLongPress = false;

    protected Scroller scroller;

    protected GestureDetector gestureDetector;

    /**
     * startX stays at -1 until onUserInteraction records a press.
     */
    protected float startX = -1;
    protected float startY = 0;

    protected int[] mScrollOffset = new int[2];
    protected int[] mScrollConsumed = new int[2];



    public CoreFitLayoutAbstract(Context context) {
        this(context, null);
    }

    public CoreFitLayoutAbstract(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CoreFitLayoutAbstract(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(this);
    }

    /**
     * 记录按下时的屏幕坐标
     */
    protected void onUserInteraction(MotionEvent event) {
        // Raw coordinates are screen-relative, so they stay comparable after this view scrolls.
        startY = event.getRawY();
        startX = event.getRawX();
    }

    protected void restoreLayoutScrollX(MotionEvent event) {
        // Horizontal scroll returns to zero while vertical scroll is kept.
        scrollTo(0, getScrollY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The flag is only set here; this class never clears it.
        isLongPress = true;
    }

}
