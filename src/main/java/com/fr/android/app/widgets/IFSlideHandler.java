/*
 * Default slider callbacks: touch end does nothing, and the tooltip shows raw progress.
 */
package com.fr.android.app.widgets;

public class IFSlideHandler {
	public void onTouchFinished(int progress) {

	}

	public String getTooltipText(int progress) {
		return String.valueOf(progress);
	}
}
