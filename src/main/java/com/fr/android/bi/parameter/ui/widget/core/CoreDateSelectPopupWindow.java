/*
 * Builds a full-width popup in code: a white vertical layout with a row of two equal buttons on
 * top and a horizontally centred date picker below. The caller fills in the shown date through
 * setDate and gets the chosen one through the Callback given to the constructor, which may be
 * null. Both buttons close the popup themselves, so the caller does not dismiss it after
 * onConfirm.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.utils.CustomDatePicker;
import com.fr.android.stable.IFResourceUtil;

/**
 * Bottom popup with a date picker and cancel / confirm buttons. Confirm reports the picked date
 * (zero-based month) and closes the popup; cancel only closes it.
 */
public class CoreDateSelectPopupWindow extends PopupWindow {

    private final DatePicker mDatePicker;

    public CoreDateSelectPopupWindow(Context context, final Callback callback) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(IFResourceUtil.getStringById(R.string.fr_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(IFResourceUtil.getStringById(R.string.fr_confirm));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first lets the picker take in a value still being edited in one
                // of its fields, so the date read next matches what is on screen.
                mDatePicker.clearFocus();
                if (callback != null) {
                    callback.onConfirm(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
                dismiss();
            }
        });
        // Zero width with weight 1 for each button splits the row in half, whatever the length of
        // their texts.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The click listeners above read this field only when clicked, and by then the constructor
        // has assigned it.
        mDatePicker = new CustomDatePicker(context);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(mDatePicker, pickerParams);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back; together with the background set
        // below, a touch outside closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * month is zero-based.
     */
    public void setDate(int year, int month, int day) {
        // The month is passed on unchanged, so January is 0, the same convention onConfirm reports
        // back.
        mDatePicker.updateDate(year, month, day);
    }

    public interface Callback {
        void onConfirm(int year, int month, int day);
    }
}
