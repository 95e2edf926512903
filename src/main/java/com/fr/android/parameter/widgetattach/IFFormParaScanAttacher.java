package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.report.R;

/**
 * Scan widget (phone): the value on one line, the hint while it is empty, and the icon on the right.
 */
public class IFFormParaScanAttacher extends IFFormParaValueBoxAttacher {

    public IFFormParaScanAttacher(Context context) {
        super(context);
    }

    @Override
    protected int getIconResource() {
        return R.drawable.fr_icon_scancode;
    }
}
