package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

/**
 * Pad attacher that shows a bordered box with the value, the hint while it is empty, and the
 * subclass's icon on the right. The box is centred vertically and at most
 * IFParaValueBox.PAD_BOX_HEIGHT dp high.
 */
public abstract class IFFormParaValueBoxAttacher4Pad extends IFAbsFormParaWidgetAttacher4Pad {

    private IFParaValueBox box;

    public IFFormParaValueBoxAttacher4Pad(Context context) {
        super(context);
    }

    /**
     * The icon's drawable; asked from init, before the subclass's fields are set.
     */
    protected abstract int getIconResource();

    @Override
    protected void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        box = new IFParaValueBox(context, getIconResource(), true);
        box.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, IFParaValueBox.PAD_BOX_HEIGHT)));
        addView(box);
    }

    @Override
    protected void onSizeSet(int width, int height) {
        ViewGroup.LayoutParams lp = box.getLayoutParams();
        lp.height = Math.min(height, IFHelper.dip2px(getContext(), IFParaValueBox.PAD_BOX_HEIGHT));
        box.setLayoutParams(lp);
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
