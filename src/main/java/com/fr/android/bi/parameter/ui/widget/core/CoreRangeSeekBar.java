/*
 * Draws a horizontal track with a blue segment between two circular thumbs, each labelled above,
 * and moves the nearer thumb as the finger drags. Values map to pixels linearly through valueToX
 * and back through xToValue, both over a track inset by one thumb radius from each padded edge.
 * Three fields carry a gesture from down to up: which thumb was pressed, where the finger went
 * down and whether it has passed the touch slop. Setting a selected value also replaces that
 * thumb's text, so a text from setMinText or setMaxText lasts only until the next value change,
 * including one made by dragging.
 */
package com.fr.android.bi.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.math.BigDecimal;

/**
 * Two-thumb slider over [absoluteMin, absoluteMax]. The text over each thumb is its value, unless
 * set with setMinText / setMaxText. Only finger moves notify the change listener (with true once
 * the finger is lifted); a tap without dragging notifies the value-click listener. Without a bound
 * dimension only the empty track is drawn and touches are ignored.
 */
public class CoreRangeSeekBar extends View {

    private static final int TRACK_COLOR = 0xFFDDDDDD;
    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    /**
     * These defaults give a range of 0 to 100 with both thumbs at the ends until the caller sets
     * bounds and selections.
     */
    private double mAbsoluteMinValue = 0;
    private double mAbsoluteMaxValue = 100;
    private double mSelectedMinValue = 0;
    private double mSelectedMaxValue = 100;
    /**
     * A null text means getMinText / getMaxText show the formatted selected value instead.
     */
    private String mMinText;
    private String mMaxText;
    /**
     * False draws only the grey track and makes onTouchEvent decline every gesture.
     */
    private boolean mHasDimension = true;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThumbRadius;
    private final int mTrackHeight;
    private final int mTouchSlop;

    /**
     * Gesture state, set on ACTION_DOWN and reset on ACTION_UP or ACTION_CANCEL.
     */
    private int mPressedThumb = THUMB_NONE;
    private float mDownX;
    private boolean mDragging;

    private OnRangeSeekBarChangeListener mChangeListener;
    private OnValueClickedListener mValueClickedListener;

    public CoreRangeSeekBar(Context context) {
        this(context, null);
    }

    public CoreRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoreRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and turned into pixels once here; the text size also feeds the
        // measured height.
        mThumbRadius = IFHelper.dip2px(context, 10);
        mTrackHeight = IFHelper.dip2px(context, 3);
        mPaint.setTextSize(IFHelper.dip2px(context, 12));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public double getAbsoluteMinValue() {
        return mAbsoluteMinValue;
    }

    public void setAbsoluteMinValue(double absoluteMinValue) {
        // Only the bound changes; the selected values keep theirs until set again, and valueToX
        // then places them against the new bounds.
        mAbsoluteMinValue = absoluteMinValue;
        invalidate();
    }

    public double getAbsoluteMaxValue() {
        return mAbsoluteMaxValue;
    }

    public void setAbsoluteMaxValue(double absoluteMaxValue) {
        mAbsoluteMaxValue = absoluteMaxValue;
        invalidate();
    }

    /**
     * Clamped to [absoluteMin, selectedMax]; the thumb text becomes the value.
     */
    public void setSelectedMinValue(double value) {
        // Example with bounds 0 to 100 and the max at 60: asking for 75 gives min(75, 60) = 60,
        // then max(0, 60) = 60, so the min thumb stops on the max thumb. Because each setter
        // clamps against the other thumb, moving a selection from 0..10 to 50..80 needs
        // setSelectedMaxValue first; setting the min first gives 10..80.
        mSelectedMinValue = Math.max(mAbsoluteMinValue, Math.min(value, mSelectedMaxValue));
        mMinText = getShowValue(mSelectedMinValue);
        invalidate();
    }

    /**
     * Clamped to [selectedMin, absoluteMax]; the thumb text becomes the value.
     */
    public void setSelectedMaxValue(double value) {
        mSelectedMaxValue = Math.min(mAbsoluteMaxValue, Math.max(value, mSelectedMinValue));
        mMaxText = getShowValue(mSelectedMaxValue);
        invalidate();
    }

    public String getMinText() {
        return mMinText == null ? getShowValue(mSelectedMinValue) : mMinText;
    }

    public void setMinText(String minText) {
        mMinText = minText;
        invalidate();
    }

    public String getMaxText() {
        return mMaxText == null ? getShowValue(mSelectedMaxValue) : mMaxText;
    }

    public void setMaxText(String maxText) {
        mMaxText = maxText;
        invalidate();
    }

    /**
     * The value as shown: at most two decimals, without trailing zeros (12.50 shows as 12.5, 3.0
     * as 3).
     */
    public String getShowValue(double value) {
        // The BigDecimal constructor throws on NaN and infinity, so these are shown as Double
        // prints them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        // Rounds half up to two places, so 2.456 becomes 2.46; toPlainString prints 100 as 100,
        // where stripTrailingZeros alone would leave 1E+2.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public void setHasDimension(boolean hasDimension) {
        mHasDimension = hasDimension;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mChangeListener = listener;
    }

    public void setOnValueClickedListener(OnValueClickedListener listener) {
        mValueClickedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for the thumb plus two text heights above it; with a 10 dp radius and 12 dp
        // text at density 2 that is 40 + 48 = 88 px before padding.
        int wantedHeight = (int) (mThumbRadius * 2 + mPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    private float getTrackStart() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float getTrackEnd() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float valueToX(double value) {
        double range = mAbsoluteMaxValue - mAbsoluteMinValue;
        // Example with bounds 0 to 200 and a track from 20 to 420 px: value 50 gives ratio 0.25
        // and x = 20 + 0.25 * 400 = 120. An empty or reversed range puts every value at the track
        // start.
        double ratio = range <= 0 ? 0 : (value - mAbsoluteMinValue) / range;
        return (float) (getTrackStart() + ratio * (getTrackEnd() - getTrackStart()));
    }

    private double xToValue(float x) {
        float width = getTrackEnd() - getTrackStart();
        double ratio = width <= 0 ? 0 : (x - getTrackStart()) / width;
        // Clamping the ratio to 0..1 means a finger past either end of the track yields the
        // absolute bound at that end.
        ratio = Math.max(0, Math.min(1, ratio));
        return mAbsoluteMinValue + ratio * (mAbsoluteMaxValue - mAbsoluteMinValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Thumbs sit at the bottom, one radius above the padding, leaving the space above them for
        // their texts.
        float centerY = getHeight() - getPaddingBottom() - mThumbRadius;
        float start = getTrackStart();
        float end = getTrackEnd();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawRect(start, centerY - mTrackHeight / 2f, end, centerY + mTrackHeight / 2f, mPaint);
        if (!mHasDimension) {
            return;
        }

        float minX = valueToX(mSelectedMinValue);
        float maxX = valueToX(mSelectedMaxValue);
        mPaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        canvas.drawRect(minX, centerY - mTrackHeight / 2f, maxX, centerY + mTrackHeight / 2f, mPaint);

        drawThumb(canvas, minX, centerY, getMinText());
        // The max thumb is drawn last, so it covers the min thumb when both are at the same place.
        drawThumb(canvas, maxX, centerY, getMaxText());
    }

    private void drawThumb(Canvas canvas, float x, float centerY, String text) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, centerY, mThumbRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        canvas.drawCircle(x, centerY, mThumbRadius, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        float textWidth = mPaint.measureText(text);
        // Keeps the label centred on its thumb but shifted into [0, width - textWidth] near the
        // view edges; a text wider than the view starts at 0.
        float textX = Math.max(0, Math.min(x - textWidth / 2, getWidth() - textWidth));
        // The baseline sits the text descent plus 2 px above the top of the thumb circle.
        canvas.drawText(text, textX, centerY - mThumbRadius - mPaint.descent() - 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHasDimension || !isEnabled()) {
            // Without ACTION_DOWN consumed, no later event of that gesture reaches this view.
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDragging = false;
                // The nearer thumb is taken; on a tie the one on the side of the touch.
                float minDistance = Math.abs(x - valueToX(mSelectedMinValue));
                float maxDistance = Math.abs(x - valueToX(mSelectedMaxValue));
                // When both thumbs share an x the distances tie; a touch left of them takes the
                // min thumb and one to the right takes the max, so the pair can be pulled apart
                // either way. Example: thumbs at 150 px and a touch at 140 picks the min thumb.
                if (minDistance < maxDistance || (minDistance == maxDistance && x < valueToX(mSelectedMinValue))) {
                    mPressedThumb = THUMB_MIN;
                } else {
                    mPressedThumb = THUMB_MAX;
                }
                // Keeps a scrolling parent from taking over the gesture once a thumb is pressed.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop still counts as a tap; once the slop is passed,
                // the gesture stays a drag until it ends.
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    moveThumb(x);
                    // Reports on every move of a drag, even when the value did not change.
                    notifyChange(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    moveThumb(x);
                    notifyChange(true);
                } else if (mValueClickedListener != null) {
                    mValueClickedListener.onValueClicked();
                }
                mPressedThumb = THUMB_NONE;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // The thumb is not moved to the cancel position; the last values reached by
                    // the drag are reported as final.
                    notifyChange(true);
                }
                mPressedThumb = THUMB_NONE;
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        double value = xToValue(x);
        if (mPressedThumb == THUMB_MIN) {
            setSelectedMinValue(value);
        } else if (mPressedThumb == THUMB_MAX) {
            setSelectedMaxValue(value);
        }
    }

    private void notifyChange(boolean isUp) {
        if (mChangeListener != null) {
            // The listener gets the thumb texts, which after a drag are the formatted values, not
            // the raw doubles.
            mChangeListener.onRangeSeekBarValuesChanged(this, getMinText(), getMaxText(), isUp);
        }
    }

    public interface OnRangeSeekBarChangeListener {
        /**
         * @param isUp true once the finger is lifted, false while it moves
         */
        void onRangeSeekBarValuesChanged(CoreRangeSeekBar bar, String minValue, String maxValue, boolean isUp);
    }

    public interface OnValueClickedListener {
        void onValueClicked();
    }
}
