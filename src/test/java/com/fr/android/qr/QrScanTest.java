/*
 * Drives the camera QR flows under Robolectric: setUp starts the app driver's server, registers a
 * back camera with ShadowCamera and grants the camera permission. Each test opens a scanning
 * screen, then openedCamera replays the surface callbacks so the app opens its camera through
 * CameraManager, whose private camera field is read by reflection. scanUntil keeps feeding NV21
 * frames built by frame, each holding a zxing-encoded code, until the screen shows or broadcasts
 * the decoded text. The add-server test then submits the server and checks the saved list, the
 * permission test covers denial, grant and edit mode, and the text-scan test checks the broadcast.
 */
package com.fr.android.qr;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.parameter.ui.widget.core.IFTextScanActivity;
import com.fr.android.platform.R;
import com.fr.android.platform.addserver.IFAddServer4Phone;
import com.fr.android.platform.addserver.IFAddServerUI4Phone;
import com.fr.android.platform.common.qrscan.camera.CameraManager;
import com.fr.android.platform.data.IFLoginInfo;
import com.fr.android.platform.serverlist.IFServerPage;
import com.fr.android.platform.utils.IFDatabaseDealer;
import com.fr.android.start.AppDriver;
import com.fr.android.utils.IFBroadCastManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a QR code with the camera: on the add-server screen the code's text becomes the server
 * address; the parameter scan screen sends the text back to the widget that asked. The device's
 * back camera is Robolectric's ShadowCamera; its preview frames are made here from codes that
 * zxing encodes.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * Started in setUp and stopped in tearDown; supplies screens, waits and the local server whose
     * URL is scanned.
     */
    private AppDriver driver;
    /**
     * Application context for the server database, shared preferences and broadcast registration.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().startServer();
        app = RuntimeEnvironment.getApplication();
        // Camera id 0 is registered as back-facing, giving the app a back camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Granted for every test; the permission test denies it again before clicking scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void scannedCodeBecomesTheServerAddressThenTheServerIsTestedAndSaved() throws Exception {
        // The server page's add button opens IFAddServer4Phone as the next activity.
        driver.click(startToServerPage(), "add_new_server_btn");
        IFAddServer4Phone add = (IFAddServer4Phone) driver.next(5000);
        // The form is the only child of the content frame.
        IFAddServerUI4Phone form = (IFAddServerUI4Phone) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);

        // The scan button puts the form in scan mode; the camera opens once openedCamera runs the
        // surface callbacks.
        form.getQrscan().performClick();
        Camera camera = openedCamera(add);
        // The server message area stays hidden while scanning.
        assertEquals(View.GONE, form.getServerMsg().getVisibility());
        // A frame without a code leaves the screen scanning and the next frames are still decoded.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // Lets the decoder handle the blank frame; the URL field must still be empty afterwards.
        driver.settle(500);
        assertEquals("", form.getUrl().getText().toString());
        // The scanned text is the local server's own URL, so the later submit can reach it.
        String url = driver.server.url();
        scanUntil(camera, url, () -> form.getUrl().getText().length() > 0);

        // After a read the URL field holds the text, the message area is back and the camera has
        // been released.
        assertEquals(url, form.getUrl().getText().toString());
        assertEquals(View.VISIBLE, form.getServerMsg().getVisibility());
        assertTrue("the camera is let go after the scan", shadowOf(camera).isReleased());
        // The name is typed by hand; submit then tests the server and saves it.
        form.getServername().setText("Scanned");
        form.getSubmit().performClick();
        // Submitting talks to the server, so the screen is given up to 8 seconds to finish.
        waitFor(add::isFinishing, 8000);
        // Result code 1 and the name in the "server" extra are what the screen hands back to its
        // caller.
        assertEquals(1, shadowOf(add).getResultCode());
        assertEquals("Scanned", shadowOf(add).getResultIntent().getStringExtra("server"));
        List<String> saved = new ArrayList<String>();
        // The saved entry is checked in the app's database as name, space, URL.
        for (IFLoginInfo info : IFDatabaseDealer.getServerList(app)) {
            saved.add(info.getServerName() + " " + info.getServerUrl());
        }
        assertTrue(saved.toString(), saved.contains("Scanned " + url));
    }

    @Test
    public void scanModeWaitsForTheCameraPermissionAndEditModeLetsTheCameraGo() {
        // Undoes setUp's grant, so the click has to request the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        driver.click(startToServerPage(), "add_new_server_btn");
        IFAddServer4Phone add = (IFAddServer4Phone) driver.next(5000);
        IFAddServerUI4Phone form = (IFAddServerUI4Phone) ((ViewGroup) add.findViewById(android.R.id.content)).getChildAt(0);

        form.getQrscan().performClick();
        // The request code of the last permission request is reused for both answers so the
        // activity matches them to its request.
        int request = shadowOf(add).getLastRequestedPermission().requestCode;
        // A denial should show the camera error dialog and leave the server message visible.
        add.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> dialogTexts().contains(add.getString(R.string.fr_something_wrong_camera)), 5000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains(add.getString(R.string.fr_something_wrong_camera)));
        assertEquals(View.VISIBLE, form.getServerMsg().getVisibility());

        // Granting in the shadow too keeps the app's own permission checks in line with the
        // granted answer below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.onRequestPermissionsResult(request, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the camera opens as soon as the surface comes up.
        Camera camera = openedCamera(add);
        // Switching to edit mode releases the camera and keeps the message area visible.
        form.getEdit().performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(View.VISIBLE, form.getServerMsg().getVisibility());
        // Back to scanning: the surface is still there, so the camera opens again at once.
        form.getQrscan().performClick();
        // CameraManager keeps its camera in a private field; a different instance that is
        // previewing shows the camera was reopened.
        Camera again = ReflectionHelpers.getField(CameraManager.get(), "camera");
        assertTrue(again != null && again != camera && shadowOf(again).isPreviewing());
    }

    @Test
    public void textScanSendsTheScannedTextWithTheAskingPosition() throws Exception {
        // Filled by the receiver; every broadcast intent is kept.
        final List<Intent> results = new ArrayList<Intent>();
        // Listens on SCAN_TEXT through the app's broadcast manager, as the parameter widget that
        // asked for the scan would.
        IFBroadCastManager.register(app, "SCAN_TEXT", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        });
        // As IFParameterScan starts it for the parameter at position 2, once the app runs.
        Activity page = startToServerPage();
        // The position extra names the asking parameter and must come back in the broadcast.
        Activity scan = driver.launch(new Intent(page, IFTextScanActivity.class).putExtra("position", 2));
        Camera camera = openedCamera(scan);
        // The scan ends once at least one broadcast has arrived.
        scanUntil(camera, "SN-2026-0801", () -> !results.isEmpty());

        // The broadcast carries the decoded text under scanResult and the asking position, and the
        // scan screen finishes itself.
        assertEquals("SN-2026-0801", results.get(0).getStringExtra("scanResult"));
        assertEquals(2, results.get(0).getIntExtra("position", -1));
        assertTrue(scan.isFinishing());
    }

    /** A start without extras: launcher, entry and welcome screen lead to the server page. */
    private Activity startToServerPage() {
        // The guide preference is written before launch so the start path goes on towards the
        // server page.
        app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putString("IFGuidePage", "false").commit();
        // An intent without extras starts the app as the launcher would.
        Activity activity = driver.launchMain(new Intent());
        // Follows at most four further screens, each given 8 seconds to appear, stopping at the
        // server page.
        for (int i = 0; i < 4 && !(activity instanceof IFServerPage); i++) {
            activity = driver.next(8000);
        }
        assertTrue("server page expected, got " + activity, activity instanceof IFServerPage);
        return activity;
    }

    /**
     * The preview surface comes up as on a device (the framework calls the holder's callbacks),
     * and the camera the app opened on it is returned.
     */
    private Camera openedCamera(Activity activity) {
        // The first SurfaceView found depth-first is taken as the preview surface.
        SurfaceView surfaceView = surfaceView(activity.getWindow().getDecorView());
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surfaceView)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes holder callbacks does
        // not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Waits up to 5 seconds until the manager holds a camera that is previewing.
        waitFor(() -> ReflectionHelpers.getField(CameraManager.get(), "camera") != null
                && shadowOf((Camera) ReflectionHelpers.getField(CameraManager.get(), "camera")).isPreviewing(), 5000);
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        assertTrue("the camera is previewing", camera != null && shadowOf(camera).isPreviewing());
        return camera;
    }

    /**
     * Texts of every dialog still showing, gathered from their decor views.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collectTexts(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Text views are treated as leaves; any children they have are not searched.
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Depth-first, first match wins; null when the tree holds no SurfaceView.
     */
    private static SurfaceView surfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = surfaceView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The camera keeps delivering frames that show the code until the app has taken it. */
    private void scanUntil(Camera camera, String text, BooleanSupplier done) throws Exception {
        // One frame is built and replayed, since the text and preview size stay the same between
        // calls.
        byte[] frame = frame(camera, text);
        assertTrue("the code was not read", driver.waitFor(() -> {
            // A frame is fed only while not done, so none arrives after the app has taken the text
            // and may have let the camera go.
            if (!done.getAsBoolean()) {
                shadowOf(camera).invokePreviewCallback(frame);
            }
            return done.getAsBoolean();
        }, 15000));
    }

    /**
     * An NV21 preview frame of the size the app chose, white, with the QR code of the text (none
     * for null) in its middle.
     */
    private static byte[] frame(Camera camera, String text) throws Exception {
        // The preview size the app set on the camera fixes the frame layout the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        // NV21 holds a luma plane of width*height bytes, then interleaved chroma half that size:
        // 640 by 480 gives 307200 plus 153600, 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // Luma 0xff makes the whole frame white.
        Arrays.fill(data, 0, width * height, (byte) 0xff);
        // Chroma 0x80 is the neutral value, so the frame carries no colour.
        Arrays.fill(data, width * height, data.length, (byte) 0x80);
        if (text != null) {
            // The code spans half the shorter side: for 640 by 480 a 240 square, placed at left
            // 200 and top 120 when the encoder keeps that size.
            int side = Math.min(width, height) / 2;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only luma bytes of dark modules are set to black; chroma stays neutral.
                        data[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Fails with a fixed message when the condition does not hold within the time.
     */
    private void waitFor(BooleanSupplier condition, long timeoutMs) {
        assertTrue("timed out waiting", driver.waitFor(condition, timeoutMs));
    }
}
