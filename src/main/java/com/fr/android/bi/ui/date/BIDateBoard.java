/*
 * Shows a date as a locale-formatted title above a month grid and keeps the chosen year, month and
 * day in fields. Tapping the title dims the window and opens a bottom popup picker seeded with the
 * current date. Confirming in the popup calls setDate, which updates the grid and the title.
 * Picking a day in the grid changes only the day and reports the full date to the registered
 * listener. Months are zero-based throughout, as in DatePicker.
 */
package com.fr.android.bi.ui.date;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fr.android.bi.R;
import com.fr.android.bi.parameter.ui.widget.core.CoreDateSelectPopupWindow;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.stable.IFResourceUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class BIDateBoard extends LinearLayout {

    /**
     * Long-style date format for the device's default locale, fixed when the board is created.
     */
    private DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView mTitle;
    private BIMonthView mMonthView;
    private DatePicker.OnDateChangedListener mDateListener;

    public BIDateBoard(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.fr_bi_date_board, this);
        mTitle = (TextView) view.findViewById(R.id.dateTitle);
        // The title turns blue while the popup is open. The popup's dismiss listener turns it grey
        // again.
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitle.setTextColor(IFResourceUtil.getColor(R.color.fr_text_color_blue));
                datePopup(mYear, mMonth, mDay);
            }
        });
        mMonthView = (BIMonthView) view.findViewById(R.id.month_view);
        // Callers must call setDateListener before the user picks a day, because this callback
        // calls the listener with no null check. The DatePicker argument is passed as null.
        mMonthView.setCallback(new BIMonthView.Callback() {
            @Override
            public void onDateSelected(int day) {
                mDay = day;
                setTitle(mYear, mMonth, mDay);
                mDateListener.onDateChanged(null, mYear, mMonth, mDay);
            }
        });
    }

    private void datePopup(int year, int month, int day) {
        setBackgroundAlpha(0.5f);
        CoreDateSelectPopupWindow coreDateSelectPopupWindow = new CoreDateSelectPopupWindow(getContext(), new CoreDateSelectPopupWindow.Callback() {
            @Override
            public void onConfirm(int year, int month, int day) {
                setDate(year, month, day);
            }
        });
        coreDateSelectPopupWindow.setDate(year, month, day);
        // The popup is anchored to the bottom of the window that holds this board.
        coreDateSelectPopupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
        coreDateSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mTitle.setTextColor(Color.GRAY);
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Requires the board's context to be an Activity, since it casts it to reach the window. Alpha
     * 0.5 applies the dim while the picker is open, and alpha 1 restores it on dismiss.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
        mMonthView.setDate(mYear, mMonth, mDay);
        setTitle(year, month, day);
    }

    private void setTitle(int year, int month, int day) {
        // The stored month is zero-based, so it is incremented before createDate, for example
        // turning month 0 into 1.
        Date date = IFDateUtils.createDate(year, month + 1, day);
        mTitle.setText(mDateFormat.format(date.getTime()));
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public void setDateListener(DatePicker.OnDateChangedListener onDateChangedListener) {
        this.mDateListener = onDateChangedListener;
    }

    /**
     * Clears the grid selection by passing -1 and shows the "no limitation" text. The stored year,
     * month and day stay unchanged, so the getters still return the last date.
     */
    public void unselect() {
        mMonthView.setSelectedDay(-1);
        mTitle.setText(IFResourceUtil.getStringById(R.string.fr_no_limitation));
    }

}
