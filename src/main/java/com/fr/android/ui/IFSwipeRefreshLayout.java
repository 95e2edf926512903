/*
 * A SwipeRefreshLayout that passes multi-finger gestures and horizontal drags to its children.
 * Only single-finger vertical gestures reach the normal refresh interception.
 */
package com.fr.android.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class IFSwipeRefreshLayout extends SwipeRefreshLayout {
	private float mPrevX;
	private int mTouchSlop;

	public IFSwipeRefreshLayout(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 多指或横向滑动时不拦截，交给子视图处理
		if (ev.getPointerCount() > 1) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPrevX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			final float eventX = ev.getX();
			float xDiff = Math.abs(eventX - mPrevX);
			// A horizontal move beyond the system touch slop, measured from the down position, is
			// left to the child.
			if (xDiff > mTouchSlop) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
