/*
 * Builds the white title bar for a parameter screen as a vertical column: a fixed-height row (50dp
 * on a pad, 40dp otherwise) and then a 1dp grey divider. The row holds a centred title, a confirm
 * text aligned to the right, and, on the left, a back group made of an arrow image followed by a
 * clean text. The constructor creates every child view in initButton before initLayout places
 * them. Callers attach click listeners to the confirm and clean texts. doBack simulates a tap on
 * confirm, and setUseInPassword relabels both sides and gives the arrow an icon.
 */
package com.fr.android.bi.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * 参数界面的标题栏
 */
public class IFParaTitle extends LinearLayout {

    /**
     * The right-hand text. addOnBackListener sets its click listener, and doBack clicks it.
     */
    private TextView confirm;
    private TextView title;
    private TextView clean;
    private ImageView arrow;

    /**
     * The 1dp divider under the bar. setUseInPassword turns it white, so it blends into the white
     * background.
     */
    private ImageView line;
    private LinearLayout backButton;

    /**
     * Only setInWrite changes this flag, and only to true.
     */
    private boolean inWrite = false;

    private RelativeLayout titleBar;

    /**
     * Passed to setImageResource so the arrow starts with no image; setUseInPassword later gives
     * it one.
     */
    public static final int NULL_RES_ID = 0;

    public IFParaTitle(Context context) {
        super(context);

        // This order is required. initLayout adds the title, confirm, arrow, clean and line
        // fields, so they must already exist, or null views would reach addView.
        initButton(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(LinearLayout.VERTICAL);

        // Full width. The height wraps the title bar plus the divider.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleBar = new RelativeLayout(context);
        if (IFDeviceUtils.isPad()){
            titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        } else {
            titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
        }
        // A clickable view consumes its touches, so taps on empty parts of the bar do not pass
        // through to views behind it.
        titleBar.setClickable(true);

        backButton = new LinearLayout(context);

        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButton.setLayoutParams(backParams);
        backButton.setGravity(Gravity.CENTER);
        backButton.setClickable(true);
        // The arrow is added before the clean text, so it sits to the left of it in the horizontal
        // back group.
        backButton.addView(arrow);
        backButton.addView(clean);

        // RelativeLayout draws its children in the order they are added, so the back group, added
        // last, draws above the centred title if they overlap.
        titleBar.addView(title);
        titleBar.addView(confirm);
        titleBar.addView(backButton);
        this.addView(titleBar);
        // Added after the title bar, so the divider lies beneath it in the vertical column.
        this.addView(line);
    }


    private void initButton(Context context) {
        confirm = new TextView(context);
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirm.setLayoutParams(confirmParams);
        confirm.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String confirmSure = context.getString(R.string.fr_confirm_sure);
        confirm.setText(confirmSure);
        // The plain setTextSize overload reads the value in sp, so it scales with the user's font
        // setting.
        confirm.setTextSize(17);
        confirm.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        confirm.setGravity(Gravity.CENTER);

        title = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(titleParams);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        String parameterEdit = context.getString(R.string.fr_parameter_edit);
        title.setText(parameterEdit);
        title.setGravity(Gravity.CENTER);
        title.setClickable(false);

        arrow = new ImageView(getContext());
        int padding = IFHelper.dip2px(getContext(), 5);
        // The left padding is doubled: 10dp on the left and 5dp on the other sides.
        arrow.setPadding(padding * 2, padding, padding, padding);
        arrow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        arrow.setImageResource(NULL_RES_ID);

        clean = new TextView(context);
        clean.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        clean.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String cleanStr = context.getString(R.string.fr_clear);
        clean.setText(cleanStr);
        clean.setTextSize(17);
        clean.setGravity(Gravity.CENTER);

        line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
    }

    public void setTitle(String des) {
        title.setText(des);
    }

    public void setLeftButtonText(String str) {
        if (clean != null) {
            clean.setText(str);
        }
    }

    public void setRightButtonText(String str) {
        if (confirm != null) {
            confirm.setText(str);
        }
    }

    /**
     * GONE frees the layout space as well as hiding the view; VISIBLE restores both.
     */
    public void hide(boolean toHide) {
        if (toHide) {
            this.setVisibility(View.GONE);
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener goes on the right-hand confirm text, not on the left back group. It runs on
     * confirm taps and on doBack.
     */
    public void addOnBackListener(OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void addOnCleanListener(OnClickListener listener) {
        clean.setOnClickListener(listener);
    }

    /**
     * performClick runs whatever listener addOnBackListener set; with none, nothing happens.
     */
    public void doBack() {
        if (confirm != null) {
            confirm.performClick();
        }
    }

    /**
     * Turns the bar into a return/save pair. The left text becomes the return label with the blue
     * left arrow, the right text becomes save, and the divider disappears into the white
     * background.
     */
    public void setUseInPassword() {
        String returnStr = getContext().getString(R.string.fr_return);
        clean.setText(returnStr);
        String saveStr = getContext().getString(R.string.fr_save);
        confirm.setText(saveStr);
        line.setBackgroundColor(Color.WHITE);
        arrow.setImageResource(R.drawable.fr_icon_leftblue_normal);
    }

    public void setInWrite() {
        this.inWrite = true;
    }

}
