/*
 * Animation listener that, once an animation ends, posts a view swap onto the activity's root view
 * so the swap runs after the animation callback returns. The order code picks which activity type
 * is expected and which jump method runs.
 */
package com.fr.android.app.utils;

import android.app.Activity;
import android.view.animation.Animation;

import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.report.IFReportActivity4Home;

public class IFDisplayNextView implements Animation.AnimationListener {

	
	Activity ac;

	/**
	 * Only 1, 4 and 5 do anything, and each assumes ac is the matching activity type; otherwise
	 * the cast throws ClassCastException.
	 */
	int order;

	Object obj;

	public IFDisplayNextView(Activity ac, int order) {
		this.ac = ac;
		this.order = order;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		doSomethingOnEnd(order);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void doSomethingOnEnd(int _order) {
		switch (_order) {
		case 1:
			((IFMainPage) ac).root.post(new SwapViews());
			break;
		case 4:
			((IFReportActivity4Home) ac).contentUI.post(new SwapViews());
			break;
		case 5:
			((IFMainPage4Pad) ac).root.post(new SwapViews());
			break;
		default:
			break;
		}
	}

	private final class SwapViews implements Runnable {
		public void run() {
			// Reads the outer order field, which is set once in the constructor, so the same case
			// is taken here as in doSomethingOnEnd.
			switch (order) {
			case 1:
				((IFMainPage) ac).jumpToSecond();
				break;
			case 4:
				((IFReportActivity4Home) ac).jumpToFirst();
				break;
			case 5:
				((IFMainPage4Pad) ac).jumpToSecond();
				break;
			default:
				break;
			}
		}
	}
}
