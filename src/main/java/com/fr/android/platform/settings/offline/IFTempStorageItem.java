/*
 * Builds a grid cell sized from the screen width: four per row on a pad and two otherwise, with a
 * 4:3 width-to-height ratio. Four layers are stacked in the frame: a shaded image box, an error
 * mark at the top right, a selection dot, and a single-line white label at the bottom. The setters
 * change or toggle these children after construction, and the dot and error mark start hidden.
 */
package com.fr.android.platform.settings.offline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;

/**
 * 类名：IFTempStorageItem <br/>
 * 具体描述：离线、缓存表格的item
 */

public class IFTempStorageItem extends FrameLayout {
	public static final int SIZE = 15;
	public static final int TEXT_SIZE = 20;
	public static final int BACKGROUND_COLOR = Color.argb(80, 30, 30, 30);
	public static final int PADDING = 10;
	/**
	 * Number of padding gaps subtracted from the screen width; FOUR is the column count on a pad.
	 */
	public static final int INTTHREE = 3;
	public static final int ERROR_SIZE = 45;
	public static final int FOUR = 4;
	public static final int DOT_SIZE = 20;

	private TextView text;
	private ImageView dot;
	private IFNoticeIcon errorMark;
	private int itemWidth;
	private int dotSize;
	private int itemHeight;
	private ImageView itemImg;

	public IFTempStorageItem(Context context) {
		super(context);
		initParas(context);
		initLayout(context);
	}

	private void initParas(Context context) {
		if (IFDeviceUtils.isPad()) {
			// Phone example: on a 1080px screen where 10dp converts to 30px, the width is (1080 -
			// 90) / 2 = 495px, and the height is 495 * 3 / 4 = 371px with integer division.
			itemWidth = (IFDeviceUtils.getScreenWidth(context)
					- IFHelper.dip2px(context, PADDING) * INTTHREE)
					/ FOUR;
		} else {
			itemWidth = (IFDeviceUtils.getScreenWidth(context)
					- IFHelper.dip2px(context, PADDING) * INTTHREE) / 2;
		}
		itemHeight = itemWidth * 3 / 4;
		dotSize = IFHelper.dip2px(context, DOT_SIZE);
	}

	private void initLayout(Context context) {
		LinearLayout imgFather = new LinearLayout(context);
		imgFather
				.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
		// Half a dot of padding on the top, left and right insets the image box from the cell
		// edges; the bottom gets none.
		imgFather.setPadding(dotSize >> 1, dotSize >> 1, dotSize >> 1, 0);

		FrameLayout imgBackGround = new FrameLayout(context);
		imgBackGround.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Quarter-dot padding on three sides frames the image inside the shaded background. The
		// full dot height at the bottom matches the label row, since DOT_SIZE and TEXT_SIZE are
		// both 20dp.
		imgBackGround.setPadding(dotSize >> 2, dotSize >> 2, dotSize >> 2, dotSize);
		imgBackGround.setBackgroundColor(BACKGROUND_COLOR);
		itemImg = new ImageView(context);
		itemImg.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imgBackGround.addView(itemImg);

		imgFather.addView(imgBackGround);
		addView(imgFather);

		LinearLayout errorFather = new LinearLayout(context);
		errorFather.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				itemHeight));
		// Right and top gravity, plus the matching half-dot padding, place the error mark in the
		// top-right corner of the image box.
		errorFather.setGravity(Gravity.RIGHT
				| Gravity.TOP);
		errorFather.setPadding(0, dotSize >> 1, dotSize >> 1, 0);

		errorMark = new IFNoticeIcon(context);
		errorMark.setLayoutParams(new LinearLayout.LayoutParams(IFHelper
				.dip2px(context, ERROR_SIZE), IFHelper.dip2px(context, ERROR_SIZE)));
		errorMark.setVisibility(GONE);

		errorFather.addView(errorMark);
		addView(errorFather);

		dot = new ImageView(context);
		dot.setLayoutParams(new LinearLayout.LayoutParams(dotSize, dotSize));
		dot.setBackgroundResource(R.drawable.fr_pic_unselected);
		dot.setVisibility(GONE);

		addView(dot);

		LinearLayout textFather = new LinearLayout(context);
		textFather.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, itemHeight));
		// Bottom gravity in a box as high as the cell pins the label to the bottom strip.
		textFather.setGravity(Gravity.BOTTOM);

		text = new TextView(context);
		text.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, TEXT_SIZE)));
		text.setTextColor(Color.WHITE);
		text.setTextSize(SIZE);
		text.setPadding(dotSize >> 1, 0, dotSize >> 1, 0);
		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setGravity(Gravity.CENTER);

		textFather.addView(text);
		addView(textFather);
	}

	/**
	 * The dot is shown only in edit mode; setChoosen changes its picture but not its visibility.
	 */
	public void setInEdit(boolean inEdit) {
		if (dot != null) {
			if (inEdit) {
				dot.setVisibility(VISIBLE);
			} else {
				dot.setVisibility(GONE);
			}
		}
	}

	public void setChoosen(boolean isChoosen) {
		if (dot != null) {
			if (isChoosen) {
				dot.setBackgroundResource(R.drawable.fr_pic_selected);
			} else {
				dot.setBackgroundResource(R.drawable.fr_pic_unselected);
			}
		}
	}

	public void setText(String text) {
		if (this.text != null) {
			this.text.setText(text);
		}
	}

	public void setItemImg(int imgRes) {
		if (itemImg != null) {
			itemImg.setBackgroundResource(imgRes);
		}
	}

	/**
	 * Sets the drawable as the view's background, as the resource variant does, not as its image
	 * source.
	 */
	public void setItemImg(Drawable imgRes) {
		if (itemImg != null) {
			itemImg.setBackgroundDrawable(imgRes);
		}
	}

	public void setError(boolean isError) {
		if (errorMark != null) {
			if (isError) {
				errorMark.setVisible();
			} else {
				errorMark.setInvisible();
			}
		}
	}
}
