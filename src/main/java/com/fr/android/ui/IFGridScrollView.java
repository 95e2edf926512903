/*
 * NestedScrollView with fading edges and both scroll bars turned off, so nothing is drawn at its
 * edges.
 */
package com.fr.android.ui;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;

public class IFGridScrollView extends NestedScrollView {

    public IFGridScrollView(Context context) {
        super(context);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
}
