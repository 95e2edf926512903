/*
 * Draws a header row of seven short weekday names using the shortest labels. Each label gets
 * weight 1, so the labels share the row's spare width equally. Every constructor builds the row
 * the same way.
 */
package com.fr.android.bi.ui.date;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BIWeekView extends LinearLayout {

    public BIWeekView(Context context) {
        super(context);
        init();
    }

    public BIWeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BIWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // i runs from 1 to 7, the Calendar constants from Sunday to Saturday, so the row always
        // starts with Sunday whatever the locale's first day of the week.
        for (int i = 1; i < 8; i++) {
            TextView dayView = new TextView(getContext());
            dayView.setText(DateUtils.getDayOfWeekString(i, DateUtils.LENGTH_SHORTEST));
            dayView.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            dayView.setLayoutParams(layoutParams);
            addView(dayView);
        }
    }
}
