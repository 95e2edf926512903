package com.fr.android.form;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * Flipper that holds the content views of a report or form screen.
 */
public class IFViewFlipper extends ViewFlipper {

    public IFViewFlipper(Context context) {
        super(context);
    }
}
