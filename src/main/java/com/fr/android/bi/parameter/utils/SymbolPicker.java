/*
 * Widget for a range condition: two spinners, one on each side of a value label, each choose
 * between two comparison symbols. The spinners and label are built when the view is attached and
 * discarded when it is detached. The two int fields remember the chosen indexes, so a later attach
 * restores them. Setters store an index for the next attach and also apply it now if the spinners
 * exist, while getters read the live spinners. Each spinner change reports both indexes, 0 or 1
 * into the symbol array, to the one registered listener.
 */
package com.fr.android.bi.parameter.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fr.android.bi.R;

public class SymbolPicker extends LinearLayout {

    // 左右两个比较符号选可显示的符号
    private static final String[] COMPARE_SYMBOL = {"\u2264", "<"};
    private static final int WEIGHT = 1;

    private NumberPicker leftSymbolPicker;
    private NumberPicker rightSymbolPicker;

    // 记录左右两个滚轮的值
    private int leftPickerValue = 0;
    private int rightPickerValue = 0;

    private OnValueChangedListener onValueChangedListener;

    /**
     * Kept because the views are built in onAttachedToWindow, not in the constructor.
     */
    private Context context;

    public SymbolPicker(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilding on every attach does not pile up children, since detach removes all views.
        initLayout(context);
        initListener();
        // Restores the remembered indexes after the spinners are rebuilt; both default to 0, the
        // first symbol.
        leftSymbolPicker.setValue(leftPickerValue);
        rightSymbolPicker.setValue(rightPickerValue);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are cleared and spinners nulled, so after detach the getters return -1 until
        // the next attach.
        leftSymbolPicker.setOnValueChangedListener(null);
        rightSymbolPicker.setOnValueChangedListener(null);
        removeAllViews();
        leftSymbolPicker = null;
        rightSymbolPicker = null;
    }

    private void initLayout(Context context) {
        // Main layout
        setOrientation(HORIZONTAL);

        // Left part
        leftSymbolPicker = new NumberPicker(context);
        leftSymbolPicker.setDisplayedValues(COMPARE_SYMBOL);
        // The spinner's inner views are blocked from taking focus.
        leftSymbolPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Max is length minus 1, so the values 0 and 1 index the two displayed symbols.
        leftSymbolPicker.setMaxValue(COMPARE_SYMBOL.length - 1);
        leftSymbolPicker.setMinValue(0);
        LinearLayout.LayoutParams leftSymbolLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftSymbolPicker.setLayoutParams(leftSymbolLp);

        // Value
        TextView textView = new TextView(context);
        String value = context.getString(R.string.fr_value);
        textView.setText(value);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textViewLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(textViewLp);

        // Right part
        rightSymbolPicker = new NumberPicker(context);
        rightSymbolPicker.setDisplayedValues(COMPARE_SYMBOL);
        rightSymbolPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        rightSymbolPicker.setMaxValue(COMPARE_SYMBOL.length - 1);
        rightSymbolPicker.setMinValue(0);
        LinearLayout.LayoutParams rightSymbolLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightSymbolPicker.setLayoutParams(rightSymbolLp);

        //set gravity for purpose of centering
        setGravity(Gravity.CENTER_HORIZONTAL);

        addView(leftSymbolPicker);
        addView(textView);
        addView(rightSymbolPicker);
    }

    private void initListener() {
        // 左滑轮监听器
        leftSymbolPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Kept in the field so that a detach and reattach brings back this choice.
                leftPickerValue = newVal;
                if(onValueChangedListener != null){
                    onValueChangedListener.onValueChanged(newVal, rightSymbolPicker.getValue());
                }
            }
        });

        // 右滑轮监听器
        rightSymbolPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                rightPickerValue = newVal;
                if(onValueChangedListener != null){
                    onValueChangedListener.onValueChanged(leftSymbolPicker.getValue(), newVal);
                }
            }
        });
    }

    // 设置左边滚轮初始值
    public void setLeftSymbol(int leftValue){
        // Stored first, so the value applies on the next attach even when the spinners do not
        // exist yet.
        leftPickerValue = leftValue;
        if(leftSymbolPicker != null){
            leftSymbolPicker.setValue(leftValue);
        }
    }

    // 设置右边滚轮初始值
    public void setRightSymbol(int rightValue){
        rightPickerValue = rightValue;
        if(rightSymbolPicker != null){
            rightSymbolPicker.setValue(rightValue);
        }
    }

    // 获得左边滚轮值
    public int getLeftSymbol(){
        // Reads the live spinner, not leftPickerValue, so it gives -1 while detached even if a
        // value was set.
        return leftSymbolPicker != null ? leftSymbolPicker.getValue() : -1;
    }

    // 获得右边滚轮值
    public int getRightSymbol(){
        return rightSymbolPicker != null ? rightSymbolPicker.getValue() : -1;
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    // 自定义的滚轮值改变监听器
    public interface OnValueChangedListener{
        void onValueChanged(int newLeftValue, int newRightValue);
    }
}
