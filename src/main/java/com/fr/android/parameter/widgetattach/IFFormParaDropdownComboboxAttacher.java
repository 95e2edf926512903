package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.report.R;

/**
 * Single-select dropdown (phone): the value on one line, the hint while it is empty, and the icon on the right.
 */
public class IFFormParaDropdownComboboxAttacher extends IFFormParaValueBoxAttacher {

    public IFFormParaDropdownComboboxAttacher(Context context) {
        super(context);
    }

    @Override
    protected int getIconResource() {
        return R.drawable.fr_icon_down_normal;
    }
}
