/*
 * Builds a horizontal list row in code: a cover image on the left, then a right-hand area. That
 * area stacks a separator line above a one-line title, and pins a small red-dot image and a
 * refresh-time text to its right edge. The constructor runs three protected steps in order: root
 * layout, creation of the child views, then nesting them. Subclasses override these steps to
 * restyle or rearrange the row, and the nesting step needs every view it adds to exist by then.
 * Setters let adapters rebind the text, cover, red dot, separator and time hint when a row is
 * reused.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * iReport 目录基础Item
 */
public class IFContentsBaseItem extends LinearLayout {

	/**
	 * Margin from the right edge and side length of the red-dot image, both in dp.
	 */
	private final static int PUSH_PADDING = 15;
	private final static int PUSH_SIZE = 10;

	protected ImageView lineView;
	protected ImageView coverView;
	protected TextView textView;
	protected LinearLayout textLayout;
	protected LinearLayout coverLayout;
	private RelativeLayout rightLayout;
	private ImageView pushNote;
	protected TextView timeHint;

	/**
	 * These init steps run from this constructor, before any subclass field initializer or
	 * constructor body. Overrides must therefore not rely on subclass fields already holding their
	 * initial values.
	 */
	public IFContentsBaseItem(Context context) {
		super(context);
		initBaseLayout();
		initViewContent();
		initViewLayout();
	}

	protected void initBaseLayout() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Alpha 85 of 255 gives a white tint at about one third opacity.
		this.setBackgroundColor(Color.argb(85, 255, 255, 255));
		this.setPadding(IFHelper.dip2px(getContext(), 15),
				0, 0, 0);
		// Rows fill the list's width and are 50 dp tall. AbsListView params are used because the
		// row is a list item.
		this.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				IFHelper.dip2px(getContext(), 50)));
	}

	protected void initViewContent() {
		coverView = new ImageView(getContext());
		coverView.setScaleType(ScaleType.FIT_XY);
		coverView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper
				.dip2px(getContext(), 60), LinearLayout.LayoutParams.FILL_PARENT));

		textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine();
		textView.setPadding(0, 0,
				IFHelper.dip2px(getContext(), 15), 0);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(17);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

		lineView = new ImageView(getContext());
		lineView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(
						getContext(), 1)));
		// A 1 dp grey line. Adapters hide it on the first row through setNoLine.
		lineView.setImageDrawable(new ColorDrawable(0xFFCCCCCC));

		coverLayout = new LinearLayout(getContext());
		// The 4 dp top and bottom padding keeps the cover off the row edges, and the 15 dp right
		// padding separates it from the text.
		int paddingTop = IFHelper.dip2px(getContext(), 4); 
		coverLayout.setPadding(0,paddingTop, IFHelper.dip2px(
				getContext(), 15), paddingTop);
		coverLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rightLayout = new RelativeLayout(getContext());
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		pushNote = new ImageView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(IFHelper.dip2px(getContext(), PUSH_SIZE),
				IFHelper.dip2px(getContext(), PUSH_SIZE));
		lp.setMargins(0, 0, IFHelper.dip2px(getContext(), PUSH_PADDING), 0);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pushNote.setLayoutParams(lp);
		pushNote.setImageDrawable(IFResourceUtil.getDrawableById(getContext(), "update_decoration"));  // 小红点图标
		// INVISIBLE rather than GONE keeps its space reserved, so showing the dot does not shift
		// other views.
		pushNote.setVisibility(View.INVISIBLE);
		// initViewLayout adds timeHint. A subclass that replaces this step without calling super
		// must therefore call initTimeHint itself.
		initTimeHint();
	}

	/**
	 * 离线刷新时间标签的初始化
	 */
	protected void initTimeHint() {
		timeHint = new TextView(getContext());
		timeHint.setTextSize(15);
		timeHint.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		timeHint.setText("");
		initTimeHintLayoutParams();
	}

	/**
	 * Pins the hint to the right edge of the RelativeLayout, vertically centred, with a 15 dp
	 * margin. Subclasses override this where the hint sits in a different kind of layout.
	 */
	protected void initTimeHintLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, IFHelper.dip2px(getContext(), 15), 0);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (timeHint != null) {
			timeHint.setLayoutParams(params);
		}
	}

	/**
	 * Order matters inside rightLayout: textLayout is added first, so the red dot and the time
	 * hint are drawn over its right end.
	 */
	protected void initViewLayout() {
		coverLayout.addView(coverView);
		this.addView(coverLayout);
		textLayout.addView(lineView);
		textLayout.addView(textView);
		rightLayout.addView(textLayout);
		rightLayout.addView(pushNote);
		rightLayout.addView(timeHint);
		this.addView(rightLayout);
	}


	/**
	 * 设置节点显示内容
	 * 
	 * @param str
	 */
	public void setText(String str) {
		textView.setText(str);
	}

	/**
	 * 设置图标内容
	 * 
	 * @param src
	 */
	public void setIcon(Drawable src) {
		if (coverView != null) {
			coverView.setImageDrawable(src);
		}
	}

	public void setIcon(int resID) {
		if (coverView != null) {
			coverView.setImageResource(resID);
		}
	}

	public void setIcon(Bitmap bitmap) {
		if (coverView != null) {
			coverView.setImageDrawable(new BitmapDrawable(bitmap));
		}
	}

	/**
	 * 返回cover
	 */
	public ImageView getCoverView(){
		return coverView;
	}

	/**
	 * 是否挂载push图标
	 * @param withPush
	 */
	public void setUpdated(boolean withPush) {
		if(withPush) {
			pushNote.setVisibility(View.VISIBLE);
		} else {
			pushNote.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 是否要隐藏分割线
	 * @param hideSplitLine
	 */
	public void setNoLine(boolean hideSplitLine) {
		if (lineView != null) {
			if (hideSplitLine) {
				lineView.setVisibility(View.GONE);
			} else {
				lineView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置提示时间
	 * @param time 提示时间
	 */
	public void setTimeHint(String time) {
		if (timeHint != null) {
			timeHint.setText(time);
		}
	}
}
