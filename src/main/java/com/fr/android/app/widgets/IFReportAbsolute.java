/*
 * An AbsoluteLayout whose measured size can be pinned: once setDimension gives nonzero width and
 * height, onMeasure reports them instead of the size measured from its children, which may draw
 * outside its bounds.
 */
package com.fr.android.app.widgets;

import android.content.Context;
import android.widget.AbsoluteLayout;

public class IFReportAbsolute extends AbsoluteLayout {
	private int measureHeight;

	private int measureWith;

	public IFReportAbsolute(Context context) {
		super(context);
		this.setClipChildren(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measureWith != 0 && measureHeight != 0) {
			setMeasuredDimension(measureWith, measureHeight);
		}
	}

	public void setDimension(int width, int height) {
		this.measureHeight = height;
		this.measureWith = width;
	}
}
