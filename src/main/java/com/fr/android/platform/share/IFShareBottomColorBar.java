/*
 * An empty LinearLayout subclass with only a context constructor, adding no views or behaviour.
 */
package com.fr.android.platform.share;

import android.content.Context;
import android.widget.LinearLayout;

public class IFShareBottomColorBar extends LinearLayout {
    public IFShareBottomColorBar(Context context) {
        super(context);
    }
}
