/*
 * Shows two NumberPickers, each offering the two symbols in COMPARE_SYMBOL, with a label from the
 * fr_parameter_value resource between them. Selections are stored as array indexes in
 * leftPickerValue and rightPickerValue, which outlive the views. The views are built on every
 * attach and removed on detach. setLeftSymbol and setRightSymbol work before attach, and the
 * stored index is applied once the pickers exist. A user change updates the stored index and
 * reports both indexes to the listener.
 */
package com.fr.android.parameter.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;

public class SymbolPicker extends LinearLayout {
    private final static int WEIGHT = 1;
    //比较符号，选择器的值即为数组下标
    private final static String[] COMPARE_SYMBOL = new String[]{"≤", "<"};
    /**
     * Index kept across detach and reattach, since the picker views themselves are discarded.
     */
    private int leftPickerValue = 0;
    private int rightPickerValue = 0;
    private NumberPicker leftSymbolPicker;
    private NumberPicker rightSymbolPicker;
    private OnValueChangedListener onValueChangedListener;
    /**
     * Kept so the views can be rebuilt on each attach.
     */
    private Context context;

    public SymbolPicker(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The pickers are null until initLayout runs, so it must come before initListener and the
        // setValue calls.
        initLayout(context);
        initListener();
        // Restores indexes set before attach or chosen during an earlier attachment.
        leftSymbolPicker.setValue(leftPickerValue);
        rightSymbolPicker.setValue(rightPickerValue);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        leftSymbolPicker.setOnValueChangedListener(null);
        rightSymbolPicker.setOnValueChangedListener(null);
        // After detach both pickers are null, so the getters return -1 while the setters only
        // store the index.
        removeAllViews();
        leftSymbolPicker = null;
        rightSymbolPicker = null;
    }

    private void initLayout(Context context) {
        this.setOrientation(HORIZONTAL);
        //1, add leftPicker
        leftSymbolPicker = new NumberPicker(context);
        leftSymbolPicker.setDisplayedValues(COMPARE_SYMBOL);
        // Range 0 to 1 for the two symbols, so each picker value is an array index.
        leftSymbolPicker.setMaxValue(COMPARE_SYMBOL.length - 1);
        leftSymbolPicker.setMinValue(0);
        LayoutParams leftSymbolLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftSymbolPicker.setLayoutParams(leftSymbolLp);
        //2, add TextView of "value"
        TextView textView = new TextView(context);

        String value = IFResourceUtil.getStringById(R.string.fr_parameter_value);
        textView.setText(value);
        textView.setGravity(Gravity.CENTER);
        LayoutParams textViewLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textViewLp);
        //3,add rightPicker
        rightSymbolPicker = new NumberPicker(context);
        rightSymbolPicker.setDisplayedValues(COMPARE_SYMBOL);
        rightSymbolPicker.setMaxValue(COMPARE_SYMBOL.length - 1);
        rightSymbolPicker.setMinValue(0);
        LayoutParams rightSymbolLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightSymbolPicker.setLayoutParams(rightSymbolLp);
        setGravity(Gravity.CENTER_HORIZONTAL);

        addView(leftSymbolPicker);
        addView(textView);
        addView(rightSymbolPicker);
    }

    private void initListener() {
        leftSymbolPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                leftPickerValue = newVal;
                if (onValueChangedListener != null) {
                    // Reports the new left index with the right picker's current value. The right
                    // listener below mirrors this.
                    onValueChangedListener.onValueChanged(newVal, rightSymbolPicker.getValue());
                }
            }
        });
        rightSymbolPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                rightPickerValue = newVal;
                if (onValueChangedListener != null) {
                    onValueChangedListener.onValueChanged(leftSymbolPicker.getValue(), newVal);
                }
            }
        });
    }

    public void setLeftSymbol(int symbolPosition) {
        leftPickerValue = symbolPosition;
        if (leftSymbolPicker != null) {
            leftSymbolPicker.setValue(symbolPosition);
        }
    }

    public void setRightSymbol(int symbolPosition) {
        rightPickerValue = symbolPosition;
        if (rightSymbolPicker != null) {
            rightSymbolPicker.setValue(symbolPosition);
        }
    }

    public int getLeftSymbol() {
        // Returns -1 while detached, even though leftPickerValue still holds the stored index.
        return leftSymbolPicker != null ? leftSymbolPicker.getValue() : -1;
    }

    public int getRightSymbol() {
        return rightSymbolPicker != null ? rightSymbolPicker.getValue() : -1;
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    public interface OnValueChangedListener {
        /**
         * Both arguments index COMPARE_SYMBOL: 0 is "≤" and 1 is "<".
         */
        void onValueChanged(int left, int right);
    }
}
