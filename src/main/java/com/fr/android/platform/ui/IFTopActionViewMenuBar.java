/*
 * Subclass of the top action bar with no behaviour of its own; each constructor forwards to the
 * matching parent constructor, so it is built exactly as the parent is.
 */
package com.fr.android.platform.ui;

import android.content.Context;
import android.util.AttributeSet;

public class IFTopActionViewMenuBar extends IFTopActionViewBar {



    public IFTopActionViewMenuBar(Context context) {
        super(context);
    }

    public IFTopActionViewMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IFTopActionViewMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
