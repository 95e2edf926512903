/*
 * Grid cell layout that stacks a picture view and a selection marker, with the marker pinned to
 * the right edge; PictureGridAdapter reaches both through the getters.
 */
package com.fr.android.write;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;

public class PictureGridItem extends RelativeLayout {
	private ImageView imageView;
	private ImageView isSelectedView;

	public PictureGridItem(Context context) {
		super(context);
		imageView = new ImageView(context);

		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(p);
		isSelectedView = new ImageView(context);
		// Starts unmarked; the adapter replaces this drawable on each bind.
		isSelectedView.setImageDrawable(IFResourceUtil
				.getDrawableById(R.drawable.fr_multi_unselect));
		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tp.addRule(ALIGN_PARENT_RIGHT);
		isSelectedView.setLayoutParams(tp);
		// The marker is added after the picture so it draws on top of it.
		addView(imageView);
		addView(isSelectedView);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public ImageView getIsSelectedView() {
		return isSelectedView;
	}
	
	
}
