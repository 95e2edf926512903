package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Pad attacher. Its content is sized from the concrete size given through setLayoutParams; the
 * widget calls setRefresh(true) before it resizes the attacher so the content follows the new
 * size. The first concrete size is always applied.
 */
public abstract class IFAbsFormParaWidgetAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    private boolean sized;

    private boolean refresh;

    public IFAbsFormParaWidgetAttacher4Pad(Context context) {
        super(context);
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if ((!sized || refresh) && params.width > 0 && params.height > 0) {
            sized = true;
            refresh = false;
            onSizeSet(params.width, params.height);
        }
    }

    /**
     * Called with the new size in pixels.
     */
    protected abstract void onSizeSet(int width, int height);
}
