/*
 * Builds a top bar as a FrameLayout whose children are stacked in the order the constructor adds
 * them: a full-size layer holding a 1dp line at the bottom, a 50dp centered single-line title, a
 * right-aligned row for buttons the caller registers, and a back area on top. By default the back
 * area calls onBackPressed on the hosting Activity. An optional close label appears only when more
 * than one drilled activity is tracked. After construction, callers can replace the back action,
 * change the title, and add or clear right-side buttons.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.activity.IFOEMUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFTopActionViewBar extends FrameLayout {

    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView back, close, titleView;
    private LinearLayout customRightLayout;

    /**
     * Shorthand for an empty title with the close label enabled, a white background and the grey
     * dividing line.
     */
    public IFTopActionViewBar(Context context) {
        this(context, "");
    }

    public IFTopActionViewBar(Context context, String titleString) {
        this(context, titleString, true);
    }

    public IFTopActionViewBar(Context context, String titleString, boolean useClose) {
        this(context, titleString, useClose, Color.WHITE, IFUIConstants.DIVIDING_LINE_GREY);
    }

    /**
     * Lets a caller choose the colors but always turns the close label off.
     */
    public IFTopActionViewBar(Context context, String titleString, int backgroundColor, int lineColor) {
        this(context, titleString, false, backgroundColor, lineColor);
    }

    /**
     * All other constructors end here. The init calls must keep this order: the back area is added
     * last so it is drawn over the full-width title and button row and gets touches first.
     */
    public IFTopActionViewBar(Context context, String titleString, boolean useClose, int color, int lineColor) {
        super(context);
        this.setBackgroundColor(color);
        this.initShadow(context,lineColor);
        this.initTitle(context, titleString);
        this.initRightCustomLayout(context);
        this.initBack(context, useClose);
    }

    private void initShadow(Context context, int lineColor) {
        LinearLayout shadowLayout = new LinearLayout(context);
        shadowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        shadowLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pins the single 1dp child to the lower edge of the bar.
        shadowLayout.setGravity(Gravity.BOTTOM);

        ImageView shadow = new ImageView(context);
        shadow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 1)));
        shadow.setBackgroundColor(lineColor);
        shadowLayout.addView(shadow);
        this.addView(shadowLayout);
    }

    private void initTitle(Context context, String titleString) {
        titleView = new TextView(context);
        titleView.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        titleView.setTextSize(18);
        titleView.setText(titleString);
        // When an OEM title font is configured, its color, size and typeface replace the defaults
        // set above.
        if (IFOEMUtils.oemTitleFont != null) {
            titleView.setTextColor(IFOEMUtils.oemTitleFont.getColor());
            titleView.setTextSize(IFOEMUtils.oemTitleFont.getSize());
            titleView.setTypeface(IFOEMUtils.oemTitleFont.getFont());
        }
        this.addView(titleView);
    }

    private void initRightCustomLayout(Context context) {
        customRightLayout = new LinearLayout(context);
        customRightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        customRightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        this.addView(customRightLayout);
    }

    /**
     * Removes every button added through registerRightButton; the title and back area stay.
     */
    public void removeAllRegister() {
        if(customRightLayout != null){
            customRightLayout.removeAllViews();
        }
    }

    /**
     * Each call appends one more 52x50dp blue text button, so repeated calls with the same text
     * add duplicates; the row is right-aligned, with the newest button rightmost.
     */
    public void registerRightButton(String buttonText, View.OnClickListener buttonClickListener) {
        TextView customView = new TextView(this.getContext());
        customView.setLayoutParams(new LayoutParams(IFHelper.dip2px(this.getContext(), 52), IFHelper.dip2px(this.getContext(), 50)));
        customView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        customView.setTextSize(17);
        customView.setGravity(Gravity.CENTER);
        customView.setText(buttonText);
        customView.setClickable(true);
        customView.setOnClickListener(buttonClickListener);
        if(customRightLayout != null){
            customRightLayout.addView(customView);
        }
    }

    private void initBack(Context context, boolean useClose) {
        backLayout = new LinearLayout(context);
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(backLayout);

        backIcon = new ImageView(context);
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 40));
        backIcon.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 9), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 9));
        backIcon.setLayoutParams(backParams);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        backIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        backLayout.addView(backIcon);

        back = new TextView(context);
        back.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        back.setTextSize(17);
        back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setText("返回");
        backLayout.addView(back);

        // The close label is added into backLayout, so backLayout must already exist at this
        // point.
        if (useClose) {
            initCloseButton();
        }

        // Default back action; it casts the context to Activity, so a bar built with a
        // non-Activity context fails on the first tap unless setOnBackListener replaces it.
        setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    private void initCloseButton(){
        // The close label is shown only when more than one drilled activity is tracked; with one
        // or none, useClose has no effect.
        boolean drillActivity = IFContextManager.getDrilledNum() > 1;
        if(drillActivity) {
            close = new TextView(this.getContext());
            close.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            close.setTextSize(17);
            close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
            close.setGravity(Gravity.CENTER_VERTICAL);
            close.setPadding(IFHelper.dip2px(this.getContext(), 5), 0, 0, 0);
            close.setText("关闭");
            // The label's own listener takes the tap, so pressing close clears the drilled
            // activities instead of running the back action of the enclosing backLayout.
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFContextManager.cleanDrilledActivity();
                }
            });
            backLayout.addView(close);
        }
    }

    /**
     * The listener covers the whole back area, so tapping either the arrow or the text triggers
     * it; each call replaces the previous listener, including the default one.
     */
    public void setOnBackListener(OnClickListener onBackListener) {
        backLayout.setOnClickListener(onBackListener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
