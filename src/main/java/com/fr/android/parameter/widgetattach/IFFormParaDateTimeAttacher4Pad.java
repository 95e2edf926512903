package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.report.R;

/**
 * Date-time widget (pad): a bordered box with the value, the hint while it is empty, and the icon on the
 * right. The box is centred vertically and at most IFParaValueBox.PAD_BOX_HEIGHT dp high.
 */
public class IFFormParaDateTimeAttacher4Pad extends IFFormParaValueBoxAttacher4Pad {

    public IFFormParaDateTimeAttacher4Pad(Context context) {
        super(context);
    }

    @Override
    protected int getIconResource() {
        return R.drawable.fr_icon_datetime_normal;
    }
}
