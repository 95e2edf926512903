/*
 * Extends the platform DatePicker so that its year, month and day NumberPickers can be reached.
 * Each constructor lets the parent build its layout and then calls findPickers, which takes the
 * pickers from the first two levels of children and makes their text fields unfocusable so values
 * cannot be typed. setShowType then hides columns by type constant. The min and max overrides
 * record whether either bound was ever set, which isHasSetMinMax reports.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fr.android.stable.IFLogger;

/**
 * DatePicker that finds its inner NumberPickers by platform id or child position, blocks typed
 * input and can hide columns.
 */
public class CustomDatePicker extends DatePicker {
    /**
     * This flag is set by either bound setter and is never cleared.
     */
    private boolean hasSetMinMax = false;
    /**
     * These are the type codes for setShowType, and a value outside 0 to 5 hides nothing.
     */
    public static final int NO_DAY = 0;
    public static final int NO_MONTH = 1;
    public static final int NO_YEAR = 2;
    public static final int DAY_ONLY = 3;
    public static final int MONTH_ONLY = 4;
    public static final int YEAR_ONLY = 5;

    /**
     * Each picker stays null when findPickers cannot locate or cast it, and every method that uses
     * one checks for null first.
     */
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public CustomDatePicker(Context context) {
        super(context);
        this.findPickers();
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.findPickers();
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.findPickers();
    }

    @Override
    public void setMinDate(long minDate) {
        super.setMinDate(minDate);
        this.hasSetMinMax = true;
    }

    @Override
    public void setMaxDate(long maxDate) {
        super.setMaxDate(maxDate);
        this.hasSetMinMax = true;
    }

    private void findPickers(){
        // These two casts sit outside the try, so the layout must hold a LinearLayout at child 0
        // of this view and at child 0 of that.
        LinearLayout dateLayout = (LinearLayout)this.getChildAt(0);
        if(dateLayout != null) {
            LinearLayout pickerContainer = (LinearLayout) dateLayout.getChildAt(0);
            if(pickerContainer != null) {
                try {
                    // Pickers are found by their platform ids, else children 0, 1 and 2 are taken as
                    // year, month and day. On a cast failure it retries 0, 2 and 4, which fits layouts
                    // with a view between pickers.
                    // Out-of-range indexes give null and leave that picker unset.
                    this.yearPicker = this.findPicker(pickerContainer, "year", 0);
                    this.monthPicker = this.findPicker(pickerContainer, "month", 1);
                    this.dayPicker = this.findPicker(pickerContainer, "day", 2);
                } catch(Exception e) {
                    IFLogger.error("error in CustomDatepicker # 53 : not a standard layout");
                    try {
                        this.yearPicker = this.findPicker(pickerContainer, "year", 0);
                        this.monthPicker = this.findPicker(pickerContainer, "month", 2);
                        this.dayPicker = this.findPicker(pickerContainer, "day", 4);
                    } catch(Exception e1) {
                        IFLogger.error("error in CustomDatepicker # 59 : not an known layout");
                    }
                }
            } else {
                IFLogger.error("Error in findPickers with pickerContainer == null");
            }

            // Input is disabled on whichever pickers were found, even after a failed lookup, and a
            // picker assigned before a failure keeps its value.
            if (this.yearPicker != null) {
                this.disableInput(this.yearPicker);
            }
            if (this.monthPicker != null) {
                this.disableInput(this.monthPicker);
            }
            if (this.dayPicker != null) {
                this.disableInput(this.dayPicker);
            }
        }
    }

    private NumberPicker findPicker(LinearLayout container, String name, int index) {
        // getIdentifier returns 0 when the platform has no id by that name, and then the lookup by
        // child position is used.
        int id = Resources.getSystem().getIdentifier(name, "id", "android");
        View view = id != 0 ? container.findViewById(id) : null;
        // If the chosen view is not a NumberPicker, this cast throws ClassCastException, which the
        // try in findPickers catches to trigger the retry.
        return (NumberPicker) (view != null ? view : container.getChildAt(index));
    }

    private void disableInput(NumberPicker numPicker){
        int childCount = numPicker.getChildCount();
        for(int i = 0;i < childCount;i++){
            View childView = numPicker.getChildAt(i);
            // Only the first EditText child is made unfocusable, and the loop stops there.
            if (childView instanceof EditText){
                childView.setFocusable(false);
                break;
            }
        }
    }

    /**
     * This method does nothing unless all three pickers were found. It only ever hides columns, so
     * hidden ones stay hidden: for example, NO_DAY followed by NO_MONTH leaves only the year
     * visible.
     */
    public void setShowType(int type) {
        if(yearPicker != null && monthPicker != null && dayPicker != null) {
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
    }

    /**
     * This returns true once either setMinDate or setMaxDate has run on this instance.
     */
    public boolean isHasSetMinMax(){
        return hasSetMinMax;
    }
}
