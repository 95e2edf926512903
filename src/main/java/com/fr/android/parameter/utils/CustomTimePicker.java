/*
 * Lays out four NumberPicker columns of equal width: hour, minute, second and an am/pm column that
 * starts hidden. One shared listener rebuilds the hour of day from the wheels on every change and
 * reports it along with the minute and second. currentHour is the stored hour. showHour writes it
 * into the hour and am/pm wheels, and readHour reads it back. Switching views changes the hour
 * wheel's range, then redraws from currentHour. setShowType hides columns, and the am/pm column
 * follows the hour column.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;

/**
 * Hour, minute and second wheels, plus an am/pm wheel in 12-hour view. The hour is always set and
 * reported as 0-23; the 12-hour view only changes how it is shown. Typing into the wheels is
 * blocked, and setShowType can hide columns.
 */
public class CustomTimePicker extends LinearLayout {

    /**
     * Values for setShowType (they follow the date types 0-5 of CustomDatePicker). Any other value
     * changes nothing.
     */
    public static final int NO_SECOND = 6;
    public static final int NO_MINUTE = 7;
    public static final int NO_HOUR = 8;
    public static final int SECOND_ONLY = 9;
    public static final int MINUTE_ONLY = 10;
    public static final int HOUR_ONLY = 11;

    /**
     * The number of hours in each am or pm half of the day.
     */
    private static final int HALF_DAY = 12;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;
    private NumberPicker amPmPicker;

    /**
     * 24-hour view is the default, which is why the am/pm wheel is created GONE.
     */
    private boolean is24HourView = true;
    /**
     * This changes only through setCurrentHour and the wheel listener. Minutes and seconds are not
     * stored; they are read straight from their wheels.
     */
    private int currentHour;

    private OnTimeChangedListener onTimeChangedListener;

    public interface OnTimeChangedListener {
        void onTimeChanged(CustomTimePicker view, int hourOfDay, int minute, int second);
    }

    public CustomTimePicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Blocking focus for all children keeps the NumberPickers' text fields from gaining focus,
        // which is what stops typing into them.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 5 shows as "05" and 12 as "12".
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        };

        hourPicker = createPicker(context, 0, 23);
        hourPicker.setFormatter(twoDigits);
        minutePicker = createPicker(context, 0, 59);
        minutePicker.setFormatter(twoDigits);
        secondPicker = createPicker(context, 0, 59);
        secondPicker.setFormatter(twoDigits);
        amPmPicker = createPicker(context, 0, 1);
        amPmPicker.setDisplayedValues(new String[]{
                IFResourceUtil.getStringById(R.string.fr_am), IFResourceUtil.getStringById(R.string.fr_pm)});
        // Turning off wrap stops scrolling past pm from cycling back to am.
        amPmPicker.setWrapSelectorWheel(false);
        amPmPicker.setVisibility(GONE);

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // currentHour is refreshed before the listener runs, so getCurrentHour inside the
                // callback matches the hour passed to it.
                currentHour = readHour();
                if (onTimeChangedListener != null) {
                    onTimeChangedListener.onTimeChanged(CustomTimePicker.this, currentHour,
                            minutePicker.getValue(), secondPicker.getValue());
                }
            }
        };
        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);
        secondPicker.setOnValueChangedListener(listener);
        amPmPicker.setOnValueChangedListener(listener);

        addView(hourPicker);
        addView(minutePicker);
        addView(secondPicker);
        addView(amPmPicker);
    }

    private NumberPicker createPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Width 0 with weight 1 splits the space evenly among the visible columns; GONE columns
        // take none.
        picker.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return picker;
    }

    /**
     * The hour of day, 0-23, from the hour wheel and, in 12-hour view, the am/pm wheel.
     */
    private int readHour() {
        if (is24HourView) {
            return hourPicker.getValue();
        }
        // The % maps a wheel value of 12 to 0. So 12 am gives 0, 12 pm gives 12, and 3 pm gives 3
        // + 12 = 15.
        return hourPicker.getValue() % HALF_DAY + (amPmPicker.getValue() == 1 ? HALF_DAY : 0);
    }

    private void showHour() {
        // The wheels show the hour modulo 24, but currentHour keeps the value as given, so
        // setCurrentHour(25) shows 1 while getCurrentHour still returns 25.
        int hour = currentHour % 24;
        if (is24HourView) {
            hourPicker.setValue(hour);
        } else {
            int hour12 = hour % HALF_DAY;
            // An hour of 0 shows as 12 am, 12 shows as 12 pm, and 15 shows as 3 pm.
            hourPicker.setValue(hour12 == 0 ? HALF_DAY : hour12);
            amPmPicker.setValue(hour >= HALF_DAY ? 1 : 0);
        }
    }

    public void setCurrentHour(int hourOfDay) {
        this.currentHour = hourOfDay;
        showHour();
    }

    public int getCurrentHour() {
        return currentHour;
    }

    /**
     * Only the wheel is changed; no field keeps the minute.
     */
    public void setCurrentMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public void setCurrentSecond(int second) {
        secondPicker.setValue(second);
    }

    /**
     * Switches the hour wheel between 0-23 and 1-12 with an am/pm wheel; the hour is kept.
     */
    public void setIs24HourView(boolean is24HourView) {
        // Calling with the current view returns early without redrawing the wheels.
        if (this.is24HourView == is24HourView) {
            return;
        }
        this.is24HourView = is24HourView;
        // The range is changed before showHour runs, so the redrawn value falls inside the new
        // range of 0-23 or 1-12.
        if (is24HourView) {
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
        } else {
            hourPicker.setMinValue(1);
            hourPicker.setMaxValue(HALF_DAY);
        }
        // The am/pm wheel appears only in 12-hour view and only while the hour wheel is shown, so
        // hiding the hour with setShowType keeps it hidden whichever method is called first.
        amPmPicker.setVisibility(is24HourView || hourPicker.getVisibility() == GONE ? GONE : VISIBLE);
        showHour();
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.onTimeChangedListener = listener;
    }

    /**
     * Columns are only ever hidden, so calls add up. The am/pm wheel goes with the hour wheel.
     */
    public void setShowType(int type) {
        // Calls add up. For example, NO_SECOND followed by NO_MINUTE leaves only the hour column,
        // plus am/pm in 12-hour view.
        switch (type) {
            case NO_SECOND:
                secondPicker.setVisibility(View.GONE);
                break;
            case NO_MINUTE:
                minutePicker.setVisibility(View.GONE);
                break;
            case NO_HOUR:
                hideHour();
                break;
            // Hides the hour, am/pm and minute columns, leaving only seconds.
            case SECOND_ONLY:
                hideHour();
                minutePicker.setVisibility(View.GONE);
                break;
            case MINUTE_ONLY:
                hideHour();
                secondPicker.setVisibility(View.GONE);
                break;
            case HOUR_ONLY:
                minutePicker.setVisibility(View.GONE);
                secondPicker.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void hideHour() {
        hourPicker.setVisibility(View.GONE);
        amPmPicker.setVisibility(View.GONE);
    }
}
