package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.report.R;

/**
 * Multi-select dropdown (pad): a bordered box with the selected values joined by the delimiter,
 * the hint while nothing is selected, and the arrow on the
 * right. The box is centred vertically and at most IFParaValueBox.PAD_BOX_HEIGHT dp high.
 */
public class IFFormParaDropdownCheckboxAttacher4Pad extends IFFormParaValueBoxAttacher4Pad {

    public IFFormParaDropdownCheckboxAttacher4Pad(Context context) {
        super(context);
    }

    @Override
    protected int getIconResource() {
        return R.drawable.fr_icon_down_normal;
    }
}
