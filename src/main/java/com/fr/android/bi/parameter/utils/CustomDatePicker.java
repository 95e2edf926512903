/*
 * Date picker that finds the year, month and day spinners inside the platform date picker layout,
 * so it can hide some of them and stop typing into them. Each constructor runs findPickers after
 * the superclass has built its layout, and any spinner that is not found stays null. setShowType
 * hides spinners according to a code from the constants below. improveCalendarPosition drops the
 * calendar view's margins on API 23 and later. The overridden min/max setters record whether
 * either bound was ever set.
 */
package com.fr.android.bi.parameter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fr.android.stable.IFLogger;

public class CustomDatePicker extends DatePicker {

    /**
     * Codes for setShowType: the NO_ codes hide one spinner, and the _ONLY codes hide the other
     * two.
     */
    public static final int NO_DAY = 0;  //不显示天以及之后显示的单位
    public static final int NO_MONTH = 1;//不显示月
    public static final int NO_YEAR = 2;
    public static final int DAY_ONLY = 3;
    public static final int MONTH_ONLY = 4;
    public static final int YEAR_ONLY = 5;


    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private boolean hasSetMinMax = false;  //是否设置过最小/最大日期

    public CustomDatePicker(Context context) {
        super(context);
        findPickers();
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        findPickers();
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        findPickers();
    }

    /**
     * Sets the flag as well as the bound; nothing shown resets it to false.
     */
    @Override
    public void setMinDate(long minDate) {
        super.setMinDate(minDate);
        hasSetMinMax = true;
    }

    @Override
    public void setMaxDate(long maxDate) {
        super.setMaxDate(maxDate);
        hasSetMinMax = true;
    }

    public boolean isHasSetMinMax() {
        return hasSetMinMax;
    }

    /**
     * Relies on the platform hierarchy: child 0 is a LinearLayout whose child 0 holds the
     * spinners, found by their platform ids, else by position. A layout child of another type is
     * skipped; a spinner of another type throws ClassCastException, which is caught.
     */
    private void findPickers() {
        View rootView = this.getChildAt(0);
        if(!(rootView instanceof LinearLayout)){
            return;
        }
        LinearLayout root = (LinearLayout) rootView;
        View containerView = root.getChildAt(0);
        LinearLayout pickerContainer = containerView instanceof LinearLayout ? (LinearLayout) containerView : null;
        if(pickerContainer != null){
            // The first attempt takes positions 0, 1 and 2 for any spinner that its platform id
            // does not find. A non-spinner at one of those positions throws ClassCastException and
            // sends control to the retry with positions 0, 2 and 4, which fits a layout with one
            // other view between spinners.
            try {
                yearPicker = findPicker(pickerContainer, "year", 0);
                monthPicker = findPicker(pickerContainer, "month", 1);
                dayPicker = findPicker(pickerContainer, "day", 2);
            }catch(Exception e){
                IFLogger.error("error in CustomDatepicker # 53 : not a standard layout");
                try {
                    yearPicker = findPicker(pickerContainer, "year", 0);
                    monthPicker = findPicker(pickerContainer, "month", 2);
                    dayPicker = findPicker(pickerContainer, "day", 4);
                }catch(Exception e2){
                    IFLogger.error("error in CustomDatepicker # 59 : not an known layout");
                }
            }
        } else {
            IFLogger.error("Error in findPickers with pickerContainer == null");
        }
        // Only the spinners actually found are changed, so a partial match still gets input
        // disabled on the ones it has.
        if (yearPicker != null) {
            disableInput(yearPicker);
        }
        if (monthPicker != null) {
            disableInput(monthPicker);
        }
        if (dayPicker != null) {
            disableInput(dayPicker);
        }
    }

    private NumberPicker findPicker(LinearLayout container, String name, int index) {
        // getIdentifier returns 0 when the platform has no such id, so the lookup falls back to
        // the child at index; an index past the end gives null, which casts to a null picker.
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        View view = id != 0 ? container.findViewById(id) : null;
        return (NumberPicker) (view != null ? view : container.getChildAt(index));
    }

    private void disableInput(NumberPicker numPicker) {
        // Only the first EditText child is made non-focusable; the loop stops there.
        for (int i = 0, count = numPicker.getChildCount(); i < count; i++) {
            View child = numPicker.getChildAt(i);
            if (child instanceof EditText) {
                child.setFocusable(false);
                break;
            }
        }
    }

    public void setShowType(int type) {
        // Does nothing unless all three spinners were found, and unknown codes fall through the
        // switch. Spinners are only ever hidden, so repeated calls add up: for example, NO_DAY
        // then NO_MONTH leaves just the year.
        if (yearPicker == null || monthPicker == null || dayPicker == null) {
            return;
        }

        switch (type) {
            case NO_DAY:
                dayPicker.setVisibility(View.GONE);
                break;
            case NO_MONTH:
                monthPicker.setVisibility(View.GONE);
                break;
            case NO_YEAR:
                yearPicker.setVisibility(View.GONE);
                break;
            case DAY_ONLY:
                yearPicker.setVisibility(View.GONE);
                monthPicker.setVisibility(View.GONE);
                break;
            case MONTH_ONLY:
                yearPicker.setVisibility(View.GONE);
                dayPicker.setVisibility(View.GONE);
                break;
            case YEAR_ONLY:
                monthPicker.setVisibility(View.GONE);
                dayPicker.setVisibility(View.GONE);
                break;
        }
    }

    //API 23 及以上去掉日历视图的边距
    public void improveCalendarPosition(){
        View calendarView = ((LinearLayout)this.getChildAt(0)).getChildAt(1);
        if(calendarView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The new params replace the old ones entirely, with wrap_content in both directions
            // and zero margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 0, 0, 0);

            calendarView.setLayoutParams(params);
        }
    }
}
