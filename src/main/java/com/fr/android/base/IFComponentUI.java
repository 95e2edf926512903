/*
 * Stacks a top bar, a content area and a bottom bar that starts hidden. In auto-hide mode the
 * content area routes touches through a gesture detector, and a confirmed single tap hides or
 * shows both bars and notifies an optional listener. Subclasses reach the parts through the
 * protected getters, and the tool bar is chosen by device type.
 */
package com.fr.android.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.action.IFBottomBar;
import com.fr.android.parameter.ui.action.IFToolBar;
import com.fr.android.parameter.ui.action.IFTopBar;
import com.fr.android.platform.oem.IFOEMUtils;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;

public class IFComponentUI extends LinearLayout {
	private IFTopBar topBar;
	private IFAutoHideContainer contentContainer;
	private IFBottomBar bottomBar;

	public IFComponentUI(Context context) {
		super(context);
		setOrientation(VERTICAL);
		topBar = new IFTopBar(context);
		contentContainer = new IFAutoHideContainer(context);
		bottomBar = new IFBottomBar(context);
		addView(topBar);
		// Zero height with weight 1 makes the container take whatever height the two bars leave.
		addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(bottomBar);
		
		getTopBar().setTitleFont(IFOEMUtils.oemTitleFont);
		
		// The first show() in auto-hide mode makes the bottom bar visible along with the top bar.
		getBottomBar().setVisibility(View.GONE);
	}

	protected final IFTopBar getTopBar() {
		return topBar;
	}

	protected final LinearLayout getContentContainer() {
		return contentContainer;
	}

	protected final IFBottomBar getBottomBar() {
		return bottomBar;
	}

	/**
	 * 平板使用顶部栏作为工具栏,其他设备使用底部栏
	 */
	protected final IFToolBar getToolBar(){
		// Pads get the top bar; other devices get the bottom bar, which starts hidden.
		if (IFDeviceUtils.isPad()) {
			return getTopBar();
		} else {
			return getBottomBar();
		}
	}

	public interface OnAutoHideListener {
		void onAutoHide();
		void onAutoShow();
	}

	public void setAutoHide(boolean isAutoHide) {
		contentContainer.setAutoHide(isAutoHide);
	}

	public void setOnAutoHideListener(OnAutoHideListener listener) {
		contentContainer.setOnAutoHideListener(listener);
	}

	/**
	 * 可以隐藏顶部栏和底部栏的容器,组件内容放在该容器中
	 */
	private class IFAutoHideContainer extends LinearLayout {

		private boolean isAutoHide = false;
		private boolean mVisible = true;
		private OnAutoHideListener onAutoHideListener;
		/**
		 * In auto-hide mode every touch event passes through this detector, and its result becomes
		 * dispatchTouchEvent's return value.
		 */
		private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				toggle();
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// dispatchTouchEvent holds back a single-pointer down in auto-hide mode, so it
				// reaches the children here. Returning false turns down the rest of the gesture
				// only when the top bar is not visible, the content is unscrolled, and the touch
				// lies in the top 25dp strip left of the rightmost 110dp; for example, a touch at
				// y=10dp, x=50dp.
				IFAutoHideContainer.super.dispatchTouchEvent(e);
				return topBar.getVisibility() == View.VISIBLE ||
						(getScrollY() != 0) ||
						e.getY() >= IFHelper.dip2px(getContext(), 25) ||
						e.getX() >= IFDeviceUtils.getScreenWidth(getContext()) - IFHelper.dip2px(getContext(), 110);
			}
		});

		public IFAutoHideContainer(Context context) {
			super(context);
		}

		public void setAutoHide(boolean isAutoHide) {
			this.isAutoHide = isAutoHide;
		}

		public void setOnAutoHideListener(OnAutoHideListener listener) {
			this.onAutoHideListener = listener;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			try {
				if (isAutoHide) {
					// Multi-pointer events and single-pointer moves and ups go straight to the
					// children; other single-pointer actions, such as cancel, are not passed on
					// here.
					if (event.getPointerCount() > 1) {
						super.dispatchTouchEvent(event);
					} else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
						super.dispatchTouchEvent(event);
					}
				} else {
					return super.dispatchTouchEvent(event);
				}
			} catch (Exception ex) {
				// An exception from a child is logged, and the event still reaches the gesture
				// detector.
				IFLogger.error(ex.getMessage());
			}
			return gestureDetector.onTouchEvent(event);
		}


		/**
		 * Toggles by the tracked flag, not by the bars' current visibility.
		 */
		private void toggle() {
			if (mVisible) {
				hide();
			} else {
				show();
			}
		}

		private void hide() {
			mVisible = false;
			getTopBar().setVisibility(GONE);
			getBottomBar().setVisibility(GONE);
			if (onAutoHideListener != null) {
				onAutoHideListener.onAutoHide();
			}
		}

		private void show() {
			mVisible = true;
			getTopBar().setVisibility(VISIBLE);
			getBottomBar().setVisibility(VISIBLE);
			if (onAutoHideListener != null) {
				onAutoHideListener.onAutoShow();
			}
		}
	}
}
