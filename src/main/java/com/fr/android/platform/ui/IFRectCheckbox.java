/*
 * Acts as a checkbox row made of a square check icon followed by a text label, with the whole row
 * toggling on click. isChecked decides which icon refreshIcon shows, and enable decides whether
 * clicks toggle it and whether the label is dark or light. Every constructor sets enable to true,
 * then builds the views, then wires the click, so the icon starts unchecked. The listener
 * constructor stores its listener before that.
 */
package com.fr.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.platform.R;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class IFRectCheckbox extends LinearLayout {
    private ImageView checkbox;
    private TextView label;
    private boolean enable;
    public static final int ICON_SIZE = 20;
    public static final int TOTAL_WIDTH = 100;
    /**
     * Optional. It is notified only after a click that actually toggled the state.
     */
    private IFSingleTabListener singleTabListener;

    private boolean isChecked = false;

    public IFRectCheckbox(Context context) {
        super(context);
        enable = true;
        initViewContent();
        initEvents();
    }

    public IFRectCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        enable = true;
        initViewContent();
        initEvents();
    }

    public IFRectCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enable = true;
        initViewContent();
        initEvents();
    }

    public IFRectCheckbox(Context context, IFSingleTabListener touchListener) {
        super(context);
        enable = true;
        singleTabListener = touchListener;
        initViewContent();
        initEvents();
    }

    private void initViewContent(){
        // The row is 100dp wide and 28dp tall, but a parent that adds this view with its own
        // LayoutParams replaces these.
        this.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), TOTAL_WIDTH), IFHelper.dip2px(getContext(), 28)));
        setGravity(Gravity.CENTER_VERTICAL);

        checkbox = new ImageView(getContext());
        checkbox.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), ICON_SIZE), LayoutParams.MATCH_PARENT));
        // Inside the 28dp height, 8dp top and 3dp bottom padding leave 28 - 8 - 3 = 17dp for the
        // icon image.
        checkbox.setPadding(0, IFHelper.dip2px(getContext(), 8), 0, IFHelper.dip2px(getContext(), 3));
        // refreshIcon runs only after checkbox is assigned, because it does nothing while checkbox
        // is null. The state is still false here, so the unchecked icon is drawn.
        refreshIcon();
        addView(checkbox);

        label = new TextView(getContext());
        label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(IFHelper.dip2px(getContext(), 10), 0, 0, 0);
        label.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        label.setTextSize(15);
        addView(label);
    }

    private void initEvents(){
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When disabled, clicks neither toggle the state nor notify the listener.
                if (enable) {
                    // The state flips before singleTab is called, so the listener reads the new
                    // value from isChecked.
                    IFRectCheckbox.this.setChecked(!isChecked);
                    if (singleTabListener != null) {
                        singleTabListener.singleTab();
                    }
                }
            }
        });
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setText(String str) {
        if (label != null) {
            label.setText(str);
        }
    }

    /**
     * Alias of setText, so it also does nothing before the label exists.
     */
    public void setLabel(String label) {
        setText(label);
    }

    /**
     * Setting the state in code redraws the icon but does not call singleTabListener.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        refreshIcon();
    }

    private void refreshIcon(){
        if (checkbox != null) {
            checkbox.setImageResource(this.isChecked ? R.drawable.fr_icon_check_rect : R.drawable.fr_icon_uncheck_rect);
        }
    }

    public void setSingleTabListener(IFSingleTabListener singleTabListener) {
        this.singleTabListener = singleTabListener;
    }

    /**
     * Only the label colour and click handling change. The icon and the checked state stay as they
     * are.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        if (label != null) {
            label.setTextColor(enable ? IFUIConstants.TEXT_COLOR_DARK : IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }
}
