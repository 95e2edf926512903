/*
 * Computes the weekday offset of day 1 and the number of days for the shown month, then draws the
 * days row by row in a seven-column grid whose height follows the number of weeks. The same offset
 * turns a tap position back into a day number in onTouchEvent. Changing the month needs setDate,
 * the only place the offset and the day count are recomputed; the constructor calls it with
 * today's date.
 */
package com.fr.android.bi.ui.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.Calendar;

/**
 * Day grid of one month, weeks starting on Sunday like BIWeekView. The month is zero-based. A tap
 * on a day selects it and reports it to the callback; a selected day of -1 means none.
 */
public class BIMonthView extends View {

    private static final int COLUMNS = 7;

    private int mYear;
    private int mMonth;
    private int mSelectedDay = -1;
    private int mFirstDayOffset;
    private int mDaysInMonth;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRowHeight;

    private Callback mCallback;

    public BIMonthView(Context context) {
        this(context, null);
    }

    public BIMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BIMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRowHeight = IFHelper.dip2px(context, 36);
        mTextPaint.setTextSize(IFHelper.dip2px(context, 14));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        Calendar calendar = Calendar.getInstance();
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setDate(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time fields, so only the given year, month and day 1 decide
        // the weekday.
        calendar.clear();
        calendar.set(year, month, 1);
        // Offset 0 means the month starts on Sunday; a month starting on Wednesday (DAY_OF_WEEK 4)
        // gets 3 empty cells before day 1.
        mFirstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        mDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The day is stored as given; a value outside 1..mDaysInMonth, such as -1, highlights
        // nothing.
        mSelectedDay = day;
        // Layout is requested because a new month can need a different number of rows.
        requestLayout();
        invalidate();
    }

    public void setSelectedDay(int day) {
        mSelectedDay = day;
        invalidate();
    }

    private int getRowCount() {
        // Rounds the cell count up to whole weeks: offset 6 with 31 days gives (37 + 6) / 7 = 6
        // rows, and a 28-day month starting on Sunday gives 4.
        return (mFirstDayOffset + mDaysInMonth + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getRowCount() * mRowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getCellWidth();
        // Half of descent plus ascent (ascent is negative) is subtracted from the cell centre so
        // the digits sit vertically centred.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int day = 1; day <= mDaysInMonth; day++) {
            int index = mFirstDayOffset + day - 1;
            float centerX = getPaddingLeft() + (index % COLUMNS + 0.5f) * cellWidth;
            float centerY = getPaddingTop() + (index / COLUMNS + 0.5f) * mRowHeight;
            if (day == mSelectedDay) {
                // The radius is 40% of the smaller cell side, so the circle fits the cell both
                // ways.
                canvas.drawCircle(centerX, centerY, Math.min(cellWidth, mRowHeight) * 0.4f, mSelectedPaint);
                mTextPaint.setColor(Color.WHITE);
            } else {
                mTextPaint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(day), centerX, centerY - textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The down event must be consumed for the up event that selects a day to arrive.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellWidth = getCellWidth();
            if (cellWidth <= 0) {
                return true;
            }
            int column = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
            int row = (int) ((event.getY() - getPaddingTop()) / mRowHeight);
            // Inverse of the drawing index. Example with offset 3: a tap in row 1, column 2 gives
            // 1 * 7 + 2 - 3 + 1 = day 7, which onDraw placed at index 9.
            int day = row * COLUMNS + column - mFirstDayOffset + 1;
            // Cells before day 1 or after the last day give a day outside 1..mDaysInMonth and are
            // ignored, as are taps beyond the seventh column.
            if (column >= 0 && column < COLUMNS && day >= 1 && day <= mDaysInMonth) {
                setSelectedDay(day);
                if (mCallback != null) {
                    mCallback.onDateSelected(day);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface Callback {
        void onDateSelected(int day);
    }
}
