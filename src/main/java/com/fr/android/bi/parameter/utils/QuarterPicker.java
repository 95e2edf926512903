/*
 * Horizontal widget with a year spinner from 1900 to 2100 and a quarter spinner from 1 to 4, each
 * followed by a text label from resources. The constructor creates the spinners, lays them out,
 * then attaches their listeners, in the order these steps need: layout adds the spinners and the
 * listeners read both. A change on either spinner reports both current values to the one
 * registered listener, if any: the new year with the current quarter, or the current year with the
 * new quarter.
 */
package com.fr.android.bi.parameter.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fr.android.bi.R;

public class QuarterPicker extends LinearLayout {

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private static final int DEFAULT_START_QUARTER = 1;
    private static final int DEFAULT_END_QUARTER = 4;

    private NumberPicker yearPicker;
    private NumberPicker quarterPicker;
    private OnDateChangedListener onDateChangedListener;

    public QuarterPicker(Context context) {
        super(context);
        initWidget(context);
        initLayout(context);
        initListener();
    }

    private void initWidget(Context context) {
        // Year Picker
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(DEFAULT_START_YEAR);
        yearPicker.setMaxValue(DEFAULT_END_YEAR);
        yearPicker.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Quarter Picker
        quarterPicker = new NumberPicker(context);
        quarterPicker.setMinValue(DEFAULT_START_QUARTER);
        quarterPicker.setMaxValue(DEFAULT_END_QUARTER);
        quarterPicker.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initLayout(Context context) {
        // Main layout
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Year
        addView(yearPicker);
        TextView yearTextView = new TextView(context);
        String year = context.getString(R.string.fr_yy);
        yearTextView.setText(year);
        yearTextView.setGravity(Gravity.CENTER);
        yearTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(yearTextView);

        // Quarter
        addView(quarterPicker);
        TextView quarterTextView = new TextView(context);
        String quarter = context.getString(R.string.fr_quarter);
        quarterTextView.setText(quarter);
        quarterTextView.setGravity(Gravity.CENTER);
        quarterTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(quarterTextView);
    }

    private void initListener() {

        // 年份选择监听器
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(onDateChangedListener != null){
                    // Reads the other spinner's current value, so the listener always gets a full
                    // year and quarter pair.
                    onDateChangedListener.onDateChange(newVal, quarterPicker.getValue());
                }
            }
        });

        // 季度选择监听器
        quarterPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if(onDateChangedListener != null){
                    onDateChangedListener.onDateChange(yearPicker.getValue(), newVal);
                }
            }
        });
    }

    // 设置初始年份
    public void setYear(int year){
        // The null check never trips after construction, since the only constructor creates both
        // spinners; values outside 1900 to 2100 are left to NumberPicker.
        if(yearPicker != null){
            yearPicker.setValue(year);
        }
    }

    // 设置初始季度
    public void setQuarter(int quarter){
        if(quarterPicker != null){
            quarterPicker.setValue(quarter);
        }
    }

    // 获取年份
    public int getYear(){
        // Returns -1 only when the spinner is missing, which the only constructor rules out.
        return yearPicker == null ? -1 : yearPicker.getValue();
    }

    // 获取季度
    public int getQuarter(){
        return quarterPicker == null ? -1 : quarterPicker.getValue();
    }

    public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        // Replaces any earlier listener; null stops change reports, since both callbacks check for
        // it.
        this.onDateChangedListener = onDateChangedListener;
    }

    /**
     * Receives the year and the quarter after a change, with the quarter in 1 to 4.
     */
    public interface OnDateChangedListener{
        void onDateChange(int newYearValue, int newQuarterValue);
    }
}
