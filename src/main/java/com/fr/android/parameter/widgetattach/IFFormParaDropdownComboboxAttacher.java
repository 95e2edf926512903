package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.report.R;

/**
 * Single-select dropdown (phone): the value on one line, the hint while it is empty, and the icon on the right.
 */
public class IFFormParaDropdownComboboxAttacher extends IFAbsFormParaWidgetAttacher {

    private IFParaValueBox box;

    public IFFormParaDropdownComboboxAttacher(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        box = new IFParaValueBox(context, R.drawable.fr_icon_down_normal, false);
        box.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(box);
    }

    @Override
    public String getValue() {
        return box.getText();
    }

    @Override
    public void setValue(String value) {
        box.setText(value);
    }

    @Override
    public void setHint(String hint) {
        box.setHint(hint);
    }
}
