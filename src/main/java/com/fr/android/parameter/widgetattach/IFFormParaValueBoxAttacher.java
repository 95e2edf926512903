package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Phone attacher that shows the value on one line, the hint while it is empty, and the
 * subclass's icon on the right.
 */
public abstract class IFFormParaValueBoxAttacher extends IFAbsFormParaWidgetAttacher {

    private IFParaValueBox box;

    public IFFormParaValueBoxAttacher(Context context) {
        super(context);
    }

    /**
     * The icon's drawable; asked from init, before the subclass's fields are set.
     */
    protected abstract int getIconResource();

    @Override
    protected void init(Context context) {
        box = new IFParaValueBox(context, getIconResource(), false);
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
