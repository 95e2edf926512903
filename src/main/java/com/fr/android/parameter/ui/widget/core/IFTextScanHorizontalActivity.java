/*
 * Sets up the shared CameraManager with the application in its init override and switches its
 * static landscape flag on, so later CameraManager users in the process see landscape mode.
 */
package com.fr.android.parameter.ui.widget.core;

import android.os.Bundle;

import com.fr.android.platform.common.qrscan.camera.CameraManager;

public class IFTextScanHorizontalActivity extends IFTextScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        CameraManager.init(getApplication());
        CameraManager.isLandscape = true;
    }
}
