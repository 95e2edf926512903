package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.report.R;

/**
 * Date-time widget (phone): the value on one line, the hint while it is empty, and the icon on the right.
 */
public class IFFormParaDateTimeAttacher extends IFFormParaValueBoxAttacher {

    public IFFormParaDateTimeAttacher(Context context) {
        super(context);
    }

    @Override
    protected int getIconResource() {
        return R.drawable.fr_icon_datetime_normal;
    }
}
