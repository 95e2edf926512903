package com.fr.android.bi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading indicator that bi/LinkController shows over its web view until the page has loaded.
 */
public class FRHudView extends ProgressBar {

    public FRHudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
