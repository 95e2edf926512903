package com.fr.android.platform.common.qrscan;

import android.os.Handler;

import com.fr.android.core.base.BaseActivity;
import com.fr.android.platform.common.qrscan.view.ViewfinderView;

/**
 * Base of the screens that scan a QR/bar code with the camera. The decoding classes talk to the
 * screen only through these methods.
 */
public abstract class ViewFinderActivity extends BaseActivity {

    /**
     * Redraws the frame overlay; called each time decoding restarts.
     */
    public abstract void drawViewfinder();

    public abstract ViewfinderView getViewfinderView();

    /**
     * The CaptureActivityHandler of the running scan, which receives the decode results.
     */
    public abstract Handler getHandler();

    /**
     * Receives the text of a decoded code, on the main thread.
     */
    public abstract void handleDecode(String resultString);
}
