/*
 * TextView whose setText overloads store a substring and a colour beside the text. emphasizeColor
 * is IFUIConstants.TEXT_COLOR_DARK and emphasizeStr is empty until one of them is called. onDraw
 * draws only what TextView itself draws.
 */
package com.fr.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fr.android.stable.IFUIConstants;

/**
 * Description: 特殊文字
 *
 */
public class IFEmphasizeTextview extends TextView {

    private String emphasizeStr = "";
    private int emphasizeColor = IFUIConstants.TEXT_COLOR_DARK;

    public IFEmphasizeTextview(Context context) {
        super(context);
    }

    public IFEmphasizeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFEmphasizeTextview(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text, String str, int color) {
        // Each overload replaces the text and the stored substring and colour together, so all
        // three stay in step.
        super.setText(text);
        this.emphasizeStr = str;
        this.emphasizeColor = color;
    }

    public void setText(CharSequence text, String str, int color) {
        super.setText(text);
        this.emphasizeStr = str;
        this.emphasizeColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }


}
