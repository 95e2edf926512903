/*
 * A scanner viewfinder whose getBottomText override returns a fixed Chinese prompt telling the
 * user to place the QR code or barcode inside the frame.
 */
package com.fr.android.platform.common.qrscan.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewfinderTextView extends ViewfinderView {

    public ViewfinderTextView(Context context) {
        this(context, null);
    }

    public ViewfinderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getBottomText() {
        return "将二维码/条形码放入框内, 即可自动扫描";
    }
}
