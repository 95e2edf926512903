/*
 * A settings row: a vertical LinearLayout that, once initWithTitle is called, holds one full-width
 * clickable TextView on a translucent white background, sized in dp through IFHelper.dip2px.
 */
package com.fr.android.app;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

public class IFAppSettingItem extends LinearLayout {
    /**
     * Row height in dp, converted to pixels in initWithTitle.
     */
    public final static int HEIGHT = 45;
    /**
     * White at alpha 110 of 255, so the screen behind shows through the button.
     */
    public static final int BACKGROUND_COLOR = Color.argb(110, 255, 255, 255);

    public IFAppSettingItem(Context context) {
        super(context);
    }

    /**
     * Each call adds another TextView, so the method is meant to be called once per item.
     */
    public void initWithTitle(String text, View.OnClickListener onClickListener){
        // With no text and no listener, nothing is built and the layout keeps the default layout
        // params.
        if (IFStringUtils.isEmpty(text) && onClickListener == null){
            return;
        }
        int height = IFHelper.dip2px(getContext(), HEIGHT);
        if (IFStringUtils.isEmpty(text)){
            // A row with a listener but no text is half height; for example, 90 px becomes 45 px
            // through the right shift.
            height = height >> 1;
        }

        TextView button = new TextView(getContext());
        button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        button.setText(text);
        button.setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setTextSize(17);
        button.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        button.setBackgroundColor(BACKGROUND_COLOR);
        button.setOnClickListener(onClickListener);

        // The row is 1 dp taller than the button and centers it, so a thin strip of the row's own
        // background is left around the button.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height + IFHelper.dip2px(getContext(), 1)));
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        addView(button);

    }

}
