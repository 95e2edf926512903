/*
 * Builds a horizontal picker of two NumberPicker wheels, years then quarters, each followed by a
 * text label read from resources. Both wheels share one value-change listener, which reads the
 * current value of both wheels and passes the pair to the OnDateChangedListener, so the caller
 * always gets a full year and quarter whichever wheel moved. The getters read the wheels directly,
 * so the wheels hold the only copy of the state.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fr.android.report.R;

/**
 * Year wheel from 1900 to 2100 and quarter wheel from 1 to 4, each followed by its label.
 * setYear and setQuarter do not fire the listener; turning a wheel reports both values.
 */
public class QuarterPicker extends LinearLayout {

    /**
     * Inclusive bounds of the year wheel; quarters are fixed at 1 to 4 below.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private NumberPicker yearPicker;
    private NumberPicker quarterPicker;
    private OnDateChangedListener onDateChangedListener;

    public interface OnDateChangedListener {
        void onDateChange(int year, int quarter);
    }

    public QuarterPicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Keeps the wheels' inner text fields from taking focus, so values are changed by turning
        // the wheels rather than by typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(START_YEAR);
        yearPicker.setMaxValue(END_YEAR);
        // Wrap-content width with match-parent height lets each wheel fill the picker's height
        // while labels sit between the wheels.
        yearPicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(yearPicker);
        addView(createLabel(context, context.getString(R.string.fr_yy)));

        quarterPicker = new NumberPicker(context);
        quarterPicker.setMinValue(1);
        quarterPicker.setMaxValue(4);
        quarterPicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(quarterPicker);
        addView(createLabel(context, context.getString(R.string.fr_quarter)));

        // Uses getValue on both wheels instead of newVal, because newVal belongs only to the wheel
        // that turned.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // No listener is required; until one is set, turning a wheel only moves it.
                if (onDateChangedListener != null) {
                    onDateChangedListener.onDateChange(yearPicker.getValue(), quarterPicker.getValue());
                }
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        quarterPicker.setOnValueChangedListener(listener);
    }

    private TextView createLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return label;
    }

    public void setYear(int year) {
        yearPicker.setValue(year);
    }

    public void setQuarter(int quarter) {
        quarterPicker.setValue(quarter);
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getQuarter() {
        return quarterPicker.getValue();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.onDateChangedListener = listener;
    }
}
