/*
 * Runs a camera barcode scanner screen and returns the decoded text to the rest of the app through
 * a "SCAN_TEXT" broadcast. The camera opens only once the preview surface exists: from
 * surfaceCreated on first display, or from onResume when the surface survived a pause. A
 * CaptureActivityHandler is created with the camera and shut down in onPause and onDestroy before
 * the driver closes. Decoded text is sent together with the "position" extra taken from the
 * launching intent, so the receiver can tell which field asked for the scan. Empty results or a
 * failed send open a retry dialog.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.common.qrscan.ViewFinderActivity;
import com.fr.android.platform.common.qrscan.camera.CameraManager;
import com.fr.android.platform.common.qrscan.decoding.CaptureActivityHandler;
import com.fr.android.platform.common.qrscan.view.ViewfinderView;
import com.fr.android.report.R;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFBroadCastManager;
import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * 扫条形码界面
 */
public class IFTextScanActivity extends ViewFinderActivity implements SurfaceHolder.Callback {

    /**
     * Created in initCamera and set to null in onPause and onDestroy, so each resume gets a new
     * one.
     */
    private CaptureActivityHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
     * camera at once.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private IFTextScanUI textScanUI;
    /**
     * Passed back unchanged with the scan result; it defaults to 0 when the intent has no
     * "position" extra.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFMonitor.getInstance().addMonitor("Codeinput", "Codeinput");
        textScanUI = new IFTextScanUI(this);
        textScanUI.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        textScanUI.setBackgroundDrawable(IFResourceUtil.getDrawableById(R.drawable.fr_body_background));
        this.setContentView(textScanUI);

        textScanUI.registerBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        hasSurface = false;

        InputMethodManager inputMethodmanager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is closed so it does not cover the camera preview.
        if (inputMethodmanager.isActive()) {
            inputMethodmanager.hideSoftInputFromWindow(textScanUI.getSurfaceView().getWindowToken(), 0);
        }

        SurfaceHolder surfaceHolder = textScanUI.getSurfaceView().getHolder();
        // hasSurface was reset just above, so on creation the camera opens later, from
        // surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // deprecated setting, but required on Android version below 3。0
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;
        position = getIntent().getIntExtra("position", 0);
        init();
    }

    protected void init() {
        // Sets up CameraManager, which initCamera relies on; portrait mode is forced for the
        // preview.
        CameraManager.init(getApplication());
        CameraManager.isLandscape = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {

        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception e) {
            // If the driver cannot open, the screen is left and a camera error message is shown.
            onBackPressed();
            IFUIMessager.info(this,
                    IFResourceUtil.getStringById(R.string.fr_something_wrong_camera));
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the surface outlived the pause, surfaceCreated will not fire again, so the camera
        // must be reopened here.
        if (hasSurface) {
            initCamera(textScanUI.getSurfaceView().getHolder());
        }
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            // Decoding is stopped before the camera driver is closed, and the handler is cleared
            // so initCamera builds a new one.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        super.onDestroy();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps the camera from being opened twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared so the next surfaceCreated or onResume reopens the camera.
        hasSurface = false;
    }

    @Override
    public void drawViewfinder() {
        if (textScanUI != null && textScanUI.getViewfinderView() != null) {
            textScanUI.getViewfinderView().drawViewfinder();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return textScanUI.getViewfinderView();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void handleDecode(String resultString) {

        // An empty decode counts as a failed scan and offers a retry instead of returning.
        if (IFStringUtils.isEmpty(resultString)) {
            doWhenScanError();
        } else {
            try {
                Intent intent = new Intent();
                intent.putExtra("scanResult", resultString);
                // The "position" value read in onCreate is echoed back so the receiver knows which
                // field the text belongs to.
                intent.putExtra("position", position);

                IFBroadCastManager.sendBroadCast(this, intent, "SCAN_TEXT");

                this.finish();
            } catch (Exception e) {

                doWhenScanError();
            }
        }
    }


    private void doWhenScanError() {

        // The first listener only closes the dialog, so scanning continues; the second also
        // finishes the activity with no result sent.
        IFUIMessager.operation(this, "", IFResourceUtil.getStringById(R.string.fr_unable_identify), IFResourceUtil.getStringById(R.string.fr_retry), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IFUIMessager.dismiss();
                IFTextScanActivity.this.finish();
            }
        });
    }

}
