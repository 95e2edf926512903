/*
 * Builds a bar 190dp wide holding three 60dp cells: a drill-up button, a label naming the current
 * level, and a drill-down button. The bar sits at the top right of a wrap-content vertical
 * container. A button is enabled by installing its click listener, and disabled by its disable
 * method, which also turns off clicking. That enabled state drives IFBIDrillButton's colours.
 * Neither button calls setEnabled during construction, so their colours are set only once one of
 * these methods runs.
 */
package com.fr.android.bi.ui;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFBIDrillView extends LinearLayout {

    private IFBIDrillButton drillUp;
    private IFBIDrillButton drillDown;
    private TextView current;

    private static final int DRILL_ITEM_WIDTH = 190;

    public IFBIDrillView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.RIGHT | Gravity.TOP);
        int itemWidth = IFHelper.dip2px(context, 60);
        int itemHeight = IFHelper.dip2px(context, 22);
        int padding = IFHelper.dip2px(context, 4);

        LinearLayout buttonLayout = new LinearLayout(context);
        // Three 60dp cells take 180dp, so centring them in 190dp leaves 5dp on each side.
        int width = IFHelper.dip2px(context, DRILL_ITEM_WIDTH);
        buttonLayout.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        buttonLayout.setOrientation(HORIZONTAL);
        buttonLayout.setPadding(0, padding, 0, padding);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonLayout.setBackgroundResource(R.drawable.fr_bi_widget_bg);
        // A clickable bar consumes taps that land between or around the buttons instead of passing
        // them to views underneath.
        buttonLayout.setClickable(true);


        drillUp = new IFBIDrillButton(context);
        drillUp.setDrillDown(false);
        drillUp.setLayoutParams(new LayoutParams(itemWidth, itemHeight));
        drillUp.setText(IFResourceUtil.getStringById(R.string.drill_up));
        buttonLayout.addView(drillUp);

        current = new TextView(context);
        current.setLayoutParams(new LayoutParams(itemWidth, itemHeight));
        current.setGravity(Gravity.CENTER);
        current.setSingleLine();
        current.setEllipsize(TextUtils.TruncateAt.END);
        current.setTextSize(11);
        buttonLayout.addView(current);

        drillDown = new IFBIDrillButton(context);
        drillDown.setDrillDown(true);
        drillDown.setLayoutParams(new LayoutParams(itemWidth, itemHeight));
        drillDown.setText(IFResourceUtil.getStringById(R.string.drill_down));
        buttonLayout.addView(drillDown);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(buttonLayout);
    }

    public void setCurrentText(CharSequence text) {
        current.setText(text);
    }

    public void setCurrentText(@StringRes int text) {
        current.setText(text);
    }


    public void disableDrillUpButton() {
        drillUp.setEnabled(false);
        // setOnClickListener makes a view clickable again, so the listener setter re-enables
        // clicking that was turned off here.
        drillUp.setClickable(false);
    }

    public void setDrillUpListener(OnClickListener listener) {
        drillUp.setEnabled(true);
        drillUp.setOnClickListener(listener);
    }

    public void disableDrillDownButton() {
        drillDown.setEnabled(false);
        drillDown.setClickable(false);
    }

    /**
     * The name is used as it stands. Installing a listener is what enables the drill-down button.
     */
    public void setDrillDownLisenter(OnClickListener lisenter) {
        drillDown.setEnabled(true);
        drillDown.setOnClickListener(lisenter);

    }
}
