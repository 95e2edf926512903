package com.fr.android.platform.addserver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.platform.R;
import com.fr.android.platform.common.qrscan.ViewFinderActivity;
import com.fr.android.platform.common.qrscan.camera.CameraManager;
import com.fr.android.platform.common.qrscan.decoding.CaptureActivityHandler;
import com.fr.android.platform.common.qrscan.decoding.InactivityTimer;
import com.fr.android.platform.common.qrscan.view.ViewfinderView;
import com.fr.android.platform.utils.IFUrlHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFPermissionUtils;

/**
 * Base of the add/edit server screens (phone and pad). The subclass builds the UI, binds the
 * protected widgets and calls IFLoginInfo.testServer with mHander on submit. The screen has two
 * modes: editing name and address, or scanning the address from a QR code with the camera.
 *
 * testServer answers mHander with: 0 ok (server stored), 1 connection failed, 2 server version
 * too low, 3 name already used, 4 no licence / not registered, 5 cancelled.
 */
public abstract class IFAddServer extends ViewFinderActivity implements SurfaceHolder.Callback {

    private static final int CAMERA_PERMISSION_REQUEST = 0x21;

    protected ImageView qrscan;
    protected ImageView edit;
    protected ImageView back;
    protected ImageView submit;
    protected EditText serverName;
    protected EditText serverUrl;
    /**
     * Holds the name and address fields.
     */
    protected LinearLayout linearLayout;
    protected ViewfinderView viewfinderView;
    protected SurfaceView surfaceView;
    protected boolean hasSurface;
    protected boolean isServerNameChange;
    protected InactivityTimer inactivityTimer;
    /**
     * The id of the server being edited; null when adding one.
     */
    protected String id;
    protected String oldServerName;

    private boolean qrscanMode = false;
    private CaptureActivityHandler captureHandler;
    private OrientationEventListener orientationListener;

    protected Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    onTestServerSuccess();
                    break;
                case 1:
                    onTestServerFail(IFAddServer.this);
                    break;
                case 2:
                    onTestServerVersionFail(IFAddServer.this);
                    break;
                case 3:
                    onTestServerRepeatName(IFAddServer.this);
                    break;
                case 4:
                    onTestServerNoLic(IFAddServer.this);
                    break;
                case 5:
                    onTestServerCancel(IFAddServer.this);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The server was reachable and is stored; the subclass returns it to the server list.
     */
    protected abstract void onTestServerSuccess();

    public static void onTestServerFail(Context context) {
        IFUIMessager.info(context, IFResourceUtil.getStringById(R.string.fr_connection_failed));
    }

    public static void onTestServerVersionFail(Context context) {
        IFUIMessager.info(context, IFResourceUtil.getStringById(R.string.fr_server_version_low));
    }

    public static void onTestServerRepeatName(Context context) {
        IFUIMessager.info(context, IFResourceUtil.getStringById(R.string.fr_same_server_exists));
    }

    public static void onTestServerNoLic(Context context) {
        IFUIMessager.info(context, IFResourceUtil.getStringById(R.string.fr_contact_administrator));
    }

    public static void onTestServerCancel(Context context) {
        IFUIMessager.toast(context, IFResourceUtil.getStringById(R.string.fr_cancel_loading), 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraManager.init(getApplication());
        // The flag is static: a landscape parameter scan must not leave this screen turned.
        CameraManager.isLandscape = IFDeviceUtils.isLandScape(this);
    }

    /**
     * Editing passes the server's id, name and url; adding passes addFlag=true and nothing else.
     */
    protected void initIntentData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        oldServerName = intent.getStringExtra("name");
        if (oldServerName != null) {
            serverName.setText(oldServerName);
        }
        String url = intent.getStringExtra("url");
        if (url != null) {
            serverUrl.setText(url);
        }
    }

    /**
     * The QR button switches to scanning, asking for the camera permission first if needed.
     */
    protected void initWidgetQrscan() {
        qrscan.setImageResource(R.drawable.fr_icon_qrcode_blue);
        surfaceView.getHolder().addCallback(this);
        qrscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrscanMode) {
                    return;
                }
                if (IFPermissionUtils.isGranted(IFAddServer.this, Manifest.permission.CAMERA)) {
                    qrscanMode = true;
                    switchToEditOrQrscan();
                } else {
                    IFPermissionUtils.requestPermission(IFAddServer.this, CAMERA_PERMISSION_REQUEST, Manifest.permission.CAMERA);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (IFPermissionUtils.isGranted(this, Manifest.permission.CAMERA)) {
                qrscanMode = true;
                switchToEditOrQrscan();
            } else {
                IFUIMessager.info(this, IFResourceUtil.getStringById(R.string.fr_something_wrong_camera));
            }
        }
    }

    protected void initWidgetEdit() {
        edit.setImageResource(R.drawable.fr_icon_edit_blue);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qrscanMode) {
                    qrscanMode = false;
                    switchToEditOrQrscan();
                }
            }
        });
    }

    /**
     * Shows the current mode: the fields, or the camera preview with the viewfinder. The camera
     * opens once the preview surface exists (surfaceCreated) and closes on leaving the mode.
     */
    protected void switchToEditOrQrscan() {
        qrscan.setSelected(qrscanMode);
        edit.setSelected(!qrscanMode);
        qrscan.setAlpha(qrscanMode ? 1f : 0.5f);
        edit.setAlpha(qrscanMode ? 0.5f : 1f);
        if (qrscanMode) {
            linearLayout.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            viewfinderView.setVisibility(View.VISIBLE);
            if (hasSurface) {
                initCamera(surfaceView.getHolder());
            }
        } else {
            closeCamera();
            surfaceView.setVisibility(View.GONE);
            viewfinderView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the camera preview's orientation in step with the device (pad screens turn).
     */
    protected void initOrientationEventListener() {
        CameraManager.isLandscape = IFDeviceUtils.isLandScape(this);
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                CameraManager.isLandscape = IFDeviceUtils.isLandScape(IFAddServer.this);
            }
        };
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /**
     * Submit is enabled only while both name and address are filled in.
     */
    protected void checkSubmitButtonEnabled() {
        boolean filled = IFStringUtils.isNotEmpty(serverName.getText().toString())
                && IFStringUtils.isNotEmpty(serverUrl.getText().toString());
        submit.setEnabled(filled);
        submit.setAlpha(filled ? 1f : 0.5f);
    }

    /**
     * The typed address without surrounding blanks, with http:// added when it has no scheme.
     */
    protected String dealUrl(String url) {
        return IFUrlHelper.dealUrl(url.trim());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (qrscanMode && hasSurface) {
            initCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            if (qrscanMode) {
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public void drawViewfinder() {
        if (viewfinderView != null) {
            viewfinderView.drawViewfinder();
        }
    }

    /**
     * A scanned code is taken as the server address; the screen goes back to the fields so the
     * user can name the server and submit.
     */
    @Override
    public void handleDecode(String resultString) {
        inactivityTimer.onActivity();
        if (IFStringUtils.isEmpty(resultString)) {
            IFUIMessager.info(this, IFResourceUtil.getStringById(R.string.fr_unable_identify));
            return;
        }
        serverUrl.setText(resultString.trim());
        qrscanMode = false;
        switchToEditOrQrscan();
    }

    private void initCamera(SurfaceHolder holder) {
        if (captureHandler != null) {
            return;
        }
        try {
            CameraManager.get().openDriver(holder);
        } catch (Exception e) {
            IFLogger.error("Error in opening the camera: " + e.getMessage());
            qrscanMode = false;
            switchToEditOrQrscan();
            IFUIMessager.info(this, IFResourceUtil.getStringById(R.string.fr_something_wrong_camera));
            return;
        }
        captureHandler = new CaptureActivityHandler(this, null, null);
    }

    private void closeCamera() {
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
            CameraManager.get().closeDriver();
        }
    }
}
