package com.fr.android.platform.common.qrscan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera while a scan runs: opens it onto the preview surface, hands single preview
 * frames and auto-focus results to handlers, and maps the on-screen scan frame to preview pixels.
 * One instance per process; init() must be called before get().
 */
public final class CameraManager {

    /**
     * Whether the scan screen is shown in landscape. In portrait the preview is turned by 90
     * degrees on screen, so the frames are turned the same way before decoding.
     */
    public static boolean isLandscape = false;

    /**
     * Delay between two auto-focus requests.
     */
    private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();
    private Camera camera;
    private Point screenResolution;
    private Point previewResolution;
    private boolean useAutoFocus;
    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
        this.screenResolution = readScreenResolution();
    }

    /**
     * Opens the camera and shows its preview on the holder's surface.
     *
     * @throws IOException when the device has no usable back camera or it cannot be opened
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened;
        try {
            opened = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("Cannot open the camera", e);
        }
        if (opened == null) {
            throw new IOException("No back-facing camera");
        }
        try {
            opened.setPreviewDisplay(holder);
        } catch (IOException e) {
            opened.release();
            throw e;
        }
        camera = opened;
        configure();
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message what: obj is the YUV data, arg1 and
     * arg2 the frame's width and height.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Focuses once, then sends message what to the handler after a short pause.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing && useAutoFocus) {
            autoFocusCallback.setHandler(handler, what);
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * The scan frame in screen pixels: a centred square of 5/8 of the shorter screen side.
     */
    public Rect getFramingRect() {
        if (screenResolution == null) {
            return null;
        }
        int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
        int left = (screenResolution.x - side) / 2;
        int top = (screenResolution.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The scan frame in pixels of a preview frame, after the portrait turn when not landscape.
     */
    public Rect getFramingRectInPreview() {
        Rect rect = getFramingRect();
        if (rect == null || previewResolution == null) {
            return null;
        }
        int frameWidth = isLandscape ? previewResolution.x : previewResolution.y;
        int frameHeight = isLandscape ? previewResolution.y : previewResolution.x;
        return new Rect(rect.left * frameWidth / screenResolution.x,
                rect.top * frameHeight / screenResolution.y,
                rect.right * frameWidth / screenResolution.x,
                rect.bottom * frameHeight / screenResolution.y);
    }

    /**
     * The luminance of the scan frame's part of a preview frame.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /**
     * Picks the supported preview size nearest the screen, turns the preview for portrait and
     * enables auto focus when the camera has it.
     */
    private void configure() {
        screenResolution = readScreenResolution();
        Camera.Parameters parameters = camera.getParameters();
        int longSide = Math.max(screenResolution.x, screenResolution.y);
        int shortSide = Math.min(screenResolution.x, screenResolution.y);
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        useAutoFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        if (useAutoFocus) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        previewResolution = new Point(best.width, best.height);
        camera.setDisplayOrientation(isLandscape ? 0 : 90);
    }

    private Point readScreenResolution() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Passes one preview frame to the waiting handler, then forgets the handler.
     */
    private final class PreviewCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (handler != null && previewResolution != null) {
                handler.obtainMessage(what, previewResolution.x, previewResolution.y, data).sendToTarget();
                handler = null;
            }
        }
    }

    /**
     * Tells the waiting handler, after a pause, that a focus pass ended, so it can ask again.
     */
    private static final class AutoFocusCallback implements Camera.AutoFocusCallback {
        private Handler handler;
        private int what;

        void setHandler(Handler handler, int what) {
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTOFOCUS_INTERVAL_MS);
                handler = null;
            }
        }
    }
}
