package com.fr.android.ui.imageupload;

import android.os.Bundle;
import android.view.ViewGroup;

import com.fr.android.stable.IFHelper;

/**
 * Pad variant of the photo / picture chooser: the same three actions in a narrow centred window
 * instead of the full screen.
 */
public class IFSelectChooseActivity4Pad extends IFSelectChooseActivity {

    private static final int WIDTH = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(IFHelper.dip2px(this, WIDTH), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
