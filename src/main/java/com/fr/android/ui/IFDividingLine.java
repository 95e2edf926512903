package com.fr.android.ui;

import android.content.Context;
import android.view.View;

import com.fr.android.stable.IFUIConstants;

/**
 * A thin grey separator; its size comes from the layout params, its colour may be changed with
 * setBackgroundColor.
 */
public class IFDividingLine extends View {

    public IFDividingLine(Context context) {
        super(context);
        setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
    }
}
