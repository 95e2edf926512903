/*
 * Lays out a horizontal bottom bar split into two equal halves, each a centred LinearLayout
 * holding one wrap-content ImageView, first the menu image and then the favourite image. The
 * images are created empty in the constructor, and callers reach them through the getters.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFUIConstants;

public class IFMainPageBottomToorBar extends LinearLayout {
	private LinearLayout menuLayout;
	private LinearLayout favouriteLayout;
	private ImageView menu;
	private ImageView favourite;

	public ImageView getMenu() {
		return menu;
	}

	public void setMenu(ImageView menu) {
		// Replaces only the field; the image already added to menuLayout stays in the layout.
		this.menu = menu;
	}

	public ImageView getFavourite() {
		return favourite;
	}

	/**
	 * This only replaces the field; the view already added to favouriteLayout stays in the layout.
	 */
	public void setFavourite(ImageView favourite) {
		this.favourite = favourite;
	}

	@SuppressWarnings("deprecation")
	public IFMainPageBottomToorBar(Context context) {
		super(context);
		this.setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);
		this.setOrientation(LinearLayout.HORIZONTAL);
		menuLayout = new LinearLayout(context);
		favouriteLayout = new LinearLayout(context);
		// Width 0 with weight 1 on both halves splits the bar's width evenly, so a 600 px bar
		// gives two 300 px halves.
		LayoutParams menuPara = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		LayoutParams favouritePara = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		menu = new ImageView(context);
		favourite = new ImageView(context);
		menuLayout.setLayoutParams(menuPara);
		menuLayout.setGravity(Gravity.CENTER);
		favouriteLayout.setLayoutParams(favouritePara);
		favouriteLayout.setGravity(Gravity.CENTER);
		menu.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		favourite.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		menuLayout.addView(menu);
		favouriteLayout.addView(favourite);
		addView(menuLayout);
		addView(favouriteLayout);
	}
}
