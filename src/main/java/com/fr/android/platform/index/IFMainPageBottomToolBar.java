/*
 * Builds a horizontal bottom bar with two cells of equal width, each centring one image view: menu
 * on the left and favourite on the right. Callers reach these views through the getters to set
 * their images and handlers.
 */
package com.fr.android.platform.index;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFUIConstants;

public class IFMainPageBottomToolBar extends LinearLayout {
    private ImageView menu;
    private ImageView favourite;
    private LinearLayout menuLayout;
    private LinearLayout faLayout;

    public ImageView getMenu() {
        return menu;
    }

    public void setMenu(ImageView menu) {
        this.menu = menu;
    }

    public ImageView getFavourite() {
        return favourite;
    }

    public void setFavourite(ImageView favourite) {
        this.favourite = favourite;
    }

    /**
     * A width of 0 with weight 1 splits the bar evenly between the two cells, and centre gravity
     * puts each wrap-content icon in the middle of its half.
     */
    public IFMainPageBottomToolBar(Context context) {
        super(context);
        this.setBackgroundColor(IFUIConstants.TOOL_BAR_BACKGROUND);
        this.setOrientation(LinearLayout.HORIZONTAL);

        menuLayout = new LinearLayout(context);
        faLayout = new LinearLayout(context);
        LayoutParams menuPara = new LayoutParams(0, LayoutParams.FILL_PARENT, 1);
        LayoutParams favouritePara = new LayoutParams(0, LayoutParams.FILL_PARENT, 1);
        menu = new ImageView(context);
        favourite = new ImageView(context);

        menuLayout.setLayoutParams(menuPara);
        menuLayout.setGravity(Gravity.CENTER);
        faLayout.setLayoutParams(favouritePara);
        faLayout.setGravity(Gravity.CENTER);
        menu.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        favourite.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        menuLayout.addView(menu);
        faLayout.addView(favourite);
        this.addView(menuLayout);
        this.addView(faLayout);
    }
}
