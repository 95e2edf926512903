package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.report.R;

/**
 * Multi-select dropdown (phone): the selected values on one line, joined by the delimiter, the
 * hint while nothing is selected, and the arrow on the right.
 */
public class IFFormParaDropdownCheckboxAttacher extends IFFormParaValueBoxAttacher {

    public IFFormParaDropdownCheckboxAttacher(Context context) {
        super(context);
    }

    @Override
    protected int getIconResource() {
        return R.drawable.fr_icon_down_normal;
    }
}
